/*
 * Relays network answers to RelationAccountBindActivity.handleResponse: a success passes the
 * response object, while a failure first runs the base class's handling and then passes null, so
 * null tells the activity the request failed.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class BindCallback
    extends RequestCallback {
  final RelationAccountBindActivity activity;

  BindCallback(RelationAccountBindActivity activity) {
    super();
    this.activity = activity;
  }
  @Override
  public final void onSuccess(int nRequestSrc, String nUrl, Object object, Bundle args)
  {
    activity.handleResponse(nRequestSrc, nUrl, object);
  }

  @Override
  public final void onFailure(int nRequestSrc, String nUrl, Object objectErrorCode, Bundle args)
  {
    super.onFailure(nRequestSrc, nUrl, objectErrorCode, args);
    activity.handleResponse(nRequestSrc, nUrl, null);
  }
}
