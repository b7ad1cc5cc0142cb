/*
 * Shows the main layout, then passes three fixed strings to AppInitializer.init and calls
 * AppInitializer.start, in that order.
 */
package com.obletec.bi;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppInitializer.init(this, "ClientVersion", "WebUserAgent", "Channel");
        AppInitializer.start();
    }
}
