/*
 * Renders one subscribed book on the subscription shelf and handles its taps. onSetData shows the
 * cover and name and toggles the offline marker and continue button from isOnLine. It also loads
 * reading history from HistoryDBHelper into the bean when needed, then derives the progress text,
 * button label and tag. A row tap opens the chapter tab of an online book, and a long press asks
 * to unsubscribe through the SubscriptionPagePresenter given to setListener. The continue button
 * opens the reader using the history that onSetData stored on the bean.
 */
package com.ralrodex.cm.ui.bookrack.subscription.item;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.cm.subscription.SubscriptionPagePresenter;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.adapter.AbsItemView;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

public class SubscriptionItemHolder extends AbsItemView<BookItemBean> {

    private BaseViewHolder helper;
    private TextView continueButton;
    private View infoLayout;
    private View offlineImage;
    private View offlineText;
    protected ClickFilter clickFilter = new ClickFilter();
    /**
     * Must be set through setListener before an unsubscribe is confirmed, because
     * onUnsubscribeConfirm calls it directly.
     */
    private SubscriptionPagePresenter listener;

    @Override
    public void onCreate() {
        setContentView(R.layout.subscription_item);

        helper = new BaseViewHolder(activity, itemView);

        // addClickTo sends this button's taps to onClick below, which matches img_read_continue.
        continueButton = (TextView) addClickTo(R.id.img_read_continue);
        infoLayout = findViewById(R.id.book_info_layout);
        offlineImage = findViewById(R.id.book_offline_img);
        offlineText = findViewById(R.id.book_offline_text);

        addListeners();
    }

    private void addListeners(){
        itemView.setOnClickListener((view -> onItemClick(view)));
        itemView.setOnLongClickListener((view) -> onItemLongClick(view));
    }

    private void onItemClick(View view){
        BookItemBean book = getItemData();
        // Offline books ignore row taps, and onSetData also hides their continue button.
        if (!book.isOnLine()) {
            return;
        }
        // Clears the bean's new-chapter count before leaving, so the next onSetData builds the tag
        // from the cleared count.
        book.newChapterCount = 0;
        String pageName = getCurPageName();
        ActivityNavigator.openBookDetailsChapterTab(activity, book.bookId, book.bookName, pageName);
    }

    private boolean onItemLongClick(View view){
        MTDialog mtDialog = new MTDialog(activity);
        mtDialog.setMessage(ViewUtils.formatString(R.string.determine_unsubscribe, getItemData().bookName));
        mtDialog.setCancelButton(R.string.cancel);
        mtDialog.setPositiveButton(R.string.confirm, (dialogInterface, which) -> onUnsubscribeConfirm(dialogInterface, which));
        mtDialog.show();
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // to onItemClick.
        return true;
    }

    private void onUnsubscribeConfirm(DialogInterface dialogInterface, int which){
        listener.unsubscribe(getItemData());
    }

    /**
     * Any failure while reaching the current page, such as no adapter or no page, yields an empty
     * page name instead of breaking the tap.
     */
    private String getCurPageName() {
        try {
            return getAdapter().getCurPage().getPageName();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public void onSetData(boolean isSelect, boolean isLastItem, boolean needFreshView) {
        // The checkbox is hidden and the info background set to white on every bind.
        helper.setVisible(R.id.check_box_select, false);
        infoLayout.setBackgroundColor(Color.WHITE);

        BookItemBean bookItem = getItemData();
        if (bookItem.isOnLine()) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.GONE);
        }
        if (bookItem.isOnLine()) {
            offlineImage.setVisibility(View.GONE);
            offlineText.setVisibility(View.GONE);
            helper.setVisible(R.id.update_chapter_tv, true);
        } else {
            offlineImage.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.update_chapter_tv, false);
        }

        helper.loadImage(R.id.cover_img, bookItem.bookCover, R.drawable.default_img_cover_1);
        helper.setText(R.id.book_name_tv, bookItem.bookName);

        // History is read from the database only while isLoadedHistoryInfo is false. The result is
        // kept on the bean for later binds and for onClick.
        if (!bookItem.isLoadedHistoryInfo) {
            bookItem.mHistoryInfo = HistoryDBHelper.getHistory(bookItem.bookId);
        }
        // Stays 0 when there is no history or the history is not a BookDownloadInfo.
        int readChapter = 0; // 最后阅读章节

        if (bookItem.mHistoryInfo instanceof BookDownloadInfo) {
            BookDownloadInfo downloadInfo = (BookDownloadInfo) bookItem.mHistoryInfo;
            readChapter = downloadInfo.currentChapter;
        }

        // A read chapter of 0 leaves the first slot empty. For example, readChapter 12 with
        // chapterCount 40 fills the format with "12" and 40, while no history passes "" and 40.
        helper.setText(R.id.update_chapter_tv, ViewUtils.formatString(R.string.subscription_chapter_count,
                readChapter > 0 ? (readChapter + ""): "", bookItem.chapterCount));
        // The label switches to continue-reading once any chapter has been read.
        continueButton.setText(readChapter == 0 ? R.string.read_btn_text
                : R.string.read_continue_btn_text);

        // A finished book shows the finished label in light gray. Any other book shows the
        // new-chapter count in red, or an empty tag when isHasNewChapter is false.
        if (bookItem.isFinish) {
            helper.setText(R.id.newcount_tag_tv, ViewUtils.getString(R.string.book_details_finish));
            helper.setTextColor(R.id.newcount_tag_tv, R.color.standard_text_color_light_gray);
        } else {
            helper.setText(R.id.newcount_tag_tv, bookItem.isHasNewChapter() ? ViewUtils.formatString(
                    R.string.capter_index, bookItem.newChapterCount) : "");
            helper.setTextColor(R.id.newcount_tag_tv, R.color.standard_theme_red);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.img_read_continue) { // 继续阅读
            CustomEventManager.getInstance().putParam("", "");
            BookItemBean item = getItemData();
            if (item.mHistoryInfo instanceof BookDownloadInfo) {
                BookDownloadInfo downloadInfo = (BookDownloadInfo) item.mHistoryInfo;
                // The stored chapter count is updated and saved whenever it differs from the
                // bean's, so getNextChapter below works with the current total.
                if (downloadInfo.chapterCount != item.chapterCount) {
                    downloadInfo.chapterCount = item.chapterCount;
                    HistoryDBHelper.saveHistory(downloadInfo, 0);
                }
                int nextChapter = downloadInfo.getNextChapter();
                ActivityNavigator.openRead(activity, item.bookId, nextChapter, "");
            } else {
                // Without download history the reader opens at chapter 1.
                ActivityNavigator.openRead(activity, item.bookId, 1, "");
            }
        }
    }

    public void setListener(SubscriptionPagePresenter listener) {
        this.listener = listener;
    }
}
