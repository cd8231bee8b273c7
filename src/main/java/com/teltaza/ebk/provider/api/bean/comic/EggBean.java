/*
 * Holds the hammer count, role image and current egg; fields start as empty strings or a fresh
 * Egg, so a new instance has no null fields. Both classes declare Serializable.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class EggBean extends BaseBean implements Serializable {
    public int hammers = 0;// 锤子数量
    public String roleImg = "";// 角色图片
    public Egg egg = new Egg();// 当前的彩蛋

    public static class Egg extends BaseBean implements Serializable {
        public String resume = "";// 彩蛋描述
        public String img = "";// 彩蛋图片
        public String animation = "";// 彩蛋动画
        public String name = "";// 彩蛋名字
    }
}
