/*
 * ContactsResponseCallback gives this listener to ErrorDialogManager along with the failed
 * request's type. When resendRequest gets true for type 29, it destroys any existing description
 * presenter and sends a new pub_msisdn_list_max request with a login-type header of 4, and the
 * reply goes to checkReaderUserCallback. A false argument, or any other type such as 110, does
 * nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;

import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.ResendListener;

import java.util.ArrayList;
import java.util.HashMap;

final class ResendRequestListener implements ResendListener
{
    final ContactsResponseCallback owner;
    final int requestType;
    
    ResendRequestListener(final ContactsResponseCallback owner, final int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }
    
    @Override
    public final void resendRequest(final boolean b) {
        if (b && this.requestType == 29) {
            if (this.owner.activity.descriptionsPresenter != null) {
                // The old presenter is destroyed and cleared before a new one is built.
                this.owner.activity.descriptionsPresenter.destroy();
                this.owner.activity.descriptionsPresenter = null;
            }
            // -1 keeps pageSize unknown until the new reply arrives.
            this.owner.activity.pageSize = -1;
            this.owner.activity.descriptionsPresenter = new GetDescriptionsPresenter(29, this.owner.activity.checkReaderUserCallback, GetDescriptionsRsp.class);
            final Bundle requestBundle = new Bundle();
            final ArrayList<String> descKeyList = new ArrayList<String>();
            descKeyList.add("pub_msisdn_list_max");
            requestBundle.putStringArrayList("keys", descKeyList);
            final HashMap<String, String> headerParamForMaxCount = new HashMap<String, String>();
            headerParamForMaxCount.put("x-obletec-login-type", "4");
            requestBundle.putSerializable("headers", headerParamForMaxCount);
            this.owner.activity.descriptionsPresenter.sendRequest(requestBundle);
        }
    }
}
