/*
 * Shows one book's cards as a paged, pull-to-refresh grid, three per row, with the request built
 * from the book id that the hosting BookCardsActivity supplies in onAttach. The presenter's
 * request uses bookId, so that field must already be set when createPagingPresenter runs. Tapping
 * a card copies the book name onto every loaded card, then opens ShowBookCardsActivity with the
 * whole list, the tapped position and the book id.
 */
package com.ralrodex.cm.ui.mcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.ralrodex.cm.ui.base.AbsRefreshRecyclerViewFragment;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class BookCardsFragment extends AbsRefreshRecyclerViewFragment<CardListBean> {
    private String bookId;
    private String bookName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host to be BookCardsActivity; attaching this fragment to any
        // other activity throws ClassCastException.
        bookId = ((BookCardsActivity) context).getBookId();
        bookName = ((BookCardsActivity) context).getBookName();
    }

    /**
     * Each grid cell gets 20dp of space above and 1dp below; left and right keep whatever the
     * superclass call set.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = ViewUtils.dpToPx(20f);
            outRect.bottom = ViewUtils.dpToPx(1f);
        }
    };

    @Override
    protected void onListReady() {
        super.onListReady();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected PagingPresenter<CardListBean> createPagingPresenter() {
        // The request is bound to bookId once, when the presenter is created, so a later change to
        // bookId does not reach it.
        return new PagingPresenter<>(this, ApiServices.getMCardApi().bookDetail(bookId));
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        return new AdapterBuilder().register(CardDetailBean.class, CardItemViewHolder.class)
                .setControllerCreator(new ListDataController.ControllerCreator() {
                    @Override
                    public ListDataController create(ItemRenderer item) {
                        // Only CardItemViewHolder is registered with this builder, so any other
                        // item view gets no presenter.
                        if (item instanceof CardItemViewHolder) {
                            return new ListDataController<CardDetailBean>(item) {
                                @Override
                                public void onItemClick() {
                                    // A null item means nothing is bound to this cell, so the tap
                                    // is ignored.
                                    CardDetailBean detailBean = getData();
                                    if (detailBean == null) {
                                        return;
                                    }
                                    List tomeBeanList = getList();
                                    Iterator iterator = tomeBeanList.iterator();
                                    // Every item in the list gets the name, not only the tapped
                                    // one, so the next screen has it on whichever card it shows;
                                    // these are the adapter's own item objects.
                                    while (iterator.hasNext()) {
                                        CardDetailBean tomeBean = (CardDetailBean) iterator.next();
                                        tomeBean.bookName = bookName;
                                    }

                                    Intent intent = new Intent(getActivity(), ShowBookCardsActivity.class);
                                    // The cast needs the list's runtime class to implement
                                    // Serializable, or it throws ClassCastException before the
                                    // activity starts.
                                    intent.putExtra("book_card_detail_list", (java.io.Serializable) tomeBeanList);
                                    intent.putExtra("book_card_detail_index", getPosition());
                                    intent.putExtra("bookId", bookId);
                                    getActivity().startActivity(intent);
                                    // The fade resources apply to this activity switch only.
                                    getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                }
                            }.setNeedsUpdate(true);
                        }
                        // Any other item view gets null here.
                        return null;
                    }
                })
                .buildRecyclerAdapter(getActivity());
    }

    @Override
    public String getTitle() {
        return "图鉴页";
    }
}
