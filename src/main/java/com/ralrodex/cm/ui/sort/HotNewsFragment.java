/*
 * Shows a vertical, pull-to-refresh feed of message-flow items and opens the matching screen when
 * one is tapped. createPresenter inflates the layout, builds a HotNewsPresenter with this fragment
 * as its view and sets up the RecyclerView before returning the presenter. The presenter later
 * sends items through showList, which replaces the adapter's contents. A tap goes from the item's
 * controller to openFlowItem, which picks the destination from the item's type.
 */
package com.ralrodex.cm.ui.sort;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.news.hot.HotNewsPresenter;
import com.ralrodex.cm.business.page.news.hot.HotNewsView;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.ralrodex.cm.ui.base.loadview.AbsPageFragment;
import com.ralrodex.fk3.page.adapter.ItemController;
import com.ralrodex.fk3.page.adapter.ItemView;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Description: 热门界面返回碎片
 */
public class HotNewsFragment extends AbsPageFragment implements HotNewsView {

    private PullableRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private HotNewsPresenter presenter;

    /**
     * Adds a 5 dp bottom gap under every row except the last, so nothing trails the final item.
     * Example: with 3 items, positions 0 and 1 get the gap and position 2 does not.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = ViewUtils.dpToPx(5.0F);
            }
        }
    };

    @Override
    @NonNull
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be inflated before initRecyclerView looks up the list by id.
        inflateLayout(R.layout.activity_hot_news_recycler_list);
        presenter = new HotNewsPresenter(this);
        initRecyclerView();
        return presenter;
    }

    private void initRecyclerView() {
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_list);
        recyclerView.setBackgroundResource(R.color.standard_text_color_white);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private MultiTypeAdapter createAdapter() {
        // Each MsgFlowBean is drawn by MsgFlowItemView. Only those views get a click-enabled
        // controller; the factory returns null for any other item view.
        return new AdapterBuilder()
                .register(MsgFlowBean.class, MsgFlowItemView.class)
                .setControllerCreator(new ItemController.Factory() {
                    @Override
                    public ItemController create(ItemView item) {
                        return item instanceof MsgFlowItemView ? new ItemController<MsgFlowBean>(item) {
                            @Override
                            public void onItemClick() {
                                // getData() gives the bean bound to this row at the moment of the
                                // click.
                                MsgFlowBean bean = getData();
                                openFlowItem(bean);
                            }
                        }.setClickEnabled(true) : null;
                    }
                })
                .buildRecyclerAdapter(getActivity());
    }

    private void openFlowItem(MsgFlowBean bean) {
        if (bean == null) {
            return;
        }
        // Only types 1 to 4 lead anywhere; 0, negatives and anything above 4 are ignored. Type 1
        // opens an article from the bean's own fields, type 2 a web page from the target's "url",
        // type 3 book details from "bookId" and type 4 the reader at the chapter in "seqNum".
        // Integer.parseInt throws NumberFormatException if "seqNum" is not a number.
        if (bean.type > 0 && 4 >= bean.type) {
            switch (bean.type) {
                case 1:
                    UmengStatistics.getInstance().goto_article(bean.title);
                    ActivityNavigator.openArticle(getActivity(), bean.title, bean.getArticleId(), bean.getArticleKey(), bean.mComment,bean.mPraise);
                    break;
                case 2:
                    ActivityNavigator.openWeb(getActivity(), bean.target.getString("url"), bean.title);
                    break;
                case 3:
                    ActivityNavigator.openBookDetails(getActivity(), bean.target.getString("bookId"), "", getPageName());
                    break;
                case 4:
                    // The page name is stored as an event parameter before the reader opens.
                    CustomEventManager.getInstance().putParam("viewName", getPageName());
                    ActivityNavigator.openRead(getActivity(), bean.target.getString("bookId"), Integer.parseInt(bean.target.getString("seqNum")), getPageName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
    }

    @Override
    public void showList(ArrayList<MsgFlowBean> list) {
        adapter.setData(list);
    }

    @Override
    public String getPageName() {
        // Joins a fixed prefix with a localized string resource, so the name follows the app's
        // language. The same name is passed as the source page when opening book details or the
        // reader.
        return "分类二级-" + getString(R.string.sort_hot_news);
    }
}
