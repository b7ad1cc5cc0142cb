package com.cmcc.migupaysdk.payutil;

/**
 * The phone bill payment's answer to its caller (PhonePayConfirm): the values of each step, e.g.
 * the SMS token, the picture check's id and picture, or the pay result's code, its text and
 * description.
 */
public interface OnCallBack {
    void onCallBack(String... values);
}
