/*
 * Carries a module id, module style id and position, all set together through the only
 * constructor, so there is no no-argument constructor.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class RecoNotifyBean extends BaseBean {
    public String moduleId;
    public int moduStyleId;
    public int pos;

    public RecoNotifyBean(String moduleId, int moduStyleId, int pos) {
        this.moduleId = moduleId;
        this.moduStyleId = moduStyleId;
        this.pos = pos;
    }
}
