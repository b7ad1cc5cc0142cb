/*
 * Runs the reader's background service and hands clients a MyBinder tied to this instance.
 * onCreate first builds a main-thread handler, then initializes preferences and the HTTP helpers,
 * and records the current client identity. The handler and callback fields are shared with
 * MyBinder. MyBinder passes the handler into every request it queues, and it stores the callback
 * whenever an authenticate4 request arrives. A message with what 0 then rebuilds and queues an
 * authenticate4 request that uses the stored callback. onDestroy ends the whole process.
 */
package com.renvilia.reader.service.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.RequestQueue;
import com.renvilia.reader.service.request.authenticate4;
import com.renvilia.reader.ui.NLog;

import java.util.HashMap;
import java.util.Map;

public class MainService extends Service {

    /**
     * Created in onCreate, which Android runs before onBind, so it exists before MyBinder hands it
     * to any request.
     */
    Handler handler;

    /**
     * Written only by MyBinder when an authenticate4 request is sent, so it stays null until then
     * and afterwards holds the most recent authentication caller.
     */
    iCallback callback;

    @Override
    public IBinder onBind(final Intent intent) {
        return new MyBinder(this);
    }

    @Override
    public void onCreate() {

        NLog.debug("devuser", "MainService onCreate");

        // A Handler built without a Looper binds to the thread running onCreate, which for a
        // Service is the main thread.
        handler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {

                // re-authentication requested: drop queued requests and authenticate again
                case 0:
                    // Pending requests are cleared before the add below, so the fresh
                    // authenticate4 is the only entry left by this step.
                    RequestQueue.getInstance().clearQueue();
                    authenticate4 authenticate4 = new authenticate4();
                    final Map<String, String> params = new HashMap<String, String>();

                    params.put("cataloglist", "true");
                    params.put("systembookmark", "true");
                    params.put("catalogTimestamp", ReaderPreferences.getTimestamp());
                    params.put("includeResponse", "true");
                    params.put("homeChannelID", "48");

                    final Request request = new Request("authenticate4", params);

                    // The callback may still be null here if no authenticate4 request has come
                    // through MyBinder yet.
                    authenticate4.init(request, callback, handler);

                    RequestQueue.getInstance().add(authenticate4);

                    NLog.debug("MainService", "recieved BaseRequestConst.NEED_REAUTHENTICATE");
                    break;

                default:
                    break;
                }
            }
        };

        // Both helpers must be initialized before the identity comparison below, which reads from
        // each of them.
        ReaderPreferences.init(MainService.this);
        HttpUtils.init(MainService.this);
        final String clientIdentity = HttpUtils.getClientIdentity();
        final String mClientIdentity = ReaderPreferences.getClientVersion();

        // The stored client version is written only when it differs from the current identity; a
        // matching value leaves the preferences untouched.
        if (!clientIdentity.equals(mClientIdentity)) {

            ReaderPreferences.setClientVersion(clientIdentity);
        }
    }

    @Override
    public void onDestroy() {
        NLog.debug("devuser", "MainService onDestroy");

        // quit and then kill this process
        Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
        // After the kill signal the process ends, so any cleanup in onDestroy has to be placed
        // before these two calls.
        Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
    }

}
