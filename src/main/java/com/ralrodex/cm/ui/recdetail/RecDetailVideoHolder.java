/*
 * Renders a video row whose player is sized to 16:9 at the screen width minus 20dp on each side.
 * Those margins match the side padding the activity's decoration gives detail rows. For example, a
 * 1080 px screen at 3x density gives 1080 - 120 = 960 px wide and 960 * 9 / 16 = 540 px high.
 */
package com.ralrodex.cm.ui.recdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayerStandard;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailVideoBean;

public class RecDetailVideoHolder extends ItemRenderer<ListDataController, RecDetailVideoBean> {
    private ListDataController adapter;
    private JZVideoPlayerStandard videoPlayer;
    private View itemView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        this.adapter = adapter;
        itemView = ViewUtils.inflate(activity, R.layout.rec_detail_video_layout, parent);
        // The same view id the activity's ListVideoHelper watches when choosing which row to play.
        videoPlayer = findView(itemView, R.id.videoplayer);
        int width = ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(20) * 2;
        ViewUtils.setSize(videoPlayer, width, width * 9 / 16);
        return itemView;
    }

    @Override
    public void bind(RecDetailVideoBean data) {
        ImgLoader.display(data.getCover(), videoPlayer.thumbImageView, R.drawable.default_img_center_drawable);
        // The player is reused across binds, so progress and time from the previous video are
        // cleared before setting up the new one.
        videoPlayer.resetProgressAndTime();
        videoPlayer.setUp(data.getVideoUrl(), 1, data.getVideoName(), data.getProductName());
    }
}
