package com.ralrodex.cm.ui.bookrack.subscription.item;

import android.util.TypedValue;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter.AbsItemView;
import com.teltaza.base.utils.ViewUtils;

/**
 * The title row above the books recommended under the subscriptions (the list holds a
 * {@link RecommendTitleHelper} where the row goes).
 */
public class SubscriptionHeaderHolder extends AbsItemView<RecommendTitleHelper> {

    @Override
    public void onCreate() {
        TextView title = new TextView(activity);
        int padding = ViewUtils.dp2px(15);
        title.setPadding(padding, padding, padding, ViewUtils.dp2px(5));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
        title.setText(R.string.subscription_recommend_title);
        bindView(title);
    }

    @Override
    public void onSetData(boolean firstTime, boolean newPosition, boolean dataChanged) {
        // The row shows a fixed title; the marker item carries no data.
    }
}
