/*
 * Renders a NextLimitBean as a row of up to three book slots, each with a cover and a title, and
 * opens book details when a slot is tapped. createView inflates the layout and looks up the three
 * slots, which start INVISIBLE. bind copies the bean's list into books and fills one slot per
 * entry, and onClick reads the same list by slot index, so a slot opens the book it shows. Each
 * tap passes through a ClickFilter first, which drops repeated presses.
 */
package com.ralrodex.cm.ui.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.free.NextLimitBean;

import java.util.ArrayList;

public class NextLimitHolder extends ItemRenderer<ListDataController, NextLimitBean> {

    private Activity activity;
    private View view;
    private LinearLayout layout1;
    private ImageView cover1;
    private TextView title1;
    private LinearLayout layout2;
    private ImageView cover2;
    private TextView title2;
    private LinearLayout layout3;
    private ImageView cover3;
    private TextView title3;

    /**
     * A single filter covers all three slots.
     */
    private ClickFilter clickFilter = new ClickFilter();

    /**
     * Entries of the last bound bean; an entry may be null, and bindFirst, bindSecond, bindThird
     * and onClick each check for that.
     */
    private ArrayList<BookBean> books = new ArrayList<BookBean>();

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController data) {
        this.activity = activity;
        this.view = ViewUtils.inflate(activity, R.layout.free_limit_next_layout, null);
        initViews();
        return this.view;
    }

    private void initViews() {
        // Each slot is registered through bindClickListener, and onClick switches on its id; the
        // slots stay INVISIBLE until bind fills them.
        layout1 = (LinearLayout) bindClickListener(this.view, R.id.ll_next1);
        layout1.setVisibility(View.INVISIBLE);
        cover1 = (ImageView) findView(this.view, R.id.sec_item_reco_cover1);
        title1 = (TextView) findView(this.view, R.id.sec_item_reco_title1);
        layout2 = (LinearLayout) bindClickListener(this.view, R.id.ll_next2);
        layout2.setVisibility(View.INVISIBLE);
        cover2 = (ImageView) findView(this.view, R.id.sec_item_reco_cover2);
        title2 = (TextView) findView(this.view, R.id.sec_item_reco_title2);
        layout3 = (LinearLayout) bindClickListener(this.view, R.id.ll_next3);
        layout3.setVisibility(View.INVISIBLE);
        cover3 = (ImageView) findView(this.view, R.id.sec_item_reco_cover3);
        title3 = (TextView) findView(this.view, R.id.sec_item_reco_title3);
    }

    @Override
    public void bind(NextLimitBean data) {
        // A null bean or an empty list leaves books empty, so all slots are hidden below.
        // The list is copied so that onClick opens the same books the slots display.
        books.clear();
        if (data != null && !CollectionUtils.isEmpty(data.gList())) {
            books.addAll(data.gList());
        }

        // Worked cases: 1 book shows slot 1 and keeps slots 2 and 3 INVISIBLE, so they still hold
        // their space; 2 books show slots 1 and 2; 3 or more books fill all three slots and ignore
        // extra entries; 0 books set all three slots to GONE, collapsing them.
        int size = books.size();
        if (size == 1) {
            bindFirst();
            layout2.setVisibility(View.INVISIBLE);
            layout3.setVisibility(View.INVISIBLE);
        } else if (size == 2) {
            bindFirst();
            bindSecond();
            layout3.setVisibility(View.INVISIBLE);
        } else if (size >= 3) {
            bindFirst();
            bindSecond();
            bindThird();
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
    }

    /**
     * Needs at least three entries. A null third entry hides the slot with INVISIBLE so slots 1
     * and 2 keep their places, and an empty name is shown as an empty string.
     */
    private void bindThird() {
        if (books.get(2) != null) {
            layout3.setVisibility(View.VISIBLE);
            ImgLoader.display(books.get(2).getBookCoverVertical(), cover3, R.drawable.default_img_cover_1);
            title3.setText(StringUtils.isEmpty(books.get(2).bookName) ?
                    "" : books.get(2).bookName);
        } else {
            layout3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs at least two entries; it handles a null entry and an empty name the same way as
     * bindThird.
     */
    private void bindSecond() {
        if (books.get(1) != null) {
            layout2.setVisibility(View.VISIBLE);
            ImgLoader.display(books.get(1).getBookCoverVertical(), cover2, R.drawable.default_img_cover_1);
            title2.setText(StringUtils.isEmpty(books.get(1).bookName) ?
                    "" : books.get(1).bookName);
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs at least one entry; a null first entry leaves the slot INVISIBLE.
     */
    private void bindFirst() {
        if (books.get(0) != null) {
            layout1.setVisibility(View.VISIBLE);
            ImgLoader.display(books.get(0).getBookCoverVertical(), cover1, R.drawable.default_img_cover_1);
            title1.setText(StringUtils.isEmpty(books.get(0).bookName) ?
                    "" : books.get(0).bookName);
        } else {
            layout1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick(1000) decides whether this tap came too soon after the previous one; if it
        // did, the tap is dropped before any entry is read.
        if (clickFilter.isFastClick(1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_next1://第一部
                // A null entry has no book to open, so the tap is ignored.
                if (books.get(0) == null) {
                    return;
                }
                openDetail(books.get(0));
                break;
            case R.id.ll_next2://第二部
                if (books.get(1) == null) {
                    return;
                }
                openDetail(books.get(1));
                break;
            case R.id.ll_next3://第三部
                if (books.get(2) == null) {
                    return;
                }
                openDetail(books.get(2));
                break;
        }
    }

    /**
     * The details page receives the "viewName" parameter held by CustomEventManager rather than a
     * title from this holder.
     */
    private void openDetail(BookBean bookBean) {
        ActivityNavigator.openBookDetails(activity, bookBean.getBookId(), bookBean.bookName,
                CustomEventManager.getInstance().getParam("viewName"));
    }
}
