/*
 * Renders one card in a three-column grid. createView stores the activity and the list controller,
 * inflates the item and sizes it from the screen width. bind shows the name and the new badge, and
 * shows an owned count only inside BookCardsActivity. It picks a quality icon and placeholder by
 * card level: owned cards load their thumbnail and show the quality mask only once a bitmap
 * arrives, while unowned cards show the level's placeholder. A click whose view id is the card
 * layout opens the card detail screen with the adapter's whole list.
 */
package com.ralrodex.cm.ui.mcard;

import android.graphics.Bitmap;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;

import java.util.List;

public class CardItemViewHolder extends ItemRenderer<ListDataController, CardDetailBean> {
    /**
     * Card last passed to bind; onClick and subclasses read it.
     */
    protected CardDetailBean card;

    private ImageView coverView;
    private TextView nameView;
    //遮罩层
    protected ImageView maskView;
    private View newBadge;
    private TextView countView;
    private View rootView;
    /**
     * Set in createView; bind and onClick check for BookCardsActivity, and onClick also requires a
     * BaseActivity.
     */
    protected Activity activity;
    protected ListDataController<CardDetailBean> adapter;

    @Override
    public View createView(Activity activity, ViewGroup parentView, ListDataController d) {
        this.activity = activity;
        this.adapter = d;
        initView(activity, parentView);
        return rootView;
    }

    protected void initView(Activity activity, ViewGroup parentView) {
        rootView = ViewUtils.inflate(activity, R.layout.m_card_item, parentView);
        coverView = (ImageView) findView(rootView, R.id.card_iv);
        maskView = (ImageView) findView(rootView, R.id.card_bottom_layer);
        nameView = (TextView) findView(rootView, R.id.card_info_tv);
        newBadge = findView(rootView, R.id.card_new_iv);
        countView = (TextView) findView(rootView, R.id.card_count);

        //重置大小
        View cardItemView = findView(rootView, R.id.card_item_layout);
        resizeItem(cardItemView);
        //设置监听
        rootView.setOnClickListener(this);
    }

    /**
     * Fits three cards per row by taking away the 10 dp side padding twice and 7.5 dp spacing on
     * both sides of each of three cards, then height = width × 13 / 9. For example, with a 1080 px
     * screen, dp20 = 30 and dp15 = 23: (1080 − 60 − 138) / 3 = 294 wide, and 294 × 13 / 9 = 424
     * high.
     */
    protected void resizeItem(View rootView) {
        int dp20 = ViewUtils.dpToPx(10f); // viewpager的padding值，左右共有
        int dp15 = ViewUtils.dpToPx(7.5f); // 每项之间的间隔，左右共有

        int[] screenSize = ViewUtils.getScreenSize();

        int cardWidth = (screenSize[0] - dp20 * 2 - dp15 * 2 * 3) / 3;
        int cardHeight = cardWidth * 13 / 9;

        ViewUtils.setSize(rootView, cardWidth, cardHeight);
    }

    @Override
    public void bind(CardDetailBean cardDetailBean) {
        card = cardDetailBean;
        ViewUtils.setVisible(newBadge, cardDetailBean.isNew());
        nameView.setText(cardDetailBean.name);
        // The count is shown only inside a card book; elsewhere GONE removes it from the layout
        // entirely.
        if (activity instanceof BookCardsActivity) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(ViewUtils.getString(R.string.book_cards_count, card.count));
        } else {
            countView.setVisibility(View.GONE);
        }
        bindCard(cardDetailBean);
    }

    private void bindCard(CardDetailBean data) {
        // Levels 2, 3 and 4 get their own icon and placeholder; any other level keeps the icon_n
        // and img_n_noobtained defaults.
        int quality = data.level;
        int qualitySrc = R.drawable.icon_n;
        int placeHolder = R.drawable.img_n_noobtained;
        switch (quality) {
            case 2:
                qualitySrc = R.drawable.icon_r;
                placeHolder = R.drawable.img_r_noobtained;
                break;
            case 3:
                qualitySrc = R.drawable.icon_sr;
                placeHolder = R.drawable.img_sr_noobtained;
                break;
            case 4:
                qualitySrc = R.drawable.icon_ssr;
                placeHolder = R.drawable.img_ssr_noobtained;
                break;
            default:
                break;
        }
        maskView.setImageResource(qualitySrc);
        // Hidden first so a recycled view never shows the new card's mask before its image has
        // loaded.
        maskView.setVisibility(View.INVISIBLE);
        if (data.hasGetCard()) {
            ImgLoader.displayWithListener(data.getImgThumb(), coverView,
                    R.drawable.default_m_card, new ImgLoader.EmptyImgListener() {
                        @Override
                        public void onLoadingComplete(String url, View imageView, Bitmap loadedImage) {
                            // The mask appears only when the loader delivered a bitmap; a null
                            // bitmap leaves it hidden.
                            maskView.setVisibility(loadedImage == null ? View.INVISIBLE : View
                                    .VISIBLE);
                        }
                    });
        } else {
            // Unowned cards show the level's local placeholder and start no image load.
            coverView.setImageResource(placeHolder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_item_layout:
                // The whole adapter list and its view type are passed so the detail screen
                // receives every card, not just the tapped one.
                List<CardDetailBean> cardDetailBeanList = (List<CardDetailBean>) adapter.getList();
                String pageName = ((BaseActivity) activity).getPageName();
                String fullPageName = pageName;

                if (activity instanceof BookCardsActivity) {
                    String bookId = ((BookCardsActivity) activity).getBookId();
                    // Inside a card book, the full page name gets the book id as a prefix; for
                    // example, book "12" on page "cards" gives "12_cards", while the plain
                    // pageName is still passed as well.
                    fullPageName = bookId + "_" + pageName;
                }
                ActivityNavigator.openMCardDetail(activity, cardDetailBeanList, adapter
                        .getViewType(), "", pageName, fullPageName);
                break;
        }
    }


}
