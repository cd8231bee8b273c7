/*
 * A recommendation module subtype that adds nothing to RecoBaseBean.
 */
package com.ralrodex.cm.data.bean;

public class RecoGridBean extends RecoBaseBean {
}
