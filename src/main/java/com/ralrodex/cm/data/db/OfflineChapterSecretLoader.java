/*
 * Before a chapter download starts, fetches the chapter's image package info from the chapter API,
 * stores its secret and package in the offline chapter table, and points the task at the package
 * URL. It acts only on tasks with no downloaded bytes that carry a chapter id which also matches
 * their tag, when a tag is set.
 */
package com.ralrodex.cm.data.db;

import com.ralrodex.framework.download.api.DownloadChapterCallback;
import com.ralrodex.framework.download.core.DownloadTask;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

import io.reactivex.annotations.NonNull;

public class OfflineChapterSecretLoader implements DownloadChapterCallback {

    @Override
    public synchronized void onPrepare(final DownloadTask task) {
        // A task that already has bytes is resuming, so the stored secret and URL are kept.
        if (task.getDownloadedSize() > 0) {
            return;
        }
        final String chapterId = OfflineUtils.getChapterId(task);
        if (StringUtils.isEmpty(chapterId)) {
            return;
        }
        String id = task.getTag();
        // A set tag naming another chapter means the task is skipped; an empty tag passes.
        if (!StringUtils.isEmpty(id) && !id.equals(chapterId)) {
            return;
        }
        ApiServices.getChapterApi().getImgPkgInfo(chapterId)
                .setForceRefresh(true).toSingle().subscribe(new LoadSingleObserver<ChapterItemBean>() {
            @Override
            public void onLoadSuccess(@NonNull ChapterItemBean entity) {
                // The chapter row must already exist, or this update changes nothing.
                OfflineChapterDBHelper
                        .updateChapterSecret(chapterId, entity.secret, "", entity.imgPkg);
                // The task URL is set after the database write, to the same package value that was
                // stored.
                task.setUrl(entity.imgPkg);
            }

            @Override
            public void onLoadFailed(@NonNull LoadException exp) {
                exp.interceptAll();
            }
        });
    }


}
