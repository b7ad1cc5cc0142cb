package app.pay.internal;

import android.widget.PopupWindow;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.ResourceUtil;

/** The list of earlier accounts closed: its views are dropped and the arrow points down again. */
public final class HistoryDismissListener implements PopupWindow.OnDismissListener {
    private LoginActivity activity;

    public HistoryDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        LoginActivity.clearHistoryAdapter(activity);
        LoginActivity.clearHistoryPopup(activity);
        LoginActivity.clearHistoryListView(activity);
        LoginActivity.clearHistoryShowing(activity);
        LoginActivity.getUsernameArrow(activity).setImageResource(ResourceUtil.getDrawableId(activity, "sso_down"));
    }
}
