/*
 * Renders one BookBean as a recommendation row with a cover, name, summary, tags and a subscribe
 * toggle, and keeps the toggle and the bean's isSubscribed flag in step with subscription results.
 * createView inflates the layout, hides the chapter and rank views and wires the listeners once,
 * and bind then reuses them for each book it is given. A tap on the toggle subscribes or
 * unsubscribes through BaseViewHolder depending on whether the button is selected, and the
 * SubscriptionCallback writes the result to the book that was tapped.
 */
package com.ralrodex.cm.ui.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class RecommendBookHolder extends ItemRenderer<ListDataController, BookBean> {

    private Activity activity;
    private View view;
    private ImageView subscribeButton;
    private BaseViewHolder holder;
    private BookBean book;

    @Override
    public View createView(final Activity activity, ViewGroup parent, ListDataController data) {
        this.activity = activity;
        this.view = ViewUtils.inflate(activity, R.layout.recommend_more_item_book, null);
        this.holder = new BaseViewHolder(activity, this.view);
        // A selected button means subscribed: bind copies isSubscribed into it, and the click
        // listener chooses subscribe or unsubscribe from it.
        subscribeButton = (ImageView) findView(this.view, R.id.cb_more_subscription);

        // These views are hidden once per created view; bind does not show them again, though it
        // does re-show more_item_bottom_line.
        holder.setVisible(R.id.below_chapter_tv, false);
        holder.setVisible(R.id.aid_rank_text, false);
        holder.setVisible(R.id.aid_rank_bg, false);
        holder.setBackgroundColor(R.id.more_item_bottom_line, R.color.white);
        bindListeners();
        return this.view;
    }

    /**
     * Filters rapid repeated taps on the subscribe button.
     */
    private ClickFilter clickFilter = new ClickFilter();
    // The book whose subscribe button was last tapped; callbacks apply to it even after a rebind.
    private BookBean subscribingBook;

    /**
     * Before any tap, subscribingBook is null and the callbacks fall back to the bound book.
     * Example: the user taps on book A, the view is rebound to book B, and then onSubscribed runs:
     * A.isSubscribed becomes true, while the button, now showing B, is left as it is.
     */
    private BookBean targetBook() {
        return subscribingBook != null ? subscribingBook : book;
    }
    private void bindListeners() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFilter.isFastClick()) {
                    return;
                }
                // Captured before the request starts so a result that arrives after a rebind still
                // targets this book.
                subscribingBook = book;

                String viewName = ((BaseActivity) activity).getPageName();
                // Unselected means not yet subscribed, so the tap subscribes and records a click
                // statistic; selected means subscribed, so the tap unsubscribes.
                if (!subscribeButton.isSelected()) {
                    // 去订阅
                    holder.subscribe(activity, book.bookId, viewName, subscribeButton, viewName, book.bookName);
                    UmengStatistics.getInstance().recommendBookClick(book.bookName, "");
                } else {
                    // 取消订阅
                    holder.unsubscribe(book.bookId, subscribeButton, viewName, book.bookName);
                }
            }
        });
        // The callbacks update the tapped book's isSubscribed, and the button while it still shows
        // that book. Rebinding the same bean, as after notifyDataSetChanged, then shows the current
        // state.
        holder.setCallback(new BaseViewHolder.SubscriptionCallback() {
            @Override
            public void onSubscribed() {
                BookBean target = targetBook();
                if (target == book) {
                    subscribeButton.setSelected(true);
                }
                target.isSubscribed = true;
            }

            @Override
            public void onUnsubscribed() {
                BookBean target = targetBook();
                if (target == book) {
                    subscribeButton.setSelected(false);
                }
                target.isSubscribed = false;
            }

            @Override
            public BookItemBean getBook() {
                return new BookItemBean(targetBook());
            }
        });
    }

    @Override
    public void bind(BookBean book) {
        // The listener reads this field, so a tap always acts on the most recently bound book.
        this.book = book;

        subscribeButton.setSelected(this.book.isSubscribed);
        holder.setHtmlText(R.id.tv_more_book_name, book.bookName, false);
        holder.setHtmlText(R.id.chapter_tv, book.resume, false);
        holder.loadImage(R.id.more_item_img_cover, getCoverUrl(), R.drawable.default_img_cover_1);
        holder.setFormattedTextRes(R.id.below_chapter_tv, this.book.read);
        holder.setTags(this.book.tags, false, false);
        holder.setVisible(R.id.more_item_bottom_line, true);
    }

    /**
     * Protected so a subclass can choose another cover; it reads the field set by bind, so it is
     * valid only after bind.
     */
    protected String getCoverUrl() {
        return book.getCover1b5();
    }
}
