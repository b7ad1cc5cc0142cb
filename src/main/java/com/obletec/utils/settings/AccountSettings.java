package com.obletec.utils.settings;

import com.obletec.utils.account.UserAccount;

import com.obletec.utils.sms.DeviceInfo;

/** The user account settings (com.obletec.utils.account.UserAccount) under the name some callers use. */
public final class AccountSettings extends com.obletec.utils.account.UserAccount {

    private AccountSettings() {
    }

    /** 签名所用的本地长令牌 */
    public static String getAccountKey() {
        return DeviceInfo.getInstance().getStoredSecret();
    }
}
