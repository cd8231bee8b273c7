package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * <p>
 * describe: 书籍类型集合
 */
public class SortBookListBean extends BaseListBean<BookBean> {

}
