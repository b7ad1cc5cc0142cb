/*
 * Keeps a single object that brings up the mobile data feature through ConnectivityManager and
 * tracks whether a link is up. A NetworkConnectivityListener posts data-state messages to
 * MsgHandler, which runs on its own HandlerThread and sets the shared mNetWorkConnected flag.
 * connect() takes connectForMust on its first call for an instance and connectIfNeed after that;
 * connectIfNeed checks existing networks and falls back to connectForMust. destroy() stops the
 * feature and the listener, quits the handler thread and drops the singleton.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkConnectivityListener;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renvilia.reader.ui.NLog;

public class CM_HttpConnectivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "CM_HttpConnectivity";
    /**
     * Counted in seconds, because connectForMust sleeps 1000 ms per count, so a start that is not
     * immediate blocks the caller for at most about 10 s.
     */
    private static final int MAX_WAIT_TIME = 10; 
    private static final String OBLETEC_CONNECT_TYPE = "(unspecified)";
    
    private static CM_HttpConnectivity self_ = null;
    
    /**
     * Written by MsgHandler on the listener thread and read by the polling loop on the connecting
     * thread, which is why it is volatile.
     */
    private volatile boolean mNetWorkConnected = false;
    /**
     * True until the first connectForMust runs, so connect() takes the forced path only once per
     * instance.
     */
    private boolean mMustConnect = true;
    private Context mCtx = null;
    private ConnectivityManager mConnMgr;
    private NetworkConnectivityListener mConnectivityListener;
    
    private MsgHandler mNetWorkHandler;
    
    public CM_HttpConnectivity(Context ctx) {
        mCtx = ctx;
        mMustConnect = true;
        setupNetworkRelative();
    }
    
    /**
     * The context is used only when the singleton is first created; later calls ignore the
     * argument.
     */
    public static CM_HttpConnectivity Instance(Context context) {
        if(self_ == null) {
            self_ = new CM_HttpConnectivity(context);
        }
        return self_;
    }
    
    public static void destroy() {
        if(self_ != null) {
            self_.destroySelf();
        }
    }
    
    /**
     * Disconnects before quitting the looper, so the handler is unregistered first. Clearing self_
     * makes the next Instance call build a new object with a new listener thread.
     */
    private void destroySelf() {
        disconnect();
        mNetWorkHandler.getLooper().quit();
        self_ = null;
    }
    
    public boolean connect() {

        boolean ret;
        if (mMustConnect) {
            ret = connectForMust();
        } else {
            ret = connectIfNeed();
        }
        return ret;
    }

    /**
     * Stops the network feature and the listener whether or not a connection is recorded.
     */
    public synchronized void disconnect() {
        // mNetWorkConnected is left as it is here; both connect paths clear it before use.
        if (mConnMgr != null) {
            mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, OBLETEC_CONNECT_TYPE);
        }
        if (mConnectivityListener != null) {
            mConnectivityListener.unregisterHandler(mNetWorkHandler);
            mConnectivityListener.stopListening(); 
        }
    }
    
    /**
     * Creates the manager, the handler thread and the listener only when they are missing, but
     * calls registerHandler and startListening again on every call.
     */
    private synchronized void setupNetworkRelative() {

        if (mConnMgr == null) {
            mConnMgr = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        if (mNetWorkHandler == null) {
            HandlerThread thread = new HandlerThread("NetworkListener");
            thread.start();
            Looper mLooper = thread.getLooper();
            mNetWorkHandler = new MsgHandler(mLooper);
        }
        if (mConnectivityListener == null) {
            mConnectivityListener = new NetworkConnectivityListener();
        }

        mConnectivityListener.registerHandler(mNetWorkHandler,
                MsgHandler.MSG_TYPE_DATA_STATE_CHANGED);
        mConnectivityListener.startListening(mCtx);
        
    }
    
    private synchronized boolean connectForMust() {
        boolean ret = false;
        mMustConnect = false;
        mNetWorkConnected = false;
        setupNetworkRelative();
        // A return of 0 counts as connected at once; any other value leads to polling the flag
        // that MsgHandler sets.
        int result = mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
                OBLETEC_CONNECT_TYPE);
        if (result == 0) {
            mNetWorkConnected = true;
            ret = true;
        } else {
            // wait up to MAX_WAIT_TIME seconds for the listener to report a connection
            int waittime = 0;
            try {
                // Example: if the listener reports CONNECTED after 3.5 s, the loop ends after its
                // fourth sleep and returns true; with no report it stops after 10 sleeps and
                // returns false. The monitor is held the whole time, so disconnect() waits until
                // this returns.
                while (!mNetWorkConnected && waittime < MAX_WAIT_TIME) {
                    waittime++;
                    Thread.sleep(1000);
                }
                if (mNetWorkConnected) {
                    ret = true;
                }
            } catch (InterruptedException e) {
                NLog.e(TAG, "CMWAP Open fail,error : " + e.toString());
            }
        }
        return ret;
    }
    
    private synchronized boolean connectIfNeed() {
        
        mNetWorkConnected = false;
        setupNetworkRelative();
        if (mConnMgr != null) {
            NetworkInfo[] netInfo = mConnMgr.getAllNetworkInfo();
            // The scan stops at the first NetworkInfo whose isConnected() is true. If none is
            // connected, or that one's state is not CONNECTED, the method falls back to
            // connectForMust.
            for (NetworkInfo ni : netInfo) {
                if (TextUtils.equals(OBLETEC_CONNECT_TYPE, OBLETEC_CONNECT_TYPE)
                        && ni.isConnected()) {
                    NetworkInfo.State state = ni.getState();
                    if ( state == NetworkInfo.State.CONNECTED) {
                        mNetWorkConnected = true;
                    }
                    setupNetworkRelative();
                    break;
                }
            }
        }
        boolean ret = false;
        if (mNetWorkConnected) {
            ret = true;
        } else {
            ret = connectForMust();
        }
        return ret;
    }
    
    private class MsgHandler extends Handler {
        public static final int MSG_TYPE_DATA_STATE_CHANGED = 1;
        
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_DATA_STATE_CHANGED: 
                {
                    if (mConnectivityListener == null) {
                        return;
                    }
                    NetworkInfo ni = mConnectivityListener.getNetworkInfo();
                    if (ni == null) {
                        return;
                    }
                    if (TextUtils.equals(OBLETEC_CONNECT_TYPE, OBLETEC_CONNECT_TYPE)) {
                        NetworkInfo.State state = ni.getState();
                        // Only CONNECTED sets the flag; DISCONNECTED and every other state clear
                        // it.
                        if ( state == NetworkInfo.State.CONNECTED ) {
                            mNetWorkConnected = true;
                        } else if ( state == NetworkInfo.State.DISCONNECTED ) {
                            mNetWorkConnected = false;
                        } else {
                            mNetWorkConnected = false;
                        }
                    }
                    break;
                }
                
                default: 
                {
                    break;
                }
            }
            
            // Reached for every message except the two early returns above.
            NLog.d(TAG, "handleMessage() ---> Exit");
        }
    }
}
