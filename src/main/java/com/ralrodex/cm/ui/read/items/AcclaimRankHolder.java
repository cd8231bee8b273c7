/*
 * Renders the reading-page acclaim ranking: a total-count badge, an activity text, up to three
 * top-ranked users and a list of acclaim tips, and handles the urge-update button. createView must
 * run first, since it finds every view and builds the tips helper and the second presenter that
 * bind and onClick use. bind stores the data and calls refresh for the total and activity text. It
 * then either fills the rank slots and tips or hides those sections when the data has none.
 * Clicking a rank slot opens that user's center; clicking the urge button records a statistic and
 * starts an acclaim through rankController.
 */
package com.ralrodex.cm.ui.read.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimData;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimPresenter;
import com.ralrodex.cm.business.page.read.items.acclaim.AcclaimView;
import com.ralrodex.cm.ui.details.acclaim.AcclaimTipsHelper;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.AcclaimTips;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页赞赏排行榜界面
 */
public class AcclaimRankHolder extends AcclaimView {

    /**
     * Fills tipsList with tip rows; it is built in createView from the already found list view, so
     * findView must run before it.
     */
    private AcclaimTipsHelper tipsController;
    /**
     * A different presenter type from the presenter field below; it performs the acclaim request
     * started by the urge button.
     */
    private com.ralrodex.cm.ui.details.acclaim.AcclaimPresenter rankController;

    private ViewGroup rankContainer;
    /**
     * Slot ids inside rankContainer, in rank order; their count caps how many ranked users are
     * shown, and further entries in the list are ignored.
     */
    private final int[] rankItemIds = {
            R.id.rank_item_1, R.id.rank_item_2, R.id.rank_item_3
    };

    private View tipsLine;
    private View tipsLine2;

    private View circle1;
    private View circle2;

    private TextView totalText;
    private View totalBottomIcon;
    private TextView activityText;
    private ListView tipsList;

    /**
     * Last bound data; refresh reads it, so refresh must not run before bind.
     */
    private AcclaimData data;

    private AcclaimPresenter presenter;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, AcclaimPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        View container = ViewUtils.inflate(activity, R.layout.acclaim_rank_layout_for_read);
        bindClickListener(container, R.id.urge_update_btn);

        rankContainer = (ViewGroup) findView(container, R.id.layout_rank_list);
        tipsList = (ListView) findView(container, R.id.urge_tips_list);

        tipsLine = findView(container, R.id.rank_tips_line);
        tipsLine2 = findView(container, R.id.rank_tips_line2);
        circle1 = findView(container, R.id.circle_1);
        circle2 = findView(container, R.id.circle_2);
        totalText = (TextView) findView(container, R.id.total_text);
        totalBottomIcon = findView(container, R.id.total_bottom_icon);
        activityText = (TextView) findView(container, R.id.activity_text);

