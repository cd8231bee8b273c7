/*
 * One feedback problem type as an id and display name; ProblemListBean holds a list of these.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class ProblemDetailBean extends BaseBean {
    public String typeId;
    public String typeName;
}
