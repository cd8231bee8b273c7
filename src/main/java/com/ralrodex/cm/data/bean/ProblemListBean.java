/*
 * Holds problem types in a bare List field and does not extend BaseBean.
 */
package com.ralrodex.cm.data.bean;

import java.util.List;

public class ProblemListBean {
    public List<ProblemDetailBean> list;
}
