package com.teltaza.ebk.provider.router;

import java.io.Serializable;

/**
 * What a screen opened through the router is told about where it was opened from: the name of the
 * page the user came from, for statistics. Travels as an intent extra.
 */
public class BaseData implements Serializable {
    private final String pageName;

    public BaseData(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
