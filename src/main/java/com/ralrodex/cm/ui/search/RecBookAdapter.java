/*
 * Supplies grid cells for recommended books, each showing a cover image and a title. It keeps its
 * own copy of the book list, filled through setBooks. Each cover is sized from the grid's width
 * when its cell view is first inflated, and recycled cells keep that size. A cell whose cover
 * address or title is empty is returned without new content being bound.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.RecBookBean;

import java.util.ArrayList;
import java.util.List;

public class RecBookAdapter extends BaseAdapter {
    /**
     * The adapter owns this copy; setBooks replaces its contents, not the reference.
     */
    private List<RecBookBean> books = new ArrayList<>();

    private Activity activity;

    public RecBookAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecBookViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_recbook, parent, false);
            ImageView bookCoverIv = convertView.findViewById(R.id.item_book_cover_iv);

            LogUtils.debug("jdoe", "before: width = " + bookCoverIv.getWidth() + ", height = " + bookCoverIv.getHeight());
            // This runs only on inflation, so the parent must be a GridView, and the size depends
            // on the grid's column count and spacing at that moment.
            adjustCoverSize((GridView) parent, bookCoverIv);
            LogUtils.debug("jdoe", "after: width = " + bookCoverIv.getWidth() + ", height = " + bookCoverIv.getHeight());

            holder = new RecBookViewHolder();
            holder.title = convertView.findViewById(R.id.item_book_name_tv);
            holder.cover = convertView.findViewById(R.id.item_book_cover_iv);
            convertView.setTag(holder);
        } else {
            holder = (RecBookViewHolder) convertView.getTag();
        }

        RecBookBean book = books.get(position);
        String coverImage = book.bookCover;
        String title = book.bookName;
        // A recycled cell that takes this early return keeps the cover and title of the book it
        // showed before.
        if (book == null || StringUtils.isEmpty(coverImage) || StringUtils.isEmpty(title)) {
            return convertView;
        }

        ImgLoader.display(coverImage, holder.cover, R.drawable.default_img_cover_1_mini);
        holder.title.setText(title);
        return convertView;
    }

    /**
     * 根据Gridview调整resize图片
     *
     * @param gridView 用于动态计算图片的宽高
     */
    private void adjustCoverSize(GridView gridView, ImageView cover) {
        int screenWidth = ViewUtils.getScreenSize()[0];
        int horizontalSpacing = gridView.getHorizontalSpacing();
        int paddingLeft = gridView.getPaddingLeft();
        int numColumns = gridView.getNumColumns();
        // Screen width, minus the left padding counted on both sides and the gaps between columns,
        // is split evenly: for a 1080 px screen, 30 px padding, 3 columns and 20 px spacing, (1080
        // - 60 - 40) / 3 = 326 px wide.
        int columnWidth = (screenWidth - paddingLeft * 2 - (numColumns - 1) * horizontalSpacing) / numColumns;
        // Height is two thirds of the width, so the 326 px example gets 217 px after integer
        // division.
        ViewUtils.setSize(cover, columnWidth, columnWidth * 2 / 3);
    }

    public void setBooks(List<RecBookBean> books) {
        // A null argument leaves the grid data empty, and the change notification is sent only
        // when a list is given.
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
            this.notifyDataSetChanged();
        }
    }

    static class RecBookViewHolder {
        ImageView cover;
        TextView title;
    }
}
