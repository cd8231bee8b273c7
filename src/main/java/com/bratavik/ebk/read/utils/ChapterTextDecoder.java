/*
 * Fetches a chapter's text over HTTP and returns the body as UTF-8. Status 400 or above fails with
 * an IOException. Once the request is made, the connection is disconnected in every case.
 */
package com.bratavik.ebk.read.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a chapter's text (UTF-8) from the address ChapterUrlDecoder worked out.
 */
public class ChapterTextDecoder {
    /**
     * 15 * 1000 ms = 15 s, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    /** The chapter's text; fails when the address answers with an error. */
    public static String decode(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("chapter text: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                // The bytes are decoded only after the whole body is read, so a character split
                // across two 4096-byte reads still decodes whole.
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
