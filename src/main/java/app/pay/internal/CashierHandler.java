package app.pay.internal;

import android.os.Handler;
import android.os.Looper;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * The cashier's handler on the main thread, for work posted to the screen.
 */
public final class CashierHandler extends Handler {
    private UnionPayCashierActivity activity;

    public CashierHandler(UnionPayCashierActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
