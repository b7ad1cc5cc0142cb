package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer that a reader lays over its page view. MagazineReader adds it above the magazine and the
 * tools bar, shows it while the progress view is open in online reading and hides it again when
 * the view closes.
 */
public class ReaderOverlay extends FrameLayout {

    public ReaderOverlay(Context context) {
        super(context);
    }

    public final void show() {
        setVisibility(View.VISIBLE);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }
}
