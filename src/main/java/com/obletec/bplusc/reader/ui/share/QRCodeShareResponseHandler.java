/*
 * Handles the share-link reply for ShareQRCodeActivity and puts a QR code image on its qrCodeImage
 * view. Error statuses are passed to ErrorDialogManager with a QRCodeRetryListener for a retry.
 * For request 115 it draws the QR code of the short link. Without a short link it falls back to
 * defaultUrl when the share type is "5"; otherwise it shows a toast and closes the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * 二维码分享回调
 *
 */
final class QRCodeShareResponseHandler extends RequestCallback {

    final ShareQRCodeActivity activity;

    QRCodeShareResponseHandler(ShareQRCodeActivity shareQRCodeActivity) {
        this.activity = shareQRCodeActivity;
    }

    /**
     * Failure callbacks are ignored; only onSuccess reacts, including to the error status codes.
     */
    @Override
    public final void onFailure(int requestCode, String statusCode, Object response, Bundle bundle) {
    }

    @Override
    public final void onSuccess(int requestCode, String statusCode, Object response, Bundle bundle) {
        // A null status code does nothing at all, so the loading indicator is left as it was.
        if (statusCode != null) {
            if ((statusCode.equals("-1")) || (statusCode.equalsIgnoreCase("7071")) || (statusCode.equalsIgnoreCase("9002")) || (statusCode.equalsIgnoreCase("9003"))) {
                ShareQRCodeActivity.hideLoading(this.activity);
                // If ErrorDialogManager.dismissDialogs returns true, no new error dialog is shown
                // for this reply.
                if (ErrorDialogManager.dismissDialogs(this.activity)) {
                    return;
                }
                new ErrorDialogManager(this.activity).handleErrorStatus(statusCode, new QRCodeRetryListener(this, requestCode));
                return;
            }
            // Other request codes with a non-error status are ignored.
            if (requestCode == 115) {
                ShareQRCodeActivity.hideLoading(this.activity);
                Bitmap qrImage;

                if (statusCode.equals("0")) {
                    GetShareLinkResponse res = null;
                    if (response != null) {
                        res = (GetShareLinkResponse) response;
                    }
                    // A missing response and a response with a null short URL both fall through to
                    // the same fallback below.
                    String shareLink = res != null ? res.getShareShortUrl() : null;

                    if (shareLink == null) {
                        if (this.activity.shareType.equalsIgnoreCase("5")) {
                            qrImage = this.activity.createQRCodeBitmap(this.activity.defaultUrl);
                            this.activity.qrCodeImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
                        } else {
                            ToastUtil.showToast(this.activity, this.activity.getString(R.string.network_error_hint));
                            this.activity.finish();
                            return;
                        }
                    } else {
                        qrImage = this.activity.createQRCodeBitmap(shareLink);
                        this.activity.qrCodeImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
                    }
                } else if (this.activity.shareType.equalsIgnoreCase("5")) {
                    qrImage = this.activity.createQRCodeBitmap(this.activity.defaultUrl);
                    this.activity.qrCodeImage.setBackgroundDrawable(new BitmapDrawable(qrImage));
                } else {
                    ToastUtil.showToast(this.activity, AppConfig.getStringByName(statusCode));
                    this.activity.finish();
                }
            }
        }
    }
}
