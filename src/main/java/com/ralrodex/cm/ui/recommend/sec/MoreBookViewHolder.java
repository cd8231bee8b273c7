/*
 * Renders one book row in a list. createView inflates and wires the row once, and onBind fills it
 * from the current BookBean each time the holder is reused. Subscription goes through a
 * BaseViewHolder helper, whose callback sets the subscribe icon's selected state and
 * data.isSubscribed together so the two stay in step. Subclasses extend the row through the empty
 * onCreateExtra, onBindExtra and onSubscribeChanged hooks, and by overriding getCoverUrl,
 * getViewName and onItemClick.
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class MoreBookViewHolder extends BaseItemHolder<BookBean> {
    public static final String TAG = "MoreViewHolder";
    protected static final int LEVEL_NORMAL = 1;
    protected static final int LEVEL_SELECTED = 2;
    private TextView rankTextView;
    private ImageView rankBgView;
    /**
     * True only when this instance is a SearchResultHolder; it is passed to the helper's text and
     * tag setters on every bind.
     */
    private boolean isCompact;
    protected TextView rankChangeView;

    private Activity activity;
    protected View itemView;
    protected String sectionTitle;
    protected BaseViewHolder helper;
    protected ImageView subscribeView;

    @Override
    public View createView(Activity activity) {
        this.activity = activity;
        itemView = View.inflate(activity, R.layout.recommend_more_item_book, null);
        // itemClickListener is a field initializer, so it is already set by the time createView
        // runs.
        itemView.setOnClickListener(itemClickListener);

        // The helper must be created before bindViews, because setSubscribeLevel and setCallback
        // inside it both go through the helper.
        helper = new BaseViewHolder(activity, itemView);

        rankChangeView = (TextView) helper.getView(R.id.rank_change_tv);
        rankChangeView.setVisibility(View.GONE);

        bindViews();
        onCreateExtra();
        return itemView;
    }

    private void bindViews() {
        subscribeView = (ImageView) findView(itemView, R.id.cb_more_subscription);
        rankTextView = (TextView) findView(itemView, R.id.aid_rank_text);
        rankBgView = (ImageView) findView(itemView, R.id.aid_rank_bg);
        isCompact = this instanceof SearchResultHolder;
        setSubscribeLevel(LEVEL_NORMAL);
        subscribeView.setOnClickListener(this::onSubscribeClick);

        // The callback reads data when it fires, so it always updates whichever book is bound at
        // that moment, not the one bound when the callback was registered.
        helper.setCallback(new BaseViewHolder.SubscriptionCallback() {
            @Override
            public void onSubscribed() {
                subscribeView.setSelected(true);
                data.isSubscribed = true;
            }

            @Override
            public void onUnsubscribed() {
                subscribeView.setSelected(false);
                data.isSubscribed = false;
            }

            @Override
            public BookItemBean getBook() {
                return new BookItemBean(data);
            }
        });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick();
        }
    };

    private ClickFilter clickFilter = new ClickFilter();

    private void onSubscribeClick(View v) {
        // Repeated taps in quick succession are dropped.
        if (clickFilter.isFastClick()) {
            return;
        }
        // The referrer is the host page's name when the activity is a PageView; otherwise it is
        // the section title read at the last bind.
        final String referrer = activity instanceof PageView ? ((PageView) activity)
                .getPageName() : sectionTitle;
        // The icon's selected state decides the direction. Unselected subscribes and then runs the
        // onSubscribeChanged hook; selected unsubscribes and does not run the hook.
        if(!subscribeView.isSelected()) {
            helper.subscribe(activity, data.bookId, sectionTitle, subscribeView, referrer, data.bookName);
            onSubscribeChanged();
        } else {
            helper.unsubscribe(data.bookId, subscribeView, referrer, data.bookName);
        }
    }

    protected void onItemClick() {
        ActivityNavigator.openBookDetails(activity, data.bookId, data.bookName, getViewName());
    }

    /**
     * SearchActivity stores its page name under "viewName" in onCreate, so rows opened from there
     * report that name.
     */
    protected String getViewName() {
        return CustomEventManager.getInstance().getParam("viewName");
    }

    @Override
    protected void onBind() {
        // Read before the null check so that sectionTitle is refreshed even for a row with no
        // data.
        sectionTitle = (String) getExtra("rec_sec_title");
        if (data == null) {
            return;
        }
        String chapterStr = ViewUtils.getString(R.string.update_chapter, data.chapterCount);
        helper.setHtmlText(R.id.tv_more_book_name, data.bookName, isCompact);
        helper.setHtmlText(R.id.chapter_tv, chapterStr, isCompact);
        helper.loadImage(R.id.more_item_img_cover, getCoverUrl(), R.drawable.default_img_cover_1);
        helper.setFormattedTextRes(R.id.below_chapter_tv, data.read);
        subscribeView.setSelected(data.isSubscribed);
        helper.setTags(data.tags, false, isCompact);

        // The divider is hidden on the last item, and also whenever no adapter is set.
        helper.setVisible(R.id.more_item_bottom_line, adapter != null && position != adapter.getCount() - 1);
        onBindExtra();
    }

    protected void onBindExtra() {
    }

    /**
     * Sets the level on the left compound drawable of below_chapter_tv. That view must have a left
     * drawable, otherwise drawables[0] is null.
     */
    protected void setSubscribeLevel(int level) {
        View readView = helper.getView(R.id.below_chapter_tv);
        TextView seeTextView = (TextView) readView;
        Drawable[] drawables = seeTextView.getCompoundDrawables();
        drawables[0].setLevel(level);
    }

    protected String getCoverUrl() {
        return data.getCover1b5();
    }

    protected void onCreateExtra() {

    }

    protected void onSubscribeChanged() {

    }

    /**
     * Positions 0 to 2 get white text over the rank background, with its drawable level equal to
     * the position. From position 3 on, the text uses the third-level colour and the background is
     * hidden. The label is one-based: position 0 formats num_rank with 1.
     */
    protected void updateRank() {
        if (position >= 3) {
            rankTextView.setTextColor(ViewUtils.getColor(R.color.black_text_third_level));
            rankBgView.setVisibility(View.GONE);
        } else {
            rankTextView.setTextColor(Color.WHITE);
            Drawable temp = ViewUtils.getDrawable(R.drawable.user_aid_rank_bg);
            temp.setLevel(position);
            rankBgView.setVisibility(View.VISIBLE);
            rankBgView.setBackground(temp);
        }
        rankTextView.setText(ViewUtils.getString(R.string.num_rank, position + 1));
    }
}
