/*
 * Keeps one row per downloaded book in the offline book table and maps it to OfflineBookInfo.
 * saveOfflineBook checks for an existing row with getOfflineBook and then updates or inserts, so a
 * book id never gets a second row. getAllOfflineBooks returns every row, reversed from the order
 * the query yields them. The methods are static and synchronized on the class, and each reaches
 * the database through DatabaseHelper.getInstance, so they act on the current user's file.
 */
package com.ralrodex.cm.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 离线漫画数据库
 */
public class OfflineBookDBHelper {
    private static final String TAG = "OfflineBookDBHelper";

    /**
     * 查询离线漫画任务
     */
    public static synchronized OfflineBookInfo getOfflineBook(String key) {
        // Null or empty ids return null without a query.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getInstance().getReadableDatabase();
            cursor = database.query(DatabaseHelper.OFFLINE_BOOK_TABLE, null,
                    DatabaseHelper.BOOK_ID_COLUMN + " = ?",
                    new String[]{key}, null, null, null);
            // Book id is the table's primary key, so at most one row matches.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursorToInfo(cursor);
            }
        } finally {
            try {
                // Close failures, including a null cursor left by a failed query, are swallowed so
                // they do not mask the return value or the query's exception.
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 查询离线漫画任务列表
     */
    public static synchronized List<OfflineBookInfo> getAllOfflineBooks() {
        List<OfflineBookInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
            // No ordering clause is given, so the list follows whatever order the query yields,
            // reversed below.
            cursor = database.query(DatabaseHelper.OFFLINE_BOOK_TABLE, null, null, null, null, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    list.add(cursorToInfo(cursor));
                }
            }
            if (list.size() > 0) {
                // Reversing puts the rows the query yielded last at the front of the list.
                Collections.reverse(list);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Reads only the current row; the caller must have positioned the cursor.
     */
    private static OfflineBookInfo cursorToInfo(Cursor cursor) {
        OfflineBookInfo entity = new OfflineBookInfo();
        entity.bookId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_ID_COLUMN));
        entity.bookCover = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_COVER_COLUMN));
        entity.bookName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_NAME_COLUMN));
        entity.author = cursor.getString(cursor.getColumnIndex(DatabaseHelper.AUTHOR_COLUMN));
        entity.chapterCount =
                cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHAPTER_COUNT_COLUMN));
        LogUtils.debug(TAG, "createInfo: info.chapterCount" + entity.chapterCount);
        return entity;
    }

    /**
     * 保存离线漫画任务
     */
    public static synchronized void saveOfflineBook(OfflineBookInfo info) {
        if (info == null || StringUtils.isEmpty(info.bookId)) {
            return;
        }
        ContentValues value = new ContentValues();
        value.put(DatabaseHelper.BOOK_ID_COLUMN, info.bookId);
        value.put(DatabaseHelper.BOOK_COVER_COLUMN, info.bookCover);
        value.put(DatabaseHelper.BOOK_NAME_COLUMN, info.bookName);
        value.put(DatabaseHelper.AUTHOR_COLUMN, info.author);
        value.put(DatabaseHelper.CHAPTER_COUNT_COLUMN, info.chapterCount);
        LogUtils.debug(TAG, "update: info.chapterCount" + info.chapterCount);
        // The lookup re-enters the same class lock, so no other call of this class can insert the
        // same book between this check and the write.
        boolean hasBook = getOfflineBook(info.bookId) != null;
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        if (hasBook) {
            // An update overwrites every column put above, so a null name, cover or author in info
            // replaces the stored value.
            database.update(DatabaseHelper.OFFLINE_BOOK_TABLE, value,
                    DatabaseHelper.BOOK_ID_COLUMN + " = ?", new String[]{info.bookId});
        } else {
            database.insert(DatabaseHelper.OFFLINE_BOOK_TABLE, null, value);
        }
    }

    /**
     * 删除离线漫画任务
     */
    public static synchronized void deleteOfflineBook(String key) {
        // Removes only the book row; its chapters stay in the chapter table until
        // deleteChaptersByBook is called.
        DatabaseHelper.getInstance().getWritableDatabase()
                .delete(DatabaseHelper.OFFLINE_BOOK_TABLE,
                        DatabaseHelper.BOOK_ID_COLUMN + "=?", new String[]{key});
    }

}
