/*
 * Decides what happens when a failed request is retried or given up, acting only for request code
 * 67 while firstLoad is set. A retry records a contentId_pageNum key, sets mNeedUpdate and
 * re-requests the current page. Giving up finishes the activity.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.utils.ResendListener;

final class RetryRequestListener
  implements ResendListener
{
  final ListeningDownloadManagerActivity activity;
  final int requestCode;

  RetryRequestListener(ListeningDownloadManagerActivity activity, int requestCode)
  {
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void resendRequest(boolean resend)
  {
    if (resend)
    {
      if ((this.requestCode == 67) && (this.activity.firstLoad))
      {
        // When pendingRequests is null, only the flag and the request run.
        if (this.activity.pendingRequests != null)
          this.activity.pendingRequests.add(this.activity.contentId + "_" + this.activity.pageNum);
        this.activity.mNeedUpdate = true;
        // reload the page of chapters the user is on
        int startIndex = 1 + this.activity.pageSize * (-1 + this.activity.pageNum);
        // With pageSize 20 and pageNum 3 the range starts at 1 + 20 * 2 = 41 and covers 20
        // chapters.
        this.activity.requestChapterList(startIndex, this.activity.pageSize);
      }
    }
    else if ((this.requestCode == 67) && (this.activity.firstLoad))
      this.activity.finish();
  }
}
