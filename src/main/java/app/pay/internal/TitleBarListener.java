package app.pay.internal;

import android.app.Activity;
import android.view.View;

/** The back button of a sign-in screen's title bar: it closes the screen. */
public final class TitleBarListener implements View.OnClickListener {
    private final Activity activity;

    public TitleBarListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
