package com.teltaza.base.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A copy of some preferences in a JSON file outside the app's private data, so that they survive
 * a cleared data folder. Changes are kept in memory until save().
 */
public class BackUpStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File file;
    private JSONObject values;

    public BackUpStore(File file) {
        this.file = file;
        this.values = read(file);
    }

    public BackUpStore put(String key, boolean value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public BackUpStore put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public BackUpStore remove(String key) {
        values.remove(key);
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return values.optBoolean(key, defValue);
    }

    /** The stored text, or null when the key is not stored. */
    public String getString(String key) {
        return values.has(key) ? values.optString(key) : null;
    }

    /** Writes the values to the file; a file that can't be written keeps its old content. */
    public void save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(values.toString().getBytes(UTF_8));
        } catch (IOException ignored) {
            // the backup is a second copy: the preferences themselves are already saved
        } finally {
            close(out);
        }
    }

    private static JSONObject read(File file) {
        if (file == null || !file.isFile()) {
            return new JSONObject();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int count = 0;
            while (count < data.length) {
                int n = in.read(data, count, data.length - count);
                if (n < 0) {
                    break;
                }
                count += n;
            }
            return new JSONObject(new String(data, 0, count, UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with the stream
            }
        }
    }

}
