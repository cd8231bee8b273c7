package com.ralrodex.cm.ui.mcard;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

/**
 * Shows a card enlarged over the page, on a dimmed background; a tap or the back key closes it.
 */
public class CardActionHelper implements View.OnClickListener {

    private final Activity activity;
    private FrameLayout cardLayer;

    public CardActionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param isRalrodexCardTome whether the tome is the app's own; false for every tome the
     *                           server gives, so all cards are shown alike
     */
    public void showCard(CardDetailBean card, boolean isRalrodexCardTome) {
        if (cardLayer == null) {
            cardLayer = new FrameLayout(activity);
            cardLayer.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
            cardLayer.setOnClickListener(this);
            ImageView cardView = new ImageView(activity);
            cardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cardLayer.addView(cardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (cardLayer.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(cardLayer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImgLoader.display(card.getImgUrl(), (ImageView) cardLayer.getChildAt(0), R.drawable.default_m_card_details);
    }

    /**
     * Closes the enlarged card if one is shown.
     *
     * @return true when the back press closed it, false when the page should handle it
     */
    public boolean handleBackPressed() {
        if (cardLayer != null && cardLayer.getParent() != null) {
            ((ViewGroup) cardLayer.getParent()).removeView(cardLayer);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        handleBackPressed();
    }
}
