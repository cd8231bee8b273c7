/*
 * Draws one offline chapter row and turns taps into download actions. createView inflates the row
 * and caches its views. onBind fills the title, cover, time and size, then works out a display
 * state from the chapter's download task and picks a finished layout or a progress layout. The
 * adapter's extras, "offline_isdownloading" and "read_chapter_list", and its multi-select mode
 * also shape the row. A tap maps the same display state to start, pause, resume or open-reader
 * actions.
 */
package com.ralrodex.cm.ui.bookrack;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.framework.download.core.DownloadTask;
import com.ralrodex.framework.download.manager.DownloadManager2;
import com.ralrodex.framework.download.manager.callback.TaskCreateCallback;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SizeUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.List;

public class OfflineChapterHolder extends BaseItemHolder<OfflineChapterInfo> {

    private ImageView coverImage;
    private TextView chapterTitle;
    private ImageView downloadButton;
    private TextView timeText;
    private TextView sizeText;
    private ProgressBar progressBar;

    private TextView loadingTitleText;
    private TextView loadingSizeText;

    private View succeedLayout;
    private View loadingLayout;

    private CheckBox checkBox;
    /**
     * Wraps the root view so updateSelection can change the divider background of checked rows.
     */
    private BaseViewHolder selectHelper;

    private View rootView;

    @Override
    protected View createView(Activity activity) {
        rootView = ViewUtils.inflate(activity, R.layout.item_offline_chapter);
        // onClick acts only when the clicked view's id is layout_root, so this listener does
        // something only if the inflated root has that id.
        rootView.setOnClickListener(this);
        checkBox = (CheckBox) findView(rootView, R.id.check_box_select);
        coverImage = (ImageView) findView(rootView, R.id.img_cover);
        chapterTitle = (TextView) findView(rootView, R.id.text_chapter_title);
        downloadButton = (ImageView) findView(rootView, R.id.text_download_btn);
        timeText = (TextView) findView(rootView, R.id.text_time);
        sizeText = (TextView) findView(rootView, R.id.text_size);
        progressBar = (ProgressBar) findView(rootView, R.id.progress_bar);

        loadingTitleText = (TextView) findView(rootView, R.id.loading_text_chapter_title);
        loadingSizeText = (TextView) findView(rootView, R.id.loading_text_size);

        succeedLayout = findView(rootView, R.id.succeed_layout);
        loadingLayout = findView(rootView, R.id.loading_layout);

        selectHelper = new BaseViewHolder(activity, rootView);
        return rootView;
    }

