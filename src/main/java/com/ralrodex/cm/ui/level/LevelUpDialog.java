/*
 * Builds and shows the level-up dialog with the avatar, the new level, one reward line and a line
 * listing unlocked privileges. A single lazily created instance holds one ClickFilter, so the
 * one-second fast-click guard on the receive button is shared by every dialog it shows. Each call
 * creates a fresh dialog, reports the reward to statistics, and shows the dialog only while the
 * activity is not finishing.
 */
package com.ralrodex.cm.ui.level;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.mine.UserInfoManager;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.LevelUpPrivilegeBean;

import java.util.List;

/**
 * 升级Dialog
 */

public class LevelUpDialog {

    /**
     * Selects which string resource buildRewardText formats.
     */
    private static final int TYPE_MCOUPON = 0;
    private static final int TYPE_MBEAN = 1;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static LevelUpDialog instance;
    private ClickFilter clickFilter;
    private LevelUpDialog(){
        clickFilter = new ClickFilter();
    }

    public static LevelUpDialog getInstance() {
        if(instance == null){
            synchronized (LevelUpDialog.class){
                if(instance == null){
                    instance = new LevelUpDialog();
                }
            }
        }
        return instance;
    }

    public void showLevelUpDialog(Activity activity, int curLevel,LevelUpPrivilegeBean privilegeBean) {
        if (privilegeBean != null) {
            // The event gets "LV" plus the level and the sum of both rewards. For example, level 6
            // with mbeans 10 and mcoupons 5 records "LV6" and 15.
            UmengStatistics.getInstance().levelUpMbean_cal("LV" + curLevel, privilegeBean.mbeans + privilegeBean.mcoupons);
        }
        final MTDialog dialog = new MTDialog(activity);
        View dialogView = ViewUtils.inflate(activity, R.layout.level_up_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content fills the width at a fixed 261 dp height. Touching outside does not cancel
        // the dialog, so the receive button is the way to close it.
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(261.0F)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView userIconView = (ImageView) dialog.findViewById(R.id.user_icon_iv);
        TextView levelText = (TextView) dialog.findViewById(R.id.level_tv);
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_tv);
        TextView privilegeText = (TextView) dialog.findViewById(R.id.privilege_tv);
        dialog.findViewById(R.id.receive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the previous accepted tap are ignored.
                if(clickFilter.isFastClick(1000)) {
                    return;
                }
                if(dialog == null) {
                    return;
                }
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        ImgLoader.display(UserInfoManager.getUserIcon(), userIconView, R.drawable.default_img_user_icon);
        levelText.setText("LV" + curLevel);
        // With no privilege data, both the reward and privilege lines are hidden, leaving only the
        // avatar and level.
        if(privilegeBean == null) {
            BaseViewHolder.hide(rewardText);
            BaseViewHolder.hide(privilegeText);
        }else {
            // Only one reward line is shown, and mbeans take precedence. With 10 mbeans and 5
            // mcoupons, only the mbeans text appears, and only mbeans are recorded as income.
            if (privilegeBean.mbeans > 0) {
                UmengStatistics.recordMbeanIncome(privilegeBean.mbeans, 5);
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText(buildRewardText(privilegeBean.mbeans, TYPE_MBEAN));
            } else if (privilegeBean.mcoupons > 0) {
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText(buildRewardText(privilegeBean.mcoupons, TYPE_MCOUPON));
            } else {
                BaseViewHolder.hide(rewardText);
            }
            if (privilegeBean.hasPrivilege()) {
                privilegeText.setVisibility(View.VISIBLE);
                privilegeText.setText(buildPrivilegeText(privilegeBean.privilege));
            } else {
                BaseViewHolder.hide(privilegeText);
            }
        }
        // The dialog is built in every case but shown only while the activity is not finishing.
        if(!activity.isFinishing()){
            dialog.show();
        }
    }

    private Spannable buildPrivilegeText(List<String> privileges) {
        String content = ViewUtils.getString(R.string.level_up_privilege,
                new Object[]{privileges.toString().replace("[","").replace("]","").trim()});
        Spannable spannable = new SpannableStringBuilder(content);
        // Indices 0 to 3 are gray and index 5 to the end is gold, so the character at index 4
        // keeps its default color. The formatted text must be at least 5 characters long, or
        // setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gray)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), 5, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Applies the same coloring as buildPrivilegeText; type chooses between the mcoupon and mbean
     * strings.
     */
    private Spannable buildRewardText(int reward, int type) {
        String content;
        if(type == TYPE_MCOUPON) {
            content = ViewUtils.getString(R.string.level_up_mcoupon, new Object[]{reward});
        }else {
            content = ViewUtils.getString(R.string.level_up_mbean, new Object[]{reward});
        }
        Spannable spannable = new SpannableStringBuilder(content);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gray)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), 5, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
