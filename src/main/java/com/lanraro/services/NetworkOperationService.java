/*
 * Uploads expression records saved through RecordExpressionManager. startServiceToRecordExpression
 * queues an intent carrying the record action. onHandleIntent then loads every saved record and
 * posts each one as a multipart form through handleRecordExpression. The saved records are deleted
 * only when all uploads succeed. sendWhenOnline waits for an internet-capable network and then
 * starts the service.
 */
package com.lanraro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.lanraro.Models.RecordExpressionModel;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.db.RecordExpressionManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class NetworkOperationService extends IntentService
{
    /**
     * onHandleIntent acts only on this action; a null intent or an intent with any other action is
     * ignored.
     */
    private static final String ACTION_RECORD_EXPRESSION = "com.unicaa.services.action.RECORD.EXPRESSION";
    private static final String EXTRA_PARAM1 = "com.unicaa.services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.unicaa.services.extra.PARAM2";
    private static final String TAG = "NetworkOperationService";


    public NetworkOperationService()
    {
        super("NetworkOperationService");
    }

    /**
     * As an IntentService, queued intents are handled one at a time on a worker thread, off the
     * caller's thread.
     */
    public static void startServiceToRecordExpression(Context context, String param1, String param2)
    {
        Intent intent = new Intent(context, NetworkOperationService.class);
        intent.setAction(ACTION_RECORD_EXPRESSION);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_RECORD_EXPRESSION.equals(action))
            {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                // Sends what is saved at handling time. Every saved one is sent; they are removed only when all were accepted (the server keeps
                // one expression per participant, so sending one again later only updates it).
                boolean allSent = true;
                for (RecordExpressionModel model : RecordExpressionManager.getRecordExpressionsList())
                    allSent &= handleRecordExpression(model);
                if (allSent) RecordExpressionManager.removeRecordExpression(false);
            }
        }
    }

    /** Sends the saved expressions once a network is available (at once when already online). */
    public static void sendWhenOnline(Context context)
    {
        // Uses the application context, so the callback holds no reference to an activity context.
        final Context app = context.getApplicationContext();
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), new ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(Network network) {
                // The callback is unregistered before the service starts, so each registration
                // starts the service at most once; every call to sendWhenOnline registers its own
                // callback.
                cm.unregisterNetworkCallback(this);
                startServiceToRecordExpression(app, "", "");
            }
        });
    }

    /** True when the server accepted it (Code 200). */
    private boolean handleRecordExpression(RecordExpressionModel recordExpressionModel)
    {
        // A null record counts as a failure, so it blocks removal of the saved list.
        if(recordExpressionModel != null)
        {
            try
            {

                // This JSON object is only logged. The request itself is built from the form
                // fields below, and scan_image is sent as a file part rather than a field.
                JSONObject paramerets = new JSONObject();
                paramerets.put("user_id", recordExpressionModel.getUser_id());
                paramerets.put("user_type", recordExpressionModel.getUser_type());
                paramerets.put("event_id", recordExpressionModel.getEvent_id());
                paramerets.put("participantId", recordExpressionModel.getParticipantId());
                paramerets.put("action", recordExpressionModel.getAction());
                paramerets.put("category", recordExpressionModel.getCategory());
                paramerets.put("p_user_id", recordExpressionModel.getP_user_id());
                paramerets.put("p_user_type", recordExpressionModel.getP_user_type());
                paramerets.put("mail_scheduled_date", recordExpressionModel.getMail_scheduled_date());
                paramerets.put("email_template", recordExpressionModel.getEmail_template());
                paramerets.put("remark", recordExpressionModel.getRemark());
                paramerets.put("scan_image", recordExpressionModel.getScan_image());

                AppLogger.logD(TAG, "Sending params: " + paramerets.toString());

                MultipartUtility multipart = new MultipartUtility(AppUtils.sendUserExpressionAPI, "UTF-8");
                // A row saved without a photo has no path: "null" names no file.
                File scanImage = new File(String.valueOf(recordExpressionModel.getScan_image()));
                if(scanImage.exists())
                    multipart.addFilePart("scan_image", scanImage);
                multipart.addFormField("user_id", recordExpressionModel.getUser_id());
                multipart.addFormField("user_type", recordExpressionModel.getUser_type());
                multipart.addFormField("event_id", recordExpressionModel.getEvent_id());
                multipart.addFormField("participantId", recordExpressionModel.getParticipantId());
                multipart.addFormField("action", recordExpressionModel.getAction());
                multipart.addFormField("category", recordExpressionModel.getCategory());
                multipart.addFormField("p_user_id", recordExpressionModel.getP_user_id());
                multipart.addFormField("p_user_type", recordExpressionModel.getP_user_type());
                multipart.addFormField("mail_scheduled_date", recordExpressionModel.getMail_scheduled_date());
                multipart.addFormField("email_template", recordExpressionModel.getEmail_template());
                multipart.addFormField("remark", recordExpressionModel.getRemark());

                // finish() completes the request and returns the response lines.
                List<String> response = multipart.finish();
                String responseText = "";
                // Response lines are joined without separators and parsed as JSON. A non-JSON body
                // throws and returns false, and a missing "Code" reads as 0, which also returns
                // false.
                for (String line : response) {
                    responseText += line;
                }
                return new JSONObject(responseText).optInt("Code") == 200;
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}
