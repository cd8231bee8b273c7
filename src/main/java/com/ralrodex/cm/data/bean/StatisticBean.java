/*
 * Holds an id with comment and praise counts; getId returns id, so the bean identifies itself
 * through Identifiable.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.data.base.Identifiable;

import java.io.Serializable;

public class StatisticBean extends BaseBean implements Identifiable, Serializable {

    public String id;

    public int    comment;

    public int    praise;

    @Override
    public String getId() {
        return id;
    }
}
