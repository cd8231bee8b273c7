/*
 * Opens one SQLite database per signed-in user and defines the tables for reading history, offline
 * books, offline chapters and read chapters. The other helpers in this package reach it only
 * through the no-argument getInstance, which builds the name from the current user id and the
 * fixed schema version. When either value differs from the cached helper, the old helper is closed
 * and replaced. Table and column names are shared constants, so the helpers' queries match this
 * schema only while both use them. Tables are built in onCreate for new files and extended column
 * by column in onUpgrade for older ones.
 */
package com.ralrodex.cm.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.user.UserManager;

class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Single cached helper for the database in use; it is replaced when the user or version
     * changes and reset to null by close.
     */
    private static DatabaseHelper sInstance;
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade
     * with the stored older version, so each bump needs a matching step there.
     */
    public static final int DB_VERSION = 5;
    //阅读历史表
    public static final String HISTORY_TABLE = "history";
    //离线漫画表
    public static final String OFFLINE_BOOK_TABLE = "offline_book";
    //离线章节表
    public static final String OFFLINE_CHAPTER_TABLE = "offline_chapter";
    //已读章节表
    public static final String READ_CHAPTER_TABLE = "read_chapter";
    //默认id
    public static final String ID_COLUMN = "_id";
    //漫画id
    public static final String BOOK_ID_COLUMN = "bookId";
    //漫画封面
    public static final String BOOK_COVER_COLUMN = "bookCover";
    //漫画名字
    public static final String BOOK_NAME_COLUMN = "bookName";
    //阅读章节序号
    public static final String READ_CHAPTER_INDEX_COLUMN = "readChapterIndex";
    //读过图片位置
    public static final String READ_IMG_POS_COLUMN = "readImgPos";
    //更新时间
    public static final String UPDATE_TIME_COLUMN = "updateTime";
    //作者
    public static final String AUTHOR_COLUMN = "author";
    //章节id
    public static final String CHAPTER_ID_COLUMN = "chapterId";
    //章节封面
    public static final String CHAPTER_COVER_COLUMN = "chapterCover";
    //章节序号
    public static final String CHAPTER_INDEX_COLUMN = "chapterIndex";
    //章节名字
    public static final String CHAPTER_NAME_COLUMN = "chapterName";
    //章节时间
    public static final String CHAPTER_TIME_COLUMN = "chapterTime";
    //章节大小
    public static final String CHAPTER_SIZE_COLUMN = "chapterSize";
    //章节目录
    public static final String CHAPTER_FOLDER_COLUMN = "chapterFolder";
    //盐值
    public static final String SALT_COLUMN = "salt";
    //章节秘钥
    public static final String SEC_COLUMN = "sec";
    //章节包
    public static final String IMG_PKG_COLUMN = "imgPkg";
    //章节总数
    public static final String CHAPTER_COUNT_COLUMN = "chapterCount";
    //阅读量
    public static final String READ_COUNT_COLUMN = "readCount";
    private static final String DB_NAME_PREFIX = "DB__";
    /**
     * Name and version this instance was opened with, kept so getInstance can tell whether the
     * requested database is a different one.
     */
    private String dbName;
    private int dbVersion;

    private DatabaseHelper(String name, int version) {
        super(BaseApplication.context, name, null, version);
        dbName = name;
        dbVersion = version;
    }

    /**
     * Returns the cached helper when name and version match; otherwise it closes the cached one
     * first, releasing its connection before a helper for the other file is built.
     */
    static DatabaseHelper getInstance(String name, int version) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(name, version);
        } else if (sInstance.isDifferentDb(name, version)) {
            sInstance.close();
            sInstance = new DatabaseHelper(name, version);
        }
        return sInstance;
    }

    static DatabaseHelper getInstance() {
        // Example: with user id 42 this asks for the file named user42 at version 5, so signing in
        // as another user switches files on the next call.
        return getInstance(getDbName(), DB_VERSION);
    }

    @Override
    public synchronized void close() {
        // Clearing the cache after closing makes the next getInstance build a fresh helper rather
        // than return a closed one; this also runs when getInstance replaces a helper, before the
        // new one is assigned.
        super.close();
        sInstance = null;
    }

    /**
     * 判断当前数据库是否要切换
     */
    private boolean isDifferentDb(String name, int version) {
        // True when either the file name or the schema version differs from what this helper was
        // opened with.
        return !dbName.equals(name) || version != dbVersion;
    }

    /**
     * 数据库名随当前用户变化，用户变化时切换数据库
     */
    public static String getDbName() {
        // The name is exactly "user" followed by whatever getUserId returns, with no extension.
        return "user" + UserManager.getInstance().getUserId();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema yet; every statement uses
        // create if not exists, so a table that is already present is left unchanged.
        createHistoryTable(db);
        createOfflineBookTable(db);
        createOfflineChapterTable(db);
        createReadChapterTable(db);
    }

    /**
     * Chapter id is the primary key, so each chapter appears at most once; book id allows grouping
     * by book.
     */
    private void createReadChapterTable(SQLiteDatabase db) {
        String sql = "create table if not exists " + READ_CHAPTER_TABLE + "("
                + CHAPTER_ID_COLUMN + " varchar PRIMARY KEY,"
                + BOOK_ID_COLUMN + " varchar)";
        db.execSQL(sql);
    }

    /**
     * Keyed by book id, so there is one history row per book. Columns created here have no NOT
     * NULL or default, unlike the same columns added by onUpgrade, so on a fresh install an
     * omitted readCount is stored as null.
     */
    private void createHistoryTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(HISTORY_TABLE).append("(")
                .append(BOOK_ID_COLUMN).append(" varchar PRIMARY KEY,")
                .append(BOOK_COVER_COLUMN).append(" varchar,")
                .append(BOOK_NAME_COLUMN).append(" varchar,")
                .append(READ_CHAPTER_INDEX_COLUMN).append(" integer,")
                .append(UPDATE_TIME_COLUMN).append(" integer,")
                .append(READ_IMG_POS_COLUMN).append(" integer,")
                .append(CHAPTER_COUNT_COLUMN).append(" integer,")
                .append(READ_COUNT_COLUMN).append(" integer)");
        db.execSQL(sql.toString());
    }

    private void createOfflineBookTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(OFFLINE_BOOK_TABLE).append("(")
                .append(BOOK_ID_COLUMN).append(" varchar PRIMARY KEY,")
                .append(BOOK_COVER_COLUMN).append(" varchar,")
                .append(BOOK_NAME_COLUMN).append(" varchar,")
                .append(AUTHOR_COLUMN).append(" varchar,")
                .append(CHAPTER_COUNT_COLUMN).append(" integer)");
        db.execSQL(sql.toString());
    }

    private void createOfflineChapterTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ").append(OFFLINE_CHAPTER_TABLE).append("(")
                .append(CHAPTER_ID_COLUMN).append(" varchar PRIMARY KEY,")
                .append(BOOK_ID_COLUMN).append(" varchar,")
                .append(CHAPTER_COVER_COLUMN).append(" varchar,")
                .append(CHAPTER_INDEX_COLUMN).append(" integer,")
                .append(CHAPTER_NAME_COLUMN).append(" varchar,")
                .append(CHAPTER_TIME_COLUMN).append(" integer,")
                .append(CHAPTER_SIZE_COLUMN).append(" integer,")
                .append(CHAPTER_FOLDER_COLUMN).append(" varchar,")
                .append(SALT_COLUMN).append(" varchar,")
                .append(SEC_COLUMN).append(" varchar,")
                .append(IMG_PKG_COLUMN).append(" varchar)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative: a file at version 3 runs both blocks and one at version 4 runs
        // only the second, so a new version needs a new block below with its own threshold.
        if (oldVersion < 4) {
            // A NOT NULL column added by ALTER TABLE must carry a default; existing rows get 0
            // here.
            db.execSQL("ALTER TABLE " + OFFLINE_BOOK_TABLE + " ADD COLUMN "
                    + CHAPTER_COUNT_COLUMN + " INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN "
                    + READ_IMG_POS_COLUMN + " INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN "
                    + CHAPTER_COUNT_COLUMN + " INTEGER NOT NULL DEFAULT 0;");
        }
        if (oldVersion < 5) {
            // Existing history rows get a read count of 1, the value getRecentBookIds sorts on.
            db.execSQL("ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN "
                    + READ_COUNT_COLUMN + " INTEGER NOT NULL DEFAULT 1;");
        }
    }
}
