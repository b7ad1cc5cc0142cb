package com.obletec.bplusc.fasciclemanagement;

import com.obletec.utils.ResendListener;

final class ResendRequestListener
  implements ResendListener
{
  final BookChapterList2 callback;

  ResendRequestListener(BookChapterList2 paramBookChapterList2)
  {
    this.callback = paramBookChapterList2;
  }

  @Override
  public final void resendRequest(boolean paramBoolean)
  {
    // True retries the chapter list from the saved startIndex. False reports the failure to the
    // listener first, then resets.
    if (paramBoolean)
    {
      BookChapterList2.access$5400(this.callback, this.callback.startIndex);
      return;
    }
    this.callback.listener.onLoadFailed();
    this.callback.reset();
  }
}
