/*
 * Shows the cards of one book by reusing the series detail page: the card list, start index and
 * book id come from intent extras, and the presenter receives the list through setCards. The
 * overrides restyle the page, pin the book id, count the total from the passed list, scroll to the
 * start card once data arrives, and report flips and the page name under their own labels.
 */
package com.ralrodex.cm.ui.mcard;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.card.CardTomePresenter;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.CollectionUtils;

import java.util.List;

////*************************显示一本书的卡册，图鉴**************************///

public class ShowBookCardsActivity extends CardTomeDetailActivity{

    private List<CardDetailBean> mBookCards;
    private int mStartIndex;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // These extras must be read before super.createPresenter, whose view setup calls
        // getTotalCount and so reads mBookCards.
        mBookCards = (List<CardDetailBean>) getIntent().getSerializableExtra("book_card_detail_list");
        mStartIndex = getIntent().getIntExtra("book_card_detail_index",0);
        mBookId = getIntent().getStringExtra("bookId");
        // The base builds the CardTomePresenter with series id "-1" when no series bean was
        // passed.
        CardTomePresenter presenter = (CardTomePresenter) super.createPresenter(savedInstanceState);
        presenter.setCards(mBookCards);
        return presenter;
    }

    @Override
    public void showCards(List<CardDetailBean> list) {
        super.showCards(list);
        int itemCount = mRecyclerView.getLayoutManager().getItemCount();
        // The start index is capped at the last item: index 8 with 5 items scrolls to 4.
        int gotoPos = mStartIndex > itemCount - 1 ? itemCount -1 : mStartIndex;
        mRecyclerView.scrollToPosition(gotoPos);
        showGuideIfNeeded(list);
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Runs inside the base initViews, so these views already exist: toolbar hidden,
        // fly_view_anim removed, book button shown.
        findView(R.id.toolbar_layout).setVisibility(View.INVISIBLE);
        findView(R.id.fly_view_anim).setVisibility(View.GONE);
        findClickableView(R.id.card_tome_detail_book).setVisibility(View.VISIBLE);
        findView(R.id.card_tome_detail_layout).setBackground(ViewUtils.getDrawable(R.drawable.transparent));
    }



    @Override
    protected String getCurrentBookId() {
        // Returns the book id from the intent instead of the current card's, so the book button
        // opens that book whatever card is in view.
        return mBookId;
    }

    @Override
    protected int getTotalCount() {
        return CollectionUtils.size(mBookCards);
    }

    ///************************* 获取页面名称 **************************///
    @Override
    public String getPageName() {
        // Names the page after the first card's book.
        return "图鉴卡册详情"+ CollectionUtils.get(mBookCards,0).getBookName();
    }

    ///************************* 视图&&物理键返回 **************************///
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition applies after the base has handled the back press.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    ///**********************反馈统计************************///
    @Override
    protected void reportFlipStatistics() {
        UmengStatistics.getInstance().clipMCard("图鉴");
    }
}
