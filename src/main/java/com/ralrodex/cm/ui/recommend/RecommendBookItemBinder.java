/*
 * Binds one ranking list row: cover, name, rise percentage and summary, then styles the row by its
 * position. Positions 0 to 2 get white text, and later positions use gray text. The background
 * level and bottom badge are clamped, so rows past the last style reuse it.
 */
package com.ralrodex.cm.ui.recommend;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

/**
 * 榜单item显示绑定类
 */

public class RecommendBookItemBinder implements ItemBinder<BookBean> {

    /**
     * Entry i is the badge for position i; positions past 4 reuse the last entry.
     */
    private int[] rankBadgeIds = new int[]{
            R.drawable.icon_recommended_ranking_b_1,
            R.drawable.icon_recommended_ranking_b_2,
            R.drawable.icon_recommended_ranking_b_3,
            R.drawable.icon_recommended_ranking_b_4,
            R.drawable.icon_recommended_ranking_b_5
    };

    @Override
    public void bindItem(BaseViewHolder viewHolder, BookBean bookBean, int position, int
            ViewType) {
        if (bookBean == null) {
            return;
        }
        viewHolder.loadImage(R.id.cover_img, bookBean.getCover1b5(), R.drawable
                .default_img_cover_1);
        viewHolder.setText(R.id.book_tv, bookBean.bookName);
        viewHolder.setText(R.id.rise_tv, bookBean.percentage + "%");
        viewHolder.setText(R.id.resume_tv, bookBean.resume);

        // 升高的类型
        Drawable[] drawables
                = ((TextView) viewHolder.getView(R.id.rise_tv)).getCompoundDrawables();
        // The left compound drawable of rise_tv gets the raw, unclamped position as its level, so
        // its own level list decides what higher positions show.
        drawables[0].setLevel(position);
        viewHolder.setTextColor(R.id.book_tv, position > 2 ? R.color.standard_text_color_gray :
                R.color.white);
        viewHolder.setTextColor(R.id.resume_tv, position > 2 ? R.color
                .standard_text_color_light_gray : R.color.white);
        viewHolder.setTextColor(R.id.rise_tv, position > 2 ? R.color
                .standard_text_color_light_gray : R.color.white);



        // 排名
        LevelListDrawable bgDrawable = (LevelListDrawable) viewHolder.getView(R.id
                .book_bg).getBackground();
        // For example position 5 gives background level 3 and badge index 4.
        bgDrawable.setLevel(clampLevel(position));

        // 底部标记
        viewHolder.setImageResource(R.id.bottom_img, rankBadgeIds[clampBadgeIndex(position)]);
    }

    // 背景等级最大为3，而底部图片有5种
    private int clampLevel(int level) {
        return Math.min(level, 3);
    }

    private int clampBadgeIndex(int position) {
        int lastIndex = rankBadgeIds.length - 1;
        return position > lastIndex ? lastIndex : position;
    }

    @Override
    public boolean filter(BookBean entity, int position) {
        // Every entity is accepted.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_cell_item_rise;
    }

}
