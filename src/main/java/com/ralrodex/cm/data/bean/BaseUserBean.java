/*
 * A minimal user summary: name, level and small icon address.
 */
package com.ralrodex.cm.data.bean;

public class BaseUserBean {
    public String userName;
    public int level;

    /**
     * 小图地址
     */
    public String userIconSmall;
}
