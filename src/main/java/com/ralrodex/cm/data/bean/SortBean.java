/*
 * A list of SortDetailBean categories, with nothing added.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class SortBean extends BaseListBean<SortDetailBean> {

}
