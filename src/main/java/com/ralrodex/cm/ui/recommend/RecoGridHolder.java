/*
 * Draws a book grid module on top of BaseRecommendSection. createDelegate supplies the binder that
 * draws each cell. onItemClick first lets the base class handle the click, then opens the book
 * page for that position when getBookId returns an id. Subclasses keep this click path and only
 * swap the binder.
 */
package com.ralrodex.cm.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * 推荐页 书籍宫格模块：封面、书名、简介，点击打开书籍详情
 */
public class RecoGridHolder extends BaseRecommendSection {

    @Override
    protected ItemBinder createDelegate() {
        return new BookBinder();
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        String bookId = getBookId(position);
        // A null id opens no page; the base class's click handling has already run.
        if (bookId != null) {
            openBookPage(position, bookId);
        }
    }

    /**
     * One book of a module: cover, name and resume. Placeholder books (fake data) show the
     * default cover and no texts.
     */
    static class BookBinder implements ItemBinder<BookBean> {

        @Override
        public boolean filter(BookBean item, int position) {
            // Accepts every item, so this binder draws all books of the module.
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.reco_book_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, BookBean item, int position, int itemCount) {
            // default_img_cover_1 is the drawable passed to loadImage alongside the cover1b5
            // address.
            holder.loadImage(R.id.reco_book_cover, item.getCover1b5(), R.drawable.default_img_cover_1);
            holder.setText(R.id.reco_book_name, item.bookName);
            holder.setText(R.id.reco_book_resume, item.resume);
        }
    }
}
