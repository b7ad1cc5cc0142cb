/*
 * Stand-in for android.net.NetworkConnectivityListener, a helper of older Android platforms that
 * the SDK does not publish. It listens for CONNECTIVITY_ACTION and sends each registered handler
 * its message code when the connectivity changes, holding the last NetworkInfo reported.
 */
package android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class NetworkConnectivityListener {
    private final Map<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();
    private Context mContext;
    private boolean mListening;
    private NetworkInfo mNetworkInfo;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mListening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            synchronized (mHandlers) {
                for (Map.Entry<Handler, Integer> e : mHandlers.entrySet()) {
                    e.getKey().sendMessage(e.getKey().obtainMessage(e.getValue()));
                }
            }
        }
    };

    public synchronized void startListening(Context context) {
        if (!mListening) {
            mContext = context;
            context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mListening = true;
        }
    }

    public synchronized void stopListening() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
            mNetworkInfo = null;
            mListening = false;
        }
    }

    public void registerHandler(Handler target, int what) {
        synchronized (mHandlers) {
            mHandlers.put(target, what);
        }
    }

    public void unregisterHandler(Handler target) {
        synchronized (mHandlers) {
            mHandlers.remove(target);
        }
    }

    /** The network of the last connectivity change, or null before the first. */
    public NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }
}
