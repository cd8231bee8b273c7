/*
 * Carries a shelf entry between screens as a Parcelable and, through BookShelfHelper, in the
 * stored shelf list. The public constructor builds one from book details. writeToParcel and the
 * Parcel constructor copy the stored fields in one fixed order, and getLastTouchTime gives the key
 * the shelf sorts by.
 */
package com.bratavik.ebk.read.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A novel on the user's bookshelf: the book as its detail page gave it, when it was put on the
 * shelf and when it was last opened from there.
 */
public class BookShelfBean implements Parcelable {
    public String bookId;
    public String bookName;
    public String bookCover;
    public String resume;
    public int chapterCount;
    public int wordCount;
    public boolean isFinish;
    public long updateTime;
    /** 最近一次从书架打开的时间 (ms), 0 为未打开过 */
    public long readTime;
    /** 加入书架的时间 (ms) */
    public long addTime;
    public String author;
    public int price;

    /** 书架页的显示状态, not stored */
    public transient boolean mIsEditMode;
    /**
     * Like mIsEditMode above, this flag and the two below are left out of writeToParcel, so a bean
     * rebuilt from a Parcel has all of them false.
     */
    public transient boolean mIsSelect;
    public transient boolean mIsRecommend;
    public transient boolean mIsUpdate;

    public BookShelfBean(String bookId, String bookName, String bookCover, String resume,
            int chapterCount, int wordCount, boolean isFinish, long updateTime, long readTime,
            long addTime, String author, int price) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.resume = resume;
        this.chapterCount = chapterCount;
        this.wordCount = wordCount;
        this.isFinish = isFinish;
        this.updateTime = updateTime;
        this.readTime = readTime;
        this.addTime = addTime;
        this.author = author;
        this.price = price;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or moving
     * a field on one side alone shifts every later read. isFinish comes back from a byte, and
     * non-zero means true.
     */
    protected BookShelfBean(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        bookCover = in.readString();
        resume = in.readString();
        chapterCount = in.readInt();
        wordCount = in.readInt();
        isFinish = in.readByte() != 0;
        updateTime = in.readLong();
        readTime = in.readLong();
        addTime = in.readLong();
        author = in.readString();
        price = in.readInt();
    }

    /** The later of the shelf and the last open time: the shelf shows the latest first. */
    public long getLastTouchTime() {
        // E.g. a book added at 1000 and never opened (readTime 0) gives 1000; once opened at 5000
        // it gives 5000 and moves ahead of books touched in between.
        return Math.max(readTime, addTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookCover);
        dest.writeString(resume);
        dest.writeInt(chapterCount);
        dest.writeInt(wordCount);
        dest.writeByte((byte) (isFinish ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeLong(readTime);
        dest.writeLong(addTime);
        dest.writeString(author);
        dest.writeInt(price);
    }

    @Override
    public int describeContents() {
        // 0, because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable looks up this factory by the name CREATOR; newArray only sizes the array and
     * leaves it full of nulls.
     */
    public static final Creator<BookShelfBean> CREATOR = new Creator<BookShelfBean>() {
        @Override
        public BookShelfBean createFromParcel(Parcel in) {
            return new BookShelfBean(in);
        }

        @Override
        public BookShelfBean[] newArray(int size) {
            return new BookShelfBean[size];
        }
    };
}
