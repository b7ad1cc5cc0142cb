package com.obletec.web.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.uilib.R;

/**
 * What a page shows when it could not load (layout web_error_page): a message, a button that
 * tries again (setRefreshBtnClickListener) and one that opens the network settings.
 */
public class WebpageErrorView extends LinearLayout {

    /** Opens the system's network settings. */
    public static final class NetSettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            if (!(view.getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public WebpageErrorView(Context context) {
        super(context);
    }

    public WebpageErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View setting = findViewById(R.id.web_error_net_setting);
        if (setting != null) {
            setting.setOnClickListener(new NetSettingClickListener());
        }
    }

    /** The "try again" button calls the listener. */
    public void setRefreshBtnClickListener(View.OnClickListener listener) {
        View refresh = findViewById(R.id.web_error_refresh);
        if (refresh != null) {
            refresh.setOnClickListener(listener);
        }
    }
}
