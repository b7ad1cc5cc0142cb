/*
 * Network callback for the activity's requests. On success it passes code, request type and result
 * to handleResult, but only while chapterCallback is non-null; the Bundle is ignored.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.utils.net.RequestCallback;

import android.os.Bundle;

final class DownloadRequestCallback extends RequestCallback
{
  final ListeningDownloadManagerActivity activity;

  DownloadRequestCallback(ListeningDownloadManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(int requestType, String code, Object result, Bundle data)
  {
    if (this.activity.chapterCallback != null)
      this.activity.handleResult(code, requestType, result);
  }
}
