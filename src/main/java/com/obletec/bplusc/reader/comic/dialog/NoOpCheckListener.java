/*
 * Checked-change listener that ignores every event and only keeps a reference to the settings
 * dialog passed in.
 */
package com.obletec.bplusc.reader.comic.dialog;

import android.widget.CompoundButton;

final class NoOpCheckListener implements CompoundButton.OnCheckedChangeListener {
    NoOpCheckListener(ComicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
    }

    final ComicSettingDialog dialog;
}
