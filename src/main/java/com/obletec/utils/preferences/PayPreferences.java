package com.obletec.utils.preferences;

import com.obletec.utils.account.UserAccount;

/** The user account settings (com.obletec.utils.account.UserAccount) under the name some callers use. */
public final class PayPreferences extends com.obletec.utils.account.UserAccount {

    private PayPreferences() {
    }
}
