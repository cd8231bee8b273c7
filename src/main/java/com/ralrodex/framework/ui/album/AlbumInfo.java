package com.ralrodex.framework.ui.album;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (a folder of images) with its photos, newest first.
 */
public class AlbumInfo {
    public String name;
    public List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    public AlbumInfo(String name) {
        this.name = name;
    }
}
