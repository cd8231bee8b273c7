package com.teltaza.base.data.cache;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps loaded API results for their cache time and the time each label (event) last changed.
 * A result is stale once its time is up or once one of its labels changed after it was loaded.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    /** label -> time (ms) of its last change */
    private final SparseArray<Long> labelTimes = new SparseArray<>();
    /** cache key -> entry */
    private final Map<String, Entry> entries = new HashMap<>();
    private int version;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the cache version; results kept under another version are dropped.
     */
    public synchronized void init(int version) {
        if (this.version != version) {
            entries.clear();
        }
        this.version = version;
    }

    /**
     * Marks the label as changed now, so that results loaded before are stale.
     */
    public synchronized void notifyDataChanged(int label) {
        labelTimes.put(label, System.currentTimeMillis());
    }

    public void invalidate(int label) {
        notifyDataChanged(label);
    }

    public void clearCache(int label) {
        notifyDataChanged(label);
    }

    /**
     * True when one of the labels changed after timestamp.
     */
    public synchronized boolean isLabelUpdated(int[] labels, long timestamp) {
        if (labels == null) {
            return false;
        }
        for (int label : labels) {
            Long changed = labelTimes.get(label);
            if (changed != null && changed >= timestamp) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpired(int[] labels, long timestamp) {
        return isLabelUpdated(labels, timestamp);
    }

    /**
     * True while data loaded at timestamp is not touched by a change of the label.
     */
    public boolean isCacheValid(int label, long timestamp) {
        return !isLabelUpdated(new int[]{label}, timestamp);
    }

    /**
     * The result kept under key, or null when there is none or it is stale.
     */
    public synchronized String get(String key, int[] labels) {
        Entry entry = entries.get(version + ":" + key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() > entry.expires || isLabelUpdated(labels, entry.time)) {
            return null;
        }
        return entry.value;
    }

    /**
     * The last result kept under key, however old (a rough cache); null when there is none or one of
     * its labels changed after it was loaded.
     */
    public synchronized String getLast(String key, int[] labels) {
        Entry entry = entries.get(version + ":" + key);
        return entry == null || isLabelUpdated(labels, entry.time) ? null : entry.value;
    }

    /**
     * Keeps value for seconds; with no cache time it is kept as stale at once, so that only
     * getLast() sees it.
     */
    public synchronized void put(String key, String value, int seconds) {
        long now = System.currentTimeMillis();
        long expires = seconds > 0 ? now + seconds * 1000L : now - 1;
        entries.put(version + ":" + key, new Entry(value, now, expires));
    }

    private static class Entry {
        final String value;
        final long time;
        final long expires;

        Entry(String value, long time, long expires) {
            this.value = value;
            this.time = time;
            this.expires = expires;
        }
    }
}
