/*
 * Request callback that, on success, passes the URL, id and cookie to
 * BookChapterList2.handleResult, but only while the chapter list still has a presenter callback.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class DeleteResponseCallback extends RequestCallback
{
  final BookChapterList2 callback;

  DeleteResponseCallback(BookChapterList2 chapterList)
  {
    this.callback = chapterList;
  }

  @Override
  public final void onSuccess(int id, String url, Object cookie, Bundle args)
  {
    if (this.callback.presenterCallback != null)
      BookChapterList2.handleResult(this.callback, url, id, cookie);
  }
}
