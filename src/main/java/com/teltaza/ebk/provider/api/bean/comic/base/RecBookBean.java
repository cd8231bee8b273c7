/*
 * A recommended book: its id, name, cover URL, pitch text and chapter count, with a toString for
 * logging.
 */
package com.teltaza.ebk.provider.api.bean.comic.base;

public class RecBookBean extends BaseBean {
    /** 书籍ID*/
    public String bookId;
    /** 书籍名*/
    public String bookName;
    /** 封面图URL */
    public String bookCover;
    /** 推荐语 */
    public String resume;
    /**
     * The chapter count is held as a string, not a number.
     */
    public String chapterCount;

    @Override
    public String toString() {
        return ("RecBookBean{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookCover='" + bookCover + '\'' +
                ", resume='" + resume + '\'' +
                ", chapterCount='" + chapterCount + '\'' +
                '}');
    }

    /**
     * A standalone holder for three cover URLs; RecBookBean's own fields do not use it.
     */
    public static class CoverListBean {
        /** 图片(封面)地址 **/
        public String bookCover;
        /** 竖版封面 **/
        public String bookCoverVertical;
        /** 大封面 **/
        public String bookCoverBig;
    }
}
