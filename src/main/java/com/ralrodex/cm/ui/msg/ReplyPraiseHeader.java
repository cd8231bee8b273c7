/*
 * Drives a header with two counters, replies and praises, both filled from one ReplyPraiseNumBean.
 * The constructor looks up every view immediately, relative to the given root, and fixes their
 * colours and labels. Each bindData call shows, for each counter, either the empty container when
 * the count is zero or the active container with an animated number. The last animated value of
 * each counter is remembered, so rebinding with an unchanged count does not restart its animation.
 */
package com.ralrodex.cm.ui.msg;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CountNumberView;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.ReplyPraiseNumBean;

public class ReplyPraiseHeader extends ClickBinder {
    private static final int ANIMATION_DURATION = 1000;

    private Activity mActivity;

    private View mRootView;

    // 评论
    private View mReplyContainer;
    private View mReplyActiveContainer;
    private CountNumberView mReplyCountView;
    private TextView mReplyActiveText;

    private View mReplyEmptyContainer;
    private TextView mReplyEmptyText;
    private TextView mReplyDoText;

    private View mPraiseContainer;
    private View mPraiseActiveContainer;
    private CountNumberView mPraiseCountView;
    private TextView mPraiseActiveText;

    private View mPraiseEmptyContainer;
    private TextView mPraiseEmptyText;
    private TextView mPraiseDoText;

    private ReplyPraiseNumBean mPraiseNum;

    private int mLastReplyNum = 0;
    private int mLastPraiseNum = 0;

    private ValueAnimator mReplyAnimator;
    private ValueAnimator mPraiseAnimator;

    private ValueAnimator.AnimatorUpdateListener mReplyUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int intValue = (int) animation.getAnimatedValue();
            mReplyCountView.setText(String.valueOf(intValue));
        }
    };

    private ValueAnimator.AnimatorUpdateListener mPraiseUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int intValue = (int) animation.getAnimatedValue();
            mPraiseCountView.setText(String.valueOf(intValue));
        }
    };

    public ReplyPraiseHeader(Activity activity, View parent) {
        mActivity = activity;
        mRootView = parent;

        initViews();
    }

    private void initViews() {
        // 评论
        mReplyContainer = findView(R.id.ll_reply_comment);

        // The reply and praise sections use the same child ids, so each lookup is scoped to its
        // own container rather than the root.
        mReplyActiveContainer = findView(mReplyContainer, R.id.active_container);
        mReplyCountView = findView(mReplyActiveContainer, R.id.tv_customer_num);
        mReplyCountView.setTextColor(ViewUtils.getColor(R.color.reply_comment_num_color));
        mReplyActiveText = findView(mReplyActiveContainer, R.id.tv_active_comment);
        mReplyActiveText.setText(R.string.reply_your_comment);

        mReplyEmptyContainer = findView(mReplyContainer, R.id.no_active_container);
        mReplyEmptyText = findView(mReplyEmptyContainer, R.id.no_get_text);
        mReplyEmptyText.setText(R.string.no_any_reply);
        mReplyDoText = findView(mReplyEmptyContainer, R.id.do_active_tv);
        mReplyDoText.setText(R.string.do_more_reply);

        // 点赞
        mPraiseContainer = findView(R.id.ll_praise_comment);

        mPraiseActiveContainer = findView(mPraiseContainer, R.id.active_container);
        mPraiseCountView = findView(mPraiseActiveContainer, R.id.tv_customer_num);
        mPraiseCountView.setTextColor(ViewUtils.getColor(R.color.praise_comment_num_color));
        mPraiseActiveText = findView(mPraiseActiveContainer, R.id.tv_active_comment);
        mPraiseActiveText.setText(R.string.praise_your_comments);

        mPraiseEmptyContainer = findView(mPraiseContainer, R.id.no_active_container);
        mPraiseEmptyText = findView(mPraiseEmptyContainer, R.id.no_get_text);
        mPraiseEmptyText.setText(R.string.no_any_praise);
        mPraiseDoText = findView(mPraiseEmptyContainer, R.id.do_active_tv);
        mPraiseDoText.setText(R.string.do_more_reply);
    }

    /**
     * num must not be null. A zero count only swaps containers and leaves the remembered value
     * untouched, so the sequence 5, 0, 5 does not animate the second 5.
     */
    public void bindData(ReplyPraiseNumBean num) {
        mPraiseNum = num;

        // 评论
        int reply = mPraiseNum.reply;
        int praise = mPraiseNum.praise;
        if (reply == 0) {
            mReplyActiveContainer.setVisibility(View.GONE);
            mReplyEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mReplyEmptyContainer.setVisibility(View.GONE);
            mReplyActiveContainer.setVisibility(View.VISIBLE);
            animateReplyCount(reply);
        }

        // 点赞
        if (praise == 0) {
            mPraiseActiveContainer.setVisibility(View.GONE);
            mPraiseEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mPraiseEmptyContainer.setVisibility(View.GONE);
            mPraiseActiveContainer.setVisibility(View.VISIBLE);
            animatePraiseCount(praise);
        }
    }

    /**
     * Returns when num equals the last animated value; the initial 0 never matches because zero
     * counts never reach here. The animation is posted to the view's queue, so it starts after the
     * current bind returns.
     */
    private void animateReplyCount(int num) {
        if (mLastReplyNum == num) {
            return;
        }
        mLastReplyNum = num;

        final int count = num;
        mReplyCountView.post(new Runnable() {
            @Override
            public void run() {
                mReplyCountView.animateNumber(count, "", calcDuration(count));
            }
        });
    }

    /**
     * Same rule as the reply counter, tracked separately through mLastPraiseNum, so one counter
     * changing never replays the other.
     */
    private void animatePraiseCount(int num) {
        if (mLastPraiseNum == num) {
            return;
        }
        mLastPraiseNum = num;

        final int count = num;
        mPraiseCountView.post(new Runnable() {
            @Override
            public void run() {
                mPraiseCountView.animateNumber(count, "", calcDuration(count));
            }
        });
    }

    /**
     * Math.pow(count, 0) is 1.0 for every count, so the duration is always 1 × 200 + 500 = 700 ms,
     * well below the 3000 ms cap.
     */
    private int calcDuration(int count) {
        double pow = Math.pow(count, 0);
        long duration = (long) (pow * 200 + 500);
        duration = Math.min(duration, 3000);

        return (int) duration;
    }

    /**
     * Shorthand for lookups from mRootView; the container-scoped lookups call the two-argument
     * findView directly.
     */
    private <T extends View> T findView(int id) {
        return findView(mRootView, id);
    }
}
