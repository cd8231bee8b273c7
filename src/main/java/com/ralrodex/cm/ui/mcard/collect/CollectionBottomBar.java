/*
 * Drives the bottom bar of the collection page, switching by the detail's state between an
 * exchange button, a progress bar while cards are being collected, and the award and rank. The
 * activity builds it once after setting its layout and calls bindState on each detail load.
 * Exchange clicks go back to the activity, which may start the exchange and then updates the label
 * through showExchanging and showExchangeNow.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionDetailBean;

class CollectionBottomBar extends ClickBinder {

    private final CardCollectionActivity activity;
    private final Button exchangeButton;
    private final ProgressBar progressBar;
    private final TextView rewardText;
    private final TextView rankText;
    private final TextView progressText;
    private final TextView collectionLeftText;
    private final View rewardLayout;
    private final View progressLayout;
    private View bottomLayout;

    /**
     * Looks up every view inside the activity's bottom_layout, so the activity's content view must
     * already be set.
     */
    public CollectionBottomBar(CardCollectionActivity activity) {
        this.activity = activity;
        bottomLayout = activity.findView(R.id.bottom_layout);

        // 集卡成功
        rewardLayout = findView(bottomLayout, R.id.reward_layout);
        rewardText = (TextView) findView(rewardLayout, R.id.reward_tv);
        rankText = (TextView) findView(rewardLayout, R.id.rank_tv);

        exchangeButton = (Button) bindClickListener(bottomLayout, R.id.exchange_btn);

        progressLayout = findView(bottomLayout, R.id.progress_layout);
        progressBar = (ProgressBar) findView(bottomLayout, R.id.progressBar);
        progressText = (TextView) findView(bottomLayout, R.id.progress_text);
        collectionLeftText = (TextView) findView(bottomLayout, R.id.collection_left);
    }

    private void showRewardState(CollectionDetailBean detail) {
        // 显示排名信息
        ViewUtils.setVisibility(true, bottomLayout, rewardLayout, rewardText, rankText);
        ViewUtils.setVisibility(false, progressLayout, progressBar, progressText, collectionLeftText, exchangeButton);

        rewardText.setText(detail.award);

        // Colors the rank red with a span that starts at index 1 and is sized by the length of the
        // rank's text. The formatted string therefore has to place the number after one leading
        // character.
        String rank =  detail.rank + "";
        SpannableString rankString = StringUtils.createColorSpan(
                ViewUtils.formatString(R.string.collection_rank, rank),
                1, rank.length(), Color.RED, false, 0
        );
        rankText.setText(rankString);
    }

    /*兑换*/
    private void showExchangeState(CollectionDetailBean detail) {
        ViewUtils.setVisibility(true, bottomLayout, exchangeButton);
        exchangeButton.setText(R.string.exchange_now);

        ViewUtils.setVisibility(false, progressLayout, progressBar, progressText, collectionLeftText, rewardLayout, rewardText, rankText);
    }

    /*集卡中*/
    private void showProgressState(CollectionDetailBean detail) {
        ViewUtils.setVisibility(false, rewardLayout, rewardText, rankText, exchangeButton);
        ViewUtils.setVisibility(true, bottomLayout, progressLayout, progressBar, progressText, collectionLeftText);

        // Count 3 of total 8 gives 3/8*100 = 37.5, shown as 37 percent with 5 left. With a total
        // of 0 the float division yields NaN or Infinity, and the int cast turns those into 0 or
        // Integer.MAX_VALUE.
        progressBar.setMax(detail.total);
        progressBar.setProgress(detail.count);
        int percent = (int) (detail.count / (float)detail.total * 100);
        progressText.setText(percent + ViewUtils.getString(R.string.collection_percent));
        collectionLeftText.setText(ViewUtils.formatString(R.string.collection_left, detail.total - detail.count));
    }

    /*绑定状态*/
    public void bindState(CollectionDetailBean detail) {
        // States 1, 2 and 3 select exchange, progress and reward. Any other value leaves the bar
        // as it was.
        switch (detail.state) {
            case 1:
                showExchangeState(detail);
                break;
            case 2:
                showProgressState(detail);
                break;
            case 3:
                showRewardState(detail);
                break;
            default:
                break;
        }
    }

    /*点击兑换*/
    @Override
    public void onClick(View v) {
        // Passes exchange clicks to the activity, which checks count against total before it
        // exchanges.
        if (v.getId() == R.id.exchange_btn) {
            activity.initRefreshLayout();
        }
    }

    /**
     * Both methods change only the label; visibility stays as bindState set it.
     */
    public void showExchanging() {
        exchangeButton.setText(ViewUtils.getString(R.string.exchanging));
    }

    public void showExchangeNow() {
        exchangeButton.setText(ViewUtils.getString(R.string.exchange_now));
    }
}
