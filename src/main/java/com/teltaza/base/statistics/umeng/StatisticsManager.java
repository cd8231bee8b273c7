package com.teltaza.base.statistics.umeng;

/**
 * The custom events, as UmengStatistics.getInstance() gives them.
 */
public class StatisticsManager {

    public static EventMethods getInstance() {
        return CustomEventManager.getInstance().getEventMethods();
    }
}
