/*
 * Wraps one PayItem, fixed at construction and read back through getModel.
 */
package com.ralrodex.cm.event;

import com.ralrodex.cm.business.plugin.pay.info.PayItem;

public class ModelHolder {
    private PayItem model;

    public ModelHolder(PayItem model) {
        this.model = model;
    }

    public PayItem getModel() {
        return model;
    }
}
