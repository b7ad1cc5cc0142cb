/*
 * Holds an account's ID, token and name as public mutable fields, with no checks or behaviour.
 */
package com.obletec.bplusc.presenter.model;

public class AccountInfo {
    /**
     * 账号ID
     */
    public String accountId;
    
    /**
     * 账号的Token，作为用户的验证信息。
     */
    public String accountToken;
    
    /**
     * 账号姓名
     */
    public String accountName;
}
