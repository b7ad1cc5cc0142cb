/*
 * Keeps a status-bar switch in step with one flag on the reader: each click flips
 * `reader.batteryShown`, swaps the switch icon between its open and closed drawables, shows or
 * hides the tool bar's status bar, and saves the new choice to preferences.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class BatteryToggleClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    BatteryToggleClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        // The click trace hooks wrap the whole handler, so the exit call runs after either branch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (reader.batteryShown) {
            reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_colse);
            reader.toolsBar.statusBar.setVisibility(View.GONE);
            AppPreferences.setComicShowPage(false);
            // The preference is committed before the flag changes, so the stored value already
            // matches the state the flag is about to take.
            AppPreferences.commitEditor();
            reader.batteryShown = false;
        } else {
            reader.batterySwitchIcon.setBackgroundResource(R.drawable.comic_set_open);
            reader.toolsBar.statusBar.setVisibility(View.VISIBLE);
            AppPreferences.setComicShowPage(true);
            AppPreferences.commitEditor();
            reader.batteryShown = true;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
