/*
 * Renders one card book tile in a list. The view is either inflated by createView or passed to the
 * constructor, and both paths look up the child views once and size the cover area. bind then
 * fills the cover image, the book name, the collected/total progress text and the border
 * visibility from a CardBookBean.
 */
package com.ralrodex.cm.ui.mcard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardBookBean;

public class CardBookViewHolder extends ItemRenderer<ListDataController, CardBookBean> {
    /**
     * Cover height divided by width; for example, a width of 300 px gives a height of (int) 399.99
     * = 399 px.
     */
    private static final float RATIO = 1.3333f;

    private ImageView coverView;
    private TextView nameView;
    private TextView progressView;
    private ImageView borderView;

    public CardBookViewHolder() {
    }

    /**
     * Lets an already inflated view be reused, so createView is not needed for this instance.
     */
    public CardBookViewHolder(View convertView) {
        super();
        bindViews(convertView);
    }

    @Override
    public View createView(Activity activity, ViewGroup parentView, ListDataController adapter) {
        View rootView = ViewUtils.inflate(activity, R.layout.book_card_pkg_item_layout, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        coverView = (ImageView) findView(rootView, R.id.pokedex_cover);
        nameView = (TextView) findView(rootView, R.id.book_name_tv);
        progressView = (TextView) findView(rootView, R.id.book_card_progress);
        borderView = (ImageView) findView(rootView, R.id.book_boder_iv);
        // Must run after nameView is looked up, because resizeCover also sets the name label's
        // width.
        resizeCover(rootView.findViewById(R.id.cover_layout));
    }

    private void resizeCover(View rootView) {
        //封面布局的最小宽度
        int minWidth = ViewUtils.getScaledSize(377, 101);
        // Width and height are fixed at creation, so every tile in the list has the same cover
        // size whatever image is loaded.
        int width = minWidth;
        int height = (int) (minWidth * RATIO);
        ViewUtils.setSize(rootView, width, height);
        // The name label takes the same width as the cover so the two line up.
        ViewUtils.setWidth(nameView, width);
    }

    @Override
    public void bind(CardBookBean data) {
        // With null data, all views keep whatever they showed before.
        if (data == null) {
            return;
        }

        ImgLoader.display(data.cover, coverView, R.drawable.default_m_card);
        nameView.setText(data.bookName);
        progressView.setText(ViewUtils.getString(R.string.pokedex_card_progress, data.count, data
                .total));
        // INVISIBLE rather than GONE keeps the border's space, so souvenir books line up with the
        // others.
        borderView.setVisibility(data.isSouvenirCardsBook() ? View.INVISIBLE : View.VISIBLE);
    }

}
