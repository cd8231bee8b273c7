/*
 * A plain holder for a user's small icon, name and level.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 基本用户信息
 *
 */
public class BaseUserBean {

    public String userIconSmall;

    public String userName;

    public int level;
}
