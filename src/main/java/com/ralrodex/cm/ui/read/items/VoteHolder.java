/*
 * Renders a vote: title, optional image, one row per option, deadline, a label and, once decided,
 * a result summary. Option rows are rebuilt on every bind and accept taps only while the presenter
 * reports voting open; a tap goes to voteOrPay. showVoteResult opens a counting dialog whose hooks
 * report actions to the presenter, and refresh reloads that dialog's balance while it is open.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.business.page.read.items.vote.VotePresenter;
import com.ralrodex.cm.business.page.read.items.vote.VoteView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;

public class VoteHolder extends VoteView {

    private Activity activity;

    private TextView titleLabel;
    private TextView titleText;
    private ImageView titleImage;
    private LinearLayout votesLayout;
    private TextView resultText;
    private TextView deadlineText;

    private VotePresenter presenter;
    private VoteListBean voteList;
    /**
     * Non-null only while the count dialog is showing; cancel and dismiss clear it, and refresh
     * checks it.
     */
    private VoteCountDialog voteDialog;

    @Override
    public View createView(Activity activity, ViewGroup parent, VotePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        View view = ViewUtils.inflate(activity, R.layout.read_vote_layout, parent);
        titleText = (TextView) findView(view, R.id.vote_title_tv);
        titleText.getPaint().setFakeBoldText(true);

        titleImage = (ImageView) findView(view, R.id.vote_iv);
        votesLayout = (LinearLayout) findView(view, R.id.votes_layout);
        resultText = (TextView) findView(view, R.id.vote_result_tv);
        deadlineText = (TextView) findView(view, R.id.vote_deadline_tv);

        titleLabel = (TextView) findView(view, R.id.title_label);
        return view;
    }

    @Override
    public void bind(VoteListBean list) {
        voteList = list;
        titleText.setText(voteList.title);

        if (StringUtils.isEmpty(voteList.img)) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.VISIBLE);
            ImgLoader.display(voteList.img, titleImage, R.drawable.default_img_cover_1_mini);
        }

        renderVotes();

        deadlineText.setText(ViewUtils.formatString(R.string.vote_deadline,
                TimeUtils.formatDate((long) voteList.endTime)));
        showResult();

        // The label depends on whether the vote came from the reading page.
        int labelRes = voteList.mIsFromRead ? R.string.read_vote_title : R.string.tips_vote_title;
        titleLabel.setText(labelRes);
    }

    private void showResult() {
        // The result shows only when both a result item id and a summary are present.
        boolean showResult =
                !StringUtils.isEmpty(voteList.resultItemId) && !StringUtils.isEmpty(voteList.resume);
        if (showResult) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(voteList.resume);
        } else {
            resultText.setVisibility(View.GONE);
        }
    }

    private void renderVotes() {
        // Old rows are removed first so rebinding does not stack them.
        votesLayout.removeAllViews();
        int voteCount = voteList.gList().size();
        for (int i = 0; i < voteCount; i++) {
            VoteItemHolder itemHolder = new VoteItemHolder(presenter);
            View view = itemHolder.createView(activity, votesLayout);
            final VoteBean bean = voteList.gList().get(i);
            itemHolder.bind(bean);
            votesLayout.addView(view);
            // Rows still render when voting is finished but get no click listener.
            if (!presenter.isVoteFinished()) {
                bindVoteClick(view, bean);
            }
        }
    }

    private void bindVoteClick(View view, final VoteBean bean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.voteOrPay(bean);
            }
        });
    }

    @Override
    public void showVoteResult(final VoteBean vote) {
        MTDialog dialog = new MTDialog(activity);
        dialog.setTitle(R.string.vote_by_mbean);

        // The anonymous subclass routes the dialog's hooks: the confirm label goes to
        // reportPayVoteAction and the max button to onPayVoteMost.
        voteDialog = new VoteCountDialog(vote, presenter) {
            @Override
            protected void onMessage(String message) {
                presenter.reportPayVoteAction(message);
            }

            @Override
            protected void onRecharge() {
                presenter.onPayVoteMost();
            }
        };
        // The count dialog's view is attached to the MTDialog before it is shown.
        voteDialog.attachTo(activity, dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancel reports a cancel string, then may open the month-card page when
                // ExpCardManager says an experience card can still be gained.
                presenter.reportPayVoteAction(ViewUtils.getString(R.string.vote_cancel));
                voteDialog = null;
                ExpCardManager instance = ExpCardManager.getInstance();
                if (instance.hasChanceToGetExpCard()) {
                    ActivityNavigator.openMonthCard(activity, "余额不足再等一等");
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismiss also clears the reference, covering confirm, which dismisses without
                // cancelling.
                voteDialog = null;
            }
        });
        dialog.show();
    }

    @Override
    public void refresh() {
        // Nothing to reload when no dialog is open.
        if (voteDialog == null) {
            return;
        }
        voteDialog.loadBalance();
    }
}
