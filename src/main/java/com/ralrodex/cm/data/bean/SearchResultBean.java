/*
 * Search results as a BookBean list, with nothing added.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class SearchResultBean extends BaseListBean<BookBean> {
}
