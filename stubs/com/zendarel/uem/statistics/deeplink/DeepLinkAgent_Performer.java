/*
 * Stand-in for the deep links of the union SDK's payload, which DeepLinkAgent calls by reflection.
 * The payload and its reporting server are not here: openApp opens the link's app when one on the
 * device handles it, else the download address, and reports nothing.
 */
package com.zendarel.uem.statistics.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class DeepLinkAgent_Performer {

    private DeepLinkAgent_Performer() {
    }

    public static void openApp(Context context, String scheme, String deeplinkUid, String downloadUrl, String params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme == null ? "" : scheme));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
