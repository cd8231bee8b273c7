/*
 * Shows one page of a book's support ranking, either this week's or the history, chosen by the
 * arguments that createArguments builds. createPresenter reads those arguments, inflates the
 * layout, sets up the views and the list adapter, and then creates AidListPresenter with the type
 * and book. The presenter drives showLoading, showAids and showEmpty. The latter two pad the list
 * with blank UserAidRankBean rows so that it has at least ten rows, and AidRankItemHolder renders
 * each one.
 */
package com.ralrodex.cm.ui.aid.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.aid.AidListPresenter;
import com.ralrodex.cm.business.page.aid.AidListView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.aid.AidBean;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserAidRankBean;

import java.util.ArrayList;

public class AidRankFragment extends AbsPageFragment implements AidListView {

    /** 用户某本书支持榜-当前周 */
    public static final int TYPE_THIS_WEEK = 2;
    /** 用户某本书支持榜-往常周 */
    public static final int TYPE_HISTORY = 3;

    public static final String KEY_TYPE = "type";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_TITLE = "title";

    public static Bundle createArguments(@IntRange(from = 1, to = 3) int type, String bookId, String title) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_BOOK_ID, bookId);
        args.putString(KEY_TITLE, title);
        return args;
    }

    private int type;
    private AidListPresenter presenter;
    private MultiTypeAdapter listAdapter;

    private String pageTitle;
    private String bookId;
    private ImageView periodImage;
    private TextView valueText;
    private PullableRecyclerView recyclerView;
    private View headView;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // All setup happens here, because this is where the base fragment asks for its presenter.
        // The arguments are read and the views are created before the presenter is built with type
        // and bookId.
        final Bundle args = getArguments();
        type = args.getInt(KEY_TYPE);
        pageTitle = args.getString(KEY_TITLE);
        bookId = args.getString(KEY_BOOK_ID);
        inflateView(R.layout.fragment_aid_rank);
        initViews();

        presenter = new AidListPresenter(this, type, bookId);
        return presenter;
    }


    private void initViews() {
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        refreshLayout.setLoadMoreViewBgColor(Color.TRANSPARENT);
        periodImage = (ImageView) findView(R.id.aid_rank_period);
        periodImage.setImageResource(getPeriodIcon());
        valueText = (TextView) findView(R.id.aid_rank_value);
        recyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        headView = findView(R.id.aid_rank_head);
        listAdapter = createAdapter();
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * An unknown type falls back to the this-week icon.
     */
    private int getPeriodIcon() {
        switch (type) {
            case TYPE_THIS_WEEK:
                return R.drawable.this_week;
            case TYPE_HISTORY:
                return R.drawable.history;
            default:
                return R.drawable.this_week;
        }
    }

    private MultiTypeAdapter createAdapter() {
        // Every row is a UserAidRankBean rendered by AidRankItemHolder.
        return new AdapterBuilder().addHolder(UserAidRankBean.class, AidRankItemHolder.class).buildRecyclerAdapter(getActivity());
    }


    @Override
    public String getTitle() {
        return pageTitle;
    }

    @Override
    public void showAids(AidBean aidBean) {
        headView.setVisibility(View.VISIBLE);
        // When aidBean.list is not null, the padding below adds rows directly to that list.
        ArrayList<UserAidRankBean> list = aidBean.list;
        if (list == null) {
            list = new ArrayList<>();
        }

        // 补上空数据，保证始终有10行
        final int count = 10;
        int size = list.size();
        // For example, 3 entries get 7 blank rows, for 10 in total. With 12 entries, count - size
        // is negative, the loop does not run, and all 12 rows are kept.
        for (int i = 0; i < count - size; i++) {
            list.add(new UserAidRankBean());
        }

        listAdapter.setData(list);
        listAdapter.notifyDataSetChanged();
        final String total = aidBean.total;
        // An empty or null total hides the total text.
        if (TextUtils.isEmpty(total)) {
            valueText.setVisibility(View.GONE);
        }else{
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(total);
        }
    }

    /**
     * The activity calls this on acclaim events for this book to reload the page through the
     * presenter.
     */
    public void reloadData() {
        presenter.loadPageData(true);
    }

    @Override
    public void showEmpty() {
        headView.setVisibility(View.GONE);
        // The new list is always empty, so the loop adds exactly 10 blank rows.
        ArrayList<UserAidRankBean> list = new ArrayList<>();
        // 补上空数据，保证始终有10行
        final int count = 10;
        int size = list.size();
        for (int i = 0; i < count - size; i++) {
            list.add(new UserAidRankBean());
        }
        listAdapter.setData(list);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The header stays hidden while loading until showAids shows it again. showEmpty keeps it
        // hidden.
        headView.setVisibility(View.GONE);
        super.showLoading();
    }
}
