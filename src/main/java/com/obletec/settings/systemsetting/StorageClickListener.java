package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.uilib.dialog.NameValuePair;
import com.obletec.uilib.dialog.ListSelectDialog;

/**
 * Storage position row: offers the page's storage options (phone, sdcard) with the current one
 * selected. A different choice is shown at once and marked as changed; the page writes it when it
 * is left.
 */
final class StorageClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    StorageClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        ListSelectDialog dialog = new ListSelectDialog(this.page, new ListSelectDialog.OnSelectListener() {
            @Override
            public boolean onSelect(String option, Object value) {
                String type = String.valueOf(value);
                if (!type.equals(page.storageType)) {
                    page.storageType = type;
                    page.storagePositionText.setText(NameValuePair.findLabelByValue(page.storageOptions, type));
                    SystemSettingPage.markStorageChanged(page);
                }
                return true;
            }
        });
        dialog.setItems(this.page.storageOptions);
        dialog.selectByValue(this.page.storageType);
        dialog.show();
    }
}
