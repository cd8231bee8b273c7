/*
 * Stores one reading-history row per book and reads it back as BookDownloadInfo objects.
 * saveHistory looks up the existing row through getHistory, both to choose between update and
 * insert and to add the new read count to the stored one. getHistoryList returns the newest
 * entries and trims older rows once more than MAX_HISTORY_SIZE exist. getRecentBookIds returns the
 * ids read in the last 30 days, ranked by read count. Every method is static and synchronized on
 * the class, so calls from different threads run one at a time, and the nested call from
 * saveHistory to getHistory re-enters the same lock.
 */
package com.ralrodex.cm.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDBHelper {

    /**
     * Most rows getHistoryList returns; finding more than this also triggers the trim of older
     * rows.
     */
    public static final int MAX_HISTORY_SIZE = 300;
    public static final int MAX_HISTORY_COUNT_HARD = 10000;
    private static final String TAG = "HistoryDBHelper";

    /**
     * 查询历史阅读任务
     */
    public static synchronized BookDownloadInfo getHistory(String key) {
        // Null or empty keys return null without touching the database.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DatabaseHelper.HISTORY_TABLE, null,
                    DatabaseHelper.BOOK_ID_COLUMN + " = ?",
                    new String[]{key}, null, null, null);

            // Book id is the primary key, so at most one row matches.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return fromCursor(cursor);
            }
        } finally {
            // Close runs inside its own try, so a failed close, or a null cursor left by a query
            // that threw, neither replaces the returned value nor hides the query's exception.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 查询最近阅读任务列表
     */
    public static synchronized List<String> getRecentBookIds() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DatabaseHelper.HISTORY_TABLE,
                    new String[]{DatabaseHelper.BOOK_ID_COLUMN},
                    DatabaseHelper.UPDATE_TIME_COLUMN + " > ?",
                    new String[]{"" + (System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 30)},
                    null, null, DatabaseHelper.READ_COUNT_COLUMN + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    list.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_ID_COLUMN)));
                }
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
     * 查询历史阅读任务列表
     * 超过上限时删除更早的记录
     */
    public static synchronized List<BookDownloadInfo> getHistoryList() {
        List<BookDownloadInfo> list = new ArrayList<>();
        Cursor cursor = null;
        boolean hasDel = false;
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
            // Newest first, so the first MAX_HISTORY_SIZE rows are the ones kept.
            cursor = database.query(DatabaseHelper.HISTORY_TABLE, null, null, null, null, null,
                    DatabaseHelper.UPDATE_TIME_COLUMN + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                // Example: 305 rows gives count 300, a list of 300 entries and hasDel set for the
                // cleanup below.
                if (count > MAX_HISTORY_SIZE) {
                    hasDel = true;
                    count = MAX_HISTORY_SIZE;
                }
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    list.add(fromCursor(cursor));
                }
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        if (hasDel) {
            // The last kept entry has the oldest kept time; deleting only rows strictly older
            // keeps it and any rows sharing its timestamp, so slightly more than 300 rows can
            // remain.
            int timestamp = list.get(list.size() - 1).timestamp;
            // Runs after the cursor is closed, so the list is complete before rows are removed.
            int deleteCount = DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.HISTORY_TABLE,
                    DatabaseHelper.UPDATE_TIME_COLUMN + " < ?",
                    new String[]{"" + (timestamp)});
            LogUtils.debug(TAG, "getList deleteCount:" + deleteCount);
        }
        return list;
    }

    /**
     * Reads the row the caller has positioned the cursor on; columns are looked up by name, so
     * their order in the schema does not matter.
     */
    private static BookDownloadInfo fromCursor(Cursor cursor) {
        BookDownloadInfo entity = new BookDownloadInfo();
        entity.bookId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_ID_COLUMN));
        entity.bookCover = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_COVER_COLUMN));
        entity.bookName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_NAME_COLUMN));
        entity.currentChapter = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.READ_CHAPTER_INDEX_COLUMN));
        entity.progress = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.READ_IMG_POS_COLUMN));
        entity.chapterCount = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHAPTER_COUNT_COLUMN));
        entity.timestamp = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.UPDATE_TIME_COLUMN));
        entity.seqNum = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.READ_COUNT_COLUMN));
        return entity;
    }

    /**
     * 保存历史阅读任务
     * 已存在相同 bookId 的记录则更新，否则插入
     */
    public static synchronized void saveHistory(BookDownloadInfo history, int readCount) {
        if (history != null && !StringUtils.isEmpty(history.bookId)) {
            ContentValues value = new ContentValues();
            value.put(DatabaseHelper.BOOK_ID_COLUMN, history.bookId);
            value.put(DatabaseHelper.BOOK_COVER_COLUMN, history.bookCover);
            value.put(DatabaseHelper.BOOK_NAME_COLUMN, history.bookName);
            value.put(DatabaseHelper.READ_CHAPTER_INDEX_COLUMN, history.currentChapter);
            value.put(DatabaseHelper.UPDATE_TIME_COLUMN, history.timestamp);
            value.put(DatabaseHelper.CHAPTER_COUNT_COLUMN, history.chapterCount);
            value.put(DatabaseHelper.READ_IMG_POS_COLUMN, history.progress);
            // getHistory takes the class lock this method already holds; Java locks are reentrant,
            // so the nested call proceeds.
            BookDownloadInfo dbHistory = getHistory(history.bookId);
            boolean isUpdate = dbHistory != null;
            // Read counts accumulate: a stored count of 3 plus readCount 2 writes 5, while a new
            // row writes 2. With readCount 0 or less the column is left out, so an update keeps
            // the stored count and an insert leaves it to the table's default.
            if (readCount > 0) {
                value.put(DatabaseHelper.READ_COUNT_COLUMN, isUpdate ? (dbHistory.seqNum + readCount) : readCount);
            }
            SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
            if (isUpdate) {
                database.update(DatabaseHelper.HISTORY_TABLE, value,
                        DatabaseHelper.BOOK_ID_COLUMN + " = ?", new String[]{history.bookId});
            } else {
                database.insert(DatabaseHelper.HISTORY_TABLE, null, value);
            }
        }
    }

    /**
     * 删除历史阅读任务
     */
    public static synchronized void deleteHistory(String key) {
        // Deletes by book id; a key with no row deletes nothing.
        DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.HISTORY_TABLE,
                DatabaseHelper.BOOK_ID_COLUMN + "=?", new String[]{key});
    }

}
