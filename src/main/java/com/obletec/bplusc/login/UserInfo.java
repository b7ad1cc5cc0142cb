package com.obletec.bplusc.login;

/**
 * The logged-in user as the comic reader and the steal-book page read it, and the count of visits
 * to other users' shelves that has not been reported yet.
 */
public final class UserInfo {

    private static UserInfo instance;

    public int visitCount;

    private UserInfo() {
    }

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }

    public static String getUserId() {
        return LoginManager2.getUserId();
    }
}
