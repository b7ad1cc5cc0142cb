package com.obletec.bplusc.reader.listeningbook.download;

import com.obletec.utils.ResendListener;

/**
 * Handles the retry prompt for a failed request. Only request code 67 with finishOnExit set is
 * acted on.
 */
final class RetryRequestListener
  implements ResendListener
{
  final ListeningDownloadManagerActivity activity;
  final int requestCode;

  RetryRequestListener(ListeningDownloadManagerActivity paramListeningDownloadManagerActivity, int paramInt)
  {
    this.activity = paramListeningDownloadManagerActivity;
    this.requestCode = paramInt;
  }

  @Override
  public final void resendRequest(boolean paramBoolean)
  {
    // Accepting reloads the current page; declining finishes the activity, both under the same
    // condition.
    if (paramBoolean)
    {
      if ((this.requestCode == 67) && (this.activity.finishOnExit))
      {
        if (this.activity.retryKeys != null)
          this.activity.retryKeys.add(this.activity.bookId + "_" + this.activity.currentChapter);
        this.activity.resetState();
        ListeningDownloadManagerActivity localListeningDownloadManagerActivity = this.activity;
        String str = this.activity.bookId;
        // reload the page of chapters the user is on
        int i = 1 + this.activity.pageSize * (-1 + this.activity.currentChapter);
        // With pageSize 20 and currentChapter 3 the range starts at 1 + 20 * 2 = 41 and covers 20
        // chapters.
        int j = this.activity.pageSize;
        localListeningDownloadManagerActivity.loadChapterRange(i, j);
      }
    }
    else if ((this.requestCode == 67) && (this.activity.finishOnExit))
      this.activity.finish();
  }
}
