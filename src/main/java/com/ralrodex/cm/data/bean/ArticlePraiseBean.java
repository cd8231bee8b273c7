/*
 * Declares no fields of its own; it is a distinct BaseBean subtype with nothing beyond what
 * BaseBean carries.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class ArticlePraiseBean extends BaseBean {
}
