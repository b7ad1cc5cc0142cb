package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import com.obletec.bplusc.helper.ReaderHelper;
import com.obletec.bplusc.manager.ResumeManager;
import com.obletec.bplusc.presenter.PageRequest;
import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.reader.ChapterContainer;
import com.obletec.bplusc.reader.ChapterListViewBook;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.book.picshare.ShareDialog;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.tts.TtsController;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.DialogHelper;
import com.obletec.uilib.view.ViewTags;
import com.obletec.utils.ChapterStatus;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.content.ChapterEntry;
import com.obletec.utils.content.PageResponse;
import com.obletec.utils.daoframework.Record;
import com.obletec.utils.database.ContentDao;
import com.obletec.utils.database.DownloadDao;
import com.obletec.utils.database.RecordDao;
import com.obletec.utils.database.ShelfDao;
import com.obletec.utils.database.model.DownloadContent;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stats.EventStats;
import com.neusoft.reader.ui.pageflip.PageFlipController;
import com.neusoft.reader.ui.pageflip.PageFlipManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is its own reader host and also takes callbacks from both BookManager and
 * TtsController, so those calls come back into this object.
 */
public class BookReader extends CMActivity
  implements ReaderHost, BookManager.Callback, TtsController.TtsCallback
{
  /**
   * Static, so one reference is shared across the process; it stays null until assigned, so
   * callers must check it before use.
   */
  public static BookReader instance = null;

  /**
   * These PageResponse fields start out null, so code that reads them must handle that.
   */
  PageResponse chapterA;
  PageResponse currentChapter;
  PageResponse cachedPageRsp;
  PageController placeholderUnused;
}
