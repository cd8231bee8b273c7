/*
 * Models a push or second-level entry message: type tells which, and data holds the target book,
 * chapter, comment, category or topic fields. DataBean declares Serializable itself, so it can be
 * passed on alone.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class JPushBean extends BaseBean {
    public String type;//	二级入口\推送
    public DataBean data;//	推送二级入口对象

    public static class DataBean extends BaseBean implements Serializable {
        public String bookId;         //ID
        public String chapterId;      //章节ID
        public String commentId;      //评论ID
        public int bookType;        //书籍类型
        public String bookName;       //书名
        public String categoryId;     //分类ID
        public String categoryName;   //分类名称
        public String topicTitle;     //专题标题
        public String topicUrl;       //专题URL
        public String time;       //推送时间
    }
}
