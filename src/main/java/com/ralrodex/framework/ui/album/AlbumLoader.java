/*
 * A singleton that must be given a context through init before getAlbums, which otherwise fails on
 * the null context. init stores the application context; release clears it, and getAlbums then
 * fails until init is called again. One media store query fills every album and the combined one
 * in a single pass.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralrodex.cm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store and groups them into albums by folder.
 */
public class AlbumLoader {
    private static final AlbumLoader INSTANCE = new AlbumLoader();

    private Context context;

    public static AlbumLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The albums, newest photos first, in the order their newest photo was taken.
     *
     * @param withAll true puts an album of all photos first
     */
    public List<AlbumInfo> getAlbums(boolean withAll) {
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        AlbumInfo all = new AlbumInfo(context.getString(R.string.album_all_photos));
        // Insertion order is kept, and rows arrive newest-modified first, so each folder's
        // position follows its most recently modified photo.
        Map<String, AlbumInfo> folders = new LinkedHashMap<String, AlbumInfo>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The query may return null, which leaves every folder album out and the combined album
        // empty.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the columns array: 0 is the file path and 1 the folder
                    // name.
                    PhotoInfo photo = new PhotoInfo(cursor.getString(0));
                    String folder = cursor.getString(1);
                    // A missing folder name is a valid map key, so such photos group under an
                    // album named null.
                    AlbumInfo album = folders.get(folder);
                    if (album == null) {
                        album = new AlbumInfo(folder);
                        folders.put(folder, album);
                    }
                    album.photos.add(photo);
                    // The same PhotoInfo object sits in both its folder album and the combined
                    // album.
                    all.photos.add(photo);
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        // For example, photos c (Camera), b (Screenshots) and a (Camera), newest first, give [All:
        // 3, Camera: c, a, Screenshots: b].
        if (withAll) {
            albums.add(all);
        }
        albums.addAll(folders.values());
        return albums;
    }

    public void release() {
        context = null;
    }
}
