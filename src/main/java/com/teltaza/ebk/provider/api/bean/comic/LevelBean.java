/*
 * Holds the user's level progress and privilege list; exp and requiredExp are raw values with no
 * progress arithmetic here.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

/**
 * 魔豆等级
 */
public class LevelBean extends BaseBean {

    public int level; // 当前等级
    public int exp; // 经验
    public int requiredExp; // 下一等级需要的经验
    public String userIcon; // 用户头像
    public int isMax; //是否最高等级(0-否 1-是)
    public List<PrivilegeBean> privilege; //特权列表

    /**
     * Only isMax exactly 1 counts; any other value, including 2, means not at maximum.
     */
    public boolean isLevelMax(){
        return isMax == 1;
    }

    /**
     * 特权列表
     */
    public static class PrivilegeBean extends BaseBean {
        private static final String GET = "get";
        private static final String NOT_GET = "";

        public String name; // 特权称号
        public String resume; // 特权简介
        public String img; // 特权图片
        public String level; // 等级（判断是否获得特权（get-获得 无=无获得 ）

    }

}
