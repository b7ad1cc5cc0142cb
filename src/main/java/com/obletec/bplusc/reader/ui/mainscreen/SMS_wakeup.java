/*
 * Routes an external launch (a VIEW link, a download or detail notification, or the single-book
 * and reserve jumps) to the screen it asks for. onCreate reads the launching Intent's boolean
 * extras, action and data URI, builds one destination Intent, and then either starts it directly
 * or hands it to LocalMainActivity inside the SMS_wakeupintent extra. A static canStart gate lets
 * only one launch be handled until reset() opens it again. The helper builders set the
 * fromSmsWakeup field, which later chooses which extras the main screen receives. When isFromQxt
 * is set, the destination is also kept in the static savedIntent for getSavedIntent.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ZipBookUtils;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.network.data.parser.ApkDataParser;
import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.web.R;

public class SMS_wakeup extends CMActivity
{
    /**
     * 存储待跳转的Intent
     */
    private static Intent savedIntent = null;

    /**
     * 获取存储的Intent
     * @return 返回存储的Intent
     */
    public static Intent getSavedIntent()
    {
        // Returns the same object stored by onCreate, not a copy, so a caller that changes its
        // extras changes what later callers read.
        return savedIntent;
    }

    /**
     * The bid query parameter of a viewbook.a link is appended to this prefix with no separator to
     * form the page URL, for example prefix + "123".
     */
    private final String baseUrl = AppConfig.BOOK_URL_PREFIX;

    /**
     * Both dialogs are static so the static dismissLoadingDialog and reset can reach them, and
     * dismissLoadingDialog acts only when both are non-null.
     */
    private static LoadingDialog loadingDialog = null;
    private static Dialog wakeupDialog = null;

    /**
     * These five fields are filled only from the b_type, b_id, c_id, b_logo and b_name query
     * parameters of a share URL in the custom-scheme branch of onCreate.
     */
    private String chapterId;
    private String contentType;
    private String bookId;
    private String bigLogo;
    private String bookName;

    /**
     * A gate shared by all instances: onCreate takes it by setting it to false, and within this
     * class only reset() sets it back to true, so until then every further launch finishes at once
     * without routing.
     */
    public static boolean canStart = true;

    /**
     * Checks the gate, then walks an if/else chain over the launching Intent to build at most one
     * destination, and finally starts it directly or through LocalMainActivity; any Throwable
     * thrown on the way ends routing with nothing started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);   
    	StringBuilder perf = new StringBuilder();
    	perf.append("onCreate, isCanStart = " + canStart);
    	
    	// 只有 canStart 为 true 时才处理本次启动
    	if (!canStart)
    	{
    		// The refused launch finishes without reading its Intent, so savedIntent and the
    		// global flags keep their previous values.
    		finish();
    	}
    	else
    	{
	    	// The gate is closed before any other work, so a second launch that arrives while this
	    	// one is routing is turned away.
	    	canStart = false;
	    	
            // The Handler binds to the looper of the thread running onCreate, and the task is
            // posted 5000 ms later whatever branch runs below and even if routing throws.
            Handler mHandler = new Handler();
	        mHandler.postDelayed(new WakeupTask(this), 5000);
	        
	        getWindow().setBackgroundDrawableResource(R.color.white);        
	        
	        try
	    	{
	            Intent intent = getIntent();
	            // Cleared for each launch; only createBookstoreIntent sets it to true, and it is
	            // read near the end to pick the extras handed to the main screen.
	            fromSmsWakeup = false;
	            // The global flag is overwritten on every launch, and the default false clears a
	            // true value left by an earlier launch.
	            com.obletec.bplusc.appcore.AppConfig.isFromQxt = intent.getBooleanExtra("isFromQxt", false);
	            if (com.obletec.bplusc.appcore.AppConfig.isFromQxt)
	            {
	            	// DeviceInfo.fromQxt is only ever set to true here, never back to false.
	            	DeviceInfo.fromQxt = true;
	            }

	        	String action = intent.getAction();
	        	Intent intentDestination = null;
	
	        	// The extras are tested in this order and the first true one wins, so an Intent
	        	// carrying both jump_myspace_reserve and jump_loading opens the reserve tab.
	        	if(intent.getBooleanExtra("jump_myspace_reserve", false))
	        	{
	        		intentDestination = new Intent(this, LocalMainActivity.class);
	        		intentDestination.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    			intentDestination.putExtra("CHANNEL_TAG_KEY", "CHANNEL_TAG_MYSPACE");
	    			intentDestination.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");
	        	}
	        	else if(intent.getBooleanExtra("jump_loading", false))
	        	{
	    	        // When the main screen is not running and the launch is not from Qxt, the
	    	        // notification data is copied onto a LocalMainActivity Intent so the main
	    	        // screen receives it; otherwise the reader for the content type is opened
	    	        // directly.
	    	        if (LocalMainActivity.getInstance() == null && !com.obletec.bplusc.appcore.AppConfig.isFromQxt)
	    	        {
	    	           // 主界面未启动：经主界面转交下载通知的内容
	    	           intentDestination = new Intent(getApplicationContext(), LocalMainActivity.class);
			    	   intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			           intentDestination.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			           intentDestination.putExtra("isFromDownloadNotice", true);
			           Intent noticeIntent = getIntent();
			           // An unfinished download only returns the user to the local bookshelf; a
			           // finished one forwards the content fields for its type.
			           if (!noticeIntent.getBooleanExtra("is_download_finish", false))
			           {
			        	   intentDestination.putExtra("return_local_bookshelf", true);
			           }
			           else
			           {
			        	   intentDestination.putExtra("is_from_notification", true);
			        	   // Types 1, 2, 3 and 5 each copy their own set of fields; any other
			        	   // value, including 0 when the extra is missing, adds no content extras
			        	   // beyond is_from_notification.
			        	   switch (noticeIntent.getIntExtra("notification_contentType", 0))
			        	   {
			        	   case 1:
			        	   {
			        		   intentDestination.putExtra("notification_contentType", 1);
			        		   intentDestination.putExtra("CONTENT_ID_TAG", noticeIntent.getStringExtra("CONTENT_ID_TAG"));
			        		   intentDestination.putExtra("BOOKNAME_TAG", noticeIntent.getStringExtra("BOOKNAME_TAG"));
			        		   intentDestination.putExtra("PATH", noticeIntent.getStringExtra("PATH"));
			        		   // Here CHAPTER_ID_TAG is copied only when present, while cases 2
			        		   // and 5 copy it even when it is null.
			        		   if (noticeIntent.getStringExtra("CHAPTER_ID_TAG") != null)
			        		   {
			        			   intentDestination.putExtra("CHAPTER_ID_TAG", noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
			        		   }
			        		   intentDestination.putExtra("CHAPTER_NUM_TAG", noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
			        		   intentDestination.putExtra("DOWNLOAD_FLAG", true);
			        		   intentDestination.putExtra("BIG_LOGO_TAG", noticeIntent.getStringExtra("BIG_LOGO_TAG"));
			        		   intentDestination.putExtra("COME_FROM_OFFLINE", true);
			        		   break;
			        	   }
			        	   case 2:
			        	   {
			        		   intentDestination.putExtra("notification_contentType", 2);
			        		   intentDestination.putExtra("BOOKNAME_TAG", noticeIntent.getStringExtra("BOOKNAME_TAG"));
			        		   intentDestination.putExtra("CONTENT_ID_TAG", noticeIntent.getStringExtra("CONTENT_ID_TAG"));
			        		   intentDestination.putExtra("CHAPTER_ID_TAG", noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
			        		   intentDestination.putExtra("CHAPTER_NAME_TAG", noticeIntent.getStringExtra("CHAPTER_NAME_TAG"));
			        		   intentDestination.putExtra("CHAPTER_NUM_TAG", noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
			        		   intentDestination.putExtra("DOWNLOAD_FLAG", true);
			        		   intentDestination.putExtra("BIG_LOGO_TAG", noticeIntent.getStringExtra("BIG_LOGO_TAG"));
			        		   intentDestination.putExtra("COME_FROM_OFFLINE", true);
			        		   intentDestination.putExtra("NotifyFlag", true);
			        		   break;
			        	   }
			        	   case 3:
			        	   {
			        		   intentDestination.putExtra("notification_contentType", 3);
			        		   intentDestination.putExtra("CONTENT_ID_TAG", noticeIntent.getStringExtra("CONTENT_ID_TAG"));
			        		   intentDestination.putExtra("BOOKNAME_TAG", noticeIntent.getStringExtra("BOOKNAME_TAG"));
			        		   intentDestination.putExtra("CHAPTER_NUM_TAG", noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
			        		   intentDestination.putExtra("DOWNLOAD_FLAG", true);
			        		   intentDestination.putExtra("BIG_LOGO_TAG", noticeIntent.getStringExtra("BIG_LOGO_TAG"));
			        		   intentDestination.putExtra("COME_FROM_OFFLINE", true);
			        		   break;
			        	   }
			        	   case 5:
			        	   {
			        		   intentDestination.putExtra("notification_contentType", 5);
			        		   intentDestination.putExtra("CONTENT_ID_TAG", noticeIntent.getStringExtra("CONTENT_ID_TAG"));
			        		   intentDestination.putExtra("CHAPTER_ID_TAG", noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
			        		   intentDestination.putExtra("CHAPTER_NAME_TAG", noticeIntent.getStringExtra("CHAPTER_NAME_TAG"));
			        		   intentDestination.putExtra("CHAPTER_NUM_TAG", noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
			        		   intentDestination.putExtra("BOOKNAME_TAG", noticeIntent.getStringExtra("BOOKNAME_TAG"));
			        		   intentDestination.putExtra("DOWNLOAD_FLAG", true);
			        		   intentDestination.putExtra("BIG_LOGO_TAG", noticeIntent.getStringExtra("BIG_LOGO_TAG"));
			        		   intentDestination.putExtra("COME_FROM_OFFLINE", true);
			        		   String bookDesc = noticeIntent.getStringExtra("BOOK_DESC_TAG");
			        		   // A missing or empty description is not forwarded, so the receiver
			        		   // sees no BOOK_DESC_TAG at all.
			        		   if (bookDesc != null && !bookDesc.equals(""))
			        		   {
			        			   intentDestination.putExtra("BOOK_DESC_TAG", bookDesc);
			        		   }
			        		   break;
			        	   }
			        	   default:
			        		   break;
			        	   }
			           }
	    	        }
	    	        else
	    	        {
	    	        	intentDestination = null;
		            	// This branch runs when the main screen already exists or the launch is
		            	// from Qxt.
		            	if(!intent.getBooleanExtra("is_download_finish", false))
		            	{
		            		// The SDK check (below 19) governs only finishAll; the two
		            		// finishFirstOf calls after it run on every version.
		            		if (Build.VERSION.SDK_INT < 19)
		            		ActivityStack.getInstance().finishAll();
		            		ActivityStack.getInstance().finishFirstOf(ListeningBookActivity.class);
		            		ActivityStack.getInstance().finishFirstOf(BookReader.class);
		            		intentDestination = new Intent(getApplicationContext(), LocalMainActivity.class);
		        	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        	        intentDestination.putExtra("return_local_bookshelf", true);
		            	}
		            	else
		            	{
		            		// 下载完成：直接打开对应的阅读界面
		            		int notifyType = intent.getIntExtra("notification_contentType", 0);
		            		DownloadDao2 downloadDao = DownloadDao2.getInstance();
		            		// The record may be null when no download matches the content id;
		            		// every use below checks for that first.
		            		ApkDownloadData downloadData = downloadDao.getByContentId(intent.getStringExtra("CONTENT_ID_TAG"));
		            		// A .zip path is swapped for its unzipped path and written back
		            		// through update, so later lookups of this content id return the
		            		// unzipped path.
		            		if (downloadData != null && downloadData.filePath != null && downloadData.filePath.endsWith(".zip"))
		            		{
		            			downloadData.filePath = ZipBookUtils.getUnzippedPath(downloadData.filePath);
		            			downloadDao.update(downloadData);
		            		}
		            		switch (notifyType)
		            		{
		            		case 1:
		            		{
		            			// The extension test ignores case, so both "txt" and "TXT" choose
		            			// LocalBookReader; any other extension, or no record, opens
		            			// BookReader.
		            			if (downloadData != null && FileInfoUtils.getExtension(downloadData.filePath).equalsIgnoreCase("txt"))
		            			{
		            				intentDestination = new Intent(getApplicationContext(), LocalBookReader.class);
		            				intentDestination.putExtra(LocalBookReader.EXTRA_BOOK_TYPE, LocalBookReader.BOOK_TYPE_TXT);
		            				intentDestination.putExtra(LocalBookReader.EXTRA_FILE_PATH, downloadData.filePath);
		            			}
		            			else
		            			{
		            				intentDestination = new Intent(getApplicationContext(), BookReader.class);
		            			}
		            			intentDestination.putExtra("notification_contentType", 1);
		            			intentDestination.putExtra("CONTENT_ID_TAG", intent.getStringExtra("CONTENT_ID_TAG"));
		            			intentDestination.putExtra("BOOKNAME_TAG", intent.getStringExtra("BOOKNAME_TAG"));
		            			intentDestination.putExtra("PATH", intent.getStringExtra("PATH"));
		            			// The chapter position comes from the download record when one
		            			// exists, and falls back to the notification's own extras
		            			// otherwise.
		            			if (downloadData != null)
		            			{
		            				intentDestination.putExtra("CHAPTER_NUM_TAG", downloadData.chapterNum);
		            				intentDestination.putExtra("CHAPTER_ID_TAG", downloadData.chapterId);
		            			}
		            			else
		            			{
		            				intentDestination.putExtra("CHAPTER_NUM_TAG", intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            				if (intent.getStringExtra("CHAPTER_ID_TAG") != null)
		            				{
		            					intentDestination.putExtra("CHAPTER_ID_TAG", intent.getStringExtra("CHAPTER_ID_TAG"));
		            				}
		            			}
		            			intentDestination.putExtra("COME_FROM_DOWNLOADCOMPLETEDNOTICE", true);
		            			intentDestination.putExtra("DOWNLOAD_FLAG", true);
		            			intentDestination.putExtra("BIG_LOGO_TAG", intent.getStringExtra("BIG_LOGO_TAG"));
		            			intentDestination.putExtra("COME_FROM_OFFLINE", true);
		            			// A plain substring test on extraInfo marks a preset book, and in
		            			// that case the whole download record is passed under
		            			// BOOK_DESC_TAG.
		            			if (downloadData != null && downloadData.extraInfo != null && downloadData.extraInfo.contains("isPreSetBook=1"))
		            			{
		            				intentDestination.putExtra("IS_PRESET", true);
		            				intentDestination.putExtra("BOOK_DESC_TAG", downloadData);
		            			}
		            			break;
		            		}
		            		case 2:
		            		{
		            			intentDestination = new Intent(getApplicationContext(), ComicReader.class);
		            			intentDestination.putExtra("notification_contentType", 2);
		            			intentDestination.putExtra("BOOKNAME_TAG", intent.getStringExtra("BOOKNAME_TAG"));
		            			intentDestination.putExtra("CONTENT_ID_TAG", intent.getStringExtra("CONTENT_ID_TAG"));
		            			intentDestination.putExtra("CHAPTER_ID_TAG", intent.getStringExtra("CHAPTER_ID_TAG"));
		            			intentDestination.putExtra("CHAPTER_NAME_TAG", intent.getStringExtra("CHAPTER_NAME_TAG"));
		            			intentDestination.putExtra("CHAPTER_NUM_TAG", intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            			intentDestination.putExtra("DOWNLOAD_FLAG", true);
		            			intentDestination.putExtra("BIG_LOGO_TAG", intent.getStringExtra("BIG_LOGO_TAG"));
		            			intentDestination.putExtra("COME_FROM_OFFLINE", true);
		            			intentDestination.putExtra("NotifyFlag", true);
		            			break;
		            		}
		            		case 3:
		            		{
		            			intentDestination = new Intent(getApplicationContext(), MagazineReader.class);
		            			intentDestination.putExtra("notification_contentType", 3);
		            			intentDestination.putExtra("CONTENT_ID_TAG", intent.getStringExtra("CONTENT_ID_TAG"));
		            			intentDestination.putExtra("BOOKNAME_TAG", intent.getStringExtra("BOOKNAME_TAG"));
		            			intentDestination.putExtra("CHAPTER_NUM_TAG", intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            			intentDestination.putExtra("DOWNLOAD_FLAG", true);
		            			intentDestination.putExtra("BIG_LOGO_TAG", intent.getStringExtra("BIG_LOGO_TAG"));
		            			intentDestination.putExtra("COME_FROM_OFFLINE", true);
		            			break;
		            		}
		            		case 5:
		            		{
		            			intentDestination = new Intent(getApplicationContext(), ListeningBookActivity.class);
		            			intentDestination.putExtra("notification_contentType", 5);
		            			intentDestination.putExtra("CONTENT_ID_TAG", intent.getStringExtra("CONTENT_ID_TAG"));
		            			intentDestination.putExtra("CHAPTER_NAME_TAG", intent.getStringExtra("CHAPTER_NAME_TAG"));
		            			intentDestination.putExtra("CHAPTER_NUM_TAG", intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		            			intentDestination.putExtra("CHAPTER_ID_TAG", intent.getStringExtra("CHAPTER_ID_TAG"));
		            			intentDestination.putExtra("BOOKNAME_TAG", intent.getStringExtra("BOOKNAME_TAG"));
		            			intentDestination.putExtra("DOWNLOAD_FLAG", true);
		            			intentDestination.putExtra("BIG_LOGO_TAG", intent.getStringExtra("BIG_LOGO_TAG"));
		            			intentDestination.putExtra("COME_FROM_OFFLINE", true);
		            			String bookDesc = intent.getStringExtra("BOOK_DESC_TAG");
		            			if (bookDesc != null && !bookDesc.equals(""))
		            			{
		            				intentDestination.putExtra("BOOK_DESC_TAG", bookDesc);
		            			}
		            			break;
		            		}
		            		default:
		            			break;
		            		}
		            		if (intentDestination != null)
		            		{
		            			intentDestination.putExtra("is_from_notification", true);
		            		}
		            	}
		            	int openedType = intentDestination.getIntExtra("notification_contentType", 0);
		            	// For a Qxt launch of a type 1 book, a BookReader that is open and not
		            	// closed is finished before the new destination starts.
		            	if (com.obletec.bplusc.appcore.AppConfig.isFromQxt && openedType == 1 && BookReader.getInstance() != null && !BookReader.getInstance().isClosed())
		            	{
		            		BookReader.getInstance().finish();
		            		com.obletec.bplusc.appcore.AppConfig.isFromQxt = true;
		            	}
	    	        }
	    	        // Every jump_loading destination carries isJumpTo 1, while the viewbook link
	    	        // path below sets 0 only for Qxt launches.
	    	        intentDestination.putExtra("isJumpTo", 1);
	        	}
	        	else if(intent.getBooleanExtra("jump_detailed_information", false))
	        	{
	        		// The detail page starts in a new task that is kept out of the recent-apps
	        		// list, with CLEAR_TOP removing activities above an existing CommonWebPage.
	        		intentDestination = new Intent(getApplicationContext(), CommonWebPage.class);
	        		intentDestination.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        		intentDestination.putExtra("isFromNotice", true);
	        		intentDestination.putExtra("msgList", intent.getStringExtra("msgList"));
	        		intentDestination.putExtra("URL", intent.getStringExtra("URL"));
	        		intentDestination.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
	        		intentDestination.putExtra("MN_PAPER_FROM_C", true);
	        		intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		intentDestination.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		intentDestination.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        	}
	        	else if(intent.getBooleanExtra("jump_newspaper", false))
	        	{
	            	if(intent.getBooleanExtra("is_download_finish", false))
	            	{
	            	}
	        	}
	        	else if (intent.getBooleanExtra("is_from_single_book", false))
	        	{
	        		intentDestination = new Intent(getApplicationContext(), LocalMainActivity.class);
	    	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	        intentDestination.putExtra("is_from_single_book", true);
	        	}
	            else if ("android.intent.action.VIEW".equals(action))
	            {
					// The substring tests below run in order: viewbook.a is checked first because
					// it also contains ".a", then huodong.a and n.a open a web page, and any other
					// link containing ".a" falls back to the bookstore.
					Uri uri = intent.getData();
	                String dataString  = intent.getDataString();

	                if (dataString != null && dataString.contains("viewbook.a"))
	                {
	                	String bookType = uri.getQueryParameter("type");
	                	String contentId = uri.getQueryParameter("bid");
	                	// The type parameter is only checked for null and is not used afterwards;
	                	// a missing or empty bid also sends the user to the bookstore.
	                	if (contentId == null || bookType == null || contentId.equalsIgnoreCase(""))
	                	{
	                		intentDestination = createBookstoreIntent();
	                	}
	                	else
	                	{
		            		intentDestination = new Intent(getApplicationContext(), CommonWebPage.class);
		            		intentDestination.putExtra("URL", baseUrl + contentId);
		            		if(com.obletec.bplusc.appcore.AppConfig.isFromQxt)
		            		{
		            			intentDestination.putExtra("ContentId", contentId);
		            			intentDestination.putExtra("isJumpTo", 0);
		            		}
		            		intentDestination.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
	                	}

	                }
	                else if ((dataString != null) && (dataString.contains("huodong.a") || dataString.contains("n.a")))
	                {
		        			// The link is opened unchanged with the back bar hidden, and the
		        			// builder sends its finish broadcast at this point.
		        			intentDestination = createWebPageIntent(dataString, false);
	                }
	                else if (dataString != null && dataString.contains(".a") && !dataString.contains("viewbook.a") && !dataString.contains("huodong.a") && !dataString.contains("n.a"))
					{
	                	intentDestination = createBookstoreIntent();
					}
					else
					{
						String scheme = uri.getScheme();
						if("obletec".equals(scheme))
						{
							String contentId = uri.getQueryParameter("CONTENT_ID_TAG");
							if (contentId != null)
							{
								// For a content id of "42" the URL is the prefix followed by
								// "42/index.htm?vt=3", and the page opens with the back bar shown.
								String url = AppConfig.CONTENT_URL_PREFIX + contentId + "/index.htm?vt=3";
								intentDestination = createWebPageIntent(url, true);
							}
							else
							{
								String url = uri.getQueryParameter("url");
								if (url != null)
								{
									if (!url.startsWith("http://") && !url.startsWith("https://"))
									{
										url = "http://" + url;
									}
									Uri shareUri = Uri.parse(url);
									contentType = shareUri.getQueryParameter("b_type");
									bookId = shareUri.getQueryParameter("b_id");
									chapterId = shareUri.getQueryParameter("c_id");
									bigLogo = shareUri.getQueryParameter("b_logo");
									bookName = shareUri.getQueryParameter("b_name");

								      new StringBuilder("[SMS_wakeup] uri=").append(uri);
								        new StringBuilder("[SMS_wakeup] contentType=").append(contentType);
								        new StringBuilder("[SMS_wakeup] contentId=").append(bookId);
								        new StringBuilder("[SMS_wakeup] chapterId=").append(chapterId);
								        new StringBuilder("[SMS_wakeup] bigLogo=").append(bigLogo);
								        new StringBuilder("[SMS_wakeup] bookName=").append(bookName);

								        // All five share parameters must be present; if any one is
								        // missing, the normalized url is opened as an ordinary web
								        // page.
								        if ((bookId != null) && (contentType != null) && (chapterId != null) && (bigLogo != null) && (bookName != null))
								        {
								        	intentDestination = new Intent(getApplicationContext(), LocalMainActivity.class);
								  	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								  	        intentDestination.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								  	        intentDestination.putExtra("isFromSharePage", true);
									        intentDestination.putExtra("CONTENT_TYPE_TAG", contentType);
									        intentDestination.putExtra("CONTENT_ID_TAG", bookId);
									        intentDestination.putExtra("CHAPTER_ID_TAG", chapterId);
									        intentDestination.putExtra("BIG_LOGO_TAG", bigLogo);
									        intentDestination.putExtra("BOOKNAME_TAG", bookName);
									        intentDestination.putExtra("return_local_bookshelf", true);
								            // ApkDataParser.reset() is called only on this share
								            // path, after the main-screen Intent is built.
								            ApkDataParser.reset();
								        }
								        else
								        {
								        	// 非分享页，直接打开网页
									  		  intentDestination = new Intent(getApplicationContext(), CommonWebPage.class);
									  		  intentDestination.putExtra("isFromNotice", false);
									  		  intentDestination.putExtra("URL", url);
									  		  intentDestination.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
									  		intentDestination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									  		intentDestination.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									  		intentDestination.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

								        }
								  }
							}
						}
						else
						{
							// For any other scheme, a bookstore Intent is built only when the main
							// screen is not running; otherwise the destination stays null and the
							// block below starts nothing.
							if(LocalMainActivity.getInstance() == null)
								intentDestination = createBookstoreIntent();
						}
					}
	            }
	            else
	            {
	            	// The same rule applies to actions other than VIEW: with the main screen
	            	// running, no destination is built.
	            	if(LocalMainActivity.getInstance() == null)
						intentDestination = createBookstoreIntent();
	            }

	    		if(intentDestination != null)
	    		{
	    			// Settings are loaded here so that isRestartRequired below reads current
	    			// values.
	    			ReaderSettings.load();

	    			// 从最近任务（历史记录）启动时，不当作来自通知栏
	    			boolean isFromNotice = (intent.getFlags() & 0x00100000) != 0;
	    			// This override also replaces the true value set by the jump_loading branches
	    			// whenever the bit tested here is present.
	    			if(isFromNotice)
	    			{
	    				intentDestination.putExtra("is_from_notification", false);
	    			}

	    			// Only Qxt launches record their destination, and each one overwrites the
	    			// Intent kept from a previous launch.
	    			if(com.obletec.bplusc.appcore.AppConfig.isFromQxt == true && intentDestination!=null)
	    			{
	    				perf.append("save intent, " + savedIntent);
	    				savedIntent = intentDestination;
	    			}

	    			// The destination starts directly only when the main screen instance exists
	    			// and no restart is required; otherwise LocalMainActivity is brought forward
	    			// and passed the destination.
	    			if ((LocalMainActivity.getInstance() != null) && (ReaderSettings.isRestartRequired() == false))
	    			{
	    	            if(intentDestination!=null)
	    	            	startActivity(intentDestination);
	    			}
	    			else
	    			{
	    		        // 经主界面转交目标Intent
	    		        Intent intentWelcomePage = new Intent(getApplicationContext(), LocalMainActivity.class);
	    		        intentWelcomePage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

	    		        // For a Qxt launch the main screen gets no routing extras, so the
	    		        // destination can be reached only through getSavedIntent.
	    		        if(intentDestination!=null && !com.obletec.bplusc.appcore.AppConfig.isFromQxt)
	    		        {
		    		        // fromSmsWakeup is true only if createBookstoreIntent ran during this
		    		        // onCreate; in that case the bookstore flags are sent, and otherwise
		    		        // the SMS_wakeup flag is sent, plus IS_FROM_DOWNLOAD for notification
		    		        // destinations.
		    		        if (fromSmsWakeup)
		    		        {
		    		        	intentWelcomePage.putExtra("from_sms_wakeup", true);
		    		        	intentWelcomePage.putExtra("return_bookstore", true);
		    		        }
		    		        else
		    		        {
		    		        	intentWelcomePage.putExtra("SMS_wakeup", true);
		    		        	if (intentDestination.getBooleanExtra("is_from_notification", false))
		    		        	{
		    		        		intentWelcomePage.putExtra("IS_FROM_DOWNLOAD", true);
		    		        	}
		    		        }
	    		        intentWelcomePage.putExtra("SMS_wakeupintent", intentDestination);
	    		        }

	    		        startActivity(intentWelcomePage);
	    			}
	    		}
	    	}catch (Throwable e) 
	        {
			}	
	        
		}
    }

    /**
     * The initializer runs at construction, before onCreate, so declaring the field after onCreate
     * does not change its starting value.
     */
    private boolean fromSmsWakeup = false;

    public interface WakeupCallback
    {

    }

    /**
     * The activity finishes on any pause, so it does not stay in the back stack once another
     * screen covers it; the canStart gate is left closed here.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        finish();
    }

	/**
	 * Ends the wake-up that is under way: its loading dialog closes and the next wake-up may start.
	 */
	public static void reset()
	{
		dismissLoadingDialog();
		// The gate reopens only after the dialogs are dismissed; without this call, every launch
		// after the first finishes at once.
		canStart = true;
	}

	/**
	 * When either dialog is null, neither is dismissed; the fields are not cleared afterwards, so
	 * a later call dismisses the same dialogs again.
	 */
	public static void dismissLoadingDialog() 
	{
        if (loadingDialog != null && wakeupDialog != null)
        {
            loadingDialog.dismissDialog();

            wakeupDialog.dismiss();

        }
	}

    /**
     * Builds the fallback bookstore route and, as a side effect, sets fromSmsWakeup, which makes
     * onCreate send from_sms_wakeup and return_bookstore to the main screen.
     */
    private Intent createBookstoreIntent()
    {
        Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from_sms_wakeup", true);
        intent.putExtra("return_bookstore", true);
        fromSmsWakeup = true;
        return intent;
    }
    
    /**
     * The finish broadcast is sent as soon as the Intent is built, before onCreate decides whether
     * to start it directly or through the main screen.
     */
    private Intent createWebPageIntent(String url, boolean showBackButton)
    {
        Intent intent = new Intent(getApplicationContext(), CommonWebPage.class);
        intent.putExtra("URL", url);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        intent.putExtra("SHOW_BACK_MM_BAR", showBackButton);
        sendBroadcast(new Intent("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui"));
        return intent;
    }

    /**
     * Always returns true to the CMActivity hook it overrides, whatever permissions are granted.
     */
    @Override
    protected boolean permissionIsReady()
    {
        return true;
    }
}
