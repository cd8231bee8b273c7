/*
 * Text resource with a height and a bold flag, where -1 means the id or height is unset.
 */
package com.ralrodex.cm.business.page.topics

/**
 * Equality and copy use only textResId, because height and bold are declared in the body.
 */
data class TextData(val textResId: Int) {
    var height: Int = -1
    var bold: Boolean = false

    constructor() : this(-1)

    constructor(height: Int, textResId: Int) : this(textResId) {
        this.height = height
    }
}
