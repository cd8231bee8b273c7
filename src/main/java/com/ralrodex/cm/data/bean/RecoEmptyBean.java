/*
 * An empty recommendation module whose constructor sets isFakeData to false explicitly.
 */
package com.ralrodex.cm.data.bean;

public class RecoEmptyBean extends RecoBaseBean {
    public RecoEmptyBean() {
        isFakeData = false;
    }
}
