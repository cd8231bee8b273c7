package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK's JPushInterface (not served by any registry). Registering works
 * locally: init gives the device a generated registration id, and the alias and tags are kept in
 * the app's own preferences. Nothing is sent to a push server, so no message arrives unless the
 * app delivers one itself (as a broadcast to its push receiver).
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /** Registers the device: the first call makes and keeps its registration id. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        Log.i(TAG, "registered: " + registrationId);
    }

    /** Binds the alias to this device; sequence only identifies the operation in the log. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        Log.i(TAG, "[" + sequence + "] alias set: " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        Log.i(TAG, "[" + sequence + "] alias deleted");
    }

    /** Replaces the device's tags with the given ones. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
        Log.i(TAG, "[" + sequence + "] tags set: " + tags);
    }

    /** Removes the given tags from the device's tags. */
    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        SharedPreferences prefs = prefs(context);
        Set<String> kept = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        kept.removeAll(tags);
        prefs.edit().putStringSet(KEY_TAGS, kept).apply();
        Log.i(TAG, "[" + sequence + "] tags deleted: " + tags);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
