package com.ralrodex.cm.data

import com.teltaza.base.utils.SpUtils
import com.teltaza.base.utils.StringUtils

/**
 * The ids of the books the current user subscribed to, kept per user in the preferences, so
 * lists can mark subscribed books without asking the server.
 */
object SubscriptionRepository {
    private const val KEY_PREFIX = "SubscriptionRepository_ids_"
    private var currentUserId: String? = null
    private val bookIds = HashSet<String>()

    /**
     * Loads the ids saved for this user; an empty user id (logged out) leaves none.
     */
    @Synchronized
    fun switchUser(userId: String?) {
        if (StringUtils.isEqual(userId, currentUserId)) {
            return
        }
        currentUserId = userId
        bookIds.clear()
        if (!StringUtils.isEmpty(userId)) {
            bookIds.addAll(SpUtils.getStringSet(KEY_PREFIX + userId))
        }
    }

    fun clear() {
        switchUser(null)
    }

    @JvmStatic
    fun isSubscribed(bookId: String?): Boolean {
        synchronized(this) {
            return bookId != null && bookIds.contains(bookId)
        }
    }

    /**
     * A copy of the ids, for checking many books at once.
     */
    @Synchronized
    fun getBookIds(): HashSet<String> {
        return HashSet(bookIds)
    }

    @Synchronized
    fun add(ids: Collection<String>) {
        if (bookIds.addAll(ids)) {
            save()
        }
    }

    @Synchronized
    fun remove(ids: Collection<String>) {
        if (bookIds.removeAll(ids)) {
            save()
        }
    }

    private fun save() {
        val userId = currentUserId
        if (!StringUtils.isEmpty(userId)) {
            SpUtils.putStringSet(KEY_PREFIX + userId, HashSet(bookIds))
        }
    }
}
