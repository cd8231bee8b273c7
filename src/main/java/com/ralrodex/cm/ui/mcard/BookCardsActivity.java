package com.ralrodex.cm.ui.mcard;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;

/**
 * The cards of one book, three to a row (BookCardsFragment), under a title bar with the book's
 * name. Started by ActivityNavigator.openBookCards with the extras "bookName" and "bookId".
 */
public class BookCardsActivity extends BaseActivity {

    private String bookId;
    private String bookName;

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        activityConfig.hasToolbar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate: the title bar bound in setContentView asks getPageTitle.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cards);
        // The fragment reads bookId and bookName from this activity when it attaches.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.book_cards_container, new BookCardsFragment())
                    .commit();
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    @Override
    public String getPageTitle() {
        return bookName == null ? "" : bookName;
    }

    @Override
    public String getPageName() {
        return "图鉴页";
    }
}
