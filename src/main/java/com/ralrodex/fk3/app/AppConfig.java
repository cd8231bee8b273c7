package com.ralrodex.fk3.app;

import com.teltaza.base.utils.ViewUtils;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The app's cache directory, ending with a separator.
     */
    public String getCachePath() {
        return ViewUtils.getContext().getCacheDir().getPath() + File.separator;
    }
}
