/*
 * Renders the locked-chapter row in the reader list and hands every user action to the
 * BuyChapterItemBusiness given to createView. createView inflates the layout, keeps the views and
 * wires the auto-buy box and the four buttons. bind fills the row from an AdConfig2, and onClick
 * picks the business action by view id. createView must run before bind or onClick, since both use
 * the business and views it stores.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2;
import com.ralrodex.cm.business.page.read.items.buy.BuyChapterItemBusiness;
import com.ralrodex.cm.business.page.reader.items.buy.BuyChapterView;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.ViewUtils;

/**
 * The row of a locked chapter: its title and price, with buy (and auto-buy of the next chapters),
 * batch buy and recharge; when the chapter can be unlocked by a video ad, a button that plays it.
 */
public class BuyChapterItemView extends BuyChapterView {
    private BuyChapterItemBusiness business;
    private Activity activity;

    private TextView titleText;
    private TextView priceText;
    private CheckBox autoBuyCheck;
    private View adButton;

    @Override
    public View createView(final Activity activity, ViewGroup parent, final BuyChapterItemBusiness business) {
        // The activity is kept because the ad button's click passes it to business.loadAd later.
        this.activity = activity;
        this.business = business;
        View view = ViewUtils.inflate(activity, R.layout.read_buy_chapter_item, parent);
        titleText = (TextView) findView(view, R.id.buy_chapter_title_tv);
        priceText = (TextView) findView(view, R.id.buy_chapter_price_tv);
        autoBuyCheck = (CheckBox) findView(view, R.id.buy_chapter_auto_cb);
        // bind calls setChecked with business.isAutoBuy(), which fires this listener only when the
        // box's state actually changes; the value written back is then the one just read.
        autoBuyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                business.setAutoBuy(isChecked);
            }
        });
        bindClickListener(view, R.id.buy_chapter_btn);
        bindClickListener(view, R.id.buy_chapter_batch_btn);
        bindClickListener(view, R.id.buy_chapter_recharge_btn);
        // Only the ad button's view is kept, because bind toggles its visibility on every bind.
        adButton = bindClickListener(view, R.id.buy_chapter_ad_btn);
        return view;
    }

    @Override
    public void bind(AdConfig2 data) {
        titleText.setText(CountFormatter.formatChapterTitle(data.getSeqNum(), data.getTitle()));
        priceText.setText(ViewUtils.getString(R.string.read_buy_chapter_price, data.getPrice()));
        autoBuyCheck.setChecked(business.isAutoBuy());
        // The ad button is made visible only when data.videoAd is non-null.
        ViewUtils.setVisible(adButton, data.videoAd != null);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the switch; an id with no case below gets
        // nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buy_chapter_btn:
                business.buy();
                break;
            case R.id.buy_chapter_batch_btn:
                business.gotoBuyMore();
                break;
            case R.id.buy_chapter_recharge_btn:
                business.showPayDialog();
                break;
            case R.id.buy_chapter_ad_btn:
                business.loadAd(activity);
                break;
        }
    }
}
