/*
 * An event that tells a module to drop its data binding, naming the module id, the style id and a
 * position.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 模块绑定数据改变时通知断开数据绑定
 */
public class RecoNotifyBean extends BaseBean {

    public String moduleId;
    public int moduStyleId;
    public int pos;// 断开绑定的下标

    /**
     * The second argument is stored in moduStyleId.
     */
    public RecoNotifyBean(String moduleId, int moduleStylexxx, int pos) {
        this.moduleId = moduleId;
        this.moduStyleId = moduleStylexxx;
        this.pos = pos;
    }
}
