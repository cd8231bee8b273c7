/*
 * Checks hourly for updated books and turns the ones the user subscribes to into a single
 * notification. The object restores the last push time from shared preferences on first use and
 * schedules a task for minute 10 of each hour. When the hour has changed, that task asks the API
 * for updates since the stored time. Both API responses and onPush store the new time and hour,
 * then filter the book list on the io scheduler. Names of subscribed books return on the main
 * thread and are posted under one fixed id, so each notification replaces the last.
 */
package com.ralrodex.cm.ui.bookrack

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat

import com.ralrodex.cm.NotificationStyler as NotificationHelper
import com.ralrodex.cm.R
import com.ralrodex.cm.data.HotBookRank
import com.ralrodex.cm.data.SubscriptionRepository as SubscribeRecords
import com.ralrodex.cm.data.SettingManager as UserSetting
import com.ralrodex.cm.ui.HomeActivity
import com.ralrodex.framework.FkApplication
import com.ralrodex.framework.utils.NotificationUtils
import com.teltaza.base.common.event.EventRecorder
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.SpUtils as SPUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.book.PushBookItem
import com.teltaza.ebk.provider.api.bean.comic.book.PushBookMsg

import io.reactivex.functions.Consumer
import io.reactivex.Single

import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable

/**
 * 订阅列表有更新的推送
 */
object SubscriptionNotificationMgr {

    private val TAG = "SubscriptionNotificationMgr"
    /**
     * Preference key that keeps oldTime across process restarts.
     */
    private val SP_KEY_OLD_TIME = TAG + "_OLD_TIME"
    /** 每小时定时刷新的分钟 */
    private val TIMER_PERIOD_MINUTES = 10
    /** 上次通知的时间 */
    private var oldTime = 0L
    /** 通过的整点小时数 */
    private var passHour = 0

    /**
     * The timestamp is in seconds and becomes milliseconds here, so 3600 becomes 3600000; the hour
     * is read in the device's default time zone.
     */
    private fun getHour(timestamp: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp * 1000)
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * Restoring oldTime before startTimer means the first fetch asks for updates since the last
     * stored time. passHour stays 0 until a message arrives, so the first tick in any hour other
     * than 0 fetches.
     */
    init {
        setOldTime(SPUtils.getLong(SP_KEY_OLD_TIME, 0L))//获取上次推送通知的时间
        startTimer()
    }

    /**
     * The body is empty, but calling it forces the object to initialize, which restores the time
     * and starts the timer.
     */
    fun onAppStart() {
    }

    /**
     * Runs through FkApplication.postDelayed and reschedules itself through startTimer.
     */
    private object RefreshTask : Runnable {
        override fun run() {
            // A fetch happens only when the current hour differs from the recorded hour. The task
            // always reschedules itself, so the check repeats every hour.
            if (getHour(System.currentTimeMillis() / 1000) != passHour) {
                loadData(oldTime)
            }
            startTimer()
        }
    }

    /**
     * Passes 0 as the since-time, whereas the timer passes the stored oldTime.
     */
    fun testLoadData() {
        loadData(0L)
    }

    /**
     * A null message changes no state. An empty message still records its time and hour, so the
     * timer skips fetching again within that hour.
     */
    fun onPush(bookMsg: PushBookMsg?) {
        LogUtils.d(TAG, "onPush bookMsg:" + bookMsg)
        if (bookMsg == null) {
            return//没有有效的时间
        }
        setOldTime(bookMsg.time)
        updatePassHour(bookMsg.time)
        if (bookMsg.isEmpty()) {
            LogUtils.d(TAG, "onPush bookMsg empty")
            return//没有待更新的本子
        }
        filterBooks(bookMsg.bookList)
    }

    /**
     * Gets the results of loadData and handles them the same way onPush handles a non-null
     * message.
     */
    private val PushMsgConsumer = Consumer<PushBookMsg> { books ->
        setOldTime(books.time)
        updatePassHour(books.time)
        if (!books.isEmpty()) {
            filterBooks(books.bookList)
        }
    }

    /**
     * An empty list returns before any background work starts, so BookNamesConsumer is not called.
     */
    private fun filterBooks(bookList: List<PushBookItem>) {
        if (CollectionUtils.isEmpty<PushBookItem>(bookList)) {
            return
        }
        Single.fromCallable(HotBookFilter(bookList)).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
            .subscribe(BookNamesConsumer)
    }

    /**
     * Runs on the io scheduler and returns names of subscribed books only, ranked when there are
     * at least two.
     */
    private class HotBookFilter(private val books: List<PushBookItem>) : Callable<List<String>> {
        override fun call(): List<String> {
            //订阅列表中的本子记录
            val hashSet = SubscribeRecords.getBookIds()
            // Keeps only items whose id is in the subscription id set, in their incoming order.
            val subscribeBooks = (0 until books.size)
                    .map { books[it] }
                    .filterTo(ArrayList<PushBookItem>()) { hashSet.contains(it.id) }
            //根据综合排名重新排序
            val subscribeList = ArrayList<PushBookItem>(subscribeBooks)
            // With zero or one match, ordering cannot change, so the hot ranking is not fetched.
            if (subscribeList.size > 1) {
                //去获取hotBookIds
                val hotBookIds = HotBookRank.getHotBookIds()
                LogUtils.d(TAG, "hotBookIds:" + hotBookIds)
                val score = ItemScoreFunction(hotBookIds, subscribeBooks)
                if (subscribeList.size > 1) {
                    subscribeList.sortWith(ItemScoreComparator(score))
                }
            }
            val bookNames = ArrayList<String>(subscribeList.size)
            for (item in subscribeList) {
                bookNames.add(item.name)
            }
            return bookNames
        }
    }


