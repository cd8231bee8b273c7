/*
 * Binds one OfflineBookInfo grid cell: cover, name, chapter counts, size, download progress, and a
 * start/pause button that resumes or pauses the book's per-chapter DownloadTasks through
 * DownloadManager2. onBind first applies the multi-select overlay and then fills the text. Next,
 * updateDownloadProgress sets up the progress widgets from data.state. Last, the isAutoUpdate
 * branch either shows the counts or replaces everything with the offline marker. Clicks only start
 * or stop tasks; the cell is redrawn later, when OfflineFragment's download listener refreshes the
 * book's state and notifies the adapter.
 */
package com.ralrodex.cm.ui.bookrack;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.cm.data.info.OfflineState;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.teltaza.base.utils.FileSizeUtils;
import com.teltaza.base.utils.ViewUtils;

public class OfflineBookItemHolder extends BaseItemHolder<OfflineBookInfo> {

    private View selectLayout;
    private View itemLayout;
    private ImageView coverImage;
    private ImageView downloadButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView bookNameText;
    private TextView chapterCountText;
    private TextView sizeText;
    private CheckBox checkBox;
    private View offlineImage;
    private View offlineText;

    @Override
    protected View createView(Activity activity) {
        View convertView = ViewUtils.inflate(activity, R.layout.grid_item_offline_book);
        selectLayout = findView(convertView, R.id.layout_selected);
        itemLayout = findView(convertView, R.id.layout_item);
        coverImage = (ImageView) findView(convertView, R.id.img_cover);
        // onClick below reacts to clicks on this id, so this button is the cell's only click
        // target handled in this class.
        downloadButton = (ImageView) findView2(convertView, R.id.img_download_btn);
        progressBar = (ProgressBar) findView(convertView, R.id.progress_bar);
        progressText = (TextView) findView(convertView, R.id.text_progress);
        bookNameText = (TextView) findView(convertView, R.id.text_book_name);
        chapterCountText = (TextView) findView(convertView, R.id.offline_count);
        sizeText = (TextView) findView(convertView, R.id.size_total);
        checkBox = (CheckBox) findView(convertView, R.id.check_box_select);
        offlineImage = findView(convertView, R.id.book_offline_img);
        offlineText = findView(convertView, R.id.book_offline_text);
        return convertView;
    }

    @Override
    protected void onBind() {
        updateSelectMode();
        com.ralrodex.framework.image.loader.ImgLoader.display(data.bookCover, coverImage,
                R.drawable.default_img_cover_1_5);
        bookNameText.setText(data.bookName);
        chapterCountText.setText(ViewUtils.formatString(R.string.offline_all_chapter,
                new Object[]{data.downloadedCount, data.totalCount}));
        // The text shows data.progress formatted as a file size.
        sizeText.setText(FileSizeUtils.format(data.progress));
        // This must run before the isAutoUpdate branch below, because that branch hides the
        // button, bar and text again when the book is not auto-update.
        updateDownloadProgress();
        updateSelectionState();
        // When isAutoUpdate is false, the offline marker replaces every count and download view,
        // overriding whatever updateDownloadProgress made visible.
        if (data.isAutoUpdate()) {
            offlineImage.setVisibility(View.GONE);
            offlineText.setVisibility(View.GONE);
            chapterCountText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
        } else {
            offlineImage.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            chapterCountText.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
        }
    }

    private void updateDownloadProgress() {
        // A finished book hides all progress widgets and returns early, leaving max, progress and
        // the button icon untouched.
        if (OfflineState.FINISH == data.state) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            return;
        }
        // RUNNING shows the pause icon with the loading drawable. Every other unfinished state,
        // PAUSED included, shows the start icon with the paused drawable.
        if (OfflineState.RUNNING == data.state) {
            downloadButton.setImageResource(R.drawable.download_pause);
            progressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_loadding_book));
        } else {
            downloadButton.setImageResource(R.drawable.download_start);
            progressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_pause_book));
        }
        // Max is set before progress because ProgressBar clamps progress to the current max. For
        // example, 12 of 40 downloaded chapters fills 30% of the bar.
        progressBar.setMax(data.totalCount);
        progressBar.setProgress(data.downloadedCount);
        progressText.setText(ViewUtils.formatString(R.string.offline_progress,
                new Object[]{data.downloadedCount, data.totalCount}));
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
    }

    private void updateSelectionState() {
        OfflineState prevState = OfflineState.FINISH;
        OfflineState state = data.state;
        adapter.isSelected(data);
    }

    private void updateSelectMode() {
        // In multi-select mode the checkbox is always shown, but the selection overlay appears
        // only for selected items. Outside that mode both are hidden.
        if (adapter.isMultiSelect()) {
            checkBox.setVisibility(View.VISIBLE);
            boolean isSelected = adapter.isSelected(data);
            ViewUtils.setVisible(selectLayout, isSelected);
            checkBox.setChecked(isSelected);
        } else {
            selectLayout.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_download_btn) {
            onDownloadClick();
        }
    }

    private void onDownloadClick() {
        // The action depends on the book-level state. PAUSED resumes its chapter tasks, RUNNING
        // pauses them, and any other state, such as FINISH, does nothing.
        if (data.state == OfflineState.PAUSED) {
            for (OfflineChapterInfo chapter : data.chapters) {
                DownloadTask task = chapter.downloadTask;
                // && binds tighter than ||, so a chapter is skipped when it has no task or its
                // status is neither PAUSED nor FAILED. Failed tasks are therefore retried as well.
                if (task == null || task.getStatus() != DownloadTask.STATUS_PAUSED &&
                        task.getStatus() != DownloadTask.STATUS_FAILED) {
                    continue;//只恢复状态为4或16的任务
                }
                // Tasks are resumed by id through the shared manager. Nothing in data is changed
                // here.
                DownloadManager2.getInstance().resume(task.getId());
            }
        } else if (data.state == OfflineState.RUNNING) {
            for (OfflineChapterInfo chapter : data.chapters) {
                DownloadTask task = chapter.downloadTask;
                // The same grouping applies here: only RUNNING or PENDING tasks get paused, and
                // chapters without a task are skipped.
                if (task == null || task.getStatus() != DownloadTask.STATUS_RUNNING &&
                        task.getStatus() != DownloadTask.STATUS_PENDING) {
                    continue;//只暂停状态为1或2的任务
                }
                DownloadManager2.getInstance().pause(task.getId());
            }
        }
    }
}
