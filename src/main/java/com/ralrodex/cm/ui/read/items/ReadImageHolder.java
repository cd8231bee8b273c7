/*
 * Shows one reading-page image with barrages drawn over it, holding barrages back until that image
 * has finished loading. bind resets the loaded flag, clears shown barrages only when the item key
 * changes, may take the source size from the image URL and starts the load. The load callback,
 * when it is for the current URL, sets the loaded flag and flushes any barrages that showBarrages
 * stored while waiting. barrageShown stops a second list from replacing one already shown until
 * refresh or a new item clears it; a debug build also overlays size and aspect-ratio figures.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.read.items.barrage.BarragePresenter;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageRequest;
import com.ralrodex.cm.business.page.read.items.barrage.BarrageView;
import com.ralrodex.cm.ui.read.AdjustHeightImageView;
import com.ralrodex.cm.ui.read.barrage.BarrageDisplayView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BarrageItemBean;

import java.util.ArrayList;

/**
 * 阅读 图片与弹幕View
 */
public class ReadImageHolder extends BarrageView {

    private AdjustHeightImageView image;
    private BarrageDisplayView barrageView;

    /**
     * Set only once a non-empty list is handed to the barrage view; an empty list leaves it false
     * so a later list can still show.
     */
    private boolean barrageShown;
    /**
     * Cleared on every bind and set by the load callback; isBarrageEnabled returns it.
     */
    private boolean imageLoaded;

    private BarrageRequest item;
    /**
     * Barrages received before the image loaded; the load callback flushes and nulls them, and
     * refresh drops them.
     */
    private ArrayList<BarrageItemBean> pendingBarrages;

    private TextView debugSizeText;
    /**
     * Starts empty so the first bind counts as a changed item.
     */
    private String lastItemKey = "";

    @Override
    public View createView(Activity activity, ViewGroup parent, BarragePresenter presenter) {
        View view = ViewUtils.inflate(activity, R.layout.item_read_img, parent);
        image = view.findViewById(R.id.image);
        barrageView = (BarrageDisplayView) findView(view, R.id.barrage_view);
        debugSizeText = (TextView) findView(view, R.id.img_debug_size);
        return view;
    }

    @Override
    public void bind(BarrageRequest item) {
        this.item = item;
        // Reset before the load so barrages arriving now are queued rather than drawn over an
        // image not yet shown.
        imageLoaded = false;
        // Rebinding the same item keeps the barrages already on screen; only a new key clears
        // them.
        if (isItemChanged()) {
            barrageView.clear();
            barrageShown = false;
        }
        String avatar = this.item.text;
        ImageSize imgSize = null;
        imgSize = applySizeFromUrl(avatar, imgSize);

        ImgLoader.displayReadImage(avatar, this.image, imgSize, this.item, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap o) {
                super.onLoadingComplete(imageUri, view, o);
                // A recycled holder can receive a callback for an earlier item's URL; comparing
                // with the current item's text ignores those.
                if (TextUtils.equals(imageUri, item.text)) {
                    imageLoaded = true;
                    if (!CollectionUtils.isEmpty(pendingBarrages)) {
                        showBarrages(pendingBarrages);
                        // Nulled after the flush so a later callback does not show the same list
                        // again.
                        pendingBarrages = null;
                    }
                    if (CMApp.getInstance().isDebug()) {
                        debugSizeText.setVisibility(View.VISIBLE);
                        String debugText = imageUri + ""
                                + image.getWidth() + "" + image.getHeight();
                        double ratio = 0;
                        if (o instanceof Bitmap) {
                            Bitmap bitmap = o;
                            debugText += ""
                                    + bitmap.getWidth() + ""
                                    + bitmap.getHeight();
                            // Only computed when a bitmap arrived; otherwise the bitmap ratio
                            // stays 0 and the text turns red.
                            ratio = ratio(bitmap.getWidth(), bitmap.getHeight());
                        }
                        double ratio0 = ratio(image.getSrcImgW(), image.getSrcImgH());
                        double ratio1 = ratio(image.getWidth(), image.getHeight());
                        debugText += "" + ratio0
                                + "" + ratio1
                                + "" + ratio;
                        debugSizeText.setText(debugText);
                        // Black when the view's shown ratio equals the bitmap's, red otherwise,
                        // both after rounding by ratio.
                        debugSizeText.setTextColor(ratio1 == ratio ? Color.BLACK :
                                Color.RED);
                    }
                }
            }
        });
    }

    /**
     * Rounds w/h to two decimals, half up: 720 by 1280 gives 56.25 + 0.5 = 56.75, truncated to 56,
     * so 0.56.
     */
    private double ratio(int w, int h) {
        return (double) ((int) ((double) w * 100 / h + 0.5)) / 100;
    }

    private boolean isItemChanged() {
        // The key joins avatar and speed as strings; an identical pair counts as the same item.
        String itemKey = item.avatar + item.speed;
        if (itemKey.equals(lastItemKey)) {
            return false;
        }
        lastItemKey = itemKey;
        return true;
    }

    /**
     * Reads a query parameter from the URL and, if present, splits it and passes the first two
     * parts to the image view as width and height. A value with fewer than two parts or a
     * non-numeric part throws. imgSize is returned unchanged.
     */
    private ImageSize applySizeFromUrl(String avatar, ImageSize imgSize) {
        if (!StringUtils.isEmpty((CharSequence) avatar)) {
            Uri uri = Uri.parse(avatar);
            String w = "";
            String query = uri.getQueryParameter(w);
            if (!StringUtils.isEmpty((CharSequence) query)) {
                String[] split = query.split(w);
                image.setSrcSize(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
            }
        }
        return imgSize;
    }

    @Override
    public boolean isBarrageEnabled() {
        return imageLoaded;
    }

    @Override
    public void showBarrage(BarrageItemBean barrage) {
        barrageView.addBarrage(barrage);
    }

    @Override
    public void showBarrages(ArrayList<BarrageItemBean> list) {
        // A list is applied once; further lists are ignored until refresh or a changed item clears
        // the flag.
        if (barrageShown) {
            return;
        }
        if (isBarrageEnabled()) {
            if (!CollectionUtils.isEmpty(list)) {
                barrageShown = true;
            }
            barrageView.setBarrages(list);
        } else {
            // Only the newest list waits; an earlier pending list is replaced.
            pendingBarrages = list;
        }
    }

    @Override
    public void refresh() {
        // Clears state so the next showBarrages call applies its list again.
        barrageShown = false;
        pendingBarrages = null;
        barrageView.clear();
    }
}
