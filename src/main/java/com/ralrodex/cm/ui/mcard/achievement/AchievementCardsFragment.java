/*
 * Shows achievement cards in a vertically snapping, reverse-laid-out list and keeps a separate
 * info panel in step with the card in the current slot. Cards arrive from the presenter through
 * showCards, which wraps them in placeholder entries. Scroll callbacks then hide the panel while
 * the list moves, refill it when the list settles, and ask the presenter for more cards once the
 * current position reaches the middle of the list. Tapping a card only scrolls it into the current
 * slot.
 */
package com.ralrodex.cm.ui.mcard.achievement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card.AchievementCardsPresenter;
import com.ralrodex.cm.business.page.card.AchievementCardsView;
import com.teltaza.ebk.provider.api.bean.comic.CardPlaceHolderBean;
import com.teltaza.ebk.provider.api.bean.comic.card.ACardItemBean;
import com.ralrodex.cm.ui.base.LoadingDialog;
import com.ralrodex.cm.ui.base.loadview.AbsPageFragment;
import com.ralrodex.cm.ui.mcard.PlaceHolderItem;
import com.ralrodex.cm.ui.mcard.SnapScrollListener;
import com.ralrodex.cm.ui.mcard.cartoon.HalfCircleDrawable;
import com.ralrodex.fk3.frame.adapter.ActionItem;
import com.ralrodex.fk3.frame.adapter.CardAdapter;
import com.ralrodex.fk3.frame.adapter.ItemAction;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡册-成就
 */
public class AchievementCardsFragment extends AbsPageFragment implements AchievementCardsView {
    private AchievementCardsPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    private View mCardInfoLayout;
    private AchievementCardInfoPresenter mCardInfoPresenter;
    private View mEmptyLayout;
    /**
     * Adapter contents hold a leading CardPlaceHolderBean, then the loaded cards, then a trailing
     * placeholder once the presenter reports no more pages, so real cards start at index 1.
     */
    private List<Object> mItems = new ArrayList<>();

    @NonNull
    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        mPresenter = new AchievementCardsPresenter(this);
        inflateLayout(R.layout.cart_achievement_fragment);
        initViews();
        initRecyclerView();
        return mPresenter;
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        mCardInfoLayout = findView(R.id.card_info_layout);
        mCardInfoPresenter = new AchievementCardInfoPresenter(getActivity(), mCardInfoLayout);
        mEmptyLayout = findView(R.id.empty_layout);
        TextView emptyTv = ((TextView) findView(R.id.empty_tv));
        emptyTv.setText(R.string.empty_achievement);

        ViewUtils.setLayoutParams(mCardInfoLayout, ViewUtils.createLayoutParams(667, 40));
        findView(R.id.half_circle_bg).setBackground(new HalfCircleDrawable(false));
    }

    private void initRecyclerView() {
        // reverseLayout is true, so index 0 is laid out at the bottom and the list grows upward;
        // LinearSnapHelper settles one card in place after each fling.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // The snap listener gets a 0.31 offset only when the second value from
        // ViewUtils.getScreenSize() is 800 or less, and 0 otherwise.
        float xOffset = ViewUtils.getScreenSize()[1] <= 800 ? .31f : 0f;
        mRecyclerView.addOnScrollListener(new SnapScrollListener(Gravity.END, .35f, xOffset));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Does nothing before any cards arrive or when no position can be resolved.
                if (CollectionUtils.isEmpty(mItems) || getCurrentPosition() < 0) {
                    return;
                }
                // The panel fades out and stops taking input during any drag or settle, and it
                // returns with the settled card's data only on SCROLL_STATE_IDLE.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mCardInfoLayout.setEnabled(false);
                    mCardInfoLayout.animate().alpha(0).start();
                } else {
                    mCardInfoLayout.setEnabled(true);
                    mCardInfoLayout.animate().alpha(1f).start();
                    mCardInfoPresenter.show(mItems.get(getCurrentPosition()));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 6 items (placeholder, 4 cards, placeholder), loadMore starts once the
                // current position reaches 3. The hasMore and isLoading checks stop repeat calls
                // while a page is loading or after the last page.
                if (getCurrentPosition() < 0 || getCurrentPosition() < mItems.size() / 2) {
                    return;
                }
                if (mPresenter.hasMore() && !mPresenter.isLoading()) {
                    mPresenter.loadMore();
                }
            }
        });
    }

    private CardAdapter createAdapter() {
        return new CardAdapter.Builder(getActivity())
                .bind(AchievementCardItem.class)
                .bind(PlaceHolderItem.class)
                .setActionFactory(new ItemAction.Factory() {
                    @Override
                    public ItemAction create(ActionItem item) {
                        // Every item's tap only brings it to the current slot, and
                        // setRepeatable(true) lets the same item handle later taps.
                        return new ItemAction(item) {
                            @Override
                            public void execute() {
                                scrollToPositionIfChanged(getPosition());
                            }
                        }.setRepeatable(true);
                    }
                }).build();
    }

    /**
     * Returns true when it started a smooth scroll and false when the position is already current.
     */
    private boolean scrollToPositionIfChanged(int position) {
        boolean result = getCurrentPosition() != position;
        if (result) {
            mRecyclerView.smoothScrollToPosition(position);
        }
        return result;
    }

    @Override
    public void showCards(ArrayList<ACardItemBean> tomes, boolean hasMore) {
        // Rebuilds the list on every call: the trailing placeholder is added only when no more
        // pages follow, while the leading one is always added at index 0.
        mItems.clear();
        mItems.addAll(tomes);
        if (!mPresenter.hasMore()) {
            mItems.add(new CardPlaceHolderBean());
        }
        mItems.add(0, new CardPlaceHolderBean());
        mAdapter.setItems(mItems);
        mCardInfoPresenter.show(mItems.get(1));
    }

    /**
     * 获取当前中间的位置
     *
     * @return 中间的position
     */
    private int getCurrentPosition() {
        // Treats the first fully visible row as current, clamps it to the last index, and maps 0
        // (the leading placeholder) to 1. A -1 from the layout manager is returned unchanged, and
        // callers skip on it.
        int pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        if (pos >= mItems.size()) {
            pos = mItems.size() - 1;
        } else if (pos == 0) {
            pos = 1;
        }
        return pos;
    }

    @Override
    public void showEmptyView() {
        ViewUtils.setVisible(mEmptyLayout, true);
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

    @Override
    public String getPageName() {
        return "成就卡册页";
    }
}
