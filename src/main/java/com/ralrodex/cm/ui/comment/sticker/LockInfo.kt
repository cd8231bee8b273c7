package com.ralrodex.cm.ui.comment.sticker

/**
 * What unlocks sticker groups for the user: the user's level (a group above it is locked) and
 * whether the user holds a month card (month-card groups need one).
 */
class LockInfo(var level: Int, var isMonthCard: Boolean)
