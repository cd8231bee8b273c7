/*
 * One category with an id, icon and name, all starting as empty strings rather than null.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

/**
 * <p>
 * describe: 分类列表里的单个分类
 */
public class SortDetailBean extends BaseBean implements Serializable {
    public String categoryId = "";
    public String categoryIcon = "";
    public String categoryName = "";
}
