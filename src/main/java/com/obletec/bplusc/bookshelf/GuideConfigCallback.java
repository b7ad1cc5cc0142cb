/*
 * Request callback that acts only when interface code is 189, result code is "0" and the response
 * is a GetHomePageGuideConfigRsp; anything else is ignored. The response goes into a
 * GuideConfigTask posted to LooperThread, so saving runs from that queue rather than inside the
 * callback.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.GetHomePageGuideConfigRsp;
import com.obletec.utils.LooperThread;
import com.obletec.utils.net.RequestCallback;

final class GuideConfigCallback extends RequestCallback {
    final HomePageGuideManager manager;

    GuideConfigCallback(HomePageGuideManager mgr) {
        manager = mgr;
    }
    
    @Override
    public final void onSuccess(int interfaceCode, String resultCode, Object rspObject, Bundle userData) {
        if (interfaceCode == 189 && "0".equals(resultCode)) {
            if (rspObject == null || !(rspObject instanceof GetHomePageGuideConfigRsp)) return;
            GuideConfigTask hpaTask = new GuideConfigTask(this, rspObject);
            LooperThread.getInstance().post(hpaTask);                
        }
    }
}
