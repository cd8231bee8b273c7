package com.bratavik.ebk.read.utils;

import com.bratavik.ebk.read.dao.BookRecordBean;
import com.google.gson.reflect.TypeToken;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The novels' reading records, kept on the device: one record per book, where the reader left
 * off. The reading history lists them, the latest read first.
 */
public class BookRecordDao {
    private static final String KEY_RECORDS = "ebk_book_records";

    private static BookRecordDao sInstance;

    private List<BookRecordBean> records;

    public static synchronized BookRecordDao getInstance() {
        if (sInstance == null) {
            sInstance = new BookRecordDao();
        }
        return sInstance;
    }

    /** The book's record, or null when the book was never read. */
    public synchronized BookRecordBean getRecord(String bookId) {
        for (BookRecordBean record : getStoredRecords()) {
            if (StringUtils.equals(record.bookId, bookId)) {
                return record;
            }
        }
        return null;
    }

    /** Stores the record in place of the book's earlier one; on a background thread when [async]. */
    public void saveRecord(final BookRecordBean record, boolean async) {
        if (!async) {
            save(record);
            return;
        }
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                save(record);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * One page of the records, the latest read first.
     *
     * @param page  页号, 从 0 开始
     * @param count 每页条数
     */
    public synchronized List<BookRecordBean> getRecords(int page, int count) {
        List<BookRecordBean> sorted = new ArrayList<>(getStoredRecords());
        Collections.sort(sorted, new Comparator<BookRecordBean>() {
            @Override
            public int compare(BookRecordBean r1, BookRecordBean r2) {
                return Long.compare(r2.lastRead, r1.lastRead);
            }
        });
        int from = Math.min(page * count, sorted.size());
        int to = Math.min(from + count, sorted.size());
        return new ArrayList<>(sorted.subList(from, to));
    }

    /** Deletes every record; on a background thread when [async]. */
    public void clearRecords(boolean async) {
        if (!async) {
            clear();
            return;
        }
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                clear();
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private synchronized void save(BookRecordBean record) {
        List<BookRecordBean> stored = getStoredRecords();
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (StringUtils.equals(stored.get(i).bookId, record.bookId)) {
                stored.remove(i);
            }
        }
        stored.add(record);
        store();
    }

    private synchronized void clear() {
        getStoredRecords().clear();
        store();
    }

    private List<BookRecordBean> getStoredRecords() {
        if (records == null) {
            String json = SpUtils.getString(KEY_RECORDS);
            List<BookRecordBean> stored = StringUtils.isEmpty(json) ? null
                    : JsonUtils.<List<BookRecordBean>>fromJson(json,
                            new TypeToken<ArrayList<BookRecordBean>>() {
                            }.getType());
            records = stored == null ? new ArrayList<BookRecordBean>() : stored;
        }
        return records;
    }

    private void store() {
        SpUtils.putString(KEY_RECORDS, JsonUtils.toJson(records));
    }
}
