package com.ralrodex.cm;

import android.os.Handler;
import android.os.HandlerThread;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ralrodex.cm.business.ErrorMessages;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.ui.base.PageClassRegistry;
import com.ralrodex.cm.ui.mine.UserInfoManager;
import com.ralrodex.cm.ui.task.TaskManager;
import com.ralrodex.framework.api.CommonParams;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.app.AppInject;
import com.teltaza.base.common.BaseApplication;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * The app's side of the framework's injection point: the logged-in user, the build, the shared
 * handlers and the app services that framework code reaches through Injector.getHost().
 */
public class AppHost implements AppInject {

    private Handler workHandler;
    /** The unread-message counts the mine page loaded last; null when cleared. */
    private Object msgNum;

    private final ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public void handle(LoadException e) {
            // The same handling as a request task's error: no toast for success, the network
            // toast for warning codes, a login for banned codes, the server's message otherwise.
            int errorCode = e.getErrorCode();
            if (errorCode == 0) {
                return;
            }
            if (ResultCodes.isWarningCode(errorCode)) {
                ToastUtils.show(R.string.toast_no_net);
            } else if (ResultCodes.isBannedCode(errorCode)) {
                LoginUtils.logout();
                ActivityNavigator.openLoginForResult(BaseApplication.context.getTopActivity(), 1);
            } else {
                ToastUtils.show(ErrorMessages.getErrorMessage(errorCode, e.getErrorMsg()));
            }
        }
    };

    @Override
    public String getUserId() {
        return LoginUtils.getUserId();
    }

    @Override
    public String getToken() {
        return LoginUtils.getToken();
    }

    @Override
    public String getSex() {
        return UserInfoManager.getUserSex();
    }

    @Override
    public boolean isLogin() {
        return LoginUtils.isLoggedIn();
    }

    @Override
    public boolean isLoggedIn() {
        return LoginUtils.isLoggedIn();
    }

    @Override
    public void startLogin() {
        ActivityNavigator.openLogin(BaseApplication.context.getTopActivity());
    }

    @Override
    public void requestLogin() {
        ActivityNavigator.openLogin(BaseApplication.context.getTopActivity());
    }

    @Override
    public void logout() {
        LoginUtils.logout();
    }

    @Override
    public boolean isDebug() {
        return CMApp.getInstance().isDebug();
    }

    @Override
    public boolean isDebugMode() {
        return CMApp.getInstance().isDebug();
    }

    @Override
    public boolean isDevMode() {
        return CMApp.getInstance().isDebug();
    }

    @Override
    public boolean isTestEnv() {
        return CMApp.getInstance().isTestEnv();
    }

    @Override
    public String getChannel() {
        return AppConfig2.getInstance().getChannel();
    }

    @Override
    public boolean isAvailable() {
        return AppUtils.isNetworkAvailable();
    }

    /**
     * Subscriptions belong to the account, so the subscribe prompts are for a logged-in user.
     */
    @Override
    public boolean isSubscribeEnabled() {
        return LoginUtils.isLoggedIn();
    }

    /**
     * The push tags carry the subscriptions, so they are registered again once the list is synced.
     */
    @Override
    public void onSubscribeSynced() {
        PushCenter.getInstance().syncTags();
    }

    @Override
    public void setAllTaskComplete(boolean complete) {
        TaskManager.getInstance().setTaskComplete(complete);
    }

    @Override
    public void setMsgNum(Object msgNum) {
        this.msgNum = msgNum;
    }

    @Override
    public Handler getMainHandler() {
        return BaseApplication.getHandler();
    }

    /**
     * One background thread for the app's short jobs, started on first use.
     */
    @Override
    public synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Keys of the current user's preferences start with the user id.
     */
    @Override
    public String getKeyPrefix() {
        return LoginUtils.getUserId();
    }

    @Override
    public String getPhotoDirName() {
        return ViewUtils.getString(R.string.selfie_path);
    }

    @Override
    public int getShareIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public Class<?> getItemHolderClass(int multiItemType) {
        return PageClassRegistry.getPageClass(multiItemType);
    }

    @Override
    public void addCommonParams(Map<String, String> params) {
        CommonParams.append(params);
    }

    /**
     * Loads the image into the memory and disk caches on the calling thread.
     */
    @Override
    public void preloadImage(String url) {
        ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Loads the image in the background; persistent images are kept on disk as well.
     */
    @Override
    public void cacheImage(String url, boolean persistent) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(persistent)
                .build();
        ImageLoader.getInstance().loadImage(url, options, null);
    }

    @Override
    public File locate(String url) {
        return ImageLoader.getInstance().getDiskCache().get(url);
    }

    /**
     * The file in the disk cache, fetched into it first when it is not there yet.
     */
    @Override
    public File download(String url) throws Exception {
        File file = locate(url);
        if (file != null && file.exists()) {
            return file;
        }
        InputStream in = new BaseImageDownloader(BaseApplication.context).getStream(url, null);
        try {
            ImageLoader.getInstance().getDiskCache().save(url, in, null);
        } finally {
            in.close();
        }
        return locate(url);
    }
}
