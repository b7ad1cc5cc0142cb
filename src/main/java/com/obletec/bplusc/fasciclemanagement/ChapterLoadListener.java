/*
 * Receives the chapter-load result for the catalog activity. On success it closes the loading
 * dialog, stores the chapters and order flag, then builds the list, total and order views. On
 * failure it shows a network error toast and finishes the activity.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.text.TextUtils;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import java.util.ArrayList;

final class ChapterLoadListener
  implements BookChapterList2.ChapterListListener
{
  final ComicChapterCatalogActivity activity;

  ChapterLoadListener(ComicChapterCatalogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onChaptersLoaded(ArrayList<ChapterItem> chapters, String orderFlag)
  {
    this.activity.dismissLoadingDialog();
    this.activity.chapters = chapters;
    this.activity.orderFlag = orderFlag;
    // A non-empty order flag switches to reverse order before the views are built. An empty or
    // null flag leaves the current setting as it is.
    if (!TextUtils.isEmpty(orderFlag))
      this.activity.isReverseOrder = true;
    this.activity.initChapterList();
    this.activity.updateTotalNumber();
    this.activity.updateOrderViews();
  }

  @Override
  public final void onLoadFailed()
  {
    this.activity.dismissLoadingDialog();
    ToastUtil.showToastResource(this.activity, R.string.network_error_hint, 0);
    this.activity.finish();
  }
}
