/*
 * Applies a choice from the page flipping mode dialog: it shows the chosen text, saves the mode
 * and reports the reader parameters.
 */
package com.obletec.settings.readingsettings;

import com.obletec.uilib.dialog.ListSelectDialog;
import com.obletec.utils.preferences.AppPreferences;

final class FontSelectCallback implements ListSelectDialog.OnSelectListener {
    final FontSettingClickListener owner;

    FontSelectCallback(FontSettingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onSelect(String text, Object selValue) {
        // selValue must be a non-null Integer, because this cast unboxes it.
        int value = (Integer) selValue;

        // 显示字符
        if (null != owner.activity.flipModeNameView) {
            owner.activity.flipModeNameView.setText(text);
        }

        // 保存值
        AppPreferences.setFlippingMode(value);
        AppPreferences.commitEditor();

        // Reporting comes after the commit, so it runs once the new mode is stored.
        ReaderSettingMoreActivity.reportReaderParameters(owner.activity);

        return true;
    }
}
