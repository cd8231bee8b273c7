/*
 * Holds one article: its text and publish time, the author's name and icon, and praise and comment
 * counts, plus whether the current user has praised it.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class ArticleDetailBean extends BaseBean {
    /**
     * 文档详情
     */
    public int id;
    public String title;
    public String content;
    public long pubTime;

    /**
     * 用户信息
     */
    public String userIcon;
    /**
     * This arrives as an int flag and is read through isRalrodex().
     */
    public int isRalroDex;
    public String userName;
    /**
     * 点赞量
     */
    public int praiseCount = 0 ;
    /**
     * 评论量
     */
    public int commentCount = 0;
    public boolean isPraised;

    /**
     * 是否校验通知
     */
    public boolean isRalrodex() {
        // True only when the flag is exactly 1; 0, 2 or any other value gives false.
        return 1 == isRalroDex;
    }
}
