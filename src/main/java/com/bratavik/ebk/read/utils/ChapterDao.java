package com.bratavik.ebk.read.utils;

import com.bratavik.ebk.read.dao.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of a book kept on the device, that is the chapters read or downloaded: those whose
 * text ChapterFileCache holds.
 */
public class ChapterDao {
    private static ChapterDao sInstance;

    public static synchronized ChapterDao getInstance() {
        if (sInstance == null) {
            sInstance = new ChapterDao();
        }
        return sInstance;
    }

    /** The book's chapters kept on the device, in no particular order; each has seqNum and bookId. */
    public List<ChapterBean> getChapters(String bookId) {
        List<ChapterBean> chapters = new ArrayList<>();
        File[] files = ChapterFileCache.getBookDir(bookId).listFiles();
        if (files == null) {
            return chapters;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(ChapterFileCache.SUFFIX) || file.length() == 0) {
                continue;
            }
            try {
                ChapterBean chapter = new ChapterBean();
                chapter.seqNum = Integer.parseInt(name.substring(0, name.length() - ChapterFileCache.SUFFIX.length()));
                chapter.bookId = bookId;
                chapter.isCached = true;
                chapters.add(chapter);
            } catch (NumberFormatException e) {
                // not a chapter file
            }
        }
        return chapters;
    }
}
