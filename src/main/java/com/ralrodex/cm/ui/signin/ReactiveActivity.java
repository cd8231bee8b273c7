/*
 * Shows a reward popup for returning users with up to three daily awards, passed as a ReactiveBean
 * in the "to_reactive_data" intent extra. onCreate binds each award into a day slot with an icon
 * and amount text. onResume requests the user name through Api when logged in, and the result
 * comes back through the ITaskListener methods. Tapping the get button asks ReactiveManager for
 * the award. Close, back and a successful claim all end in closeDialog, which calls
 * ReactiveManager, reports statistics and finishes with a fade.
 */
package com.ralrodex.cm.ui.signin;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ReactiveBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import java.util.List;

/**
 * 回流弹窗页
 */
public class ReactiveActivity extends BaseActivity implements ITaskListener {

    private TextView userNameText;

    private ReactiveBean reactiveBean;

    private List<ReactiveBean.AwardListBean> awardList;

    /**
     * These are three day slots and the two connector lines between them. setupAwards hides the
     * unused ones when fewer awards arrive.
     */
    private int[] dayViewIds = {R.id.day_one, R.id.day_two, R.id.day_three};

    private int[] middleLineIds = {R.id.middle_line_one, R.id.middle_line_two};

    /**
     * Both icon arrays are indexed 0 to 2. getAwardIcon picks from iconNormal for awardType 1 and
     * from iconChecked for any other type.
     */
    private int[] iconNormal = {
            R.drawable.icon_come_back_popup_s,
            R.drawable.icon_come_back_popup_m,
            R.drawable.icon_come_back_popup_h
    };

    private int[] iconChecked = {
            R.drawable.icon_come_back_popup_s_c,
            R.drawable.icon_come_back_popup_m_c,
            R.drawable.icon_come_back_popup_xl_c
    };

    /**
     * Marks whether the current close counts as a claim. It chooses the "领取" or "关闭" label in
     * reportButtonClick and the delayed, marked close in closeDialog.
     */
    private boolean received = false;

