package com.teltaza.base.user;

import com.teltaza.base.app.Injector;

/**
 * The logged-in user, as the application's host knows it.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return Injector.getHost().isLogin();
    }

    public String getUserId() {
        return Injector.getHost().getUserId();
    }

}
