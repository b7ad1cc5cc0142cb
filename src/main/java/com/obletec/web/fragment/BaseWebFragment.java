package com.obletec.web.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obletec.web.view.JSBridgeWebView;

/** The base of the fragments that show a web page, with what their screens listen to. */
public abstract class BaseWebFragment extends Fragment {

    /** Hears bridge calls that the screen itself handles (paying, results of other screens). */
    public interface JsObserver {
        void handleJSCallback(JSBridgeWebView.Actions action, Bundle data);
    }

    /** Hears the title of the page that loaded. */
    public interface OnTitleBarTextListener {
        void onTitleBarText(String text);
    }

    /** Hears that the page said it is ready (its documentReady bridge call). */
    public interface PageReadyObserver {
        void onPageReady(String url);
    }

    protected OnTitleBarTextListener mTitleBarTextListener;

    public void setOnTitleBarTextListener(OnTitleBarTextListener listener) {
        mTitleBarTextListener = listener;
    }
}
