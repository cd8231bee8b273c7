/*
 * Describes one book kept for offline reading and derives its download progress from its chapter
 * list. Identity fields come from a BookItemBean or a Parcel. updateState, which refresh simply
 * calls, recomputes the finished count, total count, summed size and overall OfflineState from
 * chapters through DownloadStateHelper. Equality and getId both rest on bookId. Only the five
 * identity fields travel through a Parcel, so after unparceling, chapters is null and state is
 * FINISH until updateState runs on a filled list.
 */
package com.ralrodex.cm.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.ralrodex.cm.data.db.DownloadStateHelper;
import com.teltaza.base.data.base.Identifiable;

import java.util.Iterator;
import java.util.List;

/**
 * 离线书籍信息
 */
public class OfflineBookInfo implements Parcelable, Identifiable {
    private static final String TAG = "OfflineBookInfo";
    /**
     * The raw Creator delegates to the typed helpers below, which build one instance through the
     * Parcel constructor or an array of the requested size.
     */
    public static final Parcelable.Creator<OfflineBookInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public OfflineBookInfo readFromParcel(Parcel parcel) {
            return new OfflineBookInfo(parcel);
        }

        public OfflineBookInfo[] createArray(int size) {
            return new OfflineBookInfo[size];
        }
    };
    public String bookId = "";
    public String bookCover = "";
    public String bookName = "";
    public String author = "";
    public List<OfflineChapter> chapters;
    /**
     * finishedCount, totalCount and totalSize are only written by updateState, not by any
     * constructor.
     */
    public int finishedCount;
    public int totalCount;
    public int totalSize;
    public OfflineState state = OfflineState.FINISH;// 书籍的下载状态
    public int chapterCount;

    public OfflineBookInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: bookId, cover, name, author, then
     * chapterCount.
     */
    protected OfflineBookInfo(Parcel parcel) {
        this.bookId = parcel.readString();
        this.bookCover = parcel.readString();
        this.bookName = parcel.readString();
        this.author = parcel.readString();
        this.chapterCount = parcel.readInt();
    }

    public OfflineBookInfo(BookItemBean bean) {
        this.bookId = bean.bookId;
        this.bookCover = bean.bookCover;
        this.bookName = bean.bookName;
        this.author = bean.author;
        this.chapterCount = bean.chapterCount;
    }

    /**
     * When Object.equals fails (not the same instance) and o is an OfflineBookInfo, the two match
     * on equal bookId. A null bookId on this side never matches another instance. Every other case
     * falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o) && o instanceof OfflineBookInfo) {
            OfflineBookInfo info = (OfflineBookInfo) o;
            return this.getId() == null ? false : this.getId().equals(info.getId());
        } else {
            return super.equals(o);
        }
    }

    public void refresh() {
        this.updateState();
    }

    /**
     * Resets the counters and state, then walks chapters once. Each finished chapter adds one to
     * finishedCount and its size to totalSize, and the first downloading chapter marks the book
     * RUNNING. A null chapters list leaves zeros and FINISH.
     */
    public void updateState() {
        this.finishedCount = 0;
        this.totalCount = 0;
        this.totalSize = 0;
        this.state = OfflineState.FINISH;
        if (this.chapters != null) {
            this.totalCount = this.chapters.size();
            Iterator iterator = this.chapters.iterator();

            while (iterator.hasNext()) {
                OfflineChapter chapter = (OfflineChapter) iterator.next();
                if (DownloadStateHelper.isFinished(chapter)) {
                    ++this.finishedCount;
                    this.totalSize += chapter.size;
                } else if (this.state != OfflineState.RUNNING && DownloadStateHelper.isDownloading(chapter)) {
                    this.state = OfflineState.RUNNING;
                }
            }

            // Example: with 3 chapters, 2 finished and 1 idle, 2 != 3 and nothing is RUNNING, so
            // the result is PAUSED. If that chapter were downloading the book stays RUNNING. An
            // empty list gives 0 == 0 and FINISH.
            if (this.finishedCount == this.totalCount) {
                this.state = OfflineState.FINISH;
            } else if (this.state != OfflineState.RUNNING) {
                this.state = OfflineState.PAUSED;
            }
        }

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.bookId);
        parcel.writeString(this.bookCover);
        parcel.writeString(this.bookName);
        parcel.writeString(this.author);
        parcel.writeInt(this.chapterCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return this.bookId;
    }
}
