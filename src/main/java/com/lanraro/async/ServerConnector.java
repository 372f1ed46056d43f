package com.lanraro.async;

import android.os.AsyncTask;

import com.lanraro.log.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends one request to the app's server and hands the response text to the listener on the main
 * thread. The body given to the constructor is a URL-encoded form (or JSON text after
 * setHeaderTypeAppJson(true)); it is POSTed, or appended as the query string after setIsget(true).
 * The URL is the first execute argument; its scheme://host[:port] is replaced by {@link #server()}.
 * The listener receives null when the request fails. AsyncTask keeps the callback on the main
 * thread even when execute is called from a worker thread (IntentService, JobIntentService).
 * execute() runs the tasks one at a time in call order (AsyncTask's serial executor), and after
 * cancel(..) the listener is not called.
 */
public class ServerConnector extends AsyncTask<String, Void, String> {

    /** System property naming the server, e.g. http://127.0.0.1:8080 (no trailing path). */
    public static final String SERVER_PROPERTY = "lanraro.server";
    public static final String DEFAULT_SERVER = "https://api.lanraro.example";

    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    private final String data;
    private boolean isGet = false;
    private boolean headerTypeAppJson = false;
    private onAsyncTaskComplete mListener;

    public ServerConnector(String data) {
        this.data = data;
    }

    /**
     * The one server setting: scheme://host[:port] every request goes to.
     */
    public static String server() {
        String s = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (s == null || s.trim().isEmpty()) {
            s = DEFAULT_SERVER;
        }
        s = s.trim();
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Replaces the scheme://host[:port] of url with {@link #server()}, keeping path and query. A
     * URL already on the server, or without a scheme, is returned as it is (a bare "/path" gets
     * the server in front).
     */
    public static String toServer(String url) {
        if (url == null) {
            return null;
        }
        String server = server();
        if (url.startsWith(server + "/") || url.equals(server) || url.startsWith(server + "?")) {
            return url;
        }
        Matcher m = ORIGIN.matcher(url);
        if (m.find()) {
            return server + url.substring(m.end());
        }
        if (url.startsWith("/")) {
            return server + url;
        }
        return url;
    }

    public void setDataDowmloadListner(onAsyncTaskComplete listener) {
        mListener = listener;
    }

    public void setDataDowmloadListner(final DataDowmloadListner listener) {
        if (listener == null) {
            mListener = null;
            return;
        }
        mListener = response -> {
            listener.dataDownloadedSuccessfully(response);
            listener.responseRecieved(response);
        };
    }

    /** true: GET with the body as the query string; false (default): POST with the body. */
    public void setIsget(boolean isGet) {
        this.isGet = isGet;
    }

    /** true: the body is JSON text, sent as application/json. */
    public void setHeaderTypeAppJson(boolean headerTypeAppJson) {
        this.headerTypeAppJson = headerTypeAppJson;
    }

    @Override
    protected String doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        String body = data == null ? "" : data;
        String target = toServer(urls[0]);
        if (isGet && body.length() > 0) {
            target = target + (target.indexOf('?') >= 0 ? "&" : "?") + body;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            if (isGet) {
                conn.setRequestMethod("GET");
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", headerTypeAppJson
                        ? "application/json; charset=UTF-8"
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String response = in == null ? null : readAll(in);
            L.d("ServerConnector " + (isGet ? "GET " : "POST ") + target + " -> " + code);
            if (code >= 400 && (response == null || response.isEmpty())) {
                return null;
            }
            return response;
        } catch (Exception e) {
            L.e("ServerConnector " + target + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (mListener != null) {
            mListener.OnResponse(response);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Main listener: called on the main thread with the response text, or null on failure.
     */
    public interface onAsyncTaskComplete {
        void OnResponse(String response);
    }

    /**
     * Older listener form; both methods get the same response (null on failure), so a caller
     * overrides whichever one it uses.
     */
    public interface DataDowmloadListner {
        default void dataDownloadedSuccessfully(String data) {
        }

        default void responseRecieved(String response) {
        }
    }
}
