package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class DeleteResponseCallback extends RequestCallback
{
  final BookChapterList2 callback;

  DeleteResponseCallback(BookChapterList2 paramBookChapterList2)
  {
    this.callback = paramBookChapterList2;
  }

  @Override
  public final void onSuccess(int paramInt, String paramString, Object paramObject, Bundle paramBundle)
  {
    // The response is dropped when presenterCallback is null, so it is only handled while a
    // presenter is attached.
    if (this.callback.presenterCallback != null)
      BookChapterList2.access$5700(this.callback, paramString, paramInt, paramObject);
  }
}
