/*
 * Implements DownloadListener2 with a deliverResult that ignores every key and bundle, and keeps
 * the binder it is given without using it.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.network.download.listener.DownloadListener2;

final class EmptyBundleCallback implements DownloadListener2 {
    final MainService.RemoteBinder binder;

    EmptyBundleCallback(MainService.RemoteBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void deliverResult(String key, Bundle bundle) {
    }
}
