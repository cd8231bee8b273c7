/*
 * Describes one chapter saved for offline reading: identifiers, cover and title, image package
 * data, size, creation time, its DownloadTask and where its files go. Instances are equal, and
 * hash alike, by chapterId.
 */
package com.ralrodex.cm.data.info;

import com.ralrodex.framework.download.core.DownloadTask;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;

public class OfflineChapterInfo implements Identifiable {
    public String chapterId = "";
    public String bookId = "";
    public String extra = "";
    public String chapterCover = "";
    public String chapterTitle = "";
    public String imgPkg;
    public String secret;
    public int seqNum;
    public int size;
    public int createTime;
    public DownloadTask downloadTask;
    public String savePath;
    /**
     * The chapter's folder on disk once its files are there (kept in the chapterFolder column);
     * empty while it is not downloaded.
     */
    public String localPath;

    public OfflineChapterInfo() {
    }

    public OfflineChapterInfo(ChapterItemBean bean, String bookId, String saveChapterId) {
        this.chapterId = bean.chapterId;
        this.bookId = bookId;
        this.chapterCover = bean.chapterCover;
        this.chapterTitle = bean.chapterTitle;
        this.seqNum = bean.seqNum;
        this.size = bean.getSize();
        // Creation time in whole seconds since the epoch.
        this.createTime = (int) (System.currentTimeMillis() / 1000);
        this.imgPkg = bean.imgPkg;
        this.secret = bean.secret;
        // savePath is set from the saveChapterId argument as given.
        this.savePath = saveChapterId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OfflineChapterInfo) {
            return getId().equals(((OfflineChapterInfo) obj).getId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null chapterId hashes to 0; otherwise the hash follows getId, matching what equals
        // compares.
        return getId() == null ? 0 : getId().hashCode();
    }

    @Override
    public String getId() {
        return chapterId;
    }
}
