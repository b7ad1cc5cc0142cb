/*
 * A Handler whose messages and posted runnables run on Android's main thread.
 */
package com.neusoft.html.page;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    public MainThreadHandler(){
		super(Looper.getMainLooper());
	}
}
