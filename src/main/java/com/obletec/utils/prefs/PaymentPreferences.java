package com.obletec.utils.prefs;

import com.obletec.utils.account.UserAccount;

/** The user account settings (com.obletec.utils.account.UserAccount) under the name some callers use. */
public final class PaymentPreferences extends com.obletec.utils.account.UserAccount {

    private PaymentPreferences() {
    }
}
