package com.teltaza.base.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A second copy of a few settings in a file outside the app's private data, so they outlive a
 * cleared data folder. Values are read from the file when the store is made; put and remove
 * change them in memory, and save writes them all back.
 */
public class BackUpStore {
    private final File file;
    private final Properties values = new Properties();

    public BackUpStore(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    public BackUpStore put(String key, String value) {
        values.setProperty(key, value);
        return this;
    }

    public BackUpStore put(String key, boolean value) {
        values.setProperty(key, String.valueOf(value));
        return this;
    }

    public BackUpStore remove(String key) {
        values.remove(key);
        return this;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = values.getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    /**
     * Writes all values to the file. Returns false when the file can't be written, e.g. while
     * the storage is not mounted.
     */
    public boolean save() {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
