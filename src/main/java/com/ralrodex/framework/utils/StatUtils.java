/*
 * Reports custom analytics events to Umeng's MobclickAgent with the ViewUtils context; an event
 * may be plain, labelled, carry a parameter map, or carry a map plus a counted value. Parameter
 * maps of any value type are first turned into string maps, since the agent takes string values.
 */
package com.ralrodex.framework.utils;

import com.teltaza.base.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件上报（友盟自定义事件）。
 */
public class StatUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(ViewUtils.getContext(), eventId);
    }

    public static void onSimpleEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onEventWithLabel(String eventId, String label) {
        MobclickAgent.onEvent(ViewUtils.getContext(), eventId, label);
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        MobclickAgent.onEvent(ViewUtils.getContext(), eventId, toStrings(params));
    }

    public static void onEventWithParams(String eventId, Map<String, ?> params) {
        onEvent(eventId, params);
    }

    /** An event with a counted value, e.g. the amount of an order. */
    public static void onEvent(String eventId, Map<String, ?> params, int value) {
        MobclickAgent.onEventValue(ViewUtils.getContext(), eventId, toStrings(params), value);
    }

    private static Map<String, String> toStrings(Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each value becomes its String.valueOf text, so a null value is sent as "null"; a
            // null params map throws.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
