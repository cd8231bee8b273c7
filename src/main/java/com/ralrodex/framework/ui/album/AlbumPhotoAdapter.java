/*
 * Position 0 is always the camera cell, so the count is one more than the photo count and every
 * photo lookup subtracts one. Two view types keep camera and photo views in separate recycling
 * pools. Each cell's height is a third of the parent's width. Photo cells load their image file
 * through Glide each time they are bound.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrodex.cm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an album's photos, square cells, with a camera cell at position 0; photo i sits at
 * position i + 1.
 */
public class AlbumPhotoAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private final Context context;
    /**
     * setPhotos replaces this reference without copying, so the list must not be null, or getCount
     * throws.
     */
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    public AlbumPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty album still shows one cell: the camera.
        return photos.size() + 1;
    }

    @Override
    public PhotoInfo getItem(int position) {
        // Position 0 returns null; for example, position 3 returns photos.get(2).
        return position == 0 ? null : photos.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Separate view types ensure a recycled view at a photo position is always an ImageView,
        // which the cast below relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A 1080 px wide parent gives 360 px cells; before the parent is laid out its width is 0,
        // so cells get height 0.
        int size = parent.getWidth() / 3;
        if (position == 0) {
            if (convertView == null) {
                TextView camera = new TextView(context);
                camera.setGravity(Gravity.CENTER);
                camera.setText(R.string.album_take_photo);
                convertView = camera;
            }
        } else {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // A load is started on every bind, so a recycled ImageView is given the current photo.
            Glide.with(context).load(new File(getItem(position).path)).into(imageView);
            convertView = imageView;
        }
        // Layout params are reset on every call so recycled views also take the current parent
        // width.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return convertView;
    }
}
