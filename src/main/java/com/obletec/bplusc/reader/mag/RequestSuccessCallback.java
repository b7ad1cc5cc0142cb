/*
 * Request callback that forwards a successful result to handlePartContentResult, reordering the
 * arguments as URL, request code, bundle, then JSON object.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class RequestSuccessCallback extends RequestCallback
{
    RequestSuccessCallback(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onSuccess(int requestCode, String requestUrl, Object json, Bundle recycleBundle)
    {
        reader.handlePartContentResult(requestUrl, requestCode, recycleBundle, json);
    }
}
