/*
 * Renders one shooting-guideline example tile. createView sizes the tile once from the screen
 * width. bind shows the given example drawable and picks a yes or no badge from the controller's
 * view type.
 */
package com.ralrodex.cm.ui.selfie;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

/**
 * 拍摄要求特殊处理，不要轻易复用
 */
public class CameraExplainHolder extends ItemRenderer<ListDataController, Integer> {
    private ImageView displayView;
    private ImageView correctView;
    private ListDataController listener;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
        // Kept so bind can read the view type, which decides the badge.
        this.listener = listener;
        View view = View.inflate(activity, R.layout.camera_explain_item, null);
        View container = view.findViewById(R.id.explain_root_layout);
        displayView = view.findViewById(R.id.display_iv);
        correctView = view.findViewById(R.id.correct_iv);
        int margin = ViewUtils.dpToPx(21);
        // Two tiles share the screen width minus a 21dp margin on each side. At 1080px wide and 3x
        // density that is (1080 - 126) / 2 = 477px wide and (int) (0.8 * 477) = 381px high.
        int viewWidth = (ViewUtils.getScreenSize()[0] - 2 * margin) / 2;
        int viewHeight = (int) (0.8 * viewWidth);
        ViewUtils.setViewSize(container, viewWidth, viewHeight);
        return view;
    }

    @Override
    public void bind(Integer drawableId) {
        displayView.setImageResource(drawableId);
        // 偶数类型为正确示例，奇数类型为错误示例
        correctView.setImageResource(listener.getViewType() % 2 == 0 ? R.drawable.pic_magic_camera_explain_yes : R.drawable.pic_magic_camera_explain_no);
    }
}
