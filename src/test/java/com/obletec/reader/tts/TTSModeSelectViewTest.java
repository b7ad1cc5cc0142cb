package com.obletec.reader.tts;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The listening mode panel: a tap on an option reports its mode. */
@RunWith(RobolectricTestRunner.class)
public class TTSModeSelectViewTest {

    @Test
    public void tappingTheHighQualityOptionReportsItsMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTSModeSelectView view = new TTSModeSelectView(activity, null);
        // nothing in the app shows the panel: here it shows on a window of its own
        activity.setContentView(view);
        final List<ReaderAction> modes = new ArrayList<ReaderAction>();
        view.modeListener = new TtsActionCallback() {
            @Override
            public void onActionChanged(ReaderAction action) {
                modes.add(action);
            }
        };
        AppLauncher.tap(view.findViewById(R.id.tts_mode_hq_layout));
        assertEquals(ReaderAction.HQTTS, modes.get(0));
    }
}
