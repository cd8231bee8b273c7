/*
 * Renders one achievement card in a list: shadow, frame, rating stars, cover image and a lock
 * label. initViews looks up and sizes the views once. It runs either from createView, when the
 * adapter inflates a row, or from the two-argument constructor for an already inflated view.
 * bindCard then fills those fields from a SimpleACard, so it must always follow initViews.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;
import com.teltaza.ebk.provider.api.bean.comic.card.SimpleACard;

public class AchievementCardItem extends ItemRenderer<ListDataController, ACardItemBean> {
    private ImageView shadowImage;
    private ImageView frameImage;
    private ImageView coverImage;
    private RatingBar ratingBar;
    private View lockText;
    private View coverLayout;

    /**
     * Adapter path: createView is expected to run before bind.
     */
    public AchievementCardItem() {
    }

    /**
     * Wraps an existing view that carries the card_achievement_item ids and binds the card at
     * once.
     */
    public AchievementCardItem(View convertView, SimpleACard card) {
        initViews(convertView);
        bindCard(card);
    }

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View convertView = ViewUtils.inflate(activity, R.layout.card_achievement_item, parent);
        initViews(convertView);
        return convertView;
    }

    @Override
    public void bind(ACardItemBean data) {
        bindCard(data);
    }

    private void initViews(View convertView) {
        shadowImage = findView(convertView, R.id.card_shadow_img);
        frameImage = findView(convertView, R.id.card_frame_img);
        coverImage = findView(convertView, R.id.cover_img);
        ratingBar = findView(convertView, R.id.card_rating_bar);
        lockText = findView(convertView, R.id.lock_text);
        coverLayout = findView(convertView, R.id.achievement_cover_layout);
        BaseViewHolder baseViewHolder = new BaseViewHolder(convertView.getContext(), convertView);

        LogUtils.d("densty", "--------------- densty = " + ViewUtils.getDensity());
        int width;
        // At density 1.5 or lower, the frame width comes from 156 instead of 200 on a 375-wide
        // design, and the shadow is scaled to 60 percent. In both cases the frame height keeps a
        // 200:330 ratio to that width.
        if (ViewUtils.getDensity() <= 1.5) {
            width = ViewUtils.scaleSize(375, 156);
            ViewCompat.setScaleX(shadowImage, 0.6f);
            ViewCompat.setScaleY(shadowImage, 0.6f);
        } else {
            width = ViewUtils.scaleSize(375, 200);
        }
        baseViewHolder.setSize(R.id.card_frame_img, width, ViewUtils.scaleHeight(width, 200, 330));
        ViewUtils.setRatingBarSize(ratingBar, ViewUtils.scaleDimen(667, 15));
        // Shifts the rating bar left by 12 units of the 375-wide design.
        ViewCompat.setTranslationX(ratingBar, -ViewUtils.scaleSize(375, 12));
    }

    private void bindCard(final SimpleACard card) {
        if (card == null) {
            return;
        }
        // cardLevel drives the drawable level of both the frame and the shadow, as well as the
        // star count. A level of 0 or below also shows the lock label.
        shadowImage.setImageLevel(card.cardLevel);
        frameImage.setImageLevel(card.cardLevel);
        ratingBar.setRating(card.cardLevel);
        // Posted so the cover layout copies the frame's size after layout, when getWidth and
        // getHeight hold measured values rather than 0.
        frameImage.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setSize(coverLayout, frameImage.getWidth(), frameImage.getHeight());
            }
        });
        ImgLoader.display(card.img, coverImage, R.drawable.default_img_cover_1);
        ViewUtils.setVisible(lockText, card.cardLevel <= 0);
    }
}
