/*
 * Stores the downloaded chapters of offline books, one row per chapter id, and maps the rows to
 * OfflineChapterInfo. saveChapter writes a chapter once; after that it changes only field by
 * field. updateChapterFolder records where the archive was unpacked, and updateChapterSecret
 * records the secret and image package fetched before the download. Reads go by chapter id, by
 * book id plus chapter index, or list all of a book's chapters by descending index. Every public
 * method is static and synchronized on the class and uses the current user's database from
 * DatabaseHelper.
 */
package com.ralrodex.cm.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrodex.cm.data.info.OfflineChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线漫画章节
 */
public class OfflineChapterDBHelper {

    /**
     * 查询离线章节
     */
    public static synchronized OfflineChapterInfo getChapter(String key) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(
                    DatabaseHelper.OFFLINE_CHAPTER_TABLE, null,
                    DatabaseHelper.CHAPTER_ID_COLUMN + " = ?", new String[]{key},
                    null, null, null);
            // Chapter id is the primary key, so at most one row matches.
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                return cursorToInfo(cursor);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Treats a null, closed or failing cursor as empty, so callers fall through to their empty
     * result instead of throwing.
     */
    private static boolean hasRows(Cursor cursor) {
        try {
            return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过章节位置查找某章节
     */
    public static synchronized OfflineChapterInfo getChapterByIndex(String bookId, int index) {
        // A null book id returns null; an empty one is still queried.
        if (bookId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The index is bound as text; SQLite applies the column's integer affinity when
            // comparing, so '3' matches a stored 3.
            cursor = DatabaseHelper.getInstance().getReadableDatabase()
                    .rawQuery("select * from " + DatabaseHelper.OFFLINE_CHAPTER_TABLE
                            + " where " + DatabaseHelper.BOOK_ID_COLUMN + "=?"
                            + " and " + DatabaseHelper.CHAPTER_INDEX_COLUMN + "=?;",
                            new String[]{bookId, String.valueOf(index)});
            // If several rows share the book and the index, only the first one the query returns
            // is used.
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                return cursorToInfo(cursor);
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 查询某漫画所有的离线章节，按章节序号倒序
     */
    public static synchronized List<OfflineChapterInfo> getChapters(String bookId) {
        Cursor cursor = null;
        List<OfflineChapterInfo> dbChapters = new ArrayList<>();
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
            // Highest chapter index first; a book with no rows yields an empty list, not null.
            cursor = database.query(
                    DatabaseHelper.OFFLINE_CHAPTER_TABLE, null,
                    DatabaseHelper.BOOK_ID_COLUMN + " = ?", new String[]{bookId},
                    null, null,
                    DatabaseHelper.CHAPTER_INDEX_COLUMN + " DESC");
            if (hasRows(cursor)) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    dbChapters.add(cursorToInfo(cursor));
                }
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return dbChapters;
    }

    /**
     * Columns are read by name from the current row, so their order in the schema does not matter;
     * the caller positions the cursor.
     */
    private static OfflineChapterInfo cursorToInfo(Cursor cursor) {
        OfflineChapterInfo entity = new OfflineChapterInfo();
        entity.chapterId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHAPTER_ID_COLUMN));
        entity.bookId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BOOK_ID_COLUMN));
        entity.chapterCover =
                cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHAPTER_COVER_COLUMN));
        entity.chapterTitle =
                cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHAPTER_NAME_COLUMN));
        entity.localPath =
                cursor.getString(cursor.getColumnIndex(DatabaseHelper.CHAPTER_FOLDER_COLUMN));
        entity.seqNum = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHAPTER_INDEX_COLUMN));
        entity.createTime =
                cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHAPTER_TIME_COLUMN));
        entity.size = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CHAPTER_SIZE_COLUMN));
        entity.savePath = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SALT_COLUMN));
        entity.secret = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SEC_COLUMN));
        entity.imgPkg = cursor.getString(cursor.getColumnIndex(DatabaseHelper.IMG_PKG_COLUMN));
        return entity;
    }

    /**
     * 保存离线章节，已存在则不保存
     */
    public static synchronized void saveChapter(OfflineChapterInfo chapter) {
        // An existing chapter is left as it is, with no field refreshed, so a changed folder or
        // secret must go through the update methods.
        boolean hasChapter = getChapter(chapter.chapterId) != null;
        if (hasChapter) {
            return;
        }
        ContentValues value = new ContentValues();
        value.put(DatabaseHelper.CHAPTER_ID_COLUMN, chapter.chapterId);
        value.put(DatabaseHelper.BOOK_ID_COLUMN, chapter.bookId);
        value.put(DatabaseHelper.CHAPTER_COVER_COLUMN, chapter.chapterCover);
        value.put(DatabaseHelper.CHAPTER_NAME_COLUMN, chapter.chapterTitle);
        value.put(DatabaseHelper.CHAPTER_FOLDER_COLUMN, chapter.localPath);
        value.put(DatabaseHelper.CHAPTER_INDEX_COLUMN, chapter.seqNum);
        value.put(DatabaseHelper.CHAPTER_TIME_COLUMN, chapter.createTime);
        value.put(DatabaseHelper.CHAPTER_SIZE_COLUMN, chapter.size);
        value.put(DatabaseHelper.SALT_COLUMN, chapter.savePath);
        value.put(DatabaseHelper.SEC_COLUMN, chapter.secret);
        value.put(DatabaseHelper.IMG_PKG_COLUMN, chapter.imgPkg);
        // The insert runs only when the lookup found nothing; the class lock held across both
        // steps keeps another saveChapter from inserting the same id in between.
        DatabaseHelper.getInstance().getWritableDatabase()
                .insert(DatabaseHelper.OFFLINE_CHAPTER_TABLE, null, value);
    }

    /**
     * 删除漫画的所有离线章节
     * ( 可删除多个 )
     */
    public static synchronized void deleteChaptersByBook(String key) {
        // Deletes every chapter row of the book; it pairs with deleteOfflineBook, which removes
        // only the book row.
        DatabaseHelper.getInstance().getWritableDatabase()
                .delete(DatabaseHelper.OFFLINE_CHAPTER_TABLE,
                        DatabaseHelper.BOOK_ID_COLUMN + "=?", new String[]{key});
    }

    /**
     * 删除某离线章节
     */
    public static synchronized void deleteChapter(String key) {
        // Chapter id is the key, so at most one row is deleted.
        DatabaseHelper.getInstance().getWritableDatabase()
                .delete(DatabaseHelper.OFFLINE_CHAPTER_TABLE,
                        DatabaseHelper.CHAPTER_ID_COLUMN + "=?",
                        new String[]{key});
    }

    /**
     * Returns the number of rows changed, 1 when the chapter exists and 0 otherwise;
     * OfflineFileVerifier bases its result on this.
     */
    public static synchronized int updateChapterFolder(String chapterId, String folder) {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.CHAPTER_FOLDER_COLUMN, folder);
        int updateRow = database.update(DatabaseHelper.OFFLINE_CHAPTER_TABLE, contentValues,
                DatabaseHelper.CHAPTER_ID_COLUMN + "=?",
                new String[]{chapterId});
        return updateRow;
    }

    /**
     * Overwrites the salt column, the one read back as savePath, only when salt is non-empty.
     * OfflineChapterSecretLoader passes an empty salt.
     */
    public static synchronized int updateChapterSecret(String chapterId, String sec, String salt,
            String imgPkg) {
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Secret and image package are put unconditionally, so null arguments store null.
        contentValues.put(DatabaseHelper.SEC_COLUMN, sec);
        if (salt != null && salt.length() > 0) {
            contentValues.put(DatabaseHelper.SALT_COLUMN, salt);
        }
        contentValues.put(DatabaseHelper.IMG_PKG_COLUMN, imgPkg);
        // Returns 0 when no row has this chapter id, for example when saveChapter was never called
        // for it.
        int updateRow = database.update(DatabaseHelper.OFFLINE_CHAPTER_TABLE, contentValues,
                DatabaseHelper.CHAPTER_ID_COLUMN + "=?",
                new String[]{chapterId});
        return updateRow;
    }

}
