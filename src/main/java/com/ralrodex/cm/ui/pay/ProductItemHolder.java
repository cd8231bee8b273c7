/*
 * Renders one recharge product tile: its icon, bean amount, bonus line, price and lottery gift
 * marker. createView caches the views once, and bind sets every one of them for each bean, so a
 * reused tile keeps nothing from its earlier product.
 */
package com.ralrodex.cm.ui.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ProductItemBean;

/**
 * 充值项 item
 */
public class ProductItemHolder extends ItemRenderer<ListDataController, ProductItemBean> {

    private TextView mDouText;
    private TextView costText;
    private TextView giveText;
    private ImageView iconImage;
    private View giftIcon;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController callback) {
        View rootView = ViewUtils.inflate(activity, R.layout.item_pay_select, parent);
        mDouText = findView(rootView, R.id.text_m_dou);
        costText = findView(rootView, R.id.text_cost);
        giveText = findView(rootView, R.id.text_recharge_give);
        iconImage = findView(rootView, R.id.img_icon);
        giftIcon = findView(rootView, R.id.recharge_gift_icon);
        return rootView;
    }

    private ProductItemBean item;

    @Override
    public void bind(ProductItemBean data) {
        this.item = data;
        String imageUrl = item.img;

        // An empty URL is turned into an empty string, and default_img_cover_1 is passed as the
        // loader's default image.
        ImgLoader.display(StringUtils.isEmpty(imageUrl) ? "" : imageUrl, iconImage, R.drawable.default_img_cover_1);

        mDouText.setText(StringUtils.formatNumber(item.mbeans));

        // Bonus beans take precedence over bonus coupons. With sendMbeans 0 and sendMcoupons 50,
        // the red coupon text shows 50; with both at zero, the gray no-bonus text shows. Each
        // branch sets its own color because the tile may be reused.
        if (item.sendMbeans > 0) {
            giveText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
            giveText.setText(ViewUtils.formatString(R.string.recharge_give, new Object[]{StringUtils.formatNumber(item.sendMbeans)}));
        } else if(item.sendMcoupons > 0){
            giveText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
            giveText.setText(ViewUtils.formatString(R.string.recharge_give_coupon, new Object[]{StringUtils.formatNumber(item.sendMcoupons)}));
        }else{
            giveText.setText(R.string.recharge_give_none);
            giveText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        }

        // A preset price string from the bean is shown as is. Only when it is empty is the numeric
        // price formatted into the money template.
        if (StringUtils.isEmpty(data.mPriceStr)) {
            costText.setText(ViewUtils.formatString(R.string.money, new Object[]{CountFormatter.formatDecimal(item.price)}));
        } else {
            costText.setText(data.mPriceStr);
        }
        ViewUtils.setVisible(giftIcon, item.hasLottery());
    }

}
