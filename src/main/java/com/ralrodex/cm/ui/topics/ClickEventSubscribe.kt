package com.ralrodex.cm.ui.topics

/**
 * Posted through EventBus when a subscribe button on a topic page is tapped; source names the
 * button's place, for the statistics of the subscription.
 */
class ClickEventSubscribe(val source: String)
