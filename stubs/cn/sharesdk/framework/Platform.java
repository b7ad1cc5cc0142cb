/*
 * Stand-in for ShareSDK's Platform (MobTech's ShareSDK, package cn.sharesdk), which no registry
 * serves. A platform is one third-party account service (QQ, WeChat, Weibo). Their servers cannot
 * be reached from this host: a platform is never authorised, its client counts as installed only
 * when its package is, and asking for the user ends in onError on the listener.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

public abstract class Platform {
    /** ShareSDK's action code of a user-info request (showUser). */
    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb();
    }

    public abstract String getName();

    /** The package of the platform's own app, used to tell whether its client is installed. */
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public boolean isClientValid() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Asks the platform for the signed-in user; its server is not reachable from here. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new IOException(getName() + " cannot be reached"));
        }
    }
}
