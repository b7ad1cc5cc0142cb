/*
 * Hooks for an action that needs a login: subclasses must supply execute, while the need-login,
 * success, fail and cancel hooks do nothing unless overridden.
 */
package com.obletec.bplusc.login;

public abstract class LoginCallback {
   
    public LoginCallback() {
        super();
    }
    /**
     * 未登录、需要登录时回调
     */
    public void onNeedLogin() {}
    
    /**
     * 已登录时执行
     */
    public abstract void execute();
    /**
     * 登录成功时回调
     */
    public void onLoginSuccess() {}
    /**
     * 登录失败时回调
     */
    public void onLoginFail(String message) {}
    /**
     * 取消登录时回调
     */
    public void onCancel() {}
}
