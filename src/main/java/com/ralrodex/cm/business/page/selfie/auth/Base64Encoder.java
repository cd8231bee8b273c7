package com.ralrodex.cm.business.page.selfie.auth;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 of a file's bytes, for sending a photo in a request, and of a signature's bytes.
 */
public class Base64Encoder {

    /**
     * @return the file's bytes in Base64 on one line, or null when the file can't be read
     */
    public static String encodeFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return encode(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the bytes in Base64 on one line
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
