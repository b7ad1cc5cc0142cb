package com.zendarel.sdk.api;

/**
 * The callbacks of MiguSdk. resultCode is PayResult.SUCCESS (1) or FAILED (2); statusCode is one of
 * PayResult.StatusCode or the pay server's code.
 */
public class CallBack {
    /** Loading the library and starting the SDK. */
    public interface IInitCallBack {
        void onResult(int resultCode, String message);
    }

    /** A payment. */
    public interface IPayCallback {
        void onResult(int resultCode, String statusCode, String message);
    }

    /** Asking for an SMS code. */
    public interface ISmsCallBack {
        void onResult(int resultCode, String statusCode, String message);
    }

    /** Asking for a picture code: its token and the picture. */
    public interface IPicCallBack {
        void onResult(int resultCode, String statusCode, String token, String picture);
    }

    /** Asking for a slide check: its tips and content. */
    public interface ISlideCallBack {
        void onResult(int resultCode, String statusCode, String tips, String content);
    }

    /** The pay policy of an order, and whether small payments without password are on. */
    public interface IPolicyCallback {
        void onResult(int resultCode, String statusCode, String policy, boolean redFlagOpen);
    }

    /** The pay policy of an order with its campaigns. */
    public interface IPolicyExtCallback {
        void onResult(int resultCode, String statusCode, String policy, PolicyRtnBean policyRtnBean);
    }

    /** Registering a user. */
    public interface IRegistryCallBack {
        void onResult(int resultCode, String statusCode, String message);
    }

    /** The state of a payment by QR code. */
    public interface IQRPayStatusCallback {
        void onResult(int resultCode, String statusCode, String message);
    }
}
