/*
 * Carries an article's author, timing, counters and body, and turns the integer official flag into
 * a boolean.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 文章详情实体
 *
 */
public class ArticleDetailBean extends BaseBean {
    /**
     * id,目前可用于评论
     */
    public int id;

    /**
     * 标题,目前可用于评论
     */
    public String title;

    /**
     * 用户名
     */
    public String userName;
    /**
     * 头像图片地址
     */
    public String userIcon;
    /**
     * 发布时间
     */
    public long pubTime;

    /**
     * 点赞数
     */
    public int praiseCount = 0;

    /**
     * 评论数
     */
    public int commentCount = 0;

    /**
     * 是否被点赞
     */
    public boolean isPraised;

    /**
     * 官方标记  0 不是 , 1 是
     */
    public int isRalroDex;

    /**
     * 文章内容
     */
    public String content;

    /**
     * True only when isRalroDex is exactly 1, so 0 and any other value, such as 2, read as not
     * official.
     */
    public boolean isRalrodex() {
        return 1 == isRalroDex;
    }

}
