/*
 * Shows one local photo as a fixed-size cell in a three-column grid and opens the share screen for
 * it on tap. Cell size is computed once per holder from the screen width. Entries with an empty
 * path become invisible, unclickable placeholders. onClick rebuilds the list without placeholders,
 * so the index it passes matches what the share screen receives.
 */
package com.ralrodex.cm.ui.selfie;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * photo holder
 */
public class PhotoHolder extends ItemRenderer<ListDataController, PhotoBean> {
    /**
     * Width divided by height of a cell. Height is width / aspectRatio, so cells are taller than
     * wide.
     */
    private static final float aspectRatio = 0.656168F;
    private ListDataController listener;
    private ImageView imageView;
    private PhotoBean photo;
    private Activity activity;
    private int itemWidth;// px
    private int itemHeight;// px

    public PhotoHolder() {
        // At 1080px wide and 3x density: 1080 - 126 = 954, so width 318 and height (int) (318 /
        // 0.656168) = 484.
        int containerWidth = ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(42);
        itemWidth = containerWidth / 3;
        itemHeight = (int) (itemWidth / aspectRatio);
    }

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
        // 场景imageview宽度为container宽度的1/3，高度=宽度/aspectRatio
        this.listener = listener;
        this.activity = activity;
        imageView = new ImageView(activity);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // A freshly built ImageView has no layout params, so this branch sets them on each
        // creation.
        if (lp == null || lp.width != itemWidth || lp.height != itemHeight) {
            lp = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            imageView.setLayoutParams(lp);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);

        return imageView;
    }

    @Override
    public void bind(PhotoBean photo) {
        this.photo = photo;

        if (TextUtils.isEmpty(photo.path)) {
            imageView.setClickable(false);
            imageView.setImageBitmap(null);
            // INVISIBLE rather than GONE keeps the cell's space, so the grid layout does not shift
            // around placeholders.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImgLoader.display(ImageDownloader.Scheme.FILE.wrap(photo.path), imageView, R.drawable.default_img_center_drawable_mini);
            // Re-registering the listener makes the view clickable again after an earlier bind to
            // a placeholder turned that off.
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        List<PhotoBean> datas_ = (List<PhotoBean>) listener.getList();
        List<PhotoBean> datas = new ArrayList<>();
        for (PhotoBean photo : datas_) {
            if (!StringUtils.isEmpty(photo.path))
                datas.add(photo);
        }
        // Index within the filtered list. For [A, empty, B], tapping B gives 1 rather than 2.
        int pos = datas.indexOf(photo);
        // 传入正确的pos
        ActivityNavigator.openFusionShare(activity, JsonUtils.toJson((Object) datas), pos);
    }
}
