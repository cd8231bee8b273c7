/*
 * A list of chapters for chapter selection plus a float balance.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * <p>
 * describe: 选章里的章节集合
 */
public class SimpleChapterListBean extends BaseListBean<ChapterSimpleBean> {
    public float mBalance;
}
