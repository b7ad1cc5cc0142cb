/*
 * Adds nothing to SettingsLinkSpan. It is the link span for login error code -1.
 */
package com.obletec.bplusc.login;

import android.content.Context;

final class DnsSettingsSpan extends LoginDialogHelper.SettingsLinkSpan
{
    DnsSettingsSpan(final Context context) {
        super(context);
    }
}
