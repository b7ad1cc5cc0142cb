/*
 * Receives replies to ContactsActivity's description and reader-user requests, with n as the
 * request type and s as the status string. Status -1 or 7071 goes to ErrorDialogManager with a
 * ResendRequestListener, and -2 only closes the loading dialog. Type 29 and type 110 replies drive
 * paging: each successful check reply starts a CheckReaderUserTask, and while pageSize is set and
 * startIndex is below the contactList size, the next request is sent. That loop depends on
 * pageSize, startIndex and contactList, which are shared with the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.login.model.CheckReaderUserRsp;
import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.net.RequestCallback;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the description reply (type 29), whose pub_msisdn_list_max value becomes pageSize, and
 * the reader-user check reply (type 110).
 */
@NBSInstrumented
final class ContactsResponseCallback extends RequestCallback
{
    final ContactsActivity activity;
    
    ContactsResponseCallback(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(final int n, final String s, final Object o, final Bundle bundle) {
        // A destroyed activity, type 0 or a null status closes the loading dialog and ends
        // handling, so no further work runs for such a reply.
        if (this.activity.isDestroyed() || n == 0 || s == null) {
            ContactsActivity.dismissLoadingDialog(this.activity);
            return;
        }
        if (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071")) {
            ContactsActivity.dismissLoadingDialog(this.activity);
            // If dismissDialogs returns true, nothing more happens for this reply. Otherwise the
            // error manager handles the status and may call resendRequest, which acts only for
            // type 29.
            if (!ErrorDialogManager.dismissDialogs(this.activity.getBaseContext())) {
                new ErrorDialogManager(this.activity.getBaseContext()).handleErrorStatus(s, new ResendRequestListener(this, n));
                return;
            }
        }
        else {
            // Status -2 closes the dialog and stops, whatever the request type.
            if (s.equals("-2")) {
                ContactsActivity.dismissLoadingDialog(this.activity);
                return;
            }
            switch (n) {
                case 29: {
                    // For type 29, a non-zero status or a null response does nothing more and
                    // leaves pageSize as it was.
                    if (s.equals("0")) {
                        final GetDescriptionsRsp getDescriptionsRsp = (GetDescriptionsRsp)o;
                        if (getDescriptionsRsp != null) {
                            try {
                                // A parse failure leaves pageSize unchanged, usually -1 from the
                                // request, and resetStartIndex and sendCheckReaderUserRequest still run.
                                this.activity.pageSize = Integer.parseInt(ContactsActivity.getMsisdnListMax(getDescriptionsRsp));
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // resetStartIndex runs before sendCheckReaderUserRequest, so the
                            // request sees the reset index.
                            ContactsActivity.resetStartIndex(this.activity);
                            ContactsActivity.sendCheckReaderUserRequest(this.activity);
                            return;
                        }
                        break;
                    }
                    break;
                }
                case 110: {
                    if (s.equals("0")) {
                        // A reply object of another type skips the task but still continues paging
                        // below.
                        if (o != null && o instanceof CheckReaderUserRsp) {
                            final CheckReaderUserRsp checkReaderUserRsp = (CheckReaderUserRsp)o;
                            // A new task is created for each reply and stored in checkUserTask,
                            // replacing the reference to any earlier one.
                            this.activity.checkUserTask = this.activity.new CheckReaderUserTask();
                            final ContactsActivity.CheckReaderUserTask task = this.activity.checkUserTask;
                            final CheckReaderUserRsp[] params = { checkReaderUserRsp };
                            // The AsyncTask branch runs the task through the monitoring wrapper;
                            // the other branch calls execute directly.
                            if (!(task instanceof AsyncTask)) {
                                task.execute(params);
                            }
                            else {
                                NBSAsyncTaskInstrumentation.execute((AsyncTask)task, params);
                            }
                        }
                        // More recent contacts are shown only while pageSize is set and
                        // startIndex is below the contact list size. contactList must be
                        // non-null here.
                        if (this.activity.pageSize != -1 && this.activity.startIndex < this.activity.contactList.size()) {
                            ContactsActivity.sendCheckReaderUserRequest(this.activity);
                        }
                        break;
                    }
                    else {
                        // Status "3235" sends a new description request through checkReaderUserCallback,
                        // so its reply returns here as type 29. pageSize is set to -1 first, so
                        // the -1 checks stop sendCheckReaderUserRequest calls until that reply arrives.
                        if (s.equalsIgnoreCase("3235")) {
                            if (this.activity.descriptionsPresenter != null) {
                                this.activity.descriptionsPresenter = null;
                            }
                            this.activity.pageSize = -1;
                            this.activity.descriptionsPresenter = new GetDescriptionsPresenter(29, this.activity.checkReaderUserCallback, GetDescriptionsRsp.class);
                            // The request asks only for the pub_msisdn_list_max key and sends a
                            // login-type header of 4.
                            final Bundle requestBundle = new Bundle();
                            final ArrayList<String> descKeyList = new ArrayList<String>();
                            descKeyList.add("pub_msisdn_list_max");
                            requestBundle.putStringArrayList("keys", descKeyList);
                            final HashMap<String, String> headerParamForMaxCount = new HashMap<String, String>();
                            headerParamForMaxCount.put("x-obletec-login-type", "4");
                            requestBundle.putSerializable("headers", headerParamForMaxCount);
                            this.activity.descriptionsPresenter.sendRequest(requestBundle);
                            return;
                        }
                        // Other failure statuses still move on to the next request, so one failed
                        // check does not end the requests.
                        if (this.activity.pageSize != -1 && this.activity.startIndex < this.activity.contactList.size()) {
                            ContactsActivity.sendCheckReaderUserRequest(this.activity);
                            return;
                        }
                        break;
                    }
                }
                default: {
                    break;
                }
            }
        }
    }
    
    @Override
    public final void onFailure(final int n, final String s, final Object o, final Bundle bundle) {
        // Failures are passed only to RequestCallback's default handling.
        super.onFailure(n, s, o, bundle);
    }
}
