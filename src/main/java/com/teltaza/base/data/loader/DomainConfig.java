package com.teltaza.base.data.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltaza.base.utils.ViewUtils;

/**
 * The server domains, by index: 0 api, 1 server, 2 statistics, 3 h5. Saved values (from the
 * developer page or a test) win over the defaults of the release or debug build.
 */
public class DomainConfig {

    private static final String PREF_NAME = "domain_config";
    private static final String[] KEYS = {"api", "server", "statistics", "h5"};

    // .invalid never resolves (RFC 2606): nothing is reached until a domain is saved.
    private static final String[] RELEASE_DOMAINS = {"https://api.comic.invalid", "https://server.comic.invalid",
            "https://statistics.comic.invalid", "https://h5.comic.invalid"};
    private static final String[] DEBUG_DOMAINS = {"http://api.comic-test.invalid", "http://server.comic-test.invalid",
            "http://statistics.comic-test.invalid", "http://h5.comic-test.invalid"};

    /**
     * The domain in use: the saved one, else the release default.
     */
    public static String getDomain(int index) {
        return getPrefs().getString(KEYS[index], RELEASE_DOMAINS[index]);
    }

    /**
     * The default of the release or the debug build.
     */
    public static String getDomain(int index, boolean isRelease) {
        return isRelease ? RELEASE_DOMAINS[index] : DEBUG_DOMAINS[index];
    }

    public static void saveDomains(String api, String server, String statistics, String h5) {
        getPrefs().edit()
                .putString(KEYS[0], api)
                .putString(KEYS[1], server)
                .putString(KEYS[2], statistics)
                .putString(KEYS[3], h5)
                .apply();
    }

    private static SharedPreferences getPrefs() {
        return ViewUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
