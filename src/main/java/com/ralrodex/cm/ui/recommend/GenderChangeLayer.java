/*
 * Shows a non-cancelable dialog that plays a Lottie animation of the gender switch and closes
 * itself when the animation ends. createView inflates the layout and starts playback at once in
 * the direction given to the constructor; playGenderAnimation relies on the views createView
 * stores, so it must run after createView.
 */
package com.ralrodex.cm.ui.recommend;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.SimpleAnimatorListener;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * 显示男女版切换的弹窗
 */
class GenderChangeLayer extends DialogDelegate {

    private boolean isFromGirl;

    private View layerView;
    private LottieAnimationView animationView;

    GenderChangeLayer(boolean isFromGirl) {
        this.isFromGirl = isFromGirl;
    }

    @Override
    protected View createView(Activity activity) {
        layerView = ViewUtils.inflate(activity, R.layout.recommend_sex_change_layer);
        animationView = (LottieAnimationView) findView(layerView, R.id.gender_change_anim);
        playGenderAnimation(isFromGirl);
        setCancelable(false);
        return layerView;
    }

    void playGenderAnimation(boolean isFromGirl) {
        layerView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        // true selects girl_to_boy.json; the bitmaps the Lottie file refers to are loaded from the
        // images/ folder of the app assets.
        String name = isFromGirl ? "girl_to_boy.json" : "boy_to_girl.json";
        animationView.setAnimation(name);
        animationView.setImageAssetsFolder("images/");
        animationView.setProgress(0.3f);
        animationView.addAnimatorListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ending playback dismisses the dialog, so the dialog stays up exactly as long as
                // the animation runs.
                dismissDialog();
            }
        });
        animationView.playAnimation();
    }
}
