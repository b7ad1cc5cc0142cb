/*
 * Stand-in for ShareSDK's PlatformDb (see Platform): the authorisation a platform keeps. Nothing
 * authorises here, so it holds no user id and no token.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    boolean isValid() {
        return token != null && token.length() > 0;
    }

    void removeAccount() {
        userId = null;
        token = null;
    }
}
