/*
 * Records chapters, as bookId_seqNum strings, for which the chapter-end ad is not shown. The
 * stored set is read through SpUtils only in dev mode, and it is written back only when save runs.
 */
package com.ralrodex.cm.business.page.reader

import com.teltaza.base.app.Injection
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.SpUtils

object ReadChapterEndAdManager {
    private val tag = "ReadChapterEndAdMgr"
    private val chapterKey = "$tag:BOOKID_SEQNUM"

    private val chapterSet = HashSet<String>();


    init {
        loadChapters()
    }

    fun loadChapters() {
        // Outside dev mode the stored set is not read, so lookups see only chapters added in this
        // session.
        if (!Injection.getAppInject().isDevMode) {
            chapterSet.clear()//清理下
            return
        }

        chapterSet.addAll(SpUtils.getStringSet(getKey()))
    }

    private fun getKey(): String {
        // Prefixing the app channel gives each channel its own stored set.
        return Injection.getAppInject().channel + chapterKey
    }

    fun addChapter(bookId: String, seqNum: Int) {
        chapterSet.add("${bookId}_$seqNum")
    }

    fun addChapterAndSave(bookId: String, seqNum: Int) {
        addChapter(bookId, seqNum)
        save()
    }

    fun save() {
        SpUtils.putStringSet(getKey(), chapterSet)
        LogUtils.debug(tag, "save  mChapterSet.size: ${chapterSet.size}  $chapterSet")
    }

    fun isShowAd(bookId: String, seqNum: Int): Boolean {
        LogUtils.debug(tag, "isShowAd  bookId: $bookId $seqNum  $chapterSet")
        // Returns true unless the pair is recorded; for example, after addChapter("42", 7) the
        // entry "42_7" makes this false.
        return !chapterSet.contains("${bookId}_$seqNum")
    }
}
