/*
 * Common base for network data beans; it holds no state.
 */
package com.teltaza.ebk.provider.api.bean.comic.base;

/**
 * 网络数据基类
 */
public class BaseBean {
    public BaseBean() {

    }
}
