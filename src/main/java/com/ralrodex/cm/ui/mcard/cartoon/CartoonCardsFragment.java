/*
 * Shows cartoon card series in a vertically snapping, reverse-laid-out list with an info panel
 * that follows the card in the current slot, and ends the list with a handbook entry once every
 * page is loaded. The presenter drives it through the view callbacks: showCards and showEmptyView
 * build the item list, onLoadMore and the notify methods refresh the adapter, and share and
 * refreshCardInfo act on the current card. A tap first scrolls a card into the current slot, and a
 * tap on the card already there opens its detail screen or the handbook list. The current position
 * is saved across recreation and restored by the next showCards, while CardPageState.clickPos
 * carries the tapped position for later cover updates.
 */
package com.ralrodex.cm.ui.mcard.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.Navigator;
import com.ralrodex.cm.business.page.card.CardPageState;
import com.ralrodex.cm.business.page.card.CartoonCardsPresenter;
import com.ralrodex.cm.business.page.card.CartoonCardsView;
import com.ralrodex.cm.business.page.share.info.ShareCardInfo;
import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.api.ApiFactory;
import com.teltaza.ebk.provider.api.bean.comic.AwardBean;
import com.teltaza.ebk.provider.api.bean.comic.CardPlaceHolderBean;
import com.teltaza.ebk.provider.api.bean.comic.CardTomeBean;
import com.teltaza.ebk.provider.api.bean.comic.CardTomeHandBookBean;
import com.ralrodex.cm.statistics.umeng.PushStatistics;
import com.ralrodex.cm.ui.base.LoadingDialog;
import com.ralrodex.cm.ui.base.dialog.DialogUtils;
import com.ralrodex.cm.ui.base.loadview.AbsPageFragment;
import com.ralrodex.cm.ui.mcard.AwardDialog;
import com.ralrodex.cm.ui.mcard.CardBookListActivity;
import com.ralrodex.cm.ui.mcard.CardTomeActivity;
import com.ralrodex.cm.ui.mcard.CardTomeDetailActivity;
import com.ralrodex.cm.ui.mcard.CardTomeItem;
import com.ralrodex.cm.ui.mcard.SnapScrollListener;
import com.ralrodex.fk3.app.AppConfig;
import com.teltaza.base.rx.LoadException;
import com.ralrodex.fk3.core.LoadCallback;
import com.ralrodex.fk3.frame.adapter.ActionItem;
import com.ralrodex.fk3.frame.adapter.CardAdapter;
import com.ralrodex.fk3.frame.adapter.ItemAction;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.utils.NetworkUtils;
import com.teltaza.base.utils.CollectionUtils;
import com.ralrodex.utils.Environment;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;


import java.util.ArrayList;
import java.util.List;
import com.teltaza.base.app.Injector;

public class CartoonCardsFragment extends AbsPageFragment implements CartoonCardsView {
    private static final String CUR_POS_KEY = "cur_pos";
    private RecyclerView recyclerView;
    private View cardInfoLayout;
    private CardInfoPresenter cardInfoPresenter;
    private CardAdapter adapter;
    /**
     * Adapter contents are a leading placeholder at index 0, then the series, then the handbook
     * bean and a trailing placeholder after the last page. When the list is empty, they are just a
     * placeholder and the handbook.
     */
    private List<Object> items = new ArrayList<>();
    private CartoonCardsPresenter presenter;
    /**
     * This is the handbook entry shown at the end of the list; loadBookCardVersion fills in its
     * version when its request returns.
     */
    private CardTomeHandBookBean handBookBean;
    /**
     * A value of -1 means no saved position is waiting. The field is set from the saved state in
     * createPresenter and consumed once by showCards.
     */
    private int curPos = -1;

