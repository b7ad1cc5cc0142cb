/*
 * Saves the "no prompt" checkbox of OfflineDownloadAlert to the offline download reminder
 * preference each time its checked state changes.
 */
package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.utils.preferences.AppPreferences;

final class OfflineCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final OfflineDownloadAlert alert;
    
    OfflineCheckChangeListener(
            final OfflineDownloadAlert alert)
    {
        super();
        this.alert = alert;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // The state is read from the alert's checkbox, not from the isChecked argument. The write
        // is committed right away.
        if (alert.noPromptCheckBox.isChecked()) {
            AppPreferences.setOfflineDownloadRemind(true);
        }
        else {
            AppPreferences.setOfflineDownloadRemind(false);
        }
        AppPreferences.commitEditor();
    }
}
