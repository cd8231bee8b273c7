/*
 * Grid cell for a book in the user center: a rounded cover, a name and a visible border, with the
 * progress label hidden. initViews wires the click and sizes the cover area. bind stores the book
 * and loads its vertical cover, and a click opens that book's detail page with the user center
 * string as its source label. Fields are protected and initViews and resizeCover can be
 * overridden, so subclasses can reuse the cell.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.RoundImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class UserBookItemHolder extends ItemRenderer<ListDataController,BookItemBean> {

    protected Activity activity;
    protected BookItemBean book;
    protected RoundImageView coverImage;
    private TextView nameText;
    private TextView progressText;
    protected ImageView borderImage;
    protected static final float COVER_RATIO = 1.3333F;
    /**
     * Three covers per row after five 15dp gaps, computed once per instance. Example: 1080px at 3x
     * gives (1080 − 225) / 3 = 285px wide, and 285 × 1.3333 truncates to 379px tall.
     */
    int coverWidth = (int) ((ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(15f) * 5f) / 3f);
    private View itemView;

    public UserBookItemHolder() {
    }

    /**
     * activity is set only in createView, not on this path.
     */
    public UserBookItemHolder(View view) {
        initViews(view);
    }

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        this.activity = activity;
        itemView = ViewUtils.inflate(activity, R.layout.user_book_item_layout, null);
        initViews(itemView);
        return itemView;
    }

    protected void initViews(View itemView) {
        itemView.setOnClickListener(this);
        coverImage = (RoundImageView) findView(itemView, R.id.pokedex_cover);
        nameText = findView(itemView, R.id.book_name_tv);
        progressText = findView(itemView, R.id.book_card_progress);
        progressText.setVisibility(View.GONE);
        borderImage = findView(itemView, R.id.book_boder_iv);
        borderImage.setVisibility(View.VISIBLE);
        resizeCover(findView(itemView, R.id.cover_layout));
    }

    protected void resizeCover(View relative) {
        ViewUtils.setSize(relative, coverWidth, (int) (coverWidth * COVER_RATIO));
    }

    @Override
    public void bind(BookItemBean data) {
        book = data;
        // book is stored even when null, and the previous cover and name then stay on screen.
        if (data == null) {
            return;
        }
        ImgLoader.display(data.coverList.bookCoverVertical, coverImage, R.drawable.default_m_card);
        nameText.setText(data.bookName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens details for the book from the most recent bind.
        ActivityNavigator.openBookDetails(activity, book.bookId, book.bookName,
                ViewUtils.getString(R.string.user_center));
    }

}
