/*
 * Module subclass whose constructor sets isFakeData to false explicitly.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class RecoEmptyBean extends RecoBaseBean {

    public RecoEmptyBean() {
        isFakeData = false;
    }
}
