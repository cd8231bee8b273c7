/*
 * Binds one BookDownloadInfo row of the reading-history list. createView inflates the row once and
 * caches its child views, and onBind refreshes them from the current data each time the adapter
 * reuses the holder. Two flags decide the layout. The adapter's multi-select mode shows the
 * checkbox and hides the continue button. The item's own isSelected() flag chooses between the
 * time and chapter lines and the offline marker. A click on the continue button opens the reader
 * at the book's next chapter.
 */
package com.ralrodex.cm.ui.bookrack;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 历史阅读
 */
public class HistoryItemHolder extends BaseItemHolder<BookDownloadInfo> {
    private CheckBox checkBox;
    private View selectLayout;
    private View itemLayout;
    private TextView bookNameText;
    private TextView timeText;
    private TextView chapterIndexText;
    private ImageView coverImage;
    private View continueButton;

    private BaseViewHolder coverHelper;
    private View offlineImage;
    private View offlineText;

    @Override
    protected View createView(Activity activity) {
        View convertView = ViewUtils.inflate(activity, R.layout.item_history);
        checkBox = (CheckBox) findView(convertView, R.id.check_box_select);
        selectLayout = findView(convertView, R.id.layout_check);
        bookNameText = (TextView) findView(convertView, R.id.text_book_name);
        timeText = (TextView) findView(convertView, R.id.text_time);
        chapterIndexText = (TextView) findView(convertView, R.id.read_chapter_index);
        coverImage = (ImageView) findView(convertView, R.id.img_cover);
        // Only the continue view is wired for clicks here, and onClick below tells it apart by
        // R.id.img_read_continue.
        continueButton = bindClickListener(convertView, R.id.img_read_continue);
        itemLayout = findView(convertView, R.id.layout_root);
        // coverHelper wraps the whole row so that onBind can tint the divider by selection state.
        coverHelper = new BaseViewHolder(activity, convertView);
        offlineImage = findView(convertView, R.id.book_offline_img);
        offlineText = findView(convertView, R.id.book_offline_text);
        return convertView;
    }

    @Override
    protected void onBind() {
        // In multi-select mode the continue button is always hidden. The checkbox and divider
        // follow adapter.isSelected(data), not the item's own isSelected() flag.
        if (adapter.isMultiSelect()) {
            selectLayout.setVisibility(View.VISIBLE);
            boolean isSelect = adapter.isSelected(data);
            checkBox.setChecked(isSelect);
            LogUtils.log(className, data.bookName + isSelect + "isSelect");
            coverHelper.setDividerBackground(isSelect);
            continueButton.setVisibility(View.GONE);
        } else {
            // Outside multi-select mode, only the item's own isSelected() flag decides whether
            // continue is offered.
            if (data.isSelected()) {
                continueButton.setVisibility(View.VISIBLE);
            } else {
                continueButton.setVisibility(View.GONE);
            }
            selectLayout.setVisibility(View.GONE);
        }
        com.ralrodex.framework.image.loader.ImgLoader.display(data.bookCover, coverImage, R.drawable.default_img_cover_1_5);
        bookNameText.setText(data.bookName);
        timeText.setText(CountFormatter.formatPostTime((long) data.timestamp));
        chapterIndexText.setText(ViewUtils.formatString(R.string.read_index, new Object[]{data.currentChapter}));

        // The same item flag also swaps two groups that are never shown together: the time and
        // chapter lines, or the offline image and text.
        if (data.isSelected()) {
            offlineImage.setVisibility(View.GONE);
            offlineText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            chapterIndexText.setVisibility(View.VISIBLE);
        } else {
            offlineImage.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            chapterIndexText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the continue button id adds behaviour here.
        super.onClick(v);
        if (v.getId() == R.id.img_read_continue) {
            CustomEventManager.getInstance().putParam("viewName", "");
            // The reader opens at data.getNextChapter() rather than at currentChapter, and an
            // empty string is passed as the last argument.
            ActivityNavigator.openRead(adapter.getActivity(), data.bookId, data.getNextChapter(), "");
        }
    }
}
