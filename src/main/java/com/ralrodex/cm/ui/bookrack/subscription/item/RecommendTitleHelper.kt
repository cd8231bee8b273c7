/*
 * Declares an empty class that has no members, state or behavior.
 */
package com.ralrodex.cm.ui.bookrack.subscription.item

class RecommendTitleHelper
