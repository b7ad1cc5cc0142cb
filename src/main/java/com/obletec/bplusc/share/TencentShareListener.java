/*
 * Adapts the SDK's IUiListener events to the manager's ShareCallback. It reads manager.callback on
 * every event, so a callback set after a share has started still receives its outcome. With no
 * callback set, the event is only logged.
 */
package com.obletec.bplusc.share;

import com.neusoft.track.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class TencentShareListener implements IUiListener {
    
    final TencentQQShareManager manager;
    
    TencentShareListener(TencentQQShareManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel() {
        Logger.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onCancel");

        if (manager.callback != null) {
            manager.callback.onCancel();
        }
    }

    @Override
    public final void onComplete(Object response) {
        Logger.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onComplete:response " + response.toString());
        if (manager.callback != null) {
            manager.callback.onSuccess();
        }      
    }

    @Override
    public final void onError(UiError e) {
        Logger.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onError:e " + e.toString());
        if (manager.callback != null) {
            manager.callback.onFailure();
        }
    }
}
