/*
 * Shows the result of redeeming a code as a dialog. createView inflates the layout, binds the two
 * buttons and builds a styled message from the award's type and amount. fillMessage stores the
 * award type in awardType, and handleAction later uses it to choose where to go, so the view must
 * be created before any click is handled. Both buttons dismiss the dialog and finish the host
 * activity. The go button first opens the screen that matches the award type.
 */
package com.ralrodex.cm.ui.invite;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.ExchangeAwardBean;

/*
 * 兑换码的弹框
 */
public class ExchangeCodeDialog extends DialogDelegate {

    /**
     * May be null; fillMessage then returns early, leaving both the message text and awardType
     * untouched.
     */
    private ExchangeAwardBean award;
    private Activity activity;
    private TextView messageView;//文案提示
    /**
     * Set only in fillMessage. Values 0 to 3 select both a message and a destination screen. Any
     * other value gives an empty message and no navigation, but the activity is still finished
     * after the go button.
     */
    private int awardType;

    public ExchangeCodeDialog(ExchangeAwardBean award) {
        this.award = award;
    }

    @Override
    protected View createView(Activity activity) {
        // Kept so onClick and handleAction can navigate from this activity and finish it.
        this.activity = activity;
        View rootView = ViewUtils.inflate(activity, R.layout.exchange_code_dialog_layout, null);
        initViews(rootView);
        fillMessage();
        return rootView;
    }

    private void fillMessage() {
        if (award == null) {
            return;
        }
        awardType = award.getAwardType();

        String msg = getAwardMessage();

        if (StringUtils.isEmpty(msg)) {
            return;
        }
        Spannable spannable = new SpannableString(msg);
        // The message is split at the character 励: text before it is gray at 16dp, text after it
        // is gold at 17dp, and the character itself gets neither span. If the character is missing
        // (-1) or is the first character, nothing is styled and messageView keeps its layout text.
        // For example, with 励 at index 3 in a 10-character message, the gray span covers 0-3 and
        // the gold span covers 4-10.
        int indexOfLi = msg.indexOf("励");
        if (indexOfLi > 0 && indexOfLi < msg.length()) {
            spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gray)), 0, indexOfLi, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), indexOfLi + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, indexOfLi, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(17, true), indexOfLi + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageView.setText(spannable);
        }
    }

    @NonNull
    private String getAwardMessage() {
        // Types 0-2 put the matching amount into a format string, while type 3 uses fixed text.
        // Any other type returns an empty string, which fillMessage treats as nothing to show.
        if (awardType == 0) {
            return ViewUtils.formatString(R.string.exchange_code_award_msg, award.mbeans);
        } else if (1 == awardType) {
            return ViewUtils.formatString(R.string.exchange_code_coupon_msg, award.mcoupons);
        } else if (2 == awardType) {
            return ViewUtils.formatString(R.string.exchange_code_hammers_msg, award.hammers);
        } else if (3 == awardType) {
            return ViewUtils.getString(R.string.exchange_code_monthcard_msg);
        }
        return "";
    }

    private void initViews(View rootView) {
        bindClickListener(rootView, R.id.exchange_dialog_cancel_tv);
        bindClickListener(rootView, R.id.go_now);

        messageView = findView(rootView, R.id.text1);
    }

    @Override
    public void onClick(View view) {
        // The view is checked before its id is read.
        if (view == null) { //防止view为空的情况
            return;
        }

        // The cancel button dismisses the dialog and closes the host activity unless it is already
        // finishing. The go button dismisses the dialog and then navigates.
        switch (view.getId()) {
            case R.id.exchange_dialog_cancel_tv:
                cancelDialog();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            case R.id.go_now:
                cancelDialog();
                handleAction();
                break;
        }
    }

    /**
     * Type 2 records the view name with CustomEventManager before opening the task page. The
     * finishing check below runs for every type, including unknown ones.
     */
    private void handleAction() {
        switch (awardType) {
            case 0://M豆
                ActivityNavigator.openMyWallet(activity);
                break;
            case 1://优惠券,M币
                ActivityNavigator.openCouponList(activity, -1);
                break;
            case 2://锤子
                CustomEventManager.getInstance().putParam("viewName", "兑换界面");
                ActivityNavigator.openTask(activity, "兑换界面");
                break;
            case 3://月度体验卡
                ActivityNavigator.openMonthCard(activity, "兑换界面");
                break;
        }

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
