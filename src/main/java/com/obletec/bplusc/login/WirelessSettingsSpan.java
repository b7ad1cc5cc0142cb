/*
 * Adds nothing to SettingsLinkSpan. It is the link span for login error code -2.
 */
package com.obletec.bplusc.login;

import android.content.Context;

final class WirelessSettingsSpan extends LoginDialogHelper.SettingsLinkSpan {
    WirelessSettingsSpan(final Context context) {
        super(context);
    }
}
