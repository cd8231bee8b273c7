/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.ralrodex.cm.business.page.reader;

class ReadCardHolder {
}
