package com.teltaza.base.common.event;

import android.support.v4.util.ArrayMap;

/**
 * Counts how often each numbered app event happened in this process, and when it last did.
 */
public class EventRecorder {

    private static final EventRecorder INSTANCE = new EventRecorder();

    private final ArrayMap<Integer, long[]> records = new ArrayMap<>();

    public static EventRecorder getInstance() {
        return INSTANCE;
    }

    /** Records one occurrence of the event now. */
    public synchronized void record(int eventId) {
        long[] record = records.get(eventId);
        if (record == null) {
            record = new long[2];
            records.put(eventId, record);
        }
        record[0]++;
        record[1] = System.currentTimeMillis();
    }

}
