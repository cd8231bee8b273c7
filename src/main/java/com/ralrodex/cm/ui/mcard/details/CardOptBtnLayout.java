/*
 * Builds a row of styled text buttons from a list of tag and text pairs, and reports taps by tag.
 * setBtnData rebuilds the row, and each button stores its tag, which onClick reads back for
 * mOnBtnClickListener. With no listener set, taps are ignored.
 */
package com.ralrodex.cm.ui.mcard.details;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

import java.util.List;

/**
 * 卡片详情页底部的功能按钮栏(分解, 查看原著, 分享, 兑换): 按钮平分一行, 点击时把按钮的 tag 交给监听
 */
public class CardOptBtnLayout extends LinearLayout implements View.OnClickListener {

    public OnBtnClickListener mOnBtnClickListener;

    public CardOptBtnLayout(Context context) {
        this(context, null);
    }

    public CardOptBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 按给定的顺序重建按钮
     */
    public void setBtnData(List<OptBtnData> list) {
        // Each call replaces every button, so the list must hold the full set in display order; an
        // empty list leaves the bar empty.
        removeAllViews();
        // The same 12dp sets each button's top and bottom padding and its side margins.
        int padding = ViewUtils.dp2px(12f);
        for (OptBtnData data : list) {
            TextView btn = new TextView(getContext());
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(0, padding, 0, padding);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setTextColor(ViewUtils.getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.red_btn_bg);
            btn.setText(data.textRes);
            // The int tag is boxed to an Integer, which onClick casts back.
            btn.setTag(data.tag);
            btn.setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly: with three buttons, each takes a
            // third less its margins.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = lp.rightMargin = padding;
            addView(btn, lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnBtnClickListener != null) {
            mOnBtnClickListener.onBtnClick((Integer) v.getTag());
        }
    }

    /**
     * 一个按钮: 区分按钮的 tag 和按钮文字
     */
    public static class OptBtnData {
        /**
         * Handed back unchanged to onBtnClick; nothing stops two buttons from sharing a tag.
         */
        public final int tag;
        public final int textRes;

        public OptBtnData(int tag, int textRes) {
            this.tag = tag;
            this.textRes = textRes;
        }
    }

    public interface OnBtnClickListener {
        void onBtnClick(int tag);
    }
}
