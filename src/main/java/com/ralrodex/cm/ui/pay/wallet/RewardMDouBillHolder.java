/*
 * Renders one M豆 bill entry from the RewardMDouBillBean held in the base holder's data field.
 * createView inflates the row and wraps it in a BaseViewHolder, which onBind uses to set the icon
 * and the highlighted detail by view id. onBind picks the icon and amount text by bill kind, then
 * fills the detail, title and formatted date.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.RewardMDouBillBean;

/**
 * M豆账单条目
 */
public class RewardMDouBillHolder extends BaseItemHolder<RewardMDouBillBean> {

    private ImageView coverIv;
    private TextView titleTv;
    private TextView chapterTv;
    private TextView mdouNumTv;
    private TextView dateTv;
    private View bottomLine;
    private BaseViewHolder statusHelper;

    @Override
    protected View createView(Activity activity) {
        View rootView = View.inflate(activity, R.layout.item_mdou, null);
        coverIv = findView(rootView, R.id.item_mdou_iv_cover);
        titleTv = findView(rootView, R.id.item_mdou_tv_title);
        chapterTv = findView(rootView, R.id.item_mdou_tv_chapter);
        mdouNumTv = findView(rootView, R.id.item_mdou_tv_mdou_num);
        dateTv = findView(rootView, R.id.item_mdou_tv_date);
        bottomLine = findView(rootView, R.id.item_mdou_bottom_line);
        statusHelper = new BaseViewHolder(activity, rootView);
        return rootView;
    }

    @Override
    protected void onBind() {
        // With no data the row keeps whatever it showed before.
        if (data == null) {
            return;
        }
        long mbeans = data.mbeans;
        boolean isCharge = data.isCharge();
        // Recharges and gifts both show a green gain, such as +50M豆 for 50 beans. They differ only
        // in the icon: recharges pick it by pay type, gifts by bill type.
        if (isCharge) {
            statusHelper.setRechargeIcon(R.id.item_mdou_iv_cover, "", (int) data.getPayType());
            mdouNumTv.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
            mdouNumTv.setText("+" + mbeans + "M豆");
        } else if (data.isGive()) {
            statusHelper.setMBeanBillIconByType(R.id.item_mdou_iv_cover, "", data.type);
            mdouNumTv.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
            mdouNumTv.setText("+" + mbeans + "M豆");
        } else {
            //其他统一显示图片
            statusHelper.setImageResource(R.id.item_mdou_iv_cover, R.drawable.icon_m_bean_bill_m_bean_activity);
            // Other kinds use a fixed activity icon and show a gain only for a positive amount;
            // zero or negative leaves the amount text empty.
            if (mbeans > 0) {
                mdouNumTv.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
                mdouNumTv.setText("+" + mbeans + "M豆");
            } else {
                mdouNumTv.setText("");
            }
        }
        // 是否显示详情
        if (StringUtils.isEmpty(data.resume)) {
            // INVISIBLE rather than GONE keeps the detail's space in the row when the resume is
            // empty.
            chapterTv.setVisibility(View.INVISIBLE);
        } else {
            chapterTv.setVisibility(View.VISIBLE);
        }
        statusHelper.setHighlightText(R.id.item_mdou_tv_chapter, data.resume, "￥", R.color.standard_theme_red);
        titleTv.setText(data.title);
        // 日期
        long time = Long.parseLong(data.time);
        // The Long.parseLong call above needs time to hold a decimal long; null or non-numeric
        // text throws NumberFormatException.
        String date = CountFormatter.formatPostTime(time);
        dateTv.setText(date);
    }
}
