package com.ralrodex.cm.data.bean;

/**
 * 一条书评的描述
 */
public class BookCommentItemBean extends CommentItemBean {

    /**
     * 默认为-1时, 不加标签
     */
    public int mTitleLabelResId = -1;
    /**
     * 图片地址数组(大图)
     */
    public String[] imgs;
    /**
     * 缩略图
     */
    public String[] imgsThumb;
}
