/*
 * Renders one M-bean bill entry in a list. createView inflates the row once and caches its child
 * views, plus a BaseViewHolder wrapping the same root. onBind later fills those views from the
 * bean held in data. The bean's category picks the cover icon and the amount's color and sign:
 * consume rows show the bare amount in pink, while charge and give rows get a leading plus in
 * green. Every non-null bean also gets its resume text, title and a short formatted time.
 */
package com.ralrodex.cm.ui.mdou;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillDetailBean;

public class MDouBillDetailItem extends BaseItemHolder<MDouBillDetailBean> {

    private ImageView coverView;
    private TextView titleView;
    private TextView chapterView;
    private TextView moneyView;
    private TextView dateView;
    private View bottomLine;
    /**
     * Wraps the same root view so its icon and text helpers can address children by id. It is
     * created only in createView, so onBind depends on that call having run first.
     */
    private BaseViewHolder actionHelper;
    @Override
    protected View createView(Activity activity) {

        View view = View.inflate(activity, R.layout.item_mdou,null);
        coverView = (ImageView) findView2(view, R.id.item_mdou_iv_cover);
        titleView = (TextView) findView2(view, R.id.item_mdou_tv_title);
        chapterView = (TextView) findView2(view, R.id.item_mdou_tv_chapter);
        moneyView = (TextView) findView2(view, R.id.item_mdou_tv_mdou_num);
        dateView = (TextView) findView2(view, R.id.item_mdou_tv_date);
        bottomLine =  findView2(view, R.id.item_mdou_bottom_line);

        actionHelper = new BaseViewHolder(activity,view);

        return view;
    }

    @Override
    protected void onBind() {
        // A null bean returns before anything is set, so the row keeps whatever it showed before.
        if (data == null)
            return;

        String money = data.money;

        // 消费 充值 个人   赠送  礼物 获M豆
        if (data.isConsume()) { // 消费
            // For type 102 a fixed drawable URI replaces the bean's icon. Every other consume row
            // loads data.icon, with the default cover as the fallback image.
            ImgLoader.display(data.type == 102 ? "drawable://2131231265"
                    : data.icon, coverView, R.drawable.default_img_cover_1_5);

            moneyView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_pink));
            moneyView.setText(money + "M豆");

        }else if (data.isCharge()){ // 充值仍使用payType标记图标

            actionHelper.setRechargeIcon(R.id.item_mdou_iv_cover, data.icon, data.payType);

            moneyView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
            moneyView.setText("+" + money + "M豆");

        }else if (data.isGive()){ // 个人赠送,、获M豆 、 赠送礼物 等 均使用 giveType标记图标

            actionHelper.setMBeanBillIcon(R.id.item_mdou_iv_cover, data.icon, data.giveType);

            moneyView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_green));
            moneyView.setText("+" + money + "M豆");
        }else {
            actionHelper.setImageResource(R.id.item_mdou_iv_cover, R.drawable.default_img_cover_1_5);
            moneyView.setText("");
        }


        // Hands the resume text, the ￥ mark and the theme red color to the helper for
        // highlighting.
        actionHelper.setHighlightText(R.id.item_mdou_tv_chapter, data.resume, "￥", R.color.standard_theme_red);

        titleView.setText(data.title);

        // data.time must be a decimal integer string. Long.parseLong throws NumberFormatException
        // for null or any other text, which ends the bind before the date is set.
        long timeStamp = Long.parseLong(data.time);
        dateView.setText(CountFormatter.formatPostTimeShort(timeStamp));

    }
}
