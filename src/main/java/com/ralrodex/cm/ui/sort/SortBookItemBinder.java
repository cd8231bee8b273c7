/*
 * Binds a BookBean to a book row in a category list. It only accepts books without an ad bean. For
 * each row, bindItem records the page name for event statistics and wires the subscribe toggle
 * through a click filter and a callback that keeps the bean in step with the view. It also opens
 * book details on a row click and fills in the name, cover, read count and tags. The bottom
 * divider is hidden on the last row.
 */
package com.ralrodex.cm.ui.sort;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class SortBookItemBinder implements ItemBinder<BookBean> {

    private Activity activity;
    /**
     * One ClickFilter is shared by every row this binder binds, not created per row.
     */
    private ClickFilter clickGuard = new ClickFilter();
    /**
     * May be null. bindItem then falls back to the activity's page name, which needs the activity
     * to be a BaseActivity because of the cast there.
     */
    private String pageName;

    public SortBookItemBinder(Activity activity, String pageName) {
        this.activity = activity;
        this.pageName = pageName;
    }

    @Override
    public boolean filter(BookBean entity, int position) {
        // Returns true only when the book carries no ad bean, so items with mADBean set are
        // rejected by this binder.
        return entity.mADBean==null;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final BookBean book, int position, int itemCount) {
        CustomEventManager.getInstance().putParam("viewName", pageName == null ? ((BaseActivity) activity).getPageName() : pageName);
        holder.setInvisible(R.id.more_item_bottom_line, true);
        holder.getItemView().setPadding(0, 0, 0, 0);
        // The toggle's selected state starts from book.isSubscribed. The click handler then reads
        // the view's state, not the bean, to choose between subscribe and unsubscribe.
        holder.setSelected(R.id.cb_more_subscription, book.isSubscribed);
        final ImageView subscribeView = (ImageView) holder.getView(R.id.cb_more_subscription);
        holder.setOnClickListener(R.id.cb_more_subscription, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickFilter reports as too fast are dropped without calling either
                // subscribe or unsubscribe.
                if (clickGuard.isFastClick()){
                    return;
                }
                if (!subscribeView.isSelected()) {
                    holder.subscribe(activity, book.bookId, pageName, subscribeView, pageName, book.bookName);
                } else {
                    holder.unsubscribe(book.bookId, subscribeView, pageName, book.bookName);
                }
            }
        });
        // The callback updates both the view and the bean, so a later rebind of the same book
        // restores the same state through setSelected above.
        holder.setCallback(new BaseViewHolder.SubscriptionCallback() {
            @Override
            public void onSubscribed() {
                subscribeView.setSelected(true);
                book.isSubscribed = true;
            }

            @Override
            public void onUnsubscribed() {
                subscribeView.setSelected(false);
                book.isSubscribed = false;
            }

            @Override
            public BookItemBean getBook() {
                // Each call wraps the current book in a new BookItemBean.
                return new BookItemBean(book);
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openBookDetails(activity, book.bookId, book.bookName, pageName);
            }
        });
        holder.setHtmlText(R.id.tv_more_book_name, book.bookName, false);
        holder.setVisible(R.id.chapter_tv, false);
        holder.loadImage(R.id.more_item_img_cover, book.getCover1b5(), R.drawable.default_img_cover_1);
        holder.setFormattedTextRes(R.id.below_chapter_tv, book.read);

        holder.setTags(book.tags, false, false);

        // Hides the divider only on the last row. For example, with itemCount 5, position 4 hides
        // it and positions 0 to 3 show it.
        holder.setVisible(R.id.more_item_bottom_line, position != itemCount - 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_more_item_book;
    }
}
