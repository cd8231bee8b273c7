/*
 * Each row is a single TextView that is built and styled once and recycled, with only its text
 * reset on every call. The album list is kept by reference, not copied, and is read directly by
 * count, item and view.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrodex.cm.R;

import java.util.List;

/**
 * The albums to choose from: each row shows the album's name and its number of photos.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumInfo> albums;

    public AlbumListAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter hands out is a TextView.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.album_item_padding);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(0xffffffff);
        }
        AlbumInfo album = getItem(position);
        // The format string receives two arguments: the album's name, then its photo count.
        textView.setText(context.getString(R.string.album_name_count, album.name, album.photos.size()));
        return textView;
    }
}
