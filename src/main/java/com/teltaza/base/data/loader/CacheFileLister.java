/*
 * Lists, measures and empties the app's internal cache directory; sizing and deletion both walk
 * each top-level entry recursively, treating anything whose listFiles() is null as a plain file.
 */
package com.teltaza.base.data.loader;

import com.teltaza.base.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files of the app's cache directory, which may all be dropped.
 */
public class CacheFileLister {

    public static List<File> listFiles() {
        File[] files = ViewUtils.getContext().getCacheDir().listFiles();
        // listFiles() gives null when the directory cannot be read, which becomes an empty list.
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    /**
     * Their total size in MB.
     */
    public static float getCacheSize() {
        long size = 0;
        for (File file : listFiles()) {
            size += sizeOf(file);
        }
        // Bytes divided by 1048576, e.g. 3,145,728 bytes gives 3.0.
        return size / (float) (1024 * 1024);
    }

    public static void clear() {
        for (File file : listFiles()) {
            delete(file);
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory.
        file.delete();
    }
}
