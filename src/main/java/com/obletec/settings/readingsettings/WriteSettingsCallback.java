/*
 * Applies a choice from the screen-off timeout dialog: it reports the reader parameters, shows the
 * chosen text, saves the value and applies it through TimeoutHelper.
 */
package com.obletec.settings.readingsettings;

import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.utils.net.NetworkUtils.TimeoutHelper;
import com.obletec.utils.preferences.AppPreferences;

final class WriteSettingsCallback implements ListSelectDialog.OnSelectListener {
    final WriteSettingsClickListener owner;

    WriteSettingsCallback(WriteSettingsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onSelect(String text, Object selValue) {
        // selValue must be a non-null Integer, because this cast unboxes it.
        int value = (Integer) selValue;

        // Reporting runs before the new value is saved, while the flipping mode callback reports
        // after saving.
        ReaderSettingMoreActivity.reportReaderParameters(owner.activity);

        // 显示字符
        if (null != owner.activity.screenTimeView) {
            owner.activity.screenTimeView.setText(text);
        }

        // 保存值
        AppPreferences.setScreenOffTimeout(value);
        AppPreferences.commitEditor();

        TimeoutHelper.applyTimeout(owner.activity, value);

        return true;
    }
}
