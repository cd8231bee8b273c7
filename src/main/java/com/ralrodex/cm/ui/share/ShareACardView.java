/*
 * Renders the achievement card bitmap when the dialog view is created, shows it in the cover image
 * view, and hands that same bitmap out as the share image through the Supplier get call.
 */
package com.ralrodex.cm.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.share.info.ShareACardInfo;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * Shows the rendered achievement card and supplies it as the share bitmap.
 */
public class ShareACardView extends DialogDelegate implements Supplier {

    private ShareACardInfo info;
    /**
     * Stays null until createView runs, so get or getBitmap before that returns null.
     */
    private Bitmap cardBitmap;

    public ShareACardView(ShareACardInfo info) {
        this.info = info;
    }

    @Override
    protected View createView(Activity activity) {
        View v = ViewUtils.inflate(activity, R.layout.share_a_card_content_layout);
        ImageView coverView = (ImageView) findView(v, R.id.card_cover_iv);
        // A fresh bitmap is rendered on every createView call, and the field then points at the
        // newest one.
        cardBitmap = ShareCardRenderer.renderCard(info);
        coverView.setImageBitmap(cardBitmap);
        return v;
    }

    @Override
    public Object get() {
        return getBitmap();
    }

    public Bitmap getBitmap() {
        return cardBitmap;
    }

}
