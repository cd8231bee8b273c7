/*
 * Decides whether a chapter is free for a limited time, from its sequence number and the current
 * server time.
 */
package com.bratavik.ebk.read.utils

import com.teltaza.ebk.provider.api.ServerConfigManager
import com.bratavik.ebk.read.dao.ChapterBean

object FreeChapterUtils{
    fun isFreeLimitChapter(chapter: ChapterBean, startTIme: Long, endTime: Long, freeLimitStart: Int, freeLimitEnd: Int): Boolean {
        // Both bounds are inclusive, and a freeLimitEnd of -1 leaves no upper bound.
        if (chapter.seqNum >= freeLimitStart && (chapter.seqNum <= freeLimitEnd || freeLimitEnd == -1)) {
            val curTime = ServerConfigManager.getServerTimeSeconds()
            return curTime >= startTIme && curTime <= endTime
        }
        return false
    }

}
