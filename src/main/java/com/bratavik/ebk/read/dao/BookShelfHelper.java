/*
 * Keeps the shelf as one JSON text through SpUtils. The text is parsed into memory on first use
 * and written back whole after each change. The public methods reach the cached list only inside
 * the instance's lock: getBooks copies and sorts it, while saveBook and removeBooks edit it by
 * bookId and then store it. The writes are wrapped in RxJava Singles so they can run off the main
 * thread.
 */
package com.bratavik.ebk.read.dao;

import com.google.gson.reflect.TypeToken;
import com.ralrodex.cm.R;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's bookshelf of novels, kept on the device: one entry per book, the latest opened or
 * added first.
 */
public class BookShelfHelper {
    private static final String KEY_SHELF = "ebk_book_shelf";

    private static BookShelfHelper sInstance;

    private List<BookShelfBean> books;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized BookShelfHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new BookShelfHelper();
        }
        return sInstance;
    }

    /** The books on the shelf, the latest opened or added first. */
    public synchronized List<BookShelfBean> getBooks() {
        // Sorts a copy so the cached list keeps its own order; the copy still holds the cached
        // bean objects themselves.
        List<BookShelfBean> result = new ArrayList<>(getStoredBooks());
        Collections.sort(result, new Comparator<BookShelfBean>() {
            @Override
            public int compare(BookShelfBean b1, BookShelfBean b2) {
                // The arguments are swapped for descending order: touch times 5000 and 1000 put
                // the 5000 book first.
                return Long.compare(b2.getLastTouchTime(), b1.getLastTouchTime());
            }
        });
        return result;
    }

    /**
     * Returns the cached bean itself, or null when no entry has that id.
     */
    public synchronized BookShelfBean findBookById(String bookId) {
        for (BookShelfBean book : getStoredBooks()) {
            if (StringUtils.equals(book.bookId, bookId)) {
                return book;
            }
        }
        return null;
    }

    /** Puts the book on the shelf, replacing its earlier entry; stored on a background thread. */
    public void saveBookWithAsync(final BookShelfBean book) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                saveBook(book);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /** The book was opened from the shelf: it moves to the front. */
    public void updateBook(BookShelfBean book) {
        // A later readTime makes getLastTouchTime larger than any older entry's, which moves the
        // book to the front of getBooks.
        book.readTime = System.currentTimeMillis();
        saveBookWithAsync(book);
    }

    /**
     * Takes the books off the shelf; answers the text telling how many were taken off when
     * [withMessage], else an empty text.
     */
    public Single<String> removeBooksInRx(final List<BookShelfBean> toRemove, final boolean withMessage) {
        // Nothing is removed until the Single is subscribed, and it runs on whatever scheduler the
        // subscriber picks.
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                int count = removeBooks(toRemove);
                return withMessage ? ViewUtils.formatString(R.string.shelf_books_removed, count) : "";
            }
        });
    }

    private synchronized void saveBook(BookShelfBean book) {
        List<BookShelfBean> stored = getStoredBooks();
        // Dropping every entry with the same id before appending keeps one entry per book; where
        // it is appended does not matter because getBooks sorts.
        removeById(stored, book.bookId);
        stored.add(book);
        store();
    }

    private synchronized int removeBooks(List<BookShelfBean> toRemove) {
        List<BookShelfBean> stored = getStoredBooks();
        int count = 0;
        for (BookShelfBean book : toRemove) {
            count += removeById(stored, book.bookId);
        }
        // Stores even when nothing matched. A list naming a book twice counts it once, because the
        // second pass finds nothing left.
        store();
        return count;
    }

    private static int removeById(List<BookShelfBean> list, String bookId) {
        int count = 0;
        // Walks backward so that removing at i does not shift the entries still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (StringUtils.equals(list.get(i).bookId, bookId)) {
                list.remove(i);
                count++;
            }
        }
        return count;
    }

    private List<BookShelfBean> getStoredBooks() {
        if (books == null) {
            String json = SpUtils.getString(KEY_SHELF);
            List<BookShelfBean> stored = StringUtils.isEmpty(json) ? null
                    : JsonUtils.<List<BookShelfBean>>fromJson(json,
                            new TypeToken<ArrayList<BookShelfBean>>() {
                            }.getType());
            // An empty text, or a parse that yields null, starts an empty shelf; once books is set
            // it is never read from storage again in this process.
            books = stored == null ? new ArrayList<BookShelfBean>() : stored;
        }
        return books;
    }

    private void store() {
        SpUtils.putString(KEY_SHELF, JsonUtils.toJson(books));
    }
}
