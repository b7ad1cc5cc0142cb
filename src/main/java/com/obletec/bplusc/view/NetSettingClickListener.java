package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the system's network settings from the "network settings" text of a WebpageErrorView. */
final class NetSettingClickListener implements View.OnClickListener {

    private final WebpageErrorView errorView;

    NetSettingClickListener(WebpageErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View view) {
        Context context = errorView.getContext();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
