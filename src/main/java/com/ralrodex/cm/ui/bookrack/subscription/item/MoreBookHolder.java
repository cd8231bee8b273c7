/*
 * Renders one recommended book row with its cover, name, chapter count, read info and tags, plus a
 * subscribe toggle. onCreate inflates the layout and builds the BaseViewHolder helper before it
 * wires the subscribe button, so helper must exist before bindSubscribeView runs. onSetData fills
 * the views from the bound BookBean each time the row is bound. Tapping the row opens the book
 * details page. The toggle subscribes or unsubscribes through the helper, whose callback writes
 * the result back into both the button's selected state and the bean's isSubscribed flag.
 */
package com.ralrodex.cm.ui.bookrack.subscription.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.search.SearchActivity;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.adapter.AbsItemView;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class MoreBookHolder extends AbsItemView<BookBean> {

    protected static final int ITEM_TYPE_MORE = 2;
    public static final String TAG = "MoreViewHolder";
    /**
     * Drawable level that setChapterDrawableLevel applies to the left icon of below_chapter_tv.
     */
    private static final int CHAPTER_LEVEL = 1;
    protected BaseViewHolder helper;

    private View.OnClickListener clickListener = (view -> onItemClick(view));
    private ImageView subscribeView;
    private boolean inSearch;
    /**
     * Both referrer fields start empty and stay that way unless setReferrer is called. pageTag
     * goes to the subscribe and unsubscribe calls, and refSource goes to the recommend-click
     * statistic.
     */
    private String pageTag = "";
    private String refSource = "";
    /**
     * One filter per holder, so rapid repeated taps on the subscribe button are dropped.
     */
    private ClickFilter clickFilter = new ClickFilter();

    private void onItemClick(View view) {
        openBookDetail();
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.recommend_more_item_book);
        // 默认点击整个条目打开详情
        itemView.setOnClickListener(clickListener);
        helper = new BaseViewHolder(activity, itemView);
        ((TextView) helper.getView(R.id.rank_change_tv)).setVisibility(View.GONE);
        bindSubscribeView();
        bindExtra();
    }

    public void setReferrer(String curPageTag, String refSource) {
        this.pageTag = curPageTag;
        this.refSource = refSource;
    }

    @Override
    public void onSetData(boolean isSelect, boolean isLastItem, boolean needFreshView) {
        BookBean book = getItemData();
        String updateChapterText = ViewUtils.formatString(R.string.update_chapter, book.chapterCount);
        helper.setHtmlText(R.id.tv_more_book_name, book.bookName, inSearch);
        helper.setHtmlText(R.id.chapter_tv, updateChapterText, inSearch);
        helper.loadImage(R.id.more_item_img_cover, getCoverUrl(), R.drawable.default_img_cover_1);
        helper.setFormattedTextRes(R.id.below_chapter_tv, book.read);
        // Reads the flag that the subscription callback keeps updated, so a rebound row shows the
        // latest subscribe state.
        subscribeView.setSelected(book.isSubscribed);
        helper.setTags(book.tags, false, inSearch);
        // The divider is hidden on the last row and whenever no adapter is attached. For example,
        // with 5 items, position 4 hides it and positions 0 to 3 show it.
        helper.setVisible(R.id.more_item_bottom_line,
                getAdapter() != null && getPosition() != getAdapter().getItemCount() - 1);
    }

    private void bindSubscribeView() {
        subscribeView = findViewById(R.id.cb_more_subscription);
        // Computed once per holder; onSetData later passes inSearch to setHtmlText and setTags.
        inSearch = activity instanceof SearchActivity;
        setChapterDrawableLevel();
        subscribeView.setOnClickListener((View view) -> onSubscribeClick(view));
        helper.setCallback(new BaseViewHolder.SubscriptionCallback() {
            @Override
            public void onSubscribed() {
                subscribeView.setSelected(true);
                getItemData().isSubscribed = true;
            }

            @Override
            public void onUnsubscribed() {
                subscribeView.setSelected(false);
                getItemData().isSubscribed = false;
            }

            @Override
            public BookItemBean getBook() {
                // Wraps whatever bean is bound at the moment the helper asks, so a recycled row
                // reports its current book.
                return new BookItemBean(getItemData());
            }
        });
    }

    private void onSubscribeClick(View view){
        // Fast repeated taps return before any state is read or changed.
        if(clickFilter.isFastClick()){
            return;
        }
        BookBean book = getItemData();
        String bookId = book.bookId;
        String bookName = book.bookName;
        String pageTagLocal = this.pageTag;
        // The button's selected state, not the bean, decides the direction. Unselected subscribes
        // and also records a recommend click; selected unsubscribes.
        if (!subscribeView.isSelected()) {
            helper.subscribe(activity, bookId, pageTag, subscribeView, pageTagLocal, bookName);
            trackRecommendClick();
        } else {
            helper.unsubscribe(bookId, subscribeView, pageTagLocal, bookName);
        }
    }

    private void trackRecommendClick() {
        UmengStatistics.getInstance().recommendBookClick(getItemData().bookName, refSource);
    }


    private void openBookDetail() {
        BookBean book = getItemData();
        ActivityNavigator.openBookDetails(activity, book.bookId, book.bookName, getViewName());
    }

    private String getViewName() {
        return CustomEventManager.getInstance().getParam("viewName");
    }

    /**
     * 设置图标级别
     */
    private void setChapterDrawableLevel() {
        ((TextView) helper.getView(R.id.below_chapter_tv)).getCompoundDrawables()[0]
                .setLevel(CHAPTER_LEVEL);
    }

    /**
     * Subclasses may return a different cover URL; the default is the bean's getCover1b5 value.
     */
    protected String getCoverUrl() {
        return getItemData().getCover1b5();
    }

    /**
     * Empty hook, called at the end of onCreate after the subscribe button is wired, for
     * subclasses to bind extra views.
     */
    protected void bindExtra() {
    }
}