    @NonNull
    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        presenter = new CartoonCardsPresenter(this);
        inflateLayout(R.layout.cartoon_fragment);
        initViews();
        initRecyclerView();
        // The version request starts before any cards are shown, and this class does not set the
        // handbook version until that request answers.
        loadBookCardVersion();
        if (savedInstanceState != null) {
            curPos = savedInstanceState.getInt(CUR_POS_KEY, -1);
        }
        return presenter;
    }

    private void loadBookCardVersion() {
        handBookBean = new CardTomeHandBookBean();
        // A fresh bean replaces any previous one. A failed request stores an empty version, which
        // onHandBookClick later saves as it is.
        ApiFactory.getService().getBookCardVersion().c().a(new LoadCallback<ActionResultBean>() {
            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull ActionResultBean data) {
                String version = data.getString("version");
                handBookBean.version = version;
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull LoadException e) {
                handBookBean.version = "";
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        cardInfoLayout = findView(R.id.card_info_layout);
        cardInfoPresenter = new CardInfoPresenter(cardInfoLayout, this);

        ViewUtils.setLayoutParams(cardInfoLayout, ViewUtils.createLayoutParams(667, 40));
        findView(R.id.half_circle_bg).setBackground(new HalfCircleDrawable(true));
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new SnapScrollListener(Gravity.START));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Does nothing until items exist or while no current position can be resolved.
                if (CollectionUtils.isEmpty(items) || getCurrentPosition() < 0) {
                    return;
                }
                // The panel fades out and ignores input while the list moves, and it is refilled
                // from the current item only when scrolling is idle.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    cardInfoLayout.setEnabled(false);
                    cardInfoLayout.animate().alpha(0).start();
                } else {
                    cardInfoLayout.setEnabled(true);
                    cardInfoLayout.animate().alpha(1f).start();
                    cardInfoPresenter.show(items.get(getCurrentPosition()));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LogUtils.debug(logTag, "isInScrollViewTop : " + ViewUtils.isInScrollViewTop(recyclerView));
                LogUtils.debug(logTag, "isInScrollViewBottom : " + ViewUtils.isInScrollViewBottom(recyclerView));
                // Starts the next page once the current position reaches half the list, for
                // example position 3 of 6 items. The hasMore and isLoading checks prevent
                // duplicate requests.
                if (getCurrentPosition() < 0 || getCurrentPosition() < items.size() / 2) {
                    return;
                }
                if (presenter.hasMore() && !presenter.isLoading()) {
                    presenter.loadMore();
                }
            }
        });
    }

    private CardAdapter createAdapter() {
        return new CardAdapter.Builder(getActivity())
                .bind(CartoonCardItem.class)
                .bind(HandBookItem.class)
                .bind(CardTomeItem.class)
                .setActionFactory(new ItemAction.Factory() {
                    @Override
                    public ItemAction create(ActionItem item) {
                        // Only CartoonCardItem and HandBookItem get actions here; CardTomeItem is
                        // bound to the adapter but this factory returns null for it.
                        if (item instanceof CartoonCardItem) {
                            return createCardTomeAction(item);
                        } else if (item instanceof HandBookItem) {
                            return new ItemAction<CardTomeHandBookBean>(item) {
                                @Override
                                public void execute() {
                                    // The first tap scrolls the handbook entry into the current
                                    // slot. A tap while it is already there saves its version and
                                    // opens the book list.
                                    if (!scrollToPositionIfChanged(getPosition())) {
                                        onHandBookClick(getBean());
                                        finish();
                                    }
                                }
                            }.setRepeatable(true);
                        }
                        return null;
                    }
                }).build();
    }

    private ItemAction createCardTomeAction(ActionItem item) {
        return new ItemAction<CardTomeBean>(item) {
            @Override
            public void execute() {
                // The first tap only scrolls the tome into the current slot, and only a tap on the
                // already-current tome opens its detail screen.
                if (!scrollToPositionIfChanged(getPosition())) {
                    CardTomeBean cardTomeBean = getBean();
                    // The key joins the cache path, "cartoonver", the series id and the name, so
                    // seriesId 12 with name "A" gives cachePath + "cartoonver12A".
                    String tempVer = AppConfig.getInstance().getCachePath() + "cartoonver" + cardTomeBean.seriesId + cardTomeBean.getName();

                    Environment.saveString(tempVer, cardTomeBean.version);
                    Intent intent = new Intent(getActivity(), CardTomeDetailActivity.class);
                    intent.putExtra("card_tome_detail_bean", cardTomeBean);
                    getActivity().startActivity(intent);
                    PushStatistics.getInstance().cardTomeClick(cardTomeBean.getName(), "系列卡册");
                    finish();
                    // Recorded so that notifyItemCover and notifyItemRefresh can later update this
                    // adapter position and scroll back to it.
                    CardPageState.clickPos = getPosition();
                }
            }
        }.setRepeatable(true);
    }

    private void scrollToSeries(List<CardTomeBean> gmBeens, int serieid) {

        // pos ends at the index of the first tome whose seriesId matches. If none match, the loop
        // leaves pos at the last index, so hasSeid resets it to -1.
        int pos = -1;
        boolean hasSeid = false;
        for (CardTomeBean cardTomeBean : gmBeens) {
            ++pos;
            if (cardTomeBean.seriesId == serieid) {
                hasSeid = true;
                break;
            }
        }
        if (!hasSeid) {
            pos = -1;
        }

        LogUtils.debug("findFirstCompletelyVisibleItemPosition", "pos = " + pos);

        // For example, a match on the third tome gives pos 2 and a scroll target of 3.
        if (pos >= 0) {
            // the leading placeholder shifts every series by one
            scrollToPositionIfChanged(pos + 1);
        }
    }

    private boolean scrollToPositionIfChanged(int position) {
        boolean result = getCurrentPosition() != position;
        if (result) {
            recyclerView.smoothScrollToPosition(position);
        }
        return result;
    }

    @Override
    public void onLoadMore() {
        // The second argument is the list size minus two, for example 3 for five entries;
        // CardAdapter.insertItems decides how it uses that index.
        adapter.insertItems(items, items.size() - 2);
    }

    @Override
    public void showCards(final List<CardTomeBean> tomes, boolean hasMore) {
        items.clear();
        items.addAll(tomes);
        cardInfoLayout.setVisibility(View.VISIBLE);
        // The handbook and the trailing placeholder are appended only after the last page.
        if (!presenter.hasMore()) {
            items.add(handBookBean);
            items.add(new CardPlaceHolderBean());
        }
        items.add(0, new CardPlaceHolderBean());
        adapter.setItems(items);
        cardInfoPresenter.show(items.get(1));
        // A position saved by onSaveInstanceState is applied once and then cleared, so later
        // showCards calls keep the user's current position.
        if (curPos >= 0) {
            int restorePos = curPos;
            curPos = -1;
            recyclerView.scrollToPosition(restorePos);
        }

        // Runs later on the view's thread: it sleeps there for 400 ms, nudges the list by 2 px,
        // then casts the host to CardTomeActivity and, while attached, scrolls to the series that
        // activity reports.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    recyclerView.smoothScrollBy(0, 2);
                    //针对返回处理
                    CardTomeActivity activity = (CardTomeActivity) getActivity();
                    if (activity != null) {
                        scrollToSeries(tomes, activity.getCardTomePos());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void showEmptyView() {
        // The empty state still offers the handbook, with the placeholder at index 0 and the
        // handbook at index 1, so the panel shows the handbook.
        items.clear();
        cardInfoLayout.setVisibility(View.VISIBLE);
        items.add(new CardPlaceHolderBean());
        items.add(handBookBean);
        adapter.setItems(items);
        cardInfoPresenter.show(items.get(1));
        // Nudges the list by one pixel once the new items are laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollBy(0, 1);
            }
        });
    }

    @Override
    public void onHandBookClick(CardTomeHandBookBean bean) {
        // Records the handbook version the user opened; an empty string is stored when the version
        // request failed.
        Environment.saveString(Injector.getHost().getKeyPrefix() + "card_hand_book_version", bean.version);
        PushStatistics.getInstance().bookCardClick();
        startActivity(new Intent(getActivity(), CardBookListActivity.class));
    }

    @Override
    public void notifyItemCover(int pos) {
        LogUtils.debug(logTag, "notifyItemCover pos : " + pos + " sclickPos :" + CardPageState.clickPos);
        // The pos argument is only logged. The item updated is the one at CardPageState.clickPos,
        // and only when it is a CardTomeBean: its cover and real cover both take CardPageState's
        // cover, while its QR code URL changes only when a non-empty one is stored.
        if (items.get(CardPageState.clickPos) instanceof CardTomeBean) {
            CardTomeBean cardTomeBean = (CardTomeBean) items.get(CardPageState.clickPos);
            cardTomeBean.cover = CardPageState.getCover();
            LogUtils.debug(logTag, "cover : " + cardTomeBean.cover);
            cardTomeBean.mRealCover = CardPageState.getCover();
            if (!StringUtils.isEmpty(CardPageState.getQrcodeUrl()))
                cardTomeBean.qrcodeUrl = CardPageState.getQrcodeUrl();
        }
        adapter.setItems(items);
        recyclerView.smoothScrollToPosition(CardPageState.clickPos);
    }

    @Override
    public void notifyItemRefresh(int pos) {
        // Re-sets the unchanged list and scrolls back to the last tapped position; pos is not used
        // here.
        adapter.setItems(items);
        recyclerView.smoothScrollToPosition(CardPageState.clickPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored into curPos by createPresenter and applied in the next showCards.
        outState.putInt(CUR_POS_KEY, getCurrentPosition());
    }

    @Override
    public CartoonCardsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void share(String shareType) {
        // Only a CardTomeBean in the current slot is shared, so placeholders and the handbook are
        // ignored.
        Object item = CollectionUtils.get(items, getCurrentPosition());
        if (item instanceof CardTomeBean) {
            CardTomeBean tomeBean = (CardTomeBean) item;

            PushStatistics.getInstance().cardSeriesShare(shareType, tomeBean.getName());

            ShareCardInfo cardInfo = new ShareCardInfo(tomeBean.mRealCover, tomeBean.name, tomeBean.rank, tomeBean.achievementName, tomeBean.qrcodeUrl);
            cardInfo.targetName = tomeBean.name;

            cardInfo.viewName = getPageName();
            cardInfo.sourceName = ViewUtils.getString(R.string.card_cartoon_tab);
            Navigator.shareCard(getActivity(), cardInfo);
        }
    }

    @Override
    public void refreshCardInfo() {
        // Redraws the current card, nudges the list by one pixel, then reloads the panel's
        // contents.
        adapter.notifyItemChanged(getCurrentPosition());
        recyclerView.smoothScrollBy(0, 1);
        cardInfoPresenter.refresh();
    }

    /**
     * 获取当前中间的位置
     *
     * @return 中间的position
     */
    private int getCurrentPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
        LogUtils.debug(logTag, "findFirstVisibleItemPosition : " + layoutManager.findFirstVisibleItemPosition());
        LogUtils.debug(logTag, "findFirstCompletelyVisibleItemPosition : " + layoutManager.findFirstCompletelyVisibleItemPosition());
        LogUtils.debug(logTag, "findLastCompletelyVisibleItemPosition : " + layoutManager.findLastCompletelyVisibleItemPosition());
        LogUtils.debug(logTag, "findLastVisibleItemPosition : " + layoutManager.findLastVisibleItemPosition());
        // With 5 items, a layout result of 7 becomes 4, and 0 or -1 both become 1, so the leading
        // placeholder is never reported. A negative result comes back only when items is empty and
        // the layout reports 0 or more.
        if (pos >= items.size()) {
            pos = items.size() - 1;
        } else if (pos <= 0) {
            pos = 1;
        }
        return pos;
    }

    @Override
    public void showAward(AwardBean bean) {
        AwardDialog dialog = new AwardDialog(bean, this);
        DialogUtils.show(getActivity(), dialog);
    }

    @Override
    public String getPageName() {
        return "漫画卡册页";
    }

    @Override
    public void onClose() {
        getActivity().finish();
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(getActivity(), R.string.card_loading);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
    }
}
