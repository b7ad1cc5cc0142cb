package com.obletec.meb.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obletec.meb.listener.ChapterRequestListener;
import com.obletec.utils.sms.NetworkManager;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Holds the page a chapter list could not load while the network was down, and has the list load
 * it once the network is back (one dispatcher per list).
 */
public final class ChapterEventDispatcher {

    private static final WeakHashMap<ChapterRequestListener, ChapterEventDispatcher> DISPATCHERS =
            new WeakHashMap<ChapterRequestListener, ChapterEventDispatcher>();

    private final WeakReference<ChapterRequestListener> listener;

    private Context context;

    private BroadcastReceiver receiver;

    private int pendingIndex;

    private ChapterEventDispatcher(ChapterRequestListener listener) {
        this.listener = new WeakReference<ChapterRequestListener>(listener);
        if (listener instanceof Context) {
            context = ((Context) listener).getApplicationContext();
        }
    }

    public static synchronized ChapterEventDispatcher getInstance(ChapterRequestListener listener) {
        ChapterEventDispatcher dispatcher = DISPATCHERS.get(listener);
        if (dispatcher == null) {
            dispatcher = new ChapterEventDispatcher(listener);
            DISPATCHERS.put(listener, dispatcher);
        }
        return dispatcher;
    }

    /** The page index could not be loaded now: the list reloads it when the network returns. */
    public synchronized void dispatch(int index) {
        pendingIndex = index;
        if (receiver != null || context == null || listener.get() == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkManager.getInstance().updateNetState();
                if (NetworkManager.getInstance().isConnected()) {
                    deliver();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void deliver() {
        int index;
        synchronized (this) {
            if (receiver == null) {
                return;
            }
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            receiver = null;
            index = pendingIndex;
        }
        ChapterRequestListener target = listener.get();
        if (target != null) {
            target.reloadPage(index);
        }
    }
}
