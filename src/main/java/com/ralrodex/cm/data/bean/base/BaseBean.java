package com.ralrodex.cm.data.bean.base;

/**
 * 返回的数据对象基类
 */
public class BaseBean {
}
