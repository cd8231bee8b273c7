/*
 * Common view of a user for avatar rows: face URL, id, name, level and the author or official
 * marks.
 */
package com.ralrodex.cm.data.bean.base;

public interface IUserFaceData {
        /**
         * 此方法必须实现, 获取用户头像地址
         */
        String getUserFaceUrl();

        /**
         * 是否是作者
         */
        boolean isAuthor();

        /**
         * 是否是官方帐号
         */
        boolean isOfficial();

        String getUserId();

        String getUserName();

        int getLevel();
    }
