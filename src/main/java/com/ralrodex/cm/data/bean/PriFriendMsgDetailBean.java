/*
 * A PriMsgDetailBean subtype that adds nothing and inherits the parent's item-type mapping.
 */
package com.ralrodex.cm.data.bean;

public class PriFriendMsgDetailBean extends PriMsgDetailBean {

}
