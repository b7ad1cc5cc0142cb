package com.obletec.reader.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

/**
 * The tint of the activity's status bar. While the tint is off (reading in full screen) the bar is
 * black; turned on, it gets back the colour the window had when this was made.
 */
public class SystemBarTint {

    private final Activity activity;
    private final int tintColor;
    private boolean tintEnabled = true;

    public SystemBarTint(Activity activity) {
        this.activity = activity;
        this.tintColor = Build.VERSION.SDK_INT >= 21 ? activity.getWindow().getStatusBarColor() : Color.BLACK;
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        applyTint();
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }

    public void applyTint() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(tintEnabled ? tintColor : Color.BLACK);
        }
    }

    /** As applyTint. */
    public void apply() {
        applyTint();
    }
}
