/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. The push server
 * cannot be reached from this host: the client never gets a client id, push stays off and no
 * message is sent or received.
 */
package com.igexin.sdk;

import android.content.Context;

/** The app's handle on the push service. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service; without the server it never comes on line. */
    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }

    public boolean isPushTurnedOn(Context context) {
        return false;
    }

    /** The client id that the push server gives: none. */
    public String getClientid(Context context) {
        return null;
    }

    /** Sends an upstream message: it cannot be delivered. */
    public boolean sendMessage(Context context, String taskId, byte[] extra) {
        return false;
    }
}
