/*
 * Renders one M-star transaction row from an MStarBean. createView inflates the layout and caches
 * three text views. bind writes the amount, name and add time, then colors and sizes the text by
 * the amount.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.MStarBean;

public class MStarItemHolder extends ItemRenderer<ListDataController, MStarBean> {

    private View rootView;

    private TextView countTv;
    private TextView nameTv;
    private TextView dateTv;
    private ListDataController listener;

    @Override
    public View createView(Activity ac, ViewGroup vg, ListDataController callback) {
        this.listener = callback;
        // No parent is passed, so the root's XML layout params are not resolved against a
        // container at inflate time.
        rootView = View.inflate(ac, R.layout.m_star_item, null);
        initViews();
        return rootView;
    }

    private void initViews(){
        countTv =  findView(rootView,R.id.count_tv);
        nameTv =   findView(rootView,R.id.name_tv);
        dateTv =  findView(rootView,R.id.date_tv);
    }

    @Override
    public void bind(MStarBean data) {
        int blackTextColor = ViewUtils.getColor(R.color.black_text_first_level);
        int redTextColor = ViewUtils.getColor(R.color.red_text_first_level);
        // Both texts follow the same rule: zero or positive amounts are black, negative ones red.
        countTv.setTextColor(data.amount >= 0 ? blackTextColor : redTextColor);
        nameTv.setTextColor(data.amount < 0 ? redTextColor : blackTextColor);

        countTv.setText(data.amount + "");
        nameTv.setText(data.name);
        dateTv.setText(data.addTime);

        // The font shrinks as the number grows: 12000 shows at 14dp and 1500 at 16dp. Anything up
        // to 999 shows at 18dp, and that includes negatives such as -5000.
        if(data.amount > 9999){
            // 数值大于9999
            countTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }else if(data.amount > 999){
            countTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }else{
            countTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }
}
