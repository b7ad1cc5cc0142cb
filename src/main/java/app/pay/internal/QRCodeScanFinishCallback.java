/*
 * A callback that finishes the QR scanning screen it was built with whenever it is invoked.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class QRCodeScanFinishCallback implements ICallBack
{
	private QRCodeScanActivity activity;

	public QRCodeScanFinishCallback(QRCodeScanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void callback() {
		activity.finish();
	}
}
