/*
 * Binds one vote option row. createView inflates the row and caches its views. bind fills them
 * from a VoteBean, asking VotePresenter whether voting is open, closed or already has a result,
 * and which option is most voted. The progress bar fills only once the vote is closed. The vote
 * button shows while voting is open, and the percentage text shows otherwise.
 */
package com.ralrodex.cm.ui.read.items;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.read.items.vote.VotePresenter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;

/**
 * 投票
 */
class VoteItemHolder extends ClickBinder {
    private VoteBean mVote;
    private VotePresenter mPresenter;
    private static final int MAX_PROGRESS = 100;

    VoteItemHolder(VotePresenter presenter) {
        mPresenter = presenter;
    }

    private View mItemView;
    private TextView mTitleTv;
    private TextView mPercentageTv;
    private ProgressBar mProgressBar;
    private View mResultIv;
    private TextView mCountTv;
    private TextView mVoteBtn;
    private TextView mTotalTv;

    protected View createView(Activity attacher, ViewGroup container) {
        mItemView = ViewUtils.inflate(attacher, R.layout.read_vote_line_item, container);
        mTitleTv = (TextView) findView(mItemView, R.id.read_vote_title_tv);
        mPercentageTv = (TextView) findView(mItemView, R.id.read_vote_percentage_tv);
        mProgressBar = (ProgressBar) findView(mItemView, R.id.read_vote_progress_bar);
        mResultIv = findView(mItemView, R.id.read_vote_result_iv);
        mCountTv = (TextView) findView(mItemView, R.id.read_vote_count);
        mVoteBtn = (TextView) findView(mItemView, R.id.read_vote_btn);
        mTotalTv = (TextView) findView(mItemView, R.id.read_vote_total);
        mProgressBar.setMax(MAX_PROGRESS);
        return mItemView;
    }

    public void bind(VoteBean vote) {
        mVote = vote;
        // The activated state marks the row as votable: the option has a positive count and the
        // presenter has no result yet.
        mItemView.setActivated(canVote());
        mTitleTv.setText(mVote.title);
        updateProgress(vote.id);
        ViewUtils.setVisible(mResultIv, mPresenter.isResultItem(vote.id));
        updatePercentage();
        showCount(vote.mVoteCount);
        // mVoteCount is played once through showCount, then zeroed, so binding the same bean again
        // does not replay it.
        vote.mVoteCount = 0;
        updateButton(vote.count);
    }

    protected void updateProgress(String voteID) {
        // Any nonzero percentage up to 15 is drawn at 15 so a small share stays visible: 3 becomes
        // 15, 40 stays 40, 0 stays empty. The most voted option gets the red drawable.
        if (!mPresenter.isVoteClosed()) {
            mProgressBar.setProgress(0);
            return;
        }
        int drawableId = mPresenter.isMostVoted(voteID) ? R.drawable.read_vote_progress_red : R.drawable.read_vote_progress_gray;
        mProgressBar.setProgressDrawable(ViewUtils.getDrawable(drawableId));
        if ((mVote.percentage != 0) && mVote.percentage <= 15) { //防止不显示最小范围值
            mProgressBar.setProgress(15);
        } else {
            mProgressBar.setProgress(mVote.percentage);
        }

    }

    private boolean canVote() {
        return mVote.count > 0 && !mPresenter.hasResult();
    }

    private void showCount(int count) {
        // Fades alpha 0.3 → 1 → 0 while rising 9dp over one second. The view ends at alpha 0 even
        // though it stays VISIBLE.
        if (count <= 0) {
            mCountTv.setVisibility(View.INVISIBLE);
            return;
        }

        mCountTv.setVisibility(View.VISIBLE);
        mCountTv.setText(ViewUtils.getString(R.string.read_vote_count, new Object[]{count}));

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1, 0);
        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", 0, -ViewUtils.dp2px(9f));
        ObjectAnimator.ofPropertyValuesHolder(mCountTv, alpha, translation).setDuration(1000).start();
    }

    private void updateButton(int voteNum) {
        // A positive count switches to the add label and style and shows the total line with that
        // count. Otherwise the plain vote style is used and the total line is hidden.
        if (voteNum > 0) {
            mVoteBtn.setText(R.string.vote_add);
            mVoteBtn.setTextColor(ViewUtils.getColor(R.color.standard_text_color_m_dou));
            mVoteBtn.setBackgroundResource(R.drawable.vote_btn_bg_for_add);
            mTotalTv.setVisibility(View.VISIBLE);
            mTotalTv.setText(ViewUtils.getString(R.string.vote_total_text, new Object[]{voteNum}));
        } else {
            mVoteBtn.setText(R.string.vote);
            mVoteBtn.setTextColor(ViewUtils.getColor(R.color.standard_text_color_red));
            mVoteBtn.setBackgroundResource(R.drawable.vote_btn_bg);
            mTotalTv.setVisibility(View.GONE);
        }
    }

    private void updatePercentage() {
        // The percentage is formatted with a literal percent sign, so 42 becomes "42%".
        if (mPresenter.isVoteOpen()) {
            mVoteBtn.setVisibility(View.VISIBLE);
            mPercentageTv.setVisibility(View.GONE);
        } else {
            mVoteBtn.setVisibility(View.GONE);
            mPercentageTv.setVisibility(View.VISIBLE);
            mPercentageTv.setText(String.format("%s%%", mVote.percentage));
        }
    }
}
