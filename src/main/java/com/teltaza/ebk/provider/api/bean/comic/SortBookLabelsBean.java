/*
 * Plain label pair of an id string and a name string, with no base class.
 */
package com.teltaza.ebk.provider.api.bean.comic;

// 书籍分类标签

public class SortBookLabelsBean {
    public String labelId;
    public String labelName;
}
