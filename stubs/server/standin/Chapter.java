package standin;

/**
 * A chapter: a few page images that the server draws itself.
 */
class Chapter {

    /** The first chapters of every book are free to read. */
    static final int FREE_CHAPTERS = 3;

    final Book book;
    final String id;
    final int seqNum;
    final String title;
    /** Seconds since the epoch. */
    final long issueTime;
    final int pageCount;
    int read;
    int praise;

    Chapter(Book book, int seqNum, String title, long issueTime, int pageCount) {
        this.book = book;
        this.id = book.id + String.format("%02d", seqNum);
        this.seqNum = seqNum;
        this.title = title;
        this.issueTime = issueTime;
        this.pageCount = pageCount;
    }

    int price() {
        return seqNum <= FREE_CHAPTERS ? 0 : book.price;
    }

    /** Free, or bought by the account (Trade payChapters): its pages and package are the account's. */
    boolean readBy(User user) {
        return price() == 0 || user.boughtChapters.contains(id);
    }
}
