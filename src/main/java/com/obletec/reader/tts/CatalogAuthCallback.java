package com.obletec.reader.tts;

import com.obletec.reader.callback.ResultCallback;

/**
 * Retries the catalog authentication request on success;
 * otherwise forwards the original status to the catalog listener.
 */
final class CatalogAuthCallback implements ResultCallback {
    final TtsCatalogManager owner;
    final String catalogType;
    final String errorCode;

    CatalogAuthCallback(TtsCatalogManager owner, String catalogType, String errorCode) {
        this.owner = owner;
        this.catalogType = catalogType;
        this.errorCode = errorCode;
    }

    @Override
    public final void onResult(boolean success) {
        // A retry sends a fresh request, which can again end in "7071" and another round. On
        // failure the original status is forwarded.
        if (success) {
            this.owner.requestAuthentication(this.catalogType);
        } else if (this.owner.listener != null) {
            this.owner.listener.onCatalogError(this.catalogType, this.errorCode);
        }
    }
}
