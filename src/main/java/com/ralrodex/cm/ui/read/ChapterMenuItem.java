/*
 * Renders one row of a chapter list: the cover, a formatted title, a marker on the chapter being
 * read and a colored state label. Adapter extras supply the context. "seqNum" picks the row that
 * gets the marker, and "original_price" feeds the discount text. The label comes from
 * ChapterImageUtils.getChapterStatus, which is also told whether the hosting ReadActivity reports
 * this chapter as limited.
 */
package com.ralrodex.cm.ui.read;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.reader.ChapterImageUtils;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

/**
 * 章节菜单-列表项
 */
public class ChapterMenuItem extends BaseItemHolder<ChapterItemBean> {

    private View curReadView;
    private TextView titleView;
    private ImageView coverView;

    private TextView stateView;

    public ChapterMenuItem() {
    }

    @Override
    protected View createView(Activity ac) {
        View view = ViewUtils.inflate(ac, R.layout.item_read_menu);

        curReadView = findView(view, R.id.text_cur_read);
        titleView = (TextView) findView(view, R.id.text_chapter_title);
        coverView = (ImageView) findView(view, R.id.image_chapter_cover);
        stateView = (TextView) findView(view, R.id.state_text);
        return view;
    }

    @Override
    protected void onBind() {
        ImgLoader.display(data.chapterCover, coverView,
                R.drawable.default_img_cover_1_5);
        titleView.setText(CountFormatter.formatChapterTitle(data.seqNum, data.chapterTitle));

        // If the extra is absent, -1 is compared instead.
        if(getIntExtra("seqNum", -1) == data.seqNum){
            curReadView.setVisibility(View.VISIBLE);
        } else{
            curReadView.setVisibility(View.GONE);
        }
        updateStateLabel();
    }
    
    private void updateStateLabel() {
        // Status mapping: 0 shows the finished text in light gray, 2 shows already-bought in light
        // gray, 3 shows time-free in red, and 4 shows a price. Any other value hides the label and
        // returns before it is made visible.
        int status = ChapterImageUtils.getChapterStatus(data, isReadingChapter());
        // Gold is kept only by the status-4 branch when there is no discount text.
        int colorResId = R.color.standard_text_color_gold;
        String text;
        if (status != 0) {
            switch (status) {
                case 3:
                    colorResId = R.color.standard_text_color_red;
                    text = ViewUtils.getString(R.string.time_free);
                    break;
                case 4:
                    String priceStr = getPriceText();
                    if (!StringUtils.isEmpty(priceStr)) {
                        colorResId = R.color.standard_text_color_red;
                        text = priceStr;
                    } else {
                        // With no discount text, the plain price is shown in the default gold.
                        text = ViewUtils.formatString(R.string.cost_price, new Object[]{data.price});
                    }
                    break;

                case 2:
                    text = ViewUtils.getString(R.string.already_buy);
                    colorResId = R.color.standard_text_color_light_gray;
                    break;

                default:
                    stateView.setVisibility(View.GONE);
                    return;
            }
        } else {
            text = ViewUtils.getString(R.string.offline_state_finish);
            colorResId = R.color.standard_text_color_light_gray;
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(text);
        stateView.setTextColor(ViewUtils.getColor(colorResId));
    }

    private String getPriceText() {
        // The original price defaults to data.price, so without the extra both arguments are
        // equal.
        return CountFormatter.formatDiscount(getIntExtra("original_price", data.price), data.price);
    }

    /*
     * 是否正在阅读的章节
     */
    private boolean isReadingChapter() {
        // Outside a ReadActivity a chapter never counts as limited.
        if (adapter.getActivity() instanceof ReadActivity) {
            ReadActivity activity = ((ReadActivity) adapter.getActivity());
            return activity.isChapterLimited(data.seqNum);
        }
        return false;
    }
}
