/*
 * Singleton that sends the description request for three keys, with every reply handled by one
 * DescriptionCallback bound to this loader. Callers use getInstance and then requestDescriptions;
 * each call sends a new request.
 */
package com.obletec.bplusc.sunshinepay;

import android.os.Bundle;

import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

public final class DescriptionLoader {
    private static DescriptionLoader instance;
    
    private HashMap<String, String> params = new HashMap<String, String>();
    
    /**
     * Created once with the loader and reused by every request sent.
     */
    private RequestCallback callback = new DescriptionCallback(this);

    private DescriptionLoader() {}
    
    /**
     * Lazily creates the instance on the first call, without locking.
     */
    public static DescriptionLoader getInstance() {
        if (null == instance) {
            instance = new DescriptionLoader();
        }
        return instance;
    }
    public final void requestDescriptions() {
        GetDescriptionsPresenter request = new GetDescriptionsPresenter(
                29, callback, GetDescriptionsRsp.class);
        Bundle data = new Bundle();
        final ArrayList<String> key = new ArrayList<String>();
        // These are the same keys DescriptionCallback looks for in the reply.
        key.add("pub_platform_content");
        key.add("pub_platform_product");
        key.add("pub_sunshine_sp_code_app");
        data.putStringArrayList("keys", key);
        request.sendRequest(data);
    }
}
