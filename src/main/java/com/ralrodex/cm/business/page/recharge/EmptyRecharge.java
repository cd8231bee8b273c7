/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.ralrodex.cm.business.page.recharge;

public class EmptyRecharge {
}
