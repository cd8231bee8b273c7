/*
 * Verifies a downloaded chapter archive by unpacking it into the chapter's folder and recording
 * that folder in the offline chapter table. It rejects a missing file. It accepts, untouched, the
 * files of tasks that have no chapter id or no stored chapter. For a known chapter it succeeds
 * only when the folder update changed a row.
 */
package com.ralrodex.cm.data.db;

import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.framework.download.api.DownloadFileVerifier;
import com.ralrodex.framework.download.core.DownloadTask;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ZipUtil;
import com.teltaza.base.utils.LogUtils;

import java.io.File;

/**
 * 校验并解压漫画章节
 */
public class OfflineFileVerifier implements DownloadFileVerifier {

    private static final String TAG = "OfflineFileVerify";

    @Override
    public boolean verify(DownloadTask task, File file) {
        String chapterId = OfflineUtils.getChapterId(task);
        LogUtils.debug(TAG, "chapterId:" + chapterId + "  " + file.getPath());

        boolean flag = false;
        // A missing file fails even for tasks that have no chapter id.
        if (!file.exists()) {
            return false;
        }
        if (StringUtils.isEmpty(chapterId)) {
            // Tasks without a chapter id are not unpacked here; their file is accepted as
            // downloaded.
            return true;
        }
        OfflineChapterInfo chapter = OfflineChapterDBHelper.getChapter(chapterId);
        if (chapter == null) {
            return true;
        }
        // 解压
        try {
            String chapterFolder = OfflineUtils.getChapterPath(chapter.bookId, chapter.chapterId);
            LogUtils.debug(TAG, "start unzip chapterFolder: " + chapterFolder);
            ZipUtil.unzip(file.getPath(), chapterFolder);
            // 更新路径
            int updateRow = OfflineChapterDBHelper.updateChapterFolder(chapterId, chapterFolder);
            LogUtils.debug(TAG, "OfflineChapterDBHelper.updateFolder  updateRow:" + updateRow);
            // Success needs both a finished unzip and an updated row; an exception from either
            // leaves flag false.
            flag = updateRow > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
