/*
 * Base class for personal-info edit screens. A submit sends a ModifyUserInfo request built from
 * parallel name and value arrays and shows a progress dialog that cannot be cancelled. The reply
 * goes to PersonalInfoSuccessCallback, which dismisses the dialog and calls the subclass's
 * onInfoSaved with the value stored at submit time. Without a network connection nothing is sent
 * and a toast appears. The lifecycle overrides report to the trace and state monitors, and
 * onDestroy releases the dialog.
 */
package com.obletec.bplusc.personal;

import android.os.Bundle;

import com.obletec.bplusc.presenter.social.ModifyUserInfo;
import com.obletec.mypage.net.model.ModifyUserInfoRsp;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class PersonalInfoBaseActivity extends SupportActivity implements TraceFieldInterface {
    /**
     * One callback is created for each activity and reused for every request.
     */
    private RequestCallback callback;
    private TimeoutDialogManager progressDialog;
    /**
     * Holds the value from the latest submit until the reply arrives. A second submit made before
     * then overwrites it, so both replies report the newer value.
     */
    String pendingValue;
    /** What the page saves ("job", "location", "nickname"), handed back to onInfoSaved. */
    String infoType;
    /**
     * Each connected submit replaces this with a new request.
     */
    private ModifyUserInfo request;

    public PersonalInfoBaseActivity() {
        this.callback = new PersonalInfoSuccessCallback(this);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after the first connected submit, hence the null check.
        if (this.progressDialog != null) {
            this.progressDialog.release();
        }
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Called with pendingValue and the response data, and only when the result code is "0".
     */
    protected abstract void onInfoSaved(String str, Object obj);

    protected final void submitUserInfo(String newValue, String[] paramNames, String[] paramValues) {
        if (NetworkMonitor.getInstance().isConnected()) {
            this.pendingValue = newValue;
            this.request = new ModifyUserInfo(this.callback, ModifyUserInfoRsp.class);
            Bundle params = new Bundle();
            // The count comes from paramNames, so paramValues must have the same length and order.
            params.putInt("totalRecordCount", paramNames.length);
            params.putStringArray("names", paramNames);
            params.putStringArray("values", paramValues);
            this.request.sendRequest(params);
            // The dialog is built once and reused for later submits.
            if (this.progressDialog == null) {
                this.progressDialog = new TimeoutDialogManager(this, false);
                this.progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
                this.progressDialog.setCancelable(false);
            }
            if (this.progressDialog != null) {
                this.progressDialog.show();
                return;
            }
            return;
        }
        // When offline, pendingValue and the request keep their earlier values.
        ToastUtil.showToast(this, getString(R.string.network_error_hint));
    }

    /** Saves the named fields of the user info; the answer comes back to onInfoSaved with infoType. */
    protected final void submitInfo(String[] paramNames, String[] paramValues) {
        // If infoType was never set, null is stored as pendingValue and reaches onInfoSaved.
        submitUserInfo(infoType, paramNames, paramValues);
    }

    protected final void dismissProgress() {
        // Does nothing until a connected submit has created the dialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
