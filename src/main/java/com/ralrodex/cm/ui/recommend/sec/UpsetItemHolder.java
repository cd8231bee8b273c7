/*
 * Builds a fixed-ad book row with a cover, title, author, summary, tags, read count and a
 * subscribe toggle. createView inflates the layout once, and onBind refills it for each item. A
 * click on the row opens the book's details, using the link from the item. The subscribe button
 * sends a subscribe or an unsubscribe request depending on its selected state, and the holder's
 * callback mirrors each result into both the button and data.isSubscribed, so a later rebind shows
 * the same state.
 */
package com.ralrodex.cm.ui.recommend.sec;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

/**
 * 固定广告
 */
public class UpsetItemHolder extends BaseItemHolder<BookBean> {
    public ImageView subscribeView;
    public TextView readView;
    public TextView commentView;

    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;
    private TextView describeView;
    private View rootView;
    /**
     * Filters repeated taps on the subscribe button so that one quick double tap does not send two
     * requests.
     */
    private ClickFilter clickGuard;
    private String recTitle;
    /**
     * Owns the subscribe requests and calls back into this holder when they finish.
     */
    private BaseViewHolder subscribeHelper;
    /**
     * Copied from the bound item on each bind, so the row click always opens the current book.
     */
    private String link;
    private Activity activity;
    private View bottomLine;

    public UpsetItemHolder() {
        this.clickGuard = new ClickFilter();
    }

    @Override
    protected View createView(Activity adapter) {
        this.activity = adapter;
        rootView = View.inflate(adapter, R.layout.sec_item_reco_upset, null);
        subscribeHelper = new BaseViewHolder(adapter, rootView);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        coverView = (ImageView) findView(rootView, R.id.sec_item_img_cover);
        titleView = (TextView) findView(rootView, R.id.sec_item_reco_tv_title);
        authorView = (TextView) findView(rootView, R.id.sec_item_reco_tv_author);
        describeView = (TextView) findView(rootView, R.id.sec_item_reco_tv_describe);
        subscribeView = (ImageView) findView2(rootView, R.id.sec_item_reco_tv_subscription);
        readView = (TextView) findView(rootView, R.id.sec_item_reco_tv_read);
        commentView = (TextView) findView(rootView, R.id.sec_item_reco_tv_comment);
        bottomLine = findView(rootView, R.id.sec_item_reco_bottom_line);
        // The read count is always shown and the comment count never is; onBind does not change
        // either visibility.
        readView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.openBookDetails(adapter.getActivity(), link, data.bookName, recTitle == null ? "" : recTitle);
        }
    };

    @Override
    protected void onBind() {
        // Filled by the hosting list's "rec_sec_title" extra; it may be null, and the row click
        // passes an empty string in that case.
        recTitle = (String) getExtra("rec_sec_title");

        CustomEventManager.getInstance().putParam("bookName", data.subject);

        link = data.link;

        setTextOrHide(titleView, data.subject);
        setTextOrHide(authorView, data.author);
        setTextOrHide(describeView, data.resume);
        // The cover area takes its width-to-height ratio from the item's own width and height
        // fields.
        subscribeHelper.setRatio(R.id.ratio_layout, data.width, data.height);
        ImgLoader.display(data.imgUrl, coverView, R.drawable.default_img_cover_1_5);
        subscribeHelper.setTags(data.tags, false, false);
        // The selected state stands for "subscribed" and is what the click handler below reads to
        // choose the request.
        subscribeView.setSelected(data.isSubscribed);

        rootView.setOnClickListener(itemClickListener);

        // A new listener is attached on each bind and replaces the one from the previous item. The
        // host activity must be a BaseActivity, because it is cast to one to get the page name.
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isFastClick()) {
                    return;
                }
                CustomEventManager.getInstance().putParam("viewName", ((BaseActivity) getAdapter().getActivity()).getPageName());

                if (!subscribeView.isSelected()) {
                    subscribeHelper.subscribe(getAdapter().getActivity(),
                            data.getBookId(), recTitle, subscribeView, ((BaseActivity) getAdapter().getActivity()).getPageName(), data.bookName);
                } else {
                    subscribeHelper.unsubscribe(data.getBookId(), subscribeView, ((BaseActivity) getAdapter().getActivity()).getPageName(), data.bookName);
                }
            }
        });

        // Rebound on each bind so that the callbacks update the item shown right now rather than
        // an earlier one.
        subscribeHelper.setCallback(new BaseViewHolder.SubscriptionCallback() {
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
        subscribeHelper.setFormattedTextRes(R.id.sec_item_reco_tv_read, data.read);
        // Hides the bottom line only on the last row: with 5 rows, position 4 hides it and
        // positions 0 to 3 show it.
        subscribeHelper.setVisible(R.id.sec_item_reco_bottom_line,position != adapter.getCount() - 1);
    }

    /**
     * Empty or null text removes the view from layout instead of leaving a blank line; otherwise
     * the view is shown again, since a reused row may have hidden it.
     */
    private void setTextOrHide(TextView view, String text) {
        if (StringUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