    /**
     * Index of the first award whose hasGetAward() is false. It stays 0 when every award was
     * already received.
     */
    private int unreceivedIndex;
    private final ClickFilter clickFilter = new ClickFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactive);
        reactiveBean = (ReactiveBean) getIntent().getSerializableExtra("to_reactive_data");
        // Only close_img and get_btn have cases in onClick's switch. The two present_fake_empty
        // views are registered but reach no case.
        findClickableView(R.id.get_btn);
        findClickableView(R.id.present_fake_empty_one);
        findClickableView(R.id.present_fake_empty_two);
        findClickableView(R.id.close_img);
        userNameText = (TextView) findView(R.id.user_name_tv);
        setupAwards();
    }

    private void setupAwards() {
        // Sizes other than 1 and 2 take the three-slot branch below, which reads the first three
        // awards.
        awardList = reactiveBean.awardList;
        for (ReactiveBean.AwardListBean bean : awardList) {
            if (!bean.hasGetAward()) {
                unreceivedIndex = awardList.indexOf(bean);
                break;
            }
        }
        // With one or two awards, every icon is taken from index 2 of the arrays.
        if (awardList.size() == 1) {
            bindAward(dayViewIds[0], awardList.get(0), getAwardIcon(awardList.get(0), 2));
            findView(dayViewIds[1]).setVisibility(View.GONE);
            findView(dayViewIds[2]).setVisibility(View.GONE);
            findView(middleLineIds[0]).setVisibility(View.GONE);
            findView(middleLineIds[1]).setVisibility(View.GONE);
        } else if (awardList.size() == 2) {
            bindAward(dayViewIds[0], awardList.get(0), getAwardIcon(awardList.get(0), 2));
            bindAward(dayViewIds[1], awardList.get(1), getAwardIcon(awardList.get(1), 2));
            findView(dayViewIds[2]).setVisibility(View.GONE);
            findView(middleLineIds[1]).setVisibility(View.GONE);
        } else {
            // Only a strictly increasing sequence such as 10, 20, 50 gives the three icon indices
            // 0, 1 and 2. Otherwise, for example 20, 20, 50, the first two slots reuse the icon
            // chosen for the third award at index 2.
            boolean ascending = awardList.get(0).award < awardList.get(1).award && awardList.get(1).award < awardList.get(2).award;
            bindAward(dayViewIds[0], awardList.get(0), ascending ? getAwardIcon(awardList.get(0), 0) : getAwardIcon(awardList.get(2), 2));
            bindAward(dayViewIds[1], awardList.get(1), ascending ? getAwardIcon(awardList.get(1), 1) : getAwardIcon(awardList.get(2), 2));
            bindAward(dayViewIds[2], awardList.get(2), getAwardIcon(awardList.get(2), 2));
        }
    }

    private int getAwardIcon(ReactiveBean.AwardListBean awardListBean, int index) {
        if (1 == awardListBean.awardType) {
            return iconNormal[index];
        } else {
            return iconChecked[index];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so a claim from an earlier visit does not carry over.
        received = false;
        if (LoginUtils.isLoggedIn()) {
            userNameText.setVisibility(View.VISIBLE);
            // The response arrives in onTaskSucceed or onTaskFailed below.
            Api.build().User_getInfo().start(this);
        } else {
            hideUserName();
        }
    }

    private void hideUserName() {
        userNameText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks within 700 ms of the previous one are dropped, so a double tap cannot request the
        // award twice.
        if (clickFilter.isFastClick(700)) return;
        switch (v.getId()) {
            case R.id.close_img:
                reportButtonClick();
                closeDialog();
                break;
            case R.id.get_btn:
                // The flag is true only while reporting, so the event is logged as a claim. It is
                // then cleared so closing before the request succeeds counts as a plain close. The
                // success callback sets it again before calling closeDialog.
                received = true;

                reportButtonClick();
                received = false;
                ReactiveManager.getInstance().getReactiveAward(new AbsTaskListener() {
                    public void onTaskSucceed(ApiType type, Object data, Object tag) {
                        received = true;
                        closeDialog();
                    }
                });
                break;
        }
    }

    private void reportButtonClick() {
        UmengStatistics.getInstance().reactiveBoxButtonClick(LoginUtils.isLoggedIn() ? "已登录" : "未登录", received ? "领取" : "关闭");
    }

    @Override
    public void onBackPressed() {
        reportButtonClick();
        closeDialog();
    }

    private void closeDialog() {
        // Both ReactiveManager calls run on every close, whether or not an award was claimed.
        ReactiveManager.getInstance().signIn();
        ReactiveManager.getInstance().saveDialogCheckTime();
        // After a claim, the received labels appear on the claimed slot and finishing waits 500 ms
        // so they can be seen. Otherwise the page closes at once.
        if (received) {
            // setAwardState does nothing while the user is logged out.
            if (unreceivedIndex < dayViewIds.length) setAwardState(dayViewIds[unreceivedIndex], true);
            reportReceive(unreceivedIndex);

            CMApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }, 500);
        } else {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    private void reportReceive(int index) {
        // The award amount is reported both as a string label and as a number.
        int award = awardList.get(index).award;
        UmengStatistics.getInstance().reactiveReceiveMBean(award + "", award);
    }

    private void bindAward(int containerId, ReactiveBean.AwardListBean awardListBean, int icResId) {
        if (awardListBean == null) return;

        View awardView = findView(containerId);
        awardView.setOnClickListener(this);
        ImageView imageView = awardView.findViewById(R.id.icon_img);
        imageView.setImageResource(icResId);

        TextView awardTv = awardView.findViewById(R.id.award_tv);
        TextView hasTv = awardView.findViewById(R.id.has_award_mbean_tv);
        // awardType 2 is labeled M券 and any other type M豆. The same text also goes to the received
        // label.
        if (awardListBean.awardType == 2) {
            awardTv.setText(StringUtils.formatNumber(awardListBean.award) + "M券");
            hasTv.setText(StringUtils.formatNumber(awardListBean.award) + "M券");
        } else {
            awardTv.setText(StringUtils.formatNumber(awardListBean.award) + "M豆");
            hasTv.setText(StringUtils.formatNumber(awardListBean.award) + "M豆");
        }

        TextView dayTv = awardView.findViewById(R.id.day_tv);
        dayTv.setText(ViewUtils.getString(R.string.day_num, awardListBean.day));

        // Received labels are made INVISIBLE rather than GONE, so the slot keeps its layout space
        // when setAwardState shows them later.
        hasTv.setVisibility(awardListBean.hasGetAward() ? View.VISIBLE : View.INVISIBLE);
        awardView.findViewById(R.id.has_get_awrad_tv).setVisibility(awardListBean.hasGetAward() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setAwardState(int containerId, boolean willGetAward) {
        if (!LoginUtils.isLoggedIn()) return;
        ViewUtils.setVisible(findView(containerId).findViewById(R.id.has_award_mbean_tv), willGetAward);
        ViewUtils.setVisible(findView(containerId).findViewById(R.id.has_get_awrad_tv), willGetAward);
    }

    public void onTaskSucceed(ApiType type, Object back, Object obj) {
        UserInfoBean user = (UserInfoBean) back;
        if (user == null) {
            hideUserName();
            return;
        }
        if (StringUtils.isEmpty(user.getUserName())) {
            hideUserName();
            return;
        }
        String text = ViewUtils.getString(R.string.daring, user.getUserName());
        Spannable spannable = new SpannableString(text);
        // Gray covers the first two characters and black runs from index 3 to the end, so the
        // character at index 2 gets neither span. This relies on how R.string.daring places the
        // name.
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gray)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_black)), 3, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameText.setText(spannable);
    }

    /**
     * Any failure just hides the name line.
     */
    public boolean onTaskFailed(ApiType type, int errCode, String errStr, Object obj) {
        hideUserName();
        return true;
    }

    @Override
    public String getPageName() {
        return "回流弹窗页";
    }
}
