/*
 * A list of StatistcsDetailBean entries, with nothing added.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class StatistcsBean extends BaseListBean<StatistcsDetailBean> {
}
