package com.ralrodex.cm.data.bean;

/**
 * <p/>
 * describe: 分类下的标签
 */
public class SortBookLabelsBean {
    /**
     * Does not extend BaseBean; both fields stay null until set.
     */
    public String labelId;// [ String ]
    public String labelName;// [ String ]
}
