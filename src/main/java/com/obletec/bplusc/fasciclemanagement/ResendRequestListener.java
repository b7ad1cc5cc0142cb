/*
 * Handles the answer to a retry prompt for chapter loading. A retry restarts loading from the
 * saved startIndex; otherwise the listener is told the load failed and the chapter list is reset.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.utils.ResendListener;

final class ResendRequestListener
  implements ResendListener
{
  final BookChapterList2 callback;

  ResendRequestListener(BookChapterList2 chapterList)
  {
    this.callback = chapterList;
  }

  @Override
  public final void resendRequest(boolean retry)
  {
    if (retry)
    {
      BookChapterList2.retryFrom(this.callback, this.callback.startIndex);
      return;
    }
    this.callback.listener.onLoadFailed();
    this.callback.reset();
  }
}
