/*
 * Dialog that shows one achievement card enlarged, with its info panel. createView inflates the
 * same card layout and view ids as the list item, sizes and binds the card visuals, then hands the
 * info area to CardInfoHolder for the title, progress and share link. The sizing and binding code
 * matches AchievementCardItem. A tap on the root view dismisses the dialog.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;
import com.teltaza.ebk.provider.api.bean.comic.card.SimpleACard;

public class AchievementCardPage extends DialogDelegate {

    private Activity activity;
    private ACardItemBean card;

    private View infoLayout;
    private CardInfoHolder cardHolder;

    private ImageView shadowImage;
    private ImageView frameImage;
    private ImageView coverImage;
    private RatingBar ratingBar;
    private View lockText;
    private View coverLayout;

    /**
     * The card is only stored here; views are built and bound when the dialog calls createView.
     */
    public AchievementCardPage(ACardItemBean card) {
        this.card = card;
    }

    @Override
    protected View createView(Activity activity) {
        this.activity = activity;
        View convertView = ViewUtils.inflate(activity, R.layout.card_achievement_item, null);
        infoLayout = convertView.findViewById(R.id.card_info_layout);
        cardHolder = new CardInfoHolder(activity, infoLayout);
        initViews(convertView);
        bindCard(card);
        // The root click listener routes to onClick below, which dismisses the dialog.
        setCancelable(true);
        convertView.setOnClickListener(this);
        // Enables the info panel and fades it to full opacity from whatever alpha the layout gives
        // it.
        infoLayout.setEnabled(true);
        infoLayout.animate().alpha(1).start();
        cardHolder.bind(card);
        return convertView;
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
        // At density 1.5 or lower, the frame width comes from 156 rather than 200 of a 375-wide
        // design and the shadow shrinks to 60 percent. The height keeps a 200:330 ratio.
        if (ViewUtils.getDensity() <= 1.5) {
            width = ViewUtils.scaleSize(375, 156);
            ViewCompat.setScaleX(shadowImage, 0.6f);
            ViewCompat.setScaleY(shadowImage, 0.6f);
        } else {
            width = ViewUtils.scaleSize(375, 200);
        }
        baseViewHolder.setSize(R.id.card_frame_img, width, ViewUtils.scaleHeight(width, 200, 330));
        ViewUtils.setRatingBarSize(ratingBar, ViewUtils.scaleDimen(667, 15));
        ViewCompat.setTranslationX(ratingBar, -ViewUtils.scaleSize(375, 12));
    }

    private void bindCard(final SimpleACard card) {
        if (card == null) {
            return;
        }
        // The card level sets the frame and shadow drawable levels and the star rating. A level of
        // 0 or below shows the lock label.
        shadowImage.setImageLevel(card.cardLevel);
        frameImage.setImageLevel(card.cardLevel);
        ratingBar.setRating(card.cardLevel);
        // Runs after layout so the cover area takes the frame's measured width and height.
        frameImage.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setSize(coverLayout, frameImage.getWidth(), frameImage.getHeight());
            }
        });
        ImgLoader.display(card.img, coverImage, R.drawable.default_img_cover_1);
        ViewUtils.setVisible(lockText, card.cardLevel <= 0);
    }

    /**
     * Runs the base click handling first, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismissDialog();
    }
}
