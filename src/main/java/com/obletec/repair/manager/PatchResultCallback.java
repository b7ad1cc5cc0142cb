package com.obletec.repair.manager;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.repair.CheckHotfixPatchUpdateRsp;
import com.obletec.utils.net.RequestCallback;

/** Hands the answer of the hot-fix check (CheckHotfixPatchUpdateRsp) on to RepairManager.repair. */
final class PatchResultCallback extends RequestCallback {
    private final RepairManager manager;

    PatchResultCallback(RepairManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int id, String url, Object cookie, Bundle args) {
        if (cookie instanceof CheckHotfixPatchUpdateRsp) {
            manager.repair((CheckHotfixPatchUpdateRsp) cookie);
        }
    }
}
