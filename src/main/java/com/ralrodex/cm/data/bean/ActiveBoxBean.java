/*
 * This is the result of TaskApi.isAbleInteractAct: whether interaction is allowed, plus the
 * topic's description and image.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class ActiveBoxBean extends BaseBean {
    /**
     * 是否允许互动
     */
    public boolean state;
    /**
     * 专题说明
     */
    public String resume;
    /**
     * 专题图片
     */
    public String img;
}
