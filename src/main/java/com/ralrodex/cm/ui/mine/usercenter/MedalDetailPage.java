/*
 * Dialog that shows one medal at full screen width together with its info panel. createView sizes
 * the LottieAnimationView to a square as wide as the screen. bindMedal then either shows a padded
 * static drawable for a level-0 card or loads and loops that level's animation from assets.
 * AchievementCardHolder fills the info panel using the showLocked flag. A tap on the root view
 * dismisses the dialog and stops the animation.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;

public class MedalDetailPage extends DialogDelegate {

    private Activity activity;
    private ACardItemBean card;
    private final boolean showLocked;

    private View infoLayout;
    private AchievementCardHolder holder;

    private LottieAnimationView medalView;

    /**
     * showLocked is only passed on to AchievementCardHolder.
     */
    public MedalDetailPage(ACardItemBean card, boolean showLocked) {
        this.card = card;
        this.showLocked = showLocked;
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View convertView = ViewUtils.inflate(activity, R.layout.medal_detail_view, null);
        infoLayout = convertView.findViewById(R.id.card_info_layout);
        holder = new AchievementCardHolder(activity, infoLayout, card, showLocked);
        medalView = findView(convertView, R.id.medal_iv);
        int screnWidth = ViewUtils.getScreenSize()[0];
        ViewUtils.setSize(medalView, screnWidth, screnWidth);
        medalView.useHardwareAcceleration(true);
        medalView.enableMergePathsForKitKatAndAbove(true);
        bindMedal(card);
        setCancelable(true);
        convertView.setOnClickListener(this);
        infoLayout.setEnabled(true);
        infoLayout.animate().alpha(1).start();
        holder.bind();
        return convertView;
    }

    private void bindMedal(ACardItemBean card) {
        if (card == null) {
            return;
        }
        // Only exactly 0 takes the static branch; every other level goes on to the animation
        // lookup.
        if (card.cardLevel == 0) {
            // locked medal: static image instead of animation
            medalView.setImageResource(CardResourceUtils.getLevelDrawable(card.getType(), card.cardLevel));
            // A 30dp padding shrinks the static image inside the screen-wide square.
            int padding = ViewUtils.dpToPx(30f);
            medalView.setPadding(padding, padding, padding, padding);
        } else {
            medalView.setPadding(0, 0, 0, 0);
            // The asset folder is set before the composition loads so that the images named in the
            // animation JSON resolve from that folder.
            String imageAssets = CardResourceUtils.getAnimationFolder(card.getType());
            medalView.loop(true);
            medalView.setImageAssetsFolder(imageAssets);
            String anim = CardResourceUtils.getAnimationFile(card.getType(), card.cardLevel);
            // Loading is asynchronous, so the composition is applied and started only in the
            // callback.
            LottieComposition.Factory.fromAssetFileName(activity, anim, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    medalView.setComposition(composition);
                    medalView.playAnimation();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismissDialog();
        // Stops the loop started in bindMedal once the dialog closes.
        medalView.cancelAnimation();
    }
}
