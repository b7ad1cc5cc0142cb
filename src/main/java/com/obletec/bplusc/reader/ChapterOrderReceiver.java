/*
 * Broadcast receiver that moves the chapter list to the page holding a given chapter order.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChapterOrderReceiver
  extends BroadcastReceiver
{
  final BookChapterList chapterList;

  ChapterOrderReceiver(BookChapterList chapterList)
  {
    this.chapterList = chapterList;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Maps a one-based order to a page: with pageSize 20, order 20 gives page 1 and order 21 gives
    // page 2. A missing extra counts as order 1.
    int i = (-1 + intent.getIntExtra("ORDER_NUM", 1)) / this.chapterList.pageSize + 1;
    if (i != this.chapterList.pageNum)
    {
      this.chapterList.pageNum = i;
      this.chapterList.refreshChapters();
    }
  }
}
