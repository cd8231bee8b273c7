/*
 * Renders one scene tile in a grid and starts the fusion camera for it on tap. createView sets the
 * image to a square sized from the screen width. bind shows the scene's name and image. onClick
 * logs the choice and hands the scene and the host activity's page name to the navigator. The host
 * must be a SceneFusionSelfieActivity, because createView casts it.
 */
package com.ralrodex.cm.ui.selfie;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

/**
 * 场景holder
 */
public class SceneHolder extends ItemRenderer<ListDataController, ComicSceneBean> {
    private SceneFusionSelfieActivity activity;
    private ImageView imageView;
    private TextView nameView;
    private ComicSceneBean scene;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
        this.activity = (SceneFusionSelfieActivity) activity;
        View view = ViewUtils.inflateView(activity, R.layout.comic_scene_item, null);
        view.setOnClickListener(this);
        nameView = (TextView) findView(view, R.id.scene_name_tv);
        imageView = (ImageView) findView(view, R.id.scene_img);
        int itemSize = getImageSize();
        // Width and height are equal, so the tile image is square regardless of the screen's
        // aspect ratio.
        ViewUtils.setViewSize(imageView, itemSize, itemSize);
        return view;
    }

    private int getImageSize() {
        // Multiplication binds before the shift, so this is (2 * 21dp) << 1, four times 21dp. At
        // 3x density that is 252px, and a 1080px screen gives (1080 - 252) / 2 = 414px.
        int totalMargin = 2 * ViewUtils.dpToPx(21) << 1;
        return (ViewUtils.getScreenSize()[0] - totalMargin) / 2;
    }

    @Override
    public void bind(ComicSceneBean scene) {
        this.scene = scene;
        nameView.setText(scene.name);
        ImgLoader.display(scene.imgUrl, imageView, R.drawable.default_img_cover_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logged before navigating, using the scene bound last.
        UmengStatistics.getInstance().selectShow(scene.name);
        ActivityNavigator.openFusionCamera(activity, scene, 0, activity.getPageName());
    }
}
