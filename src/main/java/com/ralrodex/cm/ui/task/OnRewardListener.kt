/*
 * Declares a single callback, onReward, taking no arguments.
 */
package com.ralrodex.cm.ui.task

interface OnRewardListener {
    fun onReward()
}
