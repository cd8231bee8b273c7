/*
 * Describes a book kept for offline reading, with its chapter list, download state, counters and
 * auto-update flag. It can be built from a BookItemBean, turned into a BookDetailsBean and sent
 * through a Parcel. Two instances are equal when they are the same object or share a non-null
 * bookId.
 */
package com.ralrodex.cm.data.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

import java.util.List;

public class OfflineBookInfo implements Parcelable, Identifiable {
    public static final String TAG = "OfflineBookInfo";
    public static final Creator<OfflineBookInfo> CREATOR = new Creator<OfflineBookInfo>() {
        @Override
        public OfflineBookInfo createFromParcel(Parcel in) {
            return new OfflineBookInfo(in);
        }

        @Override
        public OfflineBookInfo[] newArray(int size) {
            return new OfflineBookInfo[size];
        }
    };
    public String bookId = "";
    public String bookCover = "";
    public String bookName = "";
    public String author = "";
    public List<OfflineChapterInfo> chapters;
    public OfflineState state = OfflineState.FINISH;
    public int chapterCount;
    public int totalCount;
    public int downloadedCount;
    public int progress;
    private boolean autoUpdate = true;

    public OfflineBookInfo() {
    }

    /**
     * Reads the five fields in the same order that writeToParcel writes them. Chapters, state, the
     * counters and autoUpdate are not in the parcel and keep their field defaults, so state comes
     * back as FINISH and autoUpdate as true.
     */
    protected OfflineBookInfo(Parcel in) {
        bookId = in.readString();
        bookCover = in.readString();
        bookName = in.readString();
        author = in.readString();
        chapterCount = in.readInt();
    }

    public OfflineBookInfo(BookItemBean bookItemBean) {
        bookId = bookItemBean.bookId;
        bookCover = bookItemBean.bookCover;
        bookName = bookItemBean.bookName;
        author = bookItemBean.author;
        chapterCount = bookItemBean.chapterCount;
    }

    /**
     * Copies only the five identifying fields; chapters, state and counters are left out.
     */
    public BookDetailsBean toBookDetails() {
        BookDetailsBean bookDetailsBean = new BookDetailsBean();
        bookDetailsBean.bookId = bookId;
        bookDetailsBean.bookCover = bookCover;
        bookDetailsBean.bookName = bookName;
        bookDetailsBean.author = author;
        bookDetailsBean.chapterCount = chapterCount;
        return bookDetailsBean;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) || (o instanceof OfflineBookInfo && getId() != null && getId().equals(((OfflineBookInfo) o).getId()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly, or values land
        // in the wrong fields.
        dest.writeString(bookId);
        dest.writeString(bookCover);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeInt(chapterCount);
    }

    @Override
    public String getId() {
        return bookId;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
}
