/*
 * RecyclerView holder for a rank_book_item row. create inflates the layout, the private
 * constructor looks up the four views once, and bind fills them for a book and its adapter
 * position. showRank is a public field that the caller sets before calling bind.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * A book row of the rank list: cover, name and resume, and, with showRank, the book's rank (its
 * position plus one).
 */
public class BookItemHolder extends RecyclerView.ViewHolder {

    /**
     * Read on each bind, so a change affects only rows bound after it.
     */
    public boolean showRank;

    private final ImageView coverView;
    private final TextView nameView;
    private final TextView resumeView;
    private final TextView rankView;

    private BookItemHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.rank_book_cover);
        nameView = itemView.findViewById(R.id.rank_book_name);
        resumeView = itemView.findViewById(R.id.rank_book_resume);
        rankView = itemView.findViewById(R.id.rank_book_pos);
    }

    public static BookItemHolder create(Activity activity, ViewGroup parent) {
        // The parent is passed so its layout params apply, and attachToRoot is false because
        // RecyclerView adds item views to itself.
        return new BookItemHolder(LayoutInflater.from(activity).inflate(R.layout.rank_book_item, parent, false));
    }

    public void bind(BookBean book, int position) {
        ImgLoader.display(book.bookCover, coverView, R.drawable.default_img_center_drawable);
        nameView.setText(book.bookName);
        resumeView.setText(book.resume);
        rankView.setVisibility(showRank ? View.VISIBLE : View.GONE);
        // The rank text is set even when the view is hidden; position 0 shows "1" and position 9
        // shows "10".
        rankView.setText(String.valueOf(position + 1));
    }
}
