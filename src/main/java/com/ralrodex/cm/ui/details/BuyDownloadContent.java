/*
 * Extends the purchase dialog body for a single chapter. It adds a discount label, a cover with a
 * balance line, a link to read or batch buy, and an auto-buy checkbox tied to the presenter.
 * super.bindViews fills the shared fields first, and this method then overrides the balance view
 * it also set. The link and checkbox are wired only when the balance covers the price. A click on
 * the link reports to the presenter and then closes the dialog.
 */
package com.ralrodex.cm.ui.details;

import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract.BuyPresenter;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 下载购买弹窗
 */

public class BuyDownloadContent extends BuyDialogContent {

    /**
     * Set in bindViews each time the view is created.
     */
    private TextView freeReadView;
    /**
     * Kept here as its own reference because the parent's field is private.
     */
    private ChapterBuyInfo chapterInfo;
    private BuyPresenter buyCallback;

    public BuyDownloadContent(ChapterBuyInfo chapterInfo, BuyPresenter buyCallback) {
        super(chapterInfo);
        this.chapterInfo = chapterInfo;
        this.buyCallback = buyCallback;
    }

    @Override
    protected void bindViews(View rootView) {
        // The parent runs first, so the balance text and visibility set below replace what it
        // wrote to text_balance.
        super.bindViews(rootView);
        TextView originPriceView = (TextView) findView(rootView, R.id.download_chapter_origin_price_tv);
        ImageView coverView = (ImageView) findView(rootView, R.id.download_chapter_cover);
        TextView balanceView = (TextView) findView(rootView, R.id.text_balance);
        freeReadView = (TextView) findView(rootView, R.id.download_chapter_free_read_tv);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on afterwards.
        freeReadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        freeReadView.getPaint().setAntiAlias(true);
        CheckBox autoBuyBox = (CheckBox) findView(rootView, R.id.auto_buy_cb);

        // The discount shows only when the count differs from the price and the count is non-zero.
        // For example, count 10 and price 8 passes (10, 8) to formatDiscount.
        if (chapterInfo.getChapterCount() != chapterInfo.getTotalPrice()//根据原价和当下价格算折扣，但是如果折扣是100% 就不要展示出来了
                && chapterInfo.getChapterCount() != 0) {//原始价格为0也不显示
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(CountFormatter.formatDiscount(chapterInfo.getChapterCount(), chapterInfo.getTotalPrice()));
        } else {
            originPriceView.setVisibility(View.GONE);
        }

        // Without a cover, both the cover and the balance line are hidden.
        if (StringUtils.isEmpty(chapterInfo.getCover())) {
            coverView.setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
        } else {
            balanceView.setVisibility(View.VISIBLE);
            balanceView.setText(ViewUtils.formatString(R.string.buy_chapter_dialog_balance,
                    StringUtils.formatNumber(chapterInfo.getMDouInfo().M),
                    StringUtils.formatNumber(chapterInfo.getMDouInfo().mcoupons)));

            coverView.setVisibility(View.VISIBLE);
            ImgLoader.display(chapterInfo.getCover(), coverView, R.drawable.default_img_cover_1_5);
        }

        // If the price exceeds the balance, the link is hidden and the checkbox gets neither a
        // state nor a listener.
        if (chapterInfo.getTotalPrice() > chapterInfo.getMDouInfo().getTotalM()) {
            freeReadView.setVisibility(View.GONE);
        } else {
            freeReadView.setVisibility(View.VISIBLE);
            // The label depends on the presenter's isFree.
            freeReadView.setText(buyCallback.isFree() ? R.string.batch_buy_chapter : R.string.go_to_read_free);
            freeReadView.setOnClickListener(this::onDownloadClick);
            // The saved state is set before the listener is attached, so it is not sent back to
            // setAutoBuy.
            autoBuyBox.setChecked(buyCallback.isAutoBuy());
            autoBuyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean b) {
                    buyCallback.setAutoBuy(b);
                }
            });
        }
    }

    private void onDownloadClick(View view) {
        // Reports the click first, then closes the dialog.
        buyCallback.onBuyClicked();
        cancelDialog();
    }
}
