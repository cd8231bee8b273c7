/*
 * Category entry with three strings that start as "". They stay non-null unless someone assigns
 * null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class SortDetailBean extends BaseBean implements Serializable {
    public String categoryId = ""; // 分类ID，
    public String categoryIcon = ""; // 分类图标，
    public String categoryName = ""; // 分类名称，
}