    /**
     * Gives ranked books their rank index minus 10000 and other books their position in the list.
     * For example, hot rank 2 scores -9998 and an unranked book at position 5 scores 5, so ranked
     * books come first, in rank order.
     */
    private class ItemScoreFunction(private val hotBookIds: List<String>, private val list: List<PushBookItem>) {

        operator fun invoke(item: PushBookItem ): Int {
            if (hotBookIds.contains(item.id)) {
                //如果这本本子是热门排行榜上的 则按热门排行榜排序
                return hotBookIds.indexOf(item.id) - 10000
            }
            //如果这本本子不是属于热门排行榜的 按原来的排序方式排列
            return list.indexOf(item)
        }

    }

    /**
     * Sorts ascending by score, so the lowest score comes first.
     */
    private class ItemScoreComparator(private val fn: ItemScoreFunction) : Comparator<PushBookItem>{
        override fun compare(item0: PushBookItem, item1: PushBookItem): Int {
            return compareValues(fn.invoke(item0), fn.invoke(item1))
        }
    }


    /**
     * 显示更新通知
     */
    private object BookNamesConsumer : Consumer<List<String>> {
        /**
         * An empty result records no event and shows nothing.
         */
        override fun accept(t: List<String>) {
            if (t.isEmpty()) {
                return
            }
            LogUtils.d(TAG, "bookNames:" + t)
            EventRecorder.getInstance().record(23)
            showNotification(buildMsgContent(t))
        }
    }

    /**
     * For example, with names A, B, C, D: isLong is true, the first three formatted names are
     * appended, and the text ends with the count 4. With two names, neither is truncated and the
     * shorter ending is used.
     */
    private fun buildMsgContent(names: List<String>): String {
        val sb = StringBuilder("主上,")
        val isLong = names.size > 2
        val count = Math.min(3, names.size)
        for (i in 0 until count) {
            sb.append(getBookNameStr(names[i], isLong))
        }
        if (names.size > 3) {
            sb.append("等" + names.size + "部作品都更新了~等待着您归来品尝哦~")
        } else {
            sb.append("更新了~等待着您归来品尝哦~")
        }

        return sb.toString()
    }

    private fun getBookNameStr(bookName: String, isLong: Boolean): String {
        // Names are cut to 7 characters plus an ellipsis only when more than two books are listed.
        val name = if (isLong && bookName.length > 7) bookName.subSequence(0, 7).toString() + '…' else bookName
        return ViewUtils.getString(R.string.book_name, name)
    }

    private fun showNotification(content: String) {
        LogUtils.d(TAG, "showNotification")
        // Nothing is shown if either the app's push setting or the system notification permission
        // is off.
        if (!UserSetting.isNotifyPushOpen() || !NotificationUtils.isEnabled()) {
            return
        }

        val context = FkApplication.getInstance()
        val intent = Intent(context, HomeActivity::class.java)
        intent.putExtra("splash_to_home_type", "pushSubscribe")
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // replaces its extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(content)
        val builder = NotificationCompat.Builder(context)
        NotificationHelper.getInstance().apply(builder)
        val notification = builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(bigTextStyle)// 富文本
            .setContentTitle(ViewUtils.getText(R.string.app_name))
            .setContentText(content)// 摘要
            .setSmallIcon(R.drawable.ic_launcher)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis()).build()
        val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under a constant id replaces the previous subscription notification instead of
        // stacking new ones.
        val NOTIFICATION_ID = 10
        service.notify(NOTIFICATION_ID, notification)
    }

    private fun loadData(olderTime: Long) {
        LogUtils.d(TAG, "loadData : " + olderTime)
        Api.book().getUpdateByHour(olderTime).loadOnBackground().subscribe(PushMsgConsumer)
    }

    /**
     * 更新通过的整点小时数
     * @return 当前通过新的整点小时数返回true
     */
    private fun updatePassHour(timestamp: Long): Boolean {
        // Both callers ignore the returned flag; only the stored passHour matters.
        val newHour = getHour(timestamp)
        if (newHour == passHour) {
            return false
        }
        passHour = newHour
        return true
    }

    /**
     * @return 获取当前的系统时间 单位为分钟
     */
    private val curMinute: Int
        get() = Calendar.getInstance().get(Calendar.MINUTE)

    /**
     * The preference is written only when the value changes, but the in-memory copy is always set.
     */
    private fun setOldTime(time: Long) {
        if (oldTime != time) {
            SPUtils.putLong(SP_KEY_OLD_TIME, time)
        }
        oldTime = time
    }

    /**
     * 启动定时器 在每小时的第10分钟刷新一次
     */
    private fun startTimer() {
        // At minute 25, the interval is -15, which becomes 45 minutes. At minute 10, it is 0,
        // which becomes 60. At minute 3, it is 7. The Long factor keeps the millisecond product in
        // Long.
        val intervalMinute = TIMER_PERIOD_MINUTES - curMinute
        val delayTime = (if (intervalMinute <= 0) intervalMinute + 60 else intervalMinute) * 60 * 1000.toLong()
        LogUtils.d(TAG, "startTimer :" + delayTime / 60 / 1000 + " 分")
        FkApplication.postDelayed(RefreshTask, delayTime)
    }
}
