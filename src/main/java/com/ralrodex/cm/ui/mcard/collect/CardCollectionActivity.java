/*
 * Hosts the card-collection page for one series: it reads the series id from the launching intent,
 * fills a list whose rows are a detail header, an optional rank strip, a progress line and rows of
 * three cards, and leaves loading and exchanging to CollectionPresenter. The presenter reports
 * back through the CollectionView methods. showDetail fills the list and the bottom bar,
 * showReward and showRewardCards handle an exchange result, and showShare reveals the toolbar
 * share button. createPresenter runs first and sets the layout, the views and seriesId that the
 * rest reads. onCardClick and share read the detail and cardList fields, which only showDetail
 * sets.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card2.CollectionPresenter;
import com.ralrodex.cm.business.page.card2.CollectionView;
import com.ralrodex.cm.business.page.mcard.CardGainManager;
import com.ralrodex.cm.business.page.share.info.ShareCardInfo;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.StatisticsManager;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ListUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionProgressBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRankListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionRewardBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionShareBean;

import java.util.ArrayList;
import java.util.Map;

public class CardCollectionActivity extends AbsPageActivity implements CollectionView {

    /**
     * Comes from the "id" extra, or from the data URI's seriesId query parameter when that extra
     * is empty; it stays null if neither is present.
     */
    private String seriesId;
    private CollectionPresenter presenter;

    private ListAdapter2 adapter;
    private PullableListView listView;
    private GeneralPullZoomLayout pullZoomLayout;

    private CollectionDetailBean detail;
    private CollectionRankListBean rankList;
    private CollectionProgressBean progressBean;
    private CardListBean cardList;

    /*统计是否已播发*/
    private boolean statisticsSent;

    private CollectionBottomBar bottomBar;
    private CollectionShareBean shareBean;

    /**
     * Order matters here: the content view must be set before initViews looks up views, and
     * seriesId must be read before the presenter is built with it.
     */
    @Override
    @NonNull
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_collection);
        initSeriesId();
        initViews();
        presenter = new CollectionPresenter(this, seriesId);
        return presenter;
    }


    /**
     * An "id" extra wins. Only when it is null or empty is the data URI consulted, so a link
     * carrying ?seriesId=12 and no extra yields "12".
     */
    private void initSeriesId() {
        seriesId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(seriesId)) {
            return;
        }
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        seriesId = data.getQueryParameter("seriesId");
    }


    private void initViews() {
        pullZoomLayout = (GeneralPullZoomLayout) findView(R.id.pull_layout);

        listView = (PullableListView) findView(R.id.recycler_view);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // The bottom bar looks up its own views in the activity layout, so it can only be built
        // after setContentView.
        bottomBar = new CollectionBottomBar(this);
    }

    /**
     * Maps each bean class to its row renderer, so in showDetail the class of a list item alone
     * picks the row type.
     */
    private ListAdapter2 createAdapter() {

        return new AdapterBuilder()
                .addHolder(CollectionDetailBean.class, CollectionDetailHolder.class)// 集卡详情
                .addHolder(CollectionRankListBean.class, CollectionRankHolder.class)// 排行
                .addHolder(CollectionProgressBean.class, CollectionProgressHolder.class)// 已集到多少张卡
                .addHolder(CardListBean.class, CardListHolder.class)// 卡库，每项三张卡
                .buildListAdapter(getActivity());
    }


    @Override
    protected void setupToolbar(View rootView) {
        super.setupToolbar(rootView);
        // The toolbar gets a transparent background with white back and share icons. The share
        // button stays hidden until showShare makes it visible.
        rootView.setBackgroundColor(Color.TRANSPARENT);

        ((ImageView) findView(R.id.toolbar_back)).setImageResource(R.drawable.icon_back_white);
        findView(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);

        ImageView shareBtn = (ImageView) findView(R.id.toolbar_right_img);
        shareBtn.setImageResource(R.drawable.icon_share_white);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return ViewUtils.getString(R.string.m_card_collection);
    }

    @Override
    public void showDetail(Map<String, Object> detailMap) {
        // Rows are built in a fixed order: detail, then the rank strip only when it has entries,
        // then progress, then the card rows. The "detail" and "card" entries of the map must be
        // present.
        detail = (CollectionDetailBean) detailMap.get("detail");
        ArrayList<Object> items = new ArrayList<>();
        items.add(detail);

        rankList = (CollectionRankListBean) detailMap.get("rank");
        if (rankList != null && rankList.list != null && rankList.list.size() != 0) {
            items.add(rankList);
        }

        // 已集的卡数量
        progressBean = new CollectionProgressBean();
        progressBean.count = detail.count;
        progressBean.total = detail.total;
        items.add(progressBean);

        // 卡库
        cardList = (CardListBean) detailMap.get("card");
        // Splits the card list into groups of three with ListUtils.split, and each group becomes
        // one CardListBean row. cardList itself keeps the full flat list that onCardClick indexes
        // into.
        for (ArrayList<CardDetailBean> cards : ListUtils.split(cardList.list, 3)) {
            CardListBean item = new CardListBean();
            item.list = cards;
            items.add(item);
        }

        adapter.setData(items);
        adapter.notifyDataSetChanged();

        bottomBar.bindState(detail);
        // State 3 is the state the bottom bar draws as award and rank, and only then is share data
        // requested from the presenter.
        if (detail.state == 3) {
            presenter.share();
        }
        // The page statistic is sent once per activity instance, although showDetail runs again
        // after every reload.
        if (!statisticsSent) {
            StatisticsManager.getInstance().collectCardPage(detail.name);
            statisticsSent = true;
        }
    }

    /**
     * CollectionDetailHolder calls this with the header height (the screen width), so the
     * pull-zoom starts from the header's size.
     */
    public void setPullBeginHeight(int beginHeight) {
        pullZoomLayout.setBeginHeight(beginHeight);
    }


    /*点击卡片*/
    public void onCardClick(CardDetailBean card) {
        // Finds the first card in the flat list that equals the clicked one and opens the detail
        // pager at that index. Nothing happens if no card matches.
        for (int i= 0; i < cardList.list.size(); ++i) {
            if (cardList.list.get(i).equals(card)) {
                ActivityNavigator.openMCardDetail(this, cardList.list, i, "",
                        detail.name, getPageTitle() + "" + detail.name);
                break;
            }
        }
    }

    /*点击兑换*/
    public void initRefreshLayout() {
        // Called from the bottom bar's exchange button. Exchange is allowed only once count
        // reaches total: 8 of 10 shows the toast, while 10 of 10 calls the presenter.
        if (detail == null || detail.count < detail.total) {
            ToastUtils.show(R.string.card_collection_msg);
            return;
        }
        presenter.exchange(seriesId);
    }

    @Override
    public void showReward(CollectionRewardBean reward) {
        // Each gained card notifies CardGainManager once and logs one drop event. After the
        // exchange statistic, the reward goes to the presenter to load its card images.
        if (!CollectionUtils.isEmpty(reward.cardList)) {
            for (CardDetailBean card : reward.cardList) {
                CardGainManager.INSTANCE.onCardGained();
                StatisticsManager.getInstance().dropCard(card.name,card.level,
                        "\u96c6\u5361\u6d3b\u52a8\u5151\u6362", card.getBookName());
            }
        }

        // 统计集卡兑换
        StatisticsManager.getInstance().exchangeCollect(detail.name, "");

        presenter.loadCardImages(reward);
    }

    @Override
    public void showRewardCards(CollectionRewardBean reward) {
        // An exchange with no cards, no mbeans and no mcoupons only shows a success toast.
        // Otherwise a dialog shows the reward, and dismissing it reloads the page so the new state
        // gets bound.
        if ((reward.cardList == null || reward.cardList.size() == 0)
                && reward.mbeans == 0 && reward.mcoupons == 0) {
            // 不弹出
            ToastUtils.show(R.string.exchange_success);
            return;
        }
        RewardDialogs.showCollectionReward(this, reward, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.loadPageData(true);
            }
        });
    }

    @Override
    public void showShare(CollectionShareBean shareBean) {
        // Kept for share(). The share button becomes visible only at this point, so share() always
        // finds shareBean set.
        this.shareBean = shareBean;
        findView(R.id.toolbar_right_img).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.toolbar_right_img) {
            share();
        }
    }

    private void share() {
        // Combines the share image and QR code URLs with the detail's name, its rank and its
        // award, the award prefixed with the "gain" string.
        ShareCardInfo shareCardInfo = new ShareCardInfo(
                shareBean.imgUrl,
                detail.name,
                detail.rank ,
                ViewUtils.getString(R.string.gain) + detail.award,
                shareBean.qrcodeUrl
        );
        shareCardInfo.shareType = 4;
        shareCardInfo.targetId = "";
        shareCardInfo.targetName = detail.name;
        shareCardInfo.sourceName = ViewUtils.getString(R.string.card_cartoon_tab);
        ActivityNavigator.openShare(getActivity(), shareCardInfo);
    }

    @Override
    public void onExchangeFailed() {
        // A failure is logged with the same statistic call as a success, and then showEmpty puts
        // the button label back to exchange-now.
        StatisticsManager.getInstance().exchangeCollect(detail.name, "");
        ToastUtils.show(R.string.exchange_failed);
        showEmpty();
    }

    @Override
    public void showLoading() {
        // On this page the loading and empty callbacks only change the exchange button's label.
        bottomBar.showExchanging();
    }

    @Override
    public void showEmpty() {
        bottomBar.showExchangeNow();
    }
}
