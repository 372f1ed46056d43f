/*
 * Downloads one file per request over HTTP GET into a subfolder of the app's cache directory and
 * reports success or failure to the caller's Handler through a Messenger. startDownloadService
 * packs the Messenger and URL into an intent. The IntentService then runs onHandleIntent on its
 * worker thread, which stores the Messenger in a field before downloadFile streams the body to
 * disk and sendMessage posts the result code. Requests are handled one at a time, so the field
 * holds the current request's Messenger.
 */
package com.lanraro.quiz.commons.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lanraro.async.ServerConnector;
import com.lanraro.constant.AppConst;
import com.lanraro.quiz.commons.utils.AppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 **/
public class DownloadService extends IntentService {
    private static final String ACTION_DOWNLOAD_FILE = "com.unica.quiz.commons.services.action.DOWNLOADFILE";

    /**
     * Holds the most recent start intent so that stopService can stop the service; each start call
     * replaces it.
     */
    private static Intent downloadService;

    private static final String EXTRA_MESSANGER = "com.unica.quiz.commons.services.extra.MESSANGER";
    private static final String EXTRA_URL = "com.unica.quiz.commons.services.extra.FILEURL";
    private Messenger messageHandler;


    public DownloadService() {
        super("DownloadService");
    }


    public static void startDownloadService(Context context, Handler from, String fileURL) {
        downloadService = new Intent(context, DownloadService.class);
        downloadService.setAction(ACTION_DOWNLOAD_FILE);
        // Wrapping the Handler lets the service post results back to the thread that owns that
        // Handler.
        Messenger messenger = new Messenger(from);
        downloadService.putExtra(EXTRA_MESSANGER, messenger);
        downloadService.putExtra(EXTRA_URL, fileURL);
        context.startService(downloadService);
    }

    public static void stopService(Context context) {

        context.stopService(downloadService);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_FILE.equals(action)) {
                final Bundle bundle = intent.getExtras();
                // This must be set before downloadFile runs, because sendMessage sends through it.
                messageHandler = (Messenger) bundle.get(EXTRA_MESSANGER);
                final String fileUrl = intent.getStringExtra(EXTRA_URL);
                downloadFile(fileUrl);
            }
        }
    }


    private void downloadFile(String fileURL) {
        try {
            Log.e("LOG_TAG", "PATH: " + fileURL);
            // ServerConnector turns the given path into a full server address, while the raw value
            // is still used to name the local file.
            URL url = new URL(ServerConnector.toServer(fileURL));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            String strPath = getBaseContext().getCacheDir().toString() + "/" + AppConst.FilePaths.AUDIO_FILE_CACHE_PATH;
            Log.e("LOG_TAG", "PATH: " + strPath);
            File file = new File(strPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The local name comes from the URL, so a later download with the same name overwrites
            // the earlier file.
            File outputFile = new File(file, AppFileUtils.getFileNameFromUrl(fileURL));
            // Both streams and the connection are closed whether or not the copy succeeds.
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    InputStream is = c.getInputStream();
                    try {
                        byte[] buffer = new byte[10000];
                        int len1 = 0;
                        // Copies up to 10000 bytes per read until the stream signals end of input
                        // with -1.
                        while ((len1 = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len1);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
            } finally {
                c.disconnect();
            }
            // 5 = download complete
            sendMessage(5);
            Log.e("Log", "A new file is downloaded successfully");
        } catch (Exception e) {
            e.printStackTrace();
            // 6 = download failed
            sendMessage(6);
        }

    }

    public void sendMessage(int arg) {
        // arg1 carries the result code; any value other than 5 or 6 is sent with arg1 left at 0.
        Message message = Message.obtain();
        switch (arg) {
            case 5:
                message.arg1 = arg;
                break;
            case 6:
                message.arg1 = arg;
                break;
        }
        try {
            messageHandler.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
