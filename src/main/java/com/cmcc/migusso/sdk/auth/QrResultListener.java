package com.cmcc.migusso.sdk.auth;

/**
 * Lets the app handle the text of a scanned QR code first: true when it took the code, and the
 * SDK's own QR sign-in is then skipped.
 */
public interface QrResultListener {
    boolean handleQrResult(String result);
}