        CustomEventManager.getInstance().putParam("bookName", presenter.getPageId());
        rankController = new com.ralrodex.cm.ui.details.acclaim.AcclaimPresenter(activity, "");
        tipsController = new AcclaimTipsHelper(activity, tipsList);
        return container;
    }

    @Override
    public void bind(AcclaimData data) {
        this.data = data;
        // refresh runs in both branches, so the total and activity text update even when there is
        // no rank or tip data.
        refresh();
        boolean hasData = data.hasData();
        if (hasData) {
            showAidRank(data.getRankList());
            showAcclaimTips(data.getTipsList());
        } else {
            // Without data, both divider lines, the rank slots and the tips list are hidden
            // together, while the total and activity text set by refresh stay.
            tipsLine.setVisibility(View.GONE);
            tipsLine2.setVisibility(View.GONE);
            rankContainer.setVisibility(View.GONE);
            tipsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        int totalValue = data.getActivityInfo().getAcclaimVal();
        // A total of zero or below hides both the count and its icon; a positive total shows the
        // text produced by CountFormatter.
        if (totalValue <= 0) {
            totalText.setVisibility(View.GONE);
            totalBottomIcon.setVisibility(View.GONE);
        } else {
            totalText.setVisibility(View.VISIBLE);
            totalBottomIcon.setVisibility(View.VISIBLE);
            totalText.setText(CountFormatter.formatCount(totalValue));
        }
        String content = data.getActivityInfo().getContent();
        // With no activity content a fixed string resource is shown instead, so the text view ends
        // up visible in both branches.
        if (StringUtils.isEmpty(content)) {
            activityText.setVisibility(View.VISIBLE);
            activityText.setText(R.string.urge_prop);
        } else {
            activityText.setVisibility(View.VISIBLE);
            activityText.setText(content);
        }
    }

    @Override
    public void showAidRank(List<UserAidRankBean> rankList) {
        // A null or empty list hides the rank area and the two divider lines that frame it.
        if (CollectionUtils.isEmpty(rankList)) {
            rankContainer.setVisibility(View.GONE);
            tipsLine.setVisibility(View.GONE);
            tipsLine2.setVisibility(View.GONE);
        } else {
            tipsLine.setVisibility(View.VISIBLE);
            tipsLine2.setVisibility(View.VISIBLE);
            rankContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < rankItemIds.length; i++) {
                int itemId = rankItemIds[i];
                ViewGroup parent = (ViewGroup) findView(rankContainer, itemId);
                // With two entries, slots 0 and 1 show and slot 2 is hidden; with five entries,
                // only the first three are bound.
                if (i < rankList.size()) {
                    parent.setVisibility(View.VISIBLE);
                    bindRankItem(parent, rankList.get(i), i);
                } else {
                    parent.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showAcclaimTips(ArrayList<AcclaimTips> list) {
        tipsController.refresh(list);
    }

    private void bindRankItem(ViewGroup parent, final UserAidRankBean bean, int position) {
        // A null entry returns before binding, leaving that slot's views as they were.
        if (bean == null) {
            return;
        }
        //用户头像
        UserFaceViewHolder fvHolder = new UserFaceViewHolder(parent);
        fvHolder.bindUserFace(bean);

        //用户名次
        TextView indexText = (TextView) findView(parent, R.id.urge_user_index_text);
        // position is zero-based while the shown rank and the background drawable's level are
        // one-based: the first slot gets level 1 and the third level 3, so a level-aware
        // background can differ per rank.
        int index = position + 1;
        indexText.setText(String.valueOf(index));
        indexText.getBackground().setLevel(index);

        //点击进入用户中心
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入用户中心
                ActivityNavigator.openUserCenter(activity, bean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base handling happens for every click.
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.urge_update_btn:
                // activity is cast to BaseActivity for the page name; an activity of another type
                // would throw ClassCastException here.
                UmengStatistics.getInstance().remindUpdateClick(((BaseActivity) activity).getPageName(), String
                        .valueOf(LoginUtils.getUserId()));
                // The acclaim is keyed by the business presenter's activity id and page id.
                rankController.startAcclaim(presenter.getActivityId(), presenter.getPageId());
                break;
        }
    }

    private void startCircleAnimation() {
        circle1.setScaleX(1);
        circle1.setScaleY(1);
        circle1.setAlpha(1.0f);
        circle2.setScaleX(1);
        circle2.setScaleY(1);
        circle2.setAlpha(0.8f);
        final ViewPropertyAnimator a1 = circle1.animate();
        final ViewPropertyAnimator a2 = circle2.animate();
        a1.cancel();
        a2.cancel();
        a1.alpha(0);
        a1.scaleX(2);
        a1.scaleY(2);
        a1.setDuration(500);
        a1.start();
        circle2.postDelayed(new Runnable() {
            @Override
            public void run() {
                a2.alpha(0);
                a2.scaleX(2);
                a2.scaleY(2);
                a2.setDuration(500);
                a2.start();
            }
        }, 200);
    }
}
