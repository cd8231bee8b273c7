/*
 * Plain field holder describing one chapter of a book, from where to fetch it to its text content;
 * unlike the comic beans, it does not extend BaseBean.
 */
package com.teltaza.ebk.provider.api.bean.novel;

public class ChapterUrlBean {
    /** 链接 */
    public String url;
    public String secret;
    /** 章节序号 */
    public int seqNum;
    /** 章节id */
    public int chapterId;
    /** 书籍一共有多少章节 */
    public int chapterCount;
    /** 文件格式 */
    public String format;
    /** 书籍id */
    public String bookId;
    public String bookName;
    public String chapterTitle;
    /** 文本格式的章节内容 */
    public String content;

}
