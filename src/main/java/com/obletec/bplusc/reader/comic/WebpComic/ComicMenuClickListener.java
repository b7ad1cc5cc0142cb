package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * Handles the help and battery items of the comic menu. Each click is wrapped in trace enter/exit
 * calls, and ids other than these two do nothing else.
 */
@NBSInstrumented
final class ComicMenuClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    ComicMenuClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.about_help_layout:
                // A new help dialog is built on every click and replaces reader.guideDialog. It
                // uses the current readMode.
                reader.guideDialog = new ComicHelpDialog(reader.context, reader.guideClickListener, reader.readMode);
                reader.guideDialog.show();
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_help");
                break;
            case R.id.battery:
                // Flips the status-bar setting. The options dialog's battery icon gets the state from before the
                // flip. The preference is committed in both branches, so the choice persists.
                if (reader.batteryShown) {
                    reader.optionsDialog.setBatteryIcon(reader.batteryShown);
                    reader.toolsBar.statusBar.setVisibility(View.GONE);
                    reader.batteryShown = false;
                    AppPreferences.setComicShowPage(false);
                    AppPreferences.commitEditor();
                } else {
                    reader.optionsDialog.setBatteryIcon(reader.batteryShown);
                    reader.toolsBar.statusBar.setVisibility(View.VISIBLE);
                    reader.batteryShown = true;
                    AppPreferences.setComicShowPage(true);
                    AppPreferences.commitEditor();
                }
                // The label is the new state, as "true" or "false".
                PerformanceTracker.trackEventWithLabel(reader.context, "comic_reader_menu_battery_show", "" + reader.batteryShown);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
