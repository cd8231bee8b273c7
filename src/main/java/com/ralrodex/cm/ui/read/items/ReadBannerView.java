package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.ad.wanka.WanKaAd;
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager;

/**
 * The app ad (WanKa) shown at the end of a chapter: its icon and name, and a button that
 * downloads the app.
 */
public class ReadBannerView extends ItemRenderer<ListDataController, WanKaAd> {
    private View rootView;
    private ImageView iconImage;
    private TextView nameText;

    private WanKaAd ad;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        rootView = ViewUtils.inflate(activity, R.layout.read_banner_item, parent);
        iconImage = (ImageView) findView(rootView, R.id.banner_icon_iv);
        nameText = (TextView) findView(rootView, R.id.banner_name_tv);
        bindClickListener(rootView, R.id.banner_download_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onAdClick();
                WanKaAdManager.downloadAd(ad);
            }
        });
        return rootView;
    }

    @Override
    public void bind(WanKaAd item) {
        ad = item;
        ImgLoader.display(item.getAdData().icon, iconImage, R.drawable.default_img_cover_1_mini);
        nameText.setText(item.getAdData().name);
        // The impression is reported once the row has been laid out.
        item.registerRootView(rootView);
    }
}
