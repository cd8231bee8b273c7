package com.ralrodex.cm.ui.mcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.refresh.RefreshPresenter;
import com.ralrodex.cm.data.api.ApiFactory;
import com.ralrodex.cm.data.bean.CardTomeDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.ralrodex.cm.ui.base.AbsRefreshRecyclerViewFragment;
import com.ralrodex.fk3.core.adapter.BaseItemView;
import com.ralrodex.fk3.core.adapter.ItemAdapter;
import com.ralrodex.fk3.core.adapter.ItemPresenter;
import com.teltaza.base.utils.ViewUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class BookCardsFragment extends AbsRefreshRecyclerViewFragment<BaseListBean<CardTomeDetailBean>> {
    private String bookId;
    private String bookName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be BookCardsActivity, or this cast throws ClassCastException. Both values
        // are read once, on attach.
        bookId = ((BookCardsActivity) context).getBookId();
        bookName = ((BookCardsActivity) context).getBookName();
    }

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each cell gets 20dp above it and 1dp below it, so the first row also starts 20dp
            // down from the top of the list.
            outRect.top = ViewUtils.dpToPx(20f);
            outRect.bottom = ViewUtils.dpToPx(1f);
        }
    };

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Three cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected RefreshPresenter<BaseListBean<CardTomeDetailBean>> createPresenter() {
        // This reads bookId, which is set in onAttach, so the presenter has to be created after
        // attach.
        return new RefreshPresenter<>(this, ApiFactory.getBookCardApi().bookDetail(bookId));
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new ItemAdapter.Builder(getActivity()).register(CardTomeDetailBean.class, CardTomeDetailItem.class)
                .setPresenterFactory(new ItemPresenter.Factory() {
                    @Override
                    public ItemPresenter create(BaseItemView item) {
                        // Only CardTomeDetailItem is registered with this builder, so any other
                        // item view gets no presenter.
                        if (item instanceof CardTomeDetailItem) {
                            return new ItemPresenter<CardTomeDetailBean>(item) {
                                @Override
                                public void onItemClick() {
                                    CardTomeDetailBean detailBean = getData();
                                    // Clicks on an item with no bound data are ignored.
                                    if (detailBean == null) {
                                        return;
                                    }
                                    List tomeBeanList = getDataList();
                                    // Each bean in the list gets bookName before the whole list is
                                    // handed over.
                                    Iterator iterator = tomeBeanList.iterator();
                                    while (iterator.hasNext()) {
                                        CardTomeDetailBean tomeBean = (CardTomeDetailBean) iterator.next();
                                        tomeBean.bookName = bookName;
                                    }

                                    Intent intent = new Intent(getActivity(), ShowBookCardsActivity.class);
                                    // The cast needs the list to be Serializable, or the click
                                    // throws ClassCastException. The index lets the receiving
                                    // screen open on the tapped card.
                                    intent.putExtra("book_card_detail_list", (java.io.Serializable) tomeBeanList);
                                    intent.putExtra("book_card_detail_index", getPosition());
                                    intent.putExtra("bookId", bookId);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                }
                            }.setClickEnabled(true);
                        }
                        return null;
                    }
                })
                .build();
    }

    @Override
    public String getTitle() {
        return "图鉴页";
    }
}
