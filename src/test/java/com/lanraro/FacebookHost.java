package com.lanraro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Facebook's Graph API as the phone reaches it: graph.facebook.com, which can't be reached from here, is answered
 * by the host. An access token that the host's Facebook issued (`facebook` action) carries its account, so "me"
 * answers with that account's id, name and email; an unknown token or any other path is refused as Graph does.
 */
public class FacebookHost {

    /** The token Facebook issues for this account (id, name, email as a JSON object). */
    static String token(String profileJson) {
        return "EAA" + Base64.getUrlEncoder().withoutPadding().encodeToString(profileJson.getBytes(StandardCharsets.UTF_8));
    }

    /** The phone's network takes graph.facebook.com to the host's Graph answer; every other address as before. */
    @SuppressWarnings("deprecation")
    static void route() throws IOException {
        URL plain = new URL("https://graph.facebook.com/");   // made before the routing: keeps the JDK's own https
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return "graph.facebook.com".equals(u.getHost()) ? new Graph(u) : new URL(plain, u.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadyRouted) {
            // routed earlier in this run (by another test sandbox); the answer keeps no state of its own
        }
    }

    /** One request to Graph, answered from its path and access token. */
    static class Graph extends HttpURLConnection {
        private byte[] body;
        private int code;

        Graph(URL u) {
            super(u);
        }

        @Override
        public void connect() {
            if (body != null) return;
            connected = true;
            String token = null;
            for (String p : String.valueOf(url.getQuery()).split("&"))
                if (p.startsWith("access_token=")) token = p.substring(13);
            String me = null;
            try {
                if (token != null && token.startsWith("EAA"))
                    me = new String(Base64.getUrlDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notOurs) {
                // not a token Facebook issued
            }
            boolean isMe = url.getPath().endsWith("/me");
            code = isMe && me != null ? 200 : 400;
            body = (code == 200 ? me : isMe ? "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}"
                    : "{\"error\":{\"message\":\"Unsupported request.\",\"type\":\"GraphMethodException\",\"code\":100}}").getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public int getResponseCode() {
            connect();
            return code;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (code >= 400) throw new IOException("Graph answered " + code);
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return code >= 400 ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream();
        }

        @Override
        public String getContentType() {
            return "application/json";
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
