/*
 * Handler bound to the given looper that reports an account-security result when a message
 * arrives. The message content is ignored, and success depends only on whether the account given
 * at construction is non-empty.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.text.StringUtils2;

final class LoginResultHandler extends Handler {
    
    final BindPhoneCallback2 owner;
    final String account;
    
    LoginResultHandler(BindPhoneCallback2 owner, Looper looper, String account) {
        super(looper);
        this.owner = owner;
        this.account = account;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // 重置handler
        MiguLoginManager.getInstance().loginWithHandler((Handler) null);
        
        // Before reporting, the login manager's handler is reset to null. On success the account
        // is passed in masked form; on failure no account is passed.
        if (!TextUtils.isEmpty(account)) { // 成功
            AccountSecurityActivity.handleSecurityResult(owner.activity, true, StringUtils2.maskPhoneNumber(account), 4);
        } else { // 失败
            AccountSecurityActivity.handleSecurityResult(owner.activity, false, null, 0);
        }
    }
}
