/*
 * Renders one privilege row on the level screen. It colors the row and picks its state icon from
 * the user's level and month-card flag, read through the LevelCondition passed to createView. Each
 * decision compares the current level with the privilege's level string. Reached rows get a red
 * title and the completion icon, while an unreached "sticker" privilege is highlighted in gold
 * when the user has a month card.
 */
package com.ralrodex.cm.ui.level;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

public class PrivilegeViewHolder extends ItemRenderer<ListDataController,LevelBean.PrivilegeBean> {
    private ImageView stateView;
    private TextView titleView;
    private TextView desView;
    private View rootView;
    private LevelBean.PrivilegeBean privilege;
    private BaseViewHolder holder;
    private boolean selected = false;
    private LevelCondition condition;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        // The controller must be a LevelCondition, as LevelActivity.createHolder supplies for this
        // renderer; any other type fails this cast.
        condition = (LevelCondition) controller;
        rootView = initView(activity);
        return rootView;
    }

    private View initView(Activity activity) {
        rootView = View.inflate(activity, R.layout.level_privilege_item, null);
        titleView = (TextView) findView(rootView, R.id.user_level_privilege);
        desView = (TextView) findView(rootView, R.id.user_level_privilege_des);
        stateView = (ImageView) findView(rootView, R.id.user_level_privilege_state);
        return rootView;
    }

    @Override
    public void bind(LevelBean.PrivilegeBean privilege) {
        // Conditions are read on every bind, so rows rebound after showLevel reflect the latest
        // level.
        if(privilege == null){
            return;
        }
        titleView.setText(ViewUtils.getString(R.string.user_level_privilege, new Object[]{privilege.level}));
        titleView.setTextColor(getTitleColor(privilege));
        desView.setText(privilege.resume);
        desView.setTextColor(getDesColor(privilege));
        stateView.setImageResource(getStateIcon(privilege));
    }

    private int getTitleColor(LevelBean.PrivilegeBean privilege) {
        if(StringUtils.isEmpty(privilege.level)){
            return ViewUtils.getColor(R.color.standard_text_color_light_gray);
        }
        // Example: current level 3 with privilege level "5" gives light gray, while "3" or lower
        // gives red. An empty level stays light gray, and non-numeric text makes parseInt throw.
        if (condition.getCurrentLevel() < Integer.parseInt(privilege.level)) {
            return ViewUtils.getColor(R.color.standard_text_color_light_gray);
        } else {
            return ViewUtils.getColor(R.color.standard_text_color_red);
        }
    }

    private int getDesColor(LevelBean.PrivilegeBean privilege) {
        if(StringUtils.isEmpty(privilege.level)){
            return ViewUtils.getColor(R.color.standard_text_color_black);
        }
        int userLevel = condition.getCurrentLevel();
        boolean hasMonth = condition.hasMonthCard();
        // Gold is used only for an unreached "sticker" privilege while a month card is held; for
        // example, user level 2 with privilege "4".
        if(userLevel < Integer.parseInt(privilege.level)
                && hasMonth
                && StringUtils.equals(privilege.name,"sticker")) {
            return ViewUtils.getColor(R.color.standard_text_color_gold);
        }
        return ViewUtils.getColor(R.color.standard_text_color_black);
    }

    private int getStateIcon(LevelBean.PrivilegeBean privilege) {
        if(StringUtils.isEmpty(privilege.level)){
            return R.color.transparent;
        }
        int userLevel = condition.getCurrentLevel();
        boolean hasMonth = condition.hasMonthCard();

        LogUtils.d("userLevel","------------------- userLevel = " + userLevel);
        // Unreached rows stay blank unless they are the "sticker" privilege with a month card,
        // which gets the month-card icon. Reached rows get the completion icon regardless of the
        // card.
        if (userLevel < Integer.parseInt(privilege.level)) {
            if(hasMonth && StringUtils.equals(privilege.name,"sticker")) {
                return R.drawable.icon_my_small_month_card_complete;
            }else {
                return R.color.transparent;
            }
        } else {
            return R.drawable.icon_my_grade_complete;
        }

    }

}
