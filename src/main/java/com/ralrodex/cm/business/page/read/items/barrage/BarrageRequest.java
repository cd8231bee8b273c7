/*
 * Holds the data for one barrage item: its text, author, avatar and speed. The prefix and suffix
 * default to empty strings, and isBlocked starts out false.
 */
package com.ralrodex.cm.business.page.read.items.barrage;

public class BarrageRequest {
    public String text;// 文本
    public String author;// 作者
    public String avatar;// 头像

    public int speed;// 出现属性
    public boolean isBlocked;// 是否被屏蔽
    public String prefix = ""; // 弹幕内容的前缀
    public String suffix = "";// 弹幕内容的后缀

    public BarrageRequest(String text, String author, String avatar, int speed) {
        this.text = text;
        this.author = author;
        this.speed = speed;
        this.avatar = avatar;
    }
}
