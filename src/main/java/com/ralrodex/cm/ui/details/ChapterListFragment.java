/*
 * Shows a book's chapter table of contents inside the book details screen and passes user actions
 * to a ChapterListPresenter. The presenter is built from the host activity's book-details stream.
 * It calls back through the ChapterListView methods here to fill the list, set the chapter count,
 * switch the sort order, open a chapter or start a purchase. Views and the adapter are created in
 * createPresenter, so those callbacks depend on that method having run first. On resume, once the
 * adapter exists, it gets a fresh list of read chapter ids from the local database.
 */
package com.ralrodex.cm.ui.details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.page.book.chapter.ChapterListPresenter;
import com.ralrodex.cm.business.page.book.chapter.ChapterListView;
import com.ralrodex.cm.data.db.ReadChapterDao;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import java.util.List;
import io.reactivex.Observable;

/**
 * <p>
 * 目录列表
 * 依赖{@link BookDetailsActivity}
 */
public class ChapterListFragment extends AbsPageFragment implements ChapterListView,
        ListViewSupplier {

    /**
     * Last sort order the presenter reported; showReverseOrder compares against it to detect a
     * change.
     */
    private boolean reversed;
    private ChapterListPresenter chapterListPresenter;

    private ListView listView;
    private ClassItemAdapter<ChapterItemBean> adapter;

    private PullToRefreshLayout pullToRefreshLayout;
    private TextView chapterCountText;
    private TextView invertedOrderText;
    private TextView positiveSequenceText;

    private String bookId;

    public static ChapterListFragment newInstance(Bundle bundle) {
        ChapterListFragment fragment = new ChapterListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the presenter before inflating the layout, then binds views and the adapter; the
     * presenter's callbacks touch listView, adapter and the text views, so this order must hold.
     */
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        LogUtils.log(logTag, "onCreatePage this:" + this);
        chapterListPresenter = onRefreshEnd();
        inflateView(R.layout.chapter_list_fragment);
        initViews();
        initAdapter();
        return chapterListPresenter;
    }

    /**
     * Reads the bookId argument and takes the details stream from the host, so the host activity
     * must be a BookDetailsActivity or the cast throws ClassCastException.
     */
    private ChapterListPresenter onRefreshEnd() {
        bookId = getArguments().getString("bookId");
        Observable<BookDetailsBean> bookDetails =
                ((BookDetailsActivity) getActivity()).loadBookDetails();
        return new ChapterListPresenter(this, bookDetails);
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
        pullToRefreshLayout = refreshLayout;
        // The list only loads more at the bottom; pull-down refresh and the empty or error prompt
        // are switched off.
        refreshLayout.setCanPullDown(false);
        refreshLayout.getPromptLayoutHelper().setPromptEnabled(false);
    }

    @Override
    public void onLoginRequired() {
        MTDialog dialog = new MTDialog(getActivity());
        dialog.setTitle(R.string.dialog_title_login);
        dialog.setMessage(getString(R.string.read_login_dialog_title));
        dialog.setCancelButton(R.string.dialog_cancel);
        dialog.setPositiveButton(R.string.dialog_btn_to_login, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityNavigator.openLogin(getActivity());
            }
        });
        dialog.show();
    }

    @Override
    protected void onVisibleToUserChanged(boolean visible) {
        super.onVisibleToUserChanged(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read ids are requeried on each resume so chapters opened in the reader show as read once
        // the user returns.
        if (adapter != null) {
            List<String> list = ReadChapterDao.getReadChapterIds(bookId);
            adapter.putExtra("read_chapter_list", list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        listView = (ListView) findView(R.id.listView);
        chapterCountText = (TextView) findView(R.id.chapter_count_text);
        invertedOrderText = (TextView) findClickableView(R.id.chapter_inverted_order);
        positiveSequenceText = (TextView) findClickableView(R.id.chapter_positive_sequence);
    }

    private void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), ChapterListItem.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item goes to the presenter, which decides whether to open it through
                // openChapter or to start a purchase.
                chapterListPresenter.seekToChapter(adapter.getItem(position));
            }
        });
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onSetupOptions(BaseFragment.FragmentOptions options) {
        super.onSetupOptions(options);
        options.hasMenu = false;
    }

    @Override
    public void showChapters(List<ChapterItemBean> adatas, BookDetailsBean bookInfo) {
        adapter.putExtra("original_price", bookInfo.price);
        adapter.setData(adatas);
    }

    @Override
    public void showReverseOrder(boolean reversed) {
        // The more-data flag is reset only when the order actually flips, so paging starts again
        // from the new end of the list.
        if (this.reversed != reversed) {
            pullToRefreshLayout.setHasMoreData(true);
        }
        this.reversed = reversed;
        // Highlights the view whose click requests this order: in onClick,
        // chapter_positive_sequence requests true, so it turns red when reversed.
        if (this.reversed) {
            invertedOrderText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            positiveSequenceText.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
        } else {
            positiveSequenceText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            invertedOrderText.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
        }
    }

    @Override
    public ChapterBuyContract.BuyView getChapterSource() {
        // A new BuyDialog wrapping this fragment is returned on every call.
        return new BuyDialog(this);
    }

    @Override
    public void openChapter(int seqNum) {
        // A detached fragment has no activity to start the reader from, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        CustomEventManager.getInstance().putParam("viewName", getTitle());
        ActivityNavigator.openRead(getActivity(), bookId, seqNum, getTitle());
    }

    @Override
    public void updateHeader(BookDetailsBean bookInfo, int lastChapterSeqNum) {
        // Opens the batch chapter selection screen for buying, passing the book wrapped as offline
        // info and the given sequence number.
        OfflineBookInfo offlineInfo = new OfflineBookInfo(bookInfo);
        ActivityNavigator.openChapterSelectForBuy(getActivity(), offlineInfo,
                lastChapterSeqNum, getTitle());
    }

    @Override
    public void showEmpty() {
        // The view may be told it is empty before the adapter exists, hence the null check.
        if (adapter != null)
            adapter.clear();
    }

    @Override
    public void setTotalChapters(int totalChapters) {
        chapterCountText.setText(getString(R.string.chapter_count, totalChapters));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The inverted-order view passes false and the positive-sequence view passes true;
            // showReverseOrder colors them to match this mapping.
            case R.id.chapter_inverted_order:
                chapterListPresenter.setReverse(false);
                break;
            case R.id.chapter_positive_sequence:
                chapterListPresenter.setReverse(true);
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        return "作品详情页-目录";
    }
}
