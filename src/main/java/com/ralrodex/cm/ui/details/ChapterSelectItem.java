/*
 * Cell used to pick chapters to buy or download. onBind reads the offline state once and passes it
 * to both the selection style and the state label. The price views depend only on needsPurchase.
 * The offline state has three values: null means the chapter has no entry in the extra map, true
 * means the download has finished, and false means it is still running. The adapter's selection
 * and the host activity's buy mode choose the background.
 */
package com.ralrodex.cm.ui.details;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

/**
 * 章节列表item
 */
public class ChapterSelectItem extends BaseItemHolder<ChapterItemBean> {
    private TextView titleView;
    private TextView priceView;
    private TextView stateView;
    private TextView discountView; //折扣
    private View rootView;
    private View priceLayout;
    private TextView originalPriceView; //原价

    @Override
    protected View createView(Activity activity) {
        View rootView = ViewUtils.inflate(activity, R.layout.chapter_select_item);
        this.rootView = findView(rootView, R.id.layout_root);
        titleView = (TextView) findView(rootView, R.id.text_title);
        priceView = (TextView) findView(rootView, R.id.text_price);
        stateView = (TextView) findView(rootView, R.id.text_state);
        discountView = (TextView) findView(rootView, R.id.chapter_discount_tv);
        priceLayout = findView(rootView, R.id.price_layout);
        originalPriceView = (TextView) findView(rootView, R.id.chapter_origin_price_tv);
        return rootView;
    }

    @Override
    protected void onBind() {
        // Read once so that both helpers see the same value, null included.
        Boolean offlineState = getOfflineState();
        updateTitle();
        updateSelectionStyle(offlineState);
        updatePriceViews();
        updateStateText(offlineState);
    }

    private void updateStateText(Boolean offlineState) {
        // Because && binds tighter than ||, the label is hidden when the chapter still needs
        // buying. It is also hidden when the chapter has no offline entry and a price of 0 or
        // less.
        if (needsPurchase() || offlineState == null && data.price <= 0) {
            stateView.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            // No entry on a bought paid chapter shows buy_finish. true shows finished, and false
            // shows downloading.
            if (offlineState == null) {
                stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));//购买页已购买的text显示
                stateView.setText(R.string.buy_finish);
            } else if (offlineState) {
                stateView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
                stateView.setText(R.string.offline_state_finish);//:下载完成
            } else {
                stateView.setTextColor(ViewUtils.getColor(R.color.select_chapter_downloading_text));
                stateView.setText(R.string.offline_state_running);//:下载中
            }
        }
    }

    private void updatePriceViews() {
        // For example, unbought price 8 shows 8. With an original price extra of 10, it also shows
        // the discount label and 10.
        if (needsPurchase()) {
            priceLayout.setVisibility(View.VISIBLE);
            priceView.setText(String.valueOf(data.price));
            String displayPrice = getOriginalPriceText();
            if (!StringUtils.isEmpty(displayPrice)) {
                // This is the same extra getOriginalPriceText read, with the same fallback to the
                // chapter's price.
                int intExtra = getIntExtra("original_price", data.price);//历史原价记录
                discountView.setText(displayPrice);
                discountView.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(String.valueOf(intExtra));
            } else {
                discountView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
            }
        } else {
            discountView.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        }
    }

    private String getOriginalPriceText() {
        //原价
        int intExtra = getIntExtra("original_price", data.price);
        //未赋值默认为0，这里特别处理
        return CountFormatter.formatDiscount(intExtra, data.price);
    }

    private boolean needsPurchase() {
        // A price of 0 or less never needs purchase, even when hasBuy is false.
        return data.price > 0 && !data.hasBuy;
    }

    private void updateTitle() {
        titleView.setText(ViewUtils.formatString(R.string.chapter_index, data.seqNum));
    }

    private void updateSelectionStyle(Boolean offlineState) {
        // A selected cell uses the buy or the download background depending on the host mode. Its
        // text turns white, and the right-hand compound drawable (index 2) is set to level 1.
        if (adapter.isSelected(data)) {
            int drawableId = isSelectActivityMode()
                    ? R.drawable.chapter_selected_bg_buy
                    : R.drawable.chapter_selected_bg_download;
            rootView.setBackgroundResource(drawableId);
            titleView.setTextColor(ViewUtils.getColor(R.color.white));
            priceView.setTextColor(ViewUtils.getColor(R.color.white));
            priceView.getCompoundDrawables()[2].setLevel(1);
        } else {
            titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gray));
            priceView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_gold));
            priceView.getCompoundDrawables()[2].setLevel(0);
            // An unselected cell with an offline entry gets the download background. One without
            // an entry gets the default background.
            if (offlineState != null) {
                rootView.setBackgroundResource(R.drawable.default_select_chapter_download_bg);
            } else {
                rootView.setBackgroundResource(R.drawable.default_select_chapter_bg);
            }
        }
    }

    public Boolean getOfflineState() {
        // The map's value for this chapter id is null when the chapter has no offline entry.
        CloneableArrayMap<String, Boolean> extra = (CloneableArrayMap<String, Boolean>) getExtra("chapter_offline_state_map");
        return extra.get(data.chapterId);
    }

    private boolean isSelectActivityMode() {
        // Only ChapterSelectActivity can switch on buy mode. Any other host gets the download
        // style.
        if (adapter.getActivity() instanceof ChapterSelectActivity) {
            return ((ChapterSelectActivity) adapter.getActivity()).isBuy();
        }
        return false;
    }
}
