/*
 * Base class for recommendation page modules: a BookBean list from BaseListBean plus module id,
 * style, name, icon and e-book module data.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.ArrayList;

/**
 * 推荐页 首页父类
 */
public class RecoBaseBean extends BaseListBean<BookBean> {
    public String moduleId = ""; // 模块 Id
    public int modStyleId;
    public boolean isFakeData; // 是否为填充假数据
    public String name; // 模块名字
    public String illustr;// 描述
    public String icon; // 显示的图标url
    public int subListType;
    public String subList;
    /**
     * 书城首页的内容数据
     */
    public ModuleBean mEBookModuleBean;
    public ArrayList<EBookItemBean> mEBookList;

    /**
     * 伪造数据，方便适配器的显示
     *
     * @param satisfyMinCount 最少填充的数量
     */
    public void remedyFakeData(int satisfyMinCount) {
        // Replaces any existing list with satisfyMinCount blank BookBean objects; e.g. 3 gives
        // three empty entries, and 0 or a negative value gives an empty list. isFakeData is not
        // set here.
        list = new ArrayList<BookBean>();
        for (int i = 0; i < satisfyMinCount; i++) {
            list.add(new BookBean());
        }
    }

    public void clearList() {
        CollectionUtils.clear(list);
    }
}
