/*
 * Records and queries which chapter ids have been read, using the read_chapter table in
 * DatabaseHelper's shared database. All three methods lock on the class. markChapterRead checks
 * isChapterRead before inserting, so callers of this class add each chapter id at most once.
 */
package com.ralrodex.cm.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已读章节表.<br/>
 */
public class ReadChapterDao {
    public synchronized static boolean isChapterRead(String chapterId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.query("read_chapter", null,
                    "chapterId = ?",
                    new String[]{chapterId}, null, null, null);
            // A null cursor or zero rows means unread. Any matching row means read, whatever book
            // it was stored under.
            if (cursor == null) {
                return false;
            }

            if (cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } finally {
            // Errors from close are ignored. This includes a null cursor when the query itself
            // threw, so the query's exception is the one that propagates.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public synchronized static List<String> getReadChapterIds(String bookId) {
        // A null or empty book id returns a new empty list without querying.
        if (StringUtils.isEmpty(bookId)) {
            return new ArrayList<>();
        }
        List<String> chapterIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.query("read_chapter", null,
                    "bookId = ?",
                    new String[]{bookId}, null, null, null);
            if (cursor == null) {
                return chapterIds;
            }

            if (cursor.getCount() <= 0) {
                return chapterIds;
            }

            // Rows are read by position in whatever order the query returns them, since no
            // ordering is requested.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                chapterIds.add(cursor.getString(cursor.getColumnIndex("chapterId")));
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return chapterIds;
    }

    /**
     * 标记阅读过的章节.<br/>
     *
     * @param chapterId 章节ID.<br/>
     * @param bookId    书籍ID.<br/>
     */
    public synchronized static void markChapterRead(String chapterId, String bookId) {
        // The check and the insert run under the same class lock as the other methods, so they
        // cannot interleave with them. An id that is already read returns without writing, even if
        // bookId differs.
        if (isChapterRead(chapterId)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("chapterId", chapterId);
        values.put("bookId", bookId);

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // The insert result is not checked.
        db.insert("read_chapter", null, values);
    }
}
