package com.teltaza.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder operations. Deleting and copying take whole folders with what they hold.
 */
public class FileUtil {

    /**
     * Deletes the file, or the folder with everything in it. Returns whether it is gone.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    /**
     * Makes the folder and any missing parents. Returns whether it exists afterwards.
     */
    public static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        return file.createNewFile();
    }

    public static boolean setLastModified(File file, long time) {
        return file.setLastModified(time);
    }

    /**
     * Moves from to the place of to, replacing a file already there.
     */
    public static boolean rename(File from, File to) {
        if (to.exists()) {
            delete(to);
        }
        return from.renameTo(to);
    }

    /**
     * Bytes taken by the file, or by everything in the folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Copies the file, or the folder with everything in it, to targetPath. Returns false when
     * something could not be copied.
     */
    public static boolean copy(String sourcePath, String targetPath) {
        return copy(new File(sourcePath), new File(targetPath));
    }

    private static boolean copy(File source, File target) {
        if (source.isDirectory()) {
            if (!mkdirs(target)) {
                return false;
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !mkdirs(parent)) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
