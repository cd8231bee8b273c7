/*
 * Renders the top row of the coupon list: an arc-shaped header with an animated total coupon count
 * and a line about coupons that will expire soon. createView inflates the header, sizes it to the
 * screen width at a 75:46 ratio and tells the hosting CouponListActivity that height so the pull
 * zoom starts from it. bind reads an IntPair whose first value is the total and whose second is
 * the number expiring soon.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CountNumberView;
import com.ralrodex.cm.ui.mine.arclayout.ArcContainer;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

public class CouponHeaderHolder extends ItemRenderer<ListDataController, IntPair> {

    private CouponListActivity activity;
    private ArcContainer arcContainer;
    private CountNumberView countView;
    private TextView marketTextView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        // The cast ties this holder to CouponListActivity; any other activity would throw
        // ClassCastException here.
        this.activity = (CouponListActivity) activity;
        arcContainer = (ArcContainer) ViewUtils.inflate(activity, R.layout.head_banner, parent);
        int screenWidth = ViewUtils.getScreenSize()[0];
        int containerHeight = (int) (screenWidth / 75.0f * 46.0f); // bg的比例是75:46

        // 设置背景图大小
        ViewUtils.setSize(arcContainer, screenWidth, containerHeight);
        // Uses the same 75:46 height as the header, e.g. 662 px on a 1080 px screen, so the zoom
        // begins at the header's real size.
        this.activity.setPullBeginHeight(containerHeight);
        arcContainer.setBgColor(ViewUtils.getColor(R.color.default_page_bg));
        arcContainer.setStrokeVisible(false);
        countView = findView(arcContainer, R.id.tv_mdou_num);
        // Clears all compound drawables on the count and the expiry line.
        countView.setCompoundDrawables(null, null, null, null);
        marketTextView = findView(arcContainer, R.id.market_tv);
        marketTextView.setCompoundDrawables(null, null, null, null);
        marketTextView.setTextColor(Color.WHITE);
        return arcContainer;
    }

    @Override
    public void bind(IntPair model) {
        // The duration works out to 700 ms for any count, since Math.pow(count, 0) is 1.
        countView.animateNumber(model.first, "%1$01.0f", calcCountDuration(model.first));
        // Zero expiring coupons shows the fixed no-expiry text; any other value is put into the
        // expiry format string.
        if (model.second == 0) {
            marketTextView.setText(ViewUtils.getString(R.string.no_out_of_day_coupon));
        } else {
            marketTextView.setText(ViewUtils.getString(R.string.coupon_out_of_date_resume, model.second));
        }
    }

    /**
     * 根据数量计算动画时间
     *
     * @param count 数量
     * @return 动画时间
     */
    private int calcCountDuration(int count) {
        // Math.pow(count, 0) is 1.0 for every count, so this returns min(700, 3000) = 700 ms.
        return Math.min((int) (Math.pow(count, 0) * 200 + 500), 3000);
    }
}
