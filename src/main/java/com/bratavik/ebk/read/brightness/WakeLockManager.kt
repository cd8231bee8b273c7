package com.bratavik.ebk.read.brightness

import android.app.Activity
import android.content.Context
import android.os.PowerManager

/**
 * Manages the screen wake lock for the reading activity.
 */
class WakeLockManager(activity: Activity) {

    private var wakeLock: PowerManager.WakeLock

    init {
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK,
            "${activity.packageName}$wakeLockTag"
        )
    }

    /**
     * Acquire the wake lock for the given duration, unless it is already held.
     * @param time timeout in milliseconds
     */
    fun acquireWakeLock(time: Long) {
        try {
            // A second call while held returns early, so it neither adds a reference count nor
            // extends the original timeout.
            if (wakeLock.isHeld) return
            wakeLock.acquire(time)
        } catch (_: Exception) {
            // Ignore wake lock failures
        }
    }

    fun releaseWakeLock() {
        try {
            // Releasing an unheld lock throws, which can happen after the timeout has expired.
            if (wakeLock.isHeld) {
                wakeLock.release()
            }
        } catch (_: Exception) {
            // Ignore
        }
    }

    private companion object {
        var wakeLockTag = "wake_lock"
            private set
    }
}
