/*
 * Creates the MiguUnionPayApi as a MiguPayApiImpl built from a context and pay key.
 */
package com.cmcc.migupaysdk.unionpay;

import android.content.Context;

import app.pay.internal.MiguPayApiImpl;

public class MiguUnionPayFactory {
    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static MiguUnionPayApi createUnionPayApi(Context context, String payKey) {
        return new MiguPayApiImpl(context, payKey);
    }
}
