/*
 * Holds the text, link, image address and icon resource for sharing a web page. An empty title or
 * description becomes a single space, while url and imageUrl are kept as given, even null.
 */
package com.ralrodex.share.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

public class ShareWebPage extends ShareContent {

    private String description;

    private String title;

    private String url;

    private String imageUrl;

    private int iconRes;

    public ShareWebPage(String title, String description, String url, String imageUrl,
            int resource) {
        super();
        this.title = StringUtils.isEmpty(title) ? " " : title;
        this.description = StringUtils.isEmpty(description) ? " " : description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.iconRes = resource;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getIconBitmap() {
        // The resource must resolve to a BitmapDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ViewUtils.getDrawable(iconRes);
        return drawable.getBitmap();
    }
}
