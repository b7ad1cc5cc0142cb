package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * This is the retry hook given to the QR code error dialog. Only request 115 is acted on.
 */
final class QRCodeRetryListener implements ResendListener {
    final QRCodeShareResponseHandler parent;
    final int requestCode;

    QRCodeRetryListener(QRCodeShareResponseHandler parent, int requestCode) {
        this.parent = parent;
        this.requestCode = requestCode;
    }

    @Override
    public final void resendRequest(boolean resend) {
        // When resend is false, share type "5" shows a local QR code of shareUrl. Other types close the
        // activity, and the toast appears only when the user is not logged in.
        if (!resend) {
            Bitmap createQrBitmap;
            if (this.requestCode == 115) {
                if (this.parent.activity.shareType.equalsIgnoreCase("5")) {
                    createQrBitmap = this.parent.activity.createQRCodeBitmap(this.parent.activity.defaultUrl);
                    this.parent.activity.qrCodeImage.setBackgroundDrawable(new BitmapDrawable(createQrBitmap));
                    return;
                }
                if (!LoginManager2.getInstance().isLoggedIn()) {
                    ToastUtil.showToast(this.parent.activity, this.parent.activity.getString(R.string.network_error_hint));
                }
                this.parent.activity.finish();
            }
        } else if (this.requestCode == 115) {
            // When resend is true, request 115 re-requests the share link.
            this.parent.activity.requestShareLink();
        }
    }
}
