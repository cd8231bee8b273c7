/*
 * Holds one ActiveBoxBean and one BoxInfoBean side by side, and either may be null.
 */
package com.ralrodex.cm.data.bean;

/**
 * 主要用于合并两个接口的返回值
 */

public class BoxInfo {

    public ActiveBoxBean mActiveBoxBean;

    public BoxInfoBean mBoxInfoBean;
}
