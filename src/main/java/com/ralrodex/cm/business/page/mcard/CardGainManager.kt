package com.ralrodex.cm.business.page.mcard

import com.ralrodex.cm.business.page.user.CardResumeManager

/**
 * Told of every card the user gains, so the mine page can show it as new.
 */
object CardGainManager {
    fun onCardGained() {
        CardResumeManager.instance.addRecord()
    }
}
