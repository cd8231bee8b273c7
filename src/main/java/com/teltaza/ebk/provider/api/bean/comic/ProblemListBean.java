/*
 * Wraps a plain list of ProblemDetailBean and, unlike most beans here, extends no base class.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import java.util.List;

/**
 * 问题反馈列表类型
 */
public class ProblemListBean {

    public List<ProblemDetailBean> list;
}
