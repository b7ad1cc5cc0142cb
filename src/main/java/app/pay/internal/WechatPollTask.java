package app.pay.internal;

import android.os.Message;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

import java.util.TimerTask;

/**
 * One poll of the asset screen while a WeChat binding is pending: ends its timer and asks the
 * screen's handler to query the assets again.
 */
public final class WechatPollTask extends TimerTask {
    private AssetsManageActivity activity;

    public WechatPollTask(AssetsManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AssetsManageActivity.getPollTimer(activity).cancel();
        AssetsManageActivity.getPollTimer(activity).purge();
        AssetHandler handler = AssetsManageActivity.getHandler(activity);
        if (handler != null) {
            handler.sendEmptyMessage(AssetHandler.MSG_REFRESH);
        }
    }
}
