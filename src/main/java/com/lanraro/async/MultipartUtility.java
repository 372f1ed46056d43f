package com.lanraro.async;

import android.webkit.MimeTypeMap;

import com.lanraro.log.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a multipart/form-data POST from form fields and files and sends it synchronously in
 * {@link #finish()}, which returns the response lines. Call it off the main thread. The request
 * goes to the configured server (see {@link ServerConnector#toServer(String)}).
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 120000;

    private final String requestURL;
    private final String charset;
    private final String boundary;
    /** Parts in the order added: a byte[] is written as is, a File is streamed. */
    private final List<Object> parts = new ArrayList<>();

    public MultipartUtility(String requestURL, String charset) {
        this.requestURL = ServerConnector.toServer(requestURL);
        this.charset = charset == null ? "UTF-8" : charset;
        this.boundary = "===" + System.currentTimeMillis() + "===";
    }

    public void addFormField(String name, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        sb.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        sb.append(LINE_FEED);
        sb.append(value == null ? "" : value).append(LINE_FEED);
        parts.add(bytes(sb.toString()));
    }

    public void addFilePart(String fieldName, File uploadFile) {
        String fileName = uploadFile.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        sb.append("Content-Type: ").append(contentType(fileName)).append(LINE_FEED);
        sb.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        sb.append(LINE_FEED);
        parts.add(bytes(sb.toString()));
        parts.add(uploadFile);
        parts.add(bytes(LINE_FEED));
    }

    /**
     * Sends the request and returns the response body line by line.
     *
     * @throws IOException when a file can't be read, the request fails or the status is not 2xx
     */
    public List<String> finish() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            byte[] closing = bytes("--" + boundary + "--" + LINE_FEED);
            long length = closing.length;
            for (Object part : parts) {
                length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            }
            // A fixed length (not chunked) so that any server can read the body.
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            try {
                for (Object part : parts) {
                    if (part instanceof File) {
                        copy((File) part, out);
                    } else {
                        out.write((byte[]) part);
                    }
                }
                out.write(closing);
                out.flush();
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            L.d("MultipartUtility POST " + requestURL + " -> " + status);
            if (status < 200 || status >= 300) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            List<String> response = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            } finally {
                reader.close();
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private byte[] bytes(String s) {
        try {
            return s.getBytes(charset);
        } catch (IOException e) {
            return s.getBytes();
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static String contentType(String fileName) {
        String type = null;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        }
        if (type == null) {
            type = java.net.URLConnection.guessContentTypeFromName(fileName);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
