/*
 * Base for recommendation modules: module metadata plus a BookBean list inherited from
 * BaseListBean. The list can be filled with placeholder books or cleared.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * <p>
 * describe: 推荐模块的基础bean
 */
public class RecoBaseBean extends BaseListBean<BookBean> {
    public String illustr;
    public int modStyleId;
    public String name;
    public String icon;
    public boolean isFakeData;//模拟数据标志位
    public int subListType;
    public String moduleId = "";
    public String subList;

    /**
     * 用指定数量的假书填充列表
     */
    public void remedyFakeData(int count) {
        // Replaces the list instead of appending, so count 3 yields exactly three blank books and
        // 0 or less leaves it empty; isFakeData is not touched.
        list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new BookBean());
        }
    }

    public void clearList(){
        CollectionUtils.clear(list);
    }
}
