/*
 * Renders the placeholder row that LevelPresenter appends after the real privileges. It inflates
 * the same row layout as PrivilegeViewHolder and fills it with fixed, grayed-out text. createView
 * must run before bind, because bind writes to the views that initView looks up.
 */
package com.ralrodex.cm.ui.level;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;

public class EmptyPrivilegeHolder extends ItemRenderer<ListDataController,EmptyBean> {
    private ImageView stateView;
    private TextView titleView;
    private TextView desView;
    private View dividerLine;
    private View rootView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        rootView = initView(activity);
        return rootView;
    }

    private View initView(Activity activity) {
        rootView = View.inflate(activity, R.layout.level_privilege_item, null);
        titleView = (TextView) findView(rootView, R.id.user_level_privilege);
        desView = (TextView) findView(rootView, R.id.user_level_privilege_des);
        stateView = (ImageView) findView(rootView, R.id.user_level_privilege_state);
        dividerLine = findView(rootView, R.id.divider_line);
        return rootView;
    }

    @Override
    public void bind(EmptyBean privilege) {
        // The title format receives the literal "n" instead of a level number.
        titleView.setText(ViewUtils.getString(R.string.user_level_privilege, new Object[]{"n"}));
        titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        desView.setText("敬请期待更多等级特权~");
        desView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        // Hiding the state icon and divider sets this row apart from the privilege rows. Nothing
        // shows them again because this renderer is registered only for EmptyBean.
        stateView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);

    }
}
