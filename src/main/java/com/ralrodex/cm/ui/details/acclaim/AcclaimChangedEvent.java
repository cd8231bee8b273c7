package com.ralrodex.cm.ui.details.acclaim;

/**
 * A book's acclaim (support) count changed; pages showing the book refresh it.
 */
public class AcclaimChangedEvent {
    private final String bookId;

    public AcclaimChangedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