    @Override
    protected void onBind() {
        // A null item binds nothing, so a reused row keeps whatever the last bind left on it.
        if (data == null) {
            return;
        }
        updateSelection();
        ImgLoader.display(data.chapterCover, coverImage, R.drawable.default_img_cover_1_5);
        chapterTitle.setText(CountFormatter.formatChapterTitle(data.seqNum, data.chapterTitle));
        // Both layouts get the same formatted title, so whichever one ends up visible shows it.
        loadingTitleText.setText(CountFormatter.formatChapterTitle(data.seqNum, data.chapterTitle));
        timeText.setText(ViewUtils.getString(R.string.offline_data) + CountFormatter.formatPostTime((long) data.createTime));
        sizeText.setText(SizeUtils.formatSize(data.size));

        // This call sets layout visibility, progress and the button icon from the download
        // state. The extra checked just below runs afterwards, so it decides which
        // layout ends up visible.
        updateDownloadState();

        // If getExtra returns null here, the unboxing throws a NullPointerException, so the
        // adapter must always supply this extra.
        boolean isDownloading = (Boolean) getExtra("offline_isdownloading");
        if (!isDownloading) {
            CustomEventManager.getInstance().putParam("viewName", "书架-离线-已完成");
            succeedLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            CustomEventManager.getInstance().putParam("viewName", "书架-离线-下载中");
            succeedLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Runs after updateSelection, so the read or unread color is the last background set on
        // the root view.
        updateBackground();
    }

    private void updateDownloadState() {
        int status = getDownloadState();
        if (status == DownloadTask.STATUS_SUCCESSFUL) {
            succeedLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            succeedLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            // Holders are reused, so the bar is reset to gray on every bind. Only STATUS_RUNNING
            // switches it to blue.
            progressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_chapter_gray));
            // A size of zero or less becomes 1, so setMax never gets 0. For example, size 0 with
            // 500 bytes downloaded gives progress min(1, 500) = 1, shown as 1/1.
            int maxSize = data.size > 0 ? data.size : 1;
            int progress = calcProgress(maxSize, status);
            progressBar.setMax(maxSize);
            progressBar.setProgress(progress);
            loadingSizeText.setText(SizeUtils.formatSize(progress) + "/" + SizeUtils.formatSize(maxSize));
            // STATUS_FAILED and STATUS_PAUSED show the start icon, and STATUS_RUNNING shows the pause
            // icon. Any other state keeps the icon set by an earlier bind.
            switch (status) {
                case DownloadTask.STATUS_FAILED:
                    downloadButton.setImageResource(R.drawable.offline_start);
                    break;
                case DownloadTask.STATUS_RUNNING:
                    downloadButton.setImageResource(R.drawable.offline_pause);
                    progressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_chapter_blue));
                    break;
                case DownloadTask.STATUS_PAUSED:
                    downloadButton.setImageResource(R.drawable.offline_start);
                    break;
            }
        }
    }

    // 8：已下载完成；16：尚无下载任务；任务状态 1 按 2（下载中）处理
    private int getDownloadState() {
        // A downloaded chapter counts as successful whatever its task reports.
        if (OfflineUtils.isDownloaded(data)) {
            return DownloadTask.STATUS_SUCCESSFUL;
        }
        // With no task, the row shows the start icon and a tap goes to startDownload with id -1,
        // which creates a task.
        if (data.downloadTask == null) {
            return DownloadTask.STATUS_FAILED;
        }

        // A pending task is shown and handled like a running one, so it gets the pause icon and a
        // tap pauses it.
        if (DownloadTask.STATUS_PENDING == data.downloadTask.getStatus()) {
            return DownloadTask.STATUS_RUNNING;
        } else {
            return data.downloadTask.getStatus();
        }
    }

    private int calcProgress(int maxSize, int status) {
        int downloadSize;
        if (status == DownloadTask.STATUS_SUCCESSFUL) {
            downloadSize = maxSize;
        } else {
            downloadSize = (data.downloadTask != null) ? data.downloadTask.getDownloadedSize() : 0;
        }
        // Clamped to maxSize, so a task that reports 1200 bytes for a 1000-byte chapter shows 1000
        // of 1000.
        return Math.min(maxSize, downloadSize);
    }

    private void updateSelection() {

        // In multi-select mode the checkbox replaces the download button and the row itself stops
        // taking clicks.
        boolean management = adapter.isMultiSelect();
        ViewUtils.setVisible(checkBox, management);

        if (management) {
            boolean checked = adapter.isSelected(data);
            selectHelper.setDividerBackground(checked);
            checkBox.setChecked(checked);
            rootView.setClickable(false);
            downloadButton.setVisibility(View.GONE);
        } else {
            rootView.setClickable(true);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and this class adds its own action only for the
        // root id.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_root) {
            handleItemClick();
        }
    }

    private void handleItemClick() {
        int status = getDownloadState();
        // -1 marks a missing task, and startDownload tests for it.
        int downId = -1;
        if (data.downloadTask != null) {
            downId = data.downloadTask.getId();
        }
        // STATUS_FAILED starts a new download, STATUS_RUNNING pauses, STATUS_PAUSED resumes and
        // STATUS_SUCCESSFUL opens book details at this chapter. Other states do nothing.
        switch (status) {
            case DownloadTask.STATUS_FAILED:
                // STATUS_FAILED can come with or without a task, so startDownload either restarts
                // the task or creates one.
                startDownload(downId, true);
                break;
            case DownloadTask.STATUS_RUNNING:
                // getDownloadState returns STATUS_RUNNING only when a task exists, so downId is a
                // real id here.
                DownloadManager2.getInstance().pause(downId);
                //暂停下载
                break;
            case DownloadTask.STATUS_PAUSED:
                startDownload(downId, false);
                break;
            case DownloadTask.STATUS_SUCCESSFUL:
                CustomEventManager.getInstance().putParam("viewName", "书架-离线-已完成");
                ActivityNavigator.openRead(adapter.getActivity(), data.bookId, data.seqNum, "书架-离线-已完成");
                break;
        }
    }

    /**
     * isWaiting selects start for a failed task and resume for a paused one. A downId of -1
     * ignores isWaiting and creates a new task.
     */
    private void startDownload(int downId, boolean isWaiting) {
        if (downId == -1) {
            LogUtils.error(className, data.chapterTitle + " INVALID_DOWN_ID");
            OfflineUtils.addDownloadTask(data, new TaskCreateCallback() {
                @Override
                public void onTaskCreated(boolean result, DownloadTask downloadTask) {
                    // The new task is stored on the item whatever result reports, and nothing here
                    // rebinds the row, so the new state shows on the next bind.
                    data.downloadTask = downloadTask;
                }
            });
        } else {
            if (isWaiting) {
                DownloadManager2.getInstance().start(downId);
            } else {
                DownloadManager2.getInstance().resume(downId);
                // 恢复下载
            }
        }
    }

    private void updateBackground() {
        int backgroundId = R.color.white;
        // Rows whose chapterId is in this list get the divider color, and a missing list leaves
        // every row white.
        List<String> idList = (List<String>) getExtra("read_chapter_list");
        boolean read = idList != null && idList.contains(data.chapterId);
        if (read) {
            backgroundId = R.color.standard_div_line_color;
        }
        rootView.setBackgroundColor(ViewUtils.getColor(backgroundId));
    }

}
