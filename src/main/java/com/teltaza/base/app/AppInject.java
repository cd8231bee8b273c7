package com.teltaza.base.app;

import android.os.Handler;

import com.teltaza.base.rx.LoadException;

import java.io.File;
import java.util.Map;

/**
 * What the application gives the framework through Injector.setHost: the user, the build, the
 * shared handlers and the app-side services the framework code calls.
 */
public interface AppInject {

    String getUserId();

    String getToken();

    /** The user's sex as the server codes it. */
    String getSex();

    boolean isLogin();

    boolean isLoggedIn();

    void startLogin();

    void requestLogin();

    void logout();

    boolean isDebug();

    boolean isDebugMode();

    boolean isDevMode();

    boolean isTestEnv();

    String getChannel();

    /** False while the network is unreachable. */
    boolean isAvailable();

    boolean isSubscribeEnabled();

    void onSubscribeSynced();

    void setAllTaskComplete(boolean complete);

    /** Keeps the unread-message counts the mine page loaded; null clears them. */
    void setMsgNum(Object msgNum);

    Handler getMainHandler();

    Handler getWorkHandler();

    ErrorHandler getErrorHandler();

    /** Prefix of the preference keys that belong to the current user. */
    String getKeyPrefix();

    String getPhotoDirName();

    /** Drawable id of the icon shown on shared pages. */
    int getShareIcon();

    Class<?> getItemHolderClass(int multiItemType);

    void addCommonParams(Map<String, String> params);

    void preloadImage(String url);

    void cacheImage(String url, boolean persistent);

    /** The cached file of an image url, whether it is there yet or not. */
    File locate(String url);

    /** Downloads the url on the calling thread and returns the file. */
    File download(String url) throws Exception;

    /**
     * Handles a load error that no observer intercepted (toast, login prompt...).
     */
    interface ErrorHandler {

        void handle(LoadException e);

    }

}
