/*
 * A PriMsgDetailBean subtype that adds nothing, so it keeps the parent's item-type mapping.
 */
package com.ralrodex.cm.data.bean;

public class PriBindMsgDetailBean extends PriMsgDetailBean {
}
