/*
 * Chooses ad implementations from stored platform switches: a reader value of "3" loads an
 * InstAdPage and any other value starts SpecialConfigManager, while only a flow value of "3"
 * produces a BannerAdPage.
 */
package com.obletec.reader.ad;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class AdViewFactory
{
    public static void initAds(Context context, boolean isForce)
    {
        if ("3".equals(AppPreferences.getReaderAdPlatformSwitch()))
        	InstAdPage.load(context, isForce);
        else
            SpecialConfigManager.getInstance().start();
    }

    public static AdBarView createAdView(Context context, AdActionListener listener)
    {
        if ("3".equals(AppPreferences.getFlowAdPlatformSwitch()))
            return new BannerAdPage(context, listener);

        // Callers must handle null here.
        return null;
    }
}
