package standin;

/**
 * A novel of the data set: its chapters are plain text, put together from the novel's own
 * paragraphs, and served as UTF-8 text files.
 */
class Novel {

    /** The first chapters of every novel are free to read. */
    static final int FREE_CHAPTERS = 3;

    final String id;
    final String name;
    final String author;
    final String resume;
    final boolean finished;
    /** Coins a paid chapter costs. */
    final int price;
    final String[] chapterTitles;
    final String[] paragraphs;
    /** Seconds since the epoch of the last chapter. */
    final long updateTime;

    Novel(String id, String name, String author, String resume, boolean finished, int price,
          String[] chapterTitles, String[] paragraphs, long updateTime) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.resume = resume;
        this.finished = finished;
        this.price = price;
        this.chapterTitles = chapterTitles;
        this.paragraphs = paragraphs;
        this.updateTime = updateTime;
    }

    int chapterCount() {
        return chapterTitles.length;
    }

    boolean hasChapter(int seqNum) {
        return seqNum >= 1 && seqNum <= chapterTitles.length;
    }

    String title(int seqNum) {
        return chapterTitles[seqNum - 1];
    }

    int price(int seqNum) {
        return seqNum <= FREE_CHAPTERS ? 0 : price;
    }

    /** The id of a chapter (Trade payChapters keeps it among the account's bought chapters). */
    String chapterId(int seqNum) {
        return String.valueOf(Integer.parseInt(id) * 100 + seqNum);
    }

    /** Free, or bought by the account (Trade payChapters): its text is the account's. */
    boolean readBy(User user, int seqNum) {
        return price(seqNum) == 0 || user.boughtChapters.contains(chapterId(seqNum));
    }

    /**
     * The text of a chapter: its title, then four of the novel's paragraphs, starting one further
     * along for every chapter.
     */
    String text(int seqNum) {
        StringBuilder text = new StringBuilder(title(seqNum));
        for (int i = 0; i < 4; i++) {
            text.append("\n\n").append(paragraphs[(seqNum - 1 + i) % paragraphs.length]);
        }
        return text.append('\n').toString();
    }

    int wordCount() {
        int count = 0;
        for (int seq = 1; seq <= chapterCount(); seq++) {
            count += text(seq).length();
        }
        return count;
    }
}
