/*
 * Recommended book summary whose toString prints every field quoted, so a null shows as 'null';
 * chapterCount is kept as a string.
 */
package com.ralrodex.cm.data.bean.base;

public class RecBookBean extends BaseBean {
    public String bookId;
    public String bookName;
    public String bookCover;
    public String resume;
    public String chapterCount;

    @Override
    public String toString() {
        return "RecBookBean{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookCover='" + bookCover + '\'' +
                ", resume='" + resume + '\'' +
                ", chapterCount='" + chapterCount + '\'' +
                '}';
    }

    /**
     * Standalone holder for three cover image sizes; it does not extend BaseBean.
     */
    public static class CoverListBean {
        public String bookCover;
        public String bookCoverBig;
        public String bookCoverVertical;
    }
}
