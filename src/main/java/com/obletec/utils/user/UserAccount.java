package com.obletec.utils.user;

/** The user account settings (com.obletec.utils.account.UserAccount) under the name some callers use. */
public final class UserAccount extends com.obletec.utils.account.UserAccount {

    private UserAccount() {
    }
}
