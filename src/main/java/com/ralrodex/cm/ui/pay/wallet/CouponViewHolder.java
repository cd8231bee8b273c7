/*
 * Renders one wallet coupon row. createView inflates the item, caches its views and sizes them
 * from the screen width. bind then fills those views from a CouponBean and picks the background
 * and status label from the coupon's state code. bind uses the views cached in createView, so
 * createView must run first.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CouponBean;

public class CouponViewHolder extends ItemRenderer<ListDataController, CouponBean> {

    private TextView amountTv;
    private TextView resumeTv;
    private TextView timeTv;
    private TextView outOfDateTv;
    private ImageView bgImage;
    private CouponBean coupon;
    private View rootView;
    private ListDataController listener;


    @Override
    public View createView(Activity activity, ViewGroup viewGroup, ListDataController callback) {
        this.listener = callback;
        // rootView must be assigned before any findById call, because findById searches only
        // inside it.
        rootView =  ViewUtils.inflate(activity,R.layout.coupon_item_layout,viewGroup);
        amountTv = findById(R.id.tv_coupon_num);
        resumeTv = findById(R.id.tv_coupon_resume);
        timeTv = findById(R.id.tv_coupon_time);
        outOfDateTv = findById(R.id.tv_out_of_date);
        bgImage = findById(R.id.img_bg);
        // The left block takes 3.5/11 of the screen width and the description is capped at 6/11;
        // on a 1080-pixel-wide screen these truncate to 343 and 589 pixels.
        ViewUtils.setWidth(findById(R.id.left),
                (int) (ViewUtils.getScreenSize()[0] * 3.5f / 11));
        resumeTv.setMaxWidth((int) (ViewUtils.getScreenSize()[0] * 6f / 11));

        return rootView;
    }

    @Override
    public void bind(CouponBean value) {
        coupon = value;
        amountTv.setText(StringUtils.formatNumber(value.amount)+"");
        resumeTv.setText(value.name);
        String times = ViewUtils.formatString(R.string.expiry_date, TimeUtils.formatDate((long) value.startTime), TimeUtils.formatDate((long) value.endTime));
        timeTv.setText(times);

        // State 1 keeps the normal background and hides the label with INVISIBLE, which still
        // reserves its space. Every other value grays the ticket and shows the label. Only state 2
        // reads as used up; any other code, 3 included, shows the expired text.
        if(STATE_UNUSED == value.state){
            // 未使用
            bgImage.setImageResource(R.drawable.img_m_ticket_bj);
            outOfDateTv.setVisibility(View.INVISIBLE);
        }else{
            bgImage.setImageResource(R.drawable.img_m_ticket_bj_gray);
            outOfDateTv.setVisibility(View.VISIBLE);
            if(STATE_USED == value.state){
                outOfDateTv.setText("已用完");
            }else{
                outOfDateTv.setText("已过期");
            }
        }
    }

    private final int STATE_UNUSED = 1;
    private final int STATE_USED = 2;
    private final int STATE_EXPIRED = 3;

    private <V extends View> V findById(int viewId){
        return findView(rootView,viewId);
    }
}
