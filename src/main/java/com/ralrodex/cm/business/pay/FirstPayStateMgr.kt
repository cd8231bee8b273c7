/*
 * Tracks whether the current user should still be treated as making a first payment. loadConfig is
 * throttled, and it skips the network when preferences already record completion. Otherwise it
 * marks the state unsure and requests the server, and processState maps and stores the response.
 * isFirstPay reads the shared firstPayAck field, which stays unsure until a state of 1 or 2
 * arrives. resetForDev clears both stored records.
 */
package com.ralrodex.cm.business.pay

import android.annotation.SuppressLint
import com.teltaza.base.app.Injection
import com.teltaza.base.tools.TooFastChecker
import com.teltaza.base.utils.SpUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.FirstPayStateBean
import io.reactivex.functions.Consumer

object FirstPayStateMgr {
    /**
     * Both consumers call reset when the request completes or fails.
     */
    private val tooFastCheck = TooFastChecker(3000)
    /**
     * 是否首次充值状态确认中
     */
    private var UNSURENESS_FIRST_PAY = 1
    @JvmStatic
    var firstPayAck = UNSURENESS_FIRST_PAY
        private set

    /**
     * 用户已经确保进行过首次充值
     */
    private val ENSURE_NOT_FIRST_PAY = 0

    private var KEY_DEVICE_FINISHED = "first_pay_device_finished"
    private var KEY_ACCOUNT_FINISHED_USER_IDS = "first_pay_account_finished_userIds"

    @SuppressLint("CheckResult")
    @JvmStatic
    fun loadConfig() {
        if (tooFastCheck.isTooFast()) {
            return
        }
        // 如果在本地已有数据，则不需要去请求服务端加载数据
        if (checkNotNeedLoad()) {
            return
        }
        // Set to unsure before requesting, so isFirstPay answers true while the response is
        // pending.
        firstPayAck = UNSURENESS_FIRST_PAY
        ApiServices.getActivityApi().firstPay()
            .loadOnBackground()
            .subscribe(FirstPayStateConsumer, FirstPayErrorConsumer)
    }

    @JvmStatic
    fun isFirstPay(): Boolean {
        // Unsure counts as first pay: firstPayAck 1 gives true, and only 0 gives false.
        return firstPayAck != ENSURE_NOT_FIRST_PAY
    }

    private fun isDeviceFinished(): Boolean {
        // 设备已经确保进行了首次充值，那么前端不再请求这个接口
        return SpUtils.getBooleanWithBack(KEY_DEVICE_FINISHED, false)
    }

    fun finishDevice() {
        firstPayAck = ENSURE_NOT_FIRST_PAY
        SpUtils.putBooleanWithBack(KEY_DEVICE_FINISHED, true)
    }

    private fun isAccountFinished(): Boolean {
        // 账号已经确保进行了首次充值，那么前端不再请求这个接口，仅在调试模式下生效
        if (!Injection.getAppInject().isDevMode()) {
            return false
        }
        val set = SpUtils.getStringSet(KEY_ACCOUNT_FINISHED_USER_IDS)
        return set.contains(Injection.getAppInject().getChannel())
    }

    private fun processState(bean: FirstPayStateBean) {
        // State 1 stores the device flag, and state 2 adds the channel to the account set. Any
        // other value, e.g. 0, leaves isFirstPay true.
        firstPayAck = when (bean.state) {
            1 -> {
                SpUtils.putBooleanWithBack(KEY_DEVICE_FINISHED, true)
                ENSURE_NOT_FIRST_PAY
            }
            2 -> {
                val set = SpUtils.getStringSet(KEY_ACCOUNT_FINISHED_USER_IDS)
                set.add(Injection.getAppInject().getChannel())
                SpUtils.putStringSet(KEY_ACCOUNT_FINISHED_USER_IDS, set)
                ENSURE_NOT_FIRST_PAY
            }
            else -> UNSURENESS_FIRST_PAY
        }
    }

    private fun checkNotNeedLoad(): Boolean {
        // 本地已记录完成首充，无需请求
        if (isDeviceFinished()) {
            firstPayAck = ENSURE_NOT_FIRST_PAY
            return true
        }
        if (isAccountFinished()) {
            firstPayAck = ENSURE_NOT_FIRST_PAY
            return true
        }
        return false
    }

    @JvmStatic
    fun resetForDev() {
        SpUtils.removeWithBack(KEY_DEVICE_FINISHED)
        SpUtils.remove(KEY_ACCOUNT_FINISHED_USER_IDS)
        firstPayAck = UNSURENESS_FIRST_PAY
    }

    private object FirstPayErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // A failed request leaves firstPayAck as it was set before the request.
            tooFastCheck.reset()
        }
    }

    private object FirstPayStateConsumer : Consumer<FirstPayStateBean> {
        override fun accept(t: FirstPayStateBean) {
            processState(t)
            tooFastCheck.reset()
        }
    }
}
