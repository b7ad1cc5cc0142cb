/*
 * Receives the catalog authentication response for request 174 and routes it by status: "0" with
 * catalog data stores and reports the info, "7071" registers a retry callback with the reader
 * service, and any other status is reported as an error.
 */
package com.obletec.reader.tts;

import android.os.Bundle;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.utils.net.RequestCallback;

/**
 * Handles the TTS catalog authentication response (request 174)
 * and notifies the catalog listener.
 */
final class CatalogRequestHandler extends RequestCallback {
    final TtsCatalogManager owner;

    CatalogRequestHandler(TtsCatalogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestId, String status, Object data, Bundle extras) {
        if (requestId != 174) {
            return;
        }
        // The manager's release nulls its context, so responses arriving after release are
        // dropped.
        if (this.owner.context == null) {
            return;
        }
        String catalogType = null;
        if (extras != null) {
            catalogType = extras.getString("ttsCatalogType");
        }
        // The type comes from the extras key the manager set when sending; without it nothing is
        // updated, not even authPresenter.
        if (catalogType != null) {
            if ("0".equals(status) && data != null && data instanceof TtsCatalogInfo) {
                TtsCatalogInfo info = (TtsCatalogInfo) data;
                if (this.owner.catalogInfoMap != null) {
                    this.owner.catalogInfoMap.put(catalogType, info);
                }
                if (this.owner.catalogInfoCache != null) {
                    this.owner.catalogInfoCache.put(catalogType, info);
                }
                if (this.owner.listener != null) {
                    this.owner.listener.onCatalogInfo(catalogType, info);
                }
            } else if ("7071".equals(status)) {
                if (ReaderService.getInstance() != null) {
                    // CatalogAuthCallback re-sends the request on success, or else reports this
                    // same status as an error.
                    ReaderService.getInstance().registerCallback(
                            this.owner.context,
                            new CatalogAuthCallback(this.owner, catalogType, status));
                }
            } else if (this.owner.listener != null) {
                this.owner.listener.onCatalogError(catalogType, status);
            }
            // Clearing the presenter reference marks the request finished on each of the three
            // status branches.
            this.owner.authPresenter = null;
        }
    }
}
