package com.obletec.utils.security;

import android.content.Context;

import com.obletec.utils.common.CommonUtils2;

/** The signing certificate check (CommonUtils2.verifySignatureMd5) under the name some callers use. */
public final class SignatureChecker {

    private SignatureChecker() {
    }

    public static boolean isSignatureValid(Context context) {
        return CommonUtils2.verifySignatureMd5(context);
    }
}
