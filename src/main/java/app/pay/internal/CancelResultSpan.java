package app.pay.internal;

import android.text.style.ClickableSpan;
import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelResultActivity;

// 注销提交点击事件
public final class CancelResultSpan extends ClickableSpan {

    final CancelResultActivity activity;

    public CancelResultSpan(CancelResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // showLoading() runs before the request is sent. CancelResultTokenListener calls dismissLoading() first thing
        // when the reply arrives.
        this.activity.showLoading();
        CancelResultActivity.getAuthApi(this.activity).queryCancelable(this.activity.appId, this.activity.accountName, CancelResultActivity.getUserName(this.activity), CancelResultActivity.getCancelType(this.activity), new CancelResultTokenListener(this));
    }
}
