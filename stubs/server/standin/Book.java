package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A book of the data set with its chapters.
 */
class Book {

    final String id;
    final String name;
    final String author;
    final String resume;
    /** "1" for girls, "2" for boys, "0" for both: the sex the recommend calls send. */
    final String sex;
    final String[] categoryIds;
    final boolean finished;
    /** Coins a paid chapter costs; 0 makes the whole book free (limit free). */
    final int price;
    int readCount;
    final List<Chapter> chapters = new ArrayList<>();
    /** The readers' QQ group (Book qqInfo): its number and join key; "" for none. */
    String qqGroupNum = "", qqGroupKey = "";
    /** Batch discounts (Chapter batchDiscount): the count of paid chapters bought at once to the discount (0.8 is 20% off). */
    final java.util.TreeMap<Integer, Double> batchDiscounts = new java.util.TreeMap<>();

    Book(String id, String name, String author, String resume, String sex, String[] categoryIds,
         boolean finished, int price, int readCount) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.resume = resume;
        this.sex = sex;
        this.categoryIds = categoryIds;
        this.finished = finished;
        this.price = price;
        this.readCount = readCount;
    }

    boolean isFree() {
        return price == 0;
    }

    boolean inCategory(String categoryId) {
        for (String id : categoryIds) {
            if (id.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty sex means every book; a book for both sexes suits either.
     */
    boolean suits(String sex) {
        return sex.isEmpty() || this.sex.equals("0") || this.sex.equals(sex);
    }

    Chapter lastChapter() {
        return chapters.get(chapters.size() - 1);
    }

    Chapter chapterBySeq(int seqNum) {
        for (Chapter chapter : chapters) {
            if (chapter.seqNum == seqNum) {
                return chapter;
            }
        }
        return null;
    }
}
