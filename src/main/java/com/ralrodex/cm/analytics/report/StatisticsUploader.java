package com.ralrodex.cm.analytics.report;

import com.google.gson.reflect.TypeToken;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Collects the app's own statistics events and sends them to the server's event log in batches.
 * Events wait in the preferences until the server took them, so none is lost when the app stops.
 */
public class StatisticsUploader {
    private static final String KEY_PENDING = "statistics_pending_events";
    private static StatisticsUploader instance;

    private final List<Event> pending = new ArrayList<>();
    private boolean uploading;

    /**
     * One event: its name, value, when it happened and its fields.
     */
    static class Event {
        String event;
        double value;
        long time;
        Map<String, String> data;
    }

    public static synchronized StatisticsUploader getInstance() {
        if (instance == null) {
            instance = new StatisticsUploader();
        }
        return instance;
    }

    private StatisticsUploader() {
        String json = SpUtils.getString(KEY_PENDING);
        if (!StringUtils.isEmpty(json)) {
            List<Event> saved = JsonUtils.fromJson(json, new TypeToken<ArrayList<Event>>() {}.getType());
            if (saved != null) {
                pending.addAll(saved);
            }
        }
    }

    /**
     * Adds an event; uploadNow sends everything waiting at once.
     */
    public void reportEvent(String event, double value, Map<String, String> data, boolean uploadNow) {
        Event item = new Event();
        item.event = event;
        item.value = value;
        item.time = System.currentTimeMillis();
        item.data = data;
        synchronized (this) {
            pending.add(item);
            save();
        }
        if (uploadNow) {
            upload();
        }
    }

    /**
     * Sends the waiting events; those the server took are forgotten, the rest wait for the next
     * upload.
     */
    public void upload() {
        final List<Event> batch;
        synchronized (this) {
            if (uploading || pending.isEmpty()) {
                return;
            }
            uploading = true;
            batch = new ArrayList<>(pending);
        }
        ApiServices.getEventApi()
                .commit(System.currentTimeMillis(), JsonUtils.toJson(batch))
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        synchronized (StatisticsUploader.this) {
                            pending.removeAll(batch);
                            save();
                            uploading = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        synchronized (StatisticsUploader.this) {
                            uploading = false;
                        }
                    }
                });
    }

    private void save() {
        SpUtils.putString(KEY_PENDING, JsonUtils.toJson(pending));
    }
}
