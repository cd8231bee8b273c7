package com.ralrodex.cm.business.page.recommend;

import com.teltaza.base.utils.SpUtils;

/**
 * Settings of the recommend page's two versions, one for boys and one for girls.
 */
public class GenderSettings {

    /**
     * Whether the user may switch between the two versions; on unless the preference
     * "recommend_gender_switch" turns it off.
     */
    public static class Feature {
        private static final String KEY_ENABLED = "recommend_gender_switch";

        public static boolean isEnabled() {
            return SpUtils.getBoolean(KEY_ENABLED, true);
        }
    }
}
