/*
 * Opens POST connections with caller-chosen headers and reads response bodies as UTF-8 text. post
 * leaves the response unread; readResponse consumes it and then closes the stream and disconnects,
 * so a connection from post is meant to be passed on to it.
 */
package com.teltaza.base.data.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HttpURLConnection requests.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Posts body with the headers and returns the connection, its response not yet read.
     */
    public static HttpURLConnection post(String url, byte[] body, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Null headers means none are set, not even Content-Type.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Getting the output stream opens the connection; the finally closes the stream even when
        // the write fails.
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
        return conn;
    }

    /**
     * The response body as UTF-8 text (the error body when the status is an error).
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        // For an error status the body comes from the error stream, which can be null, for example
        // with no error body; that case yields an empty string.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            // Decoding once at the end keeps multi-byte characters that straddle two 4096-byte
            // chunks intact.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
