package app.pay.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

/**
 * The asset screen's handler: message 1 (sent by its timers) queries the assets again.
 */
public final class AssetHandler extends Handler {
    public static final int MSG_REFRESH = 1;

    private AssetsManageActivity activity;

    public AssetHandler(AssetsManageActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_REFRESH) {
            AssetsManageActivity.requestAssetInfo(activity);
        }
    }
}
