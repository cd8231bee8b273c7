package com.ralrodex.framework.ui.album;

/**
 * One photo of the device's albums.
 */
public class PhotoInfo {
    /** Path of the image file. */
    public String path;

    public PhotoInfo(String path) {
        this.path = path;
    }
}
