/*
 * Sends add, delete and batch-delete bookmark requests for shelf books and interprets the result
 * of an add. The add methods need a network connection and a login, and they store the book,
 * chapter, channel, shelf type and ignoreResult flag in fields before sending.
 * handleAddBookmarkResult takes the helper and reads those fields back, so a second add before the
 * first result arrives overwrites them. The delete methods look up a server bookmark id and call
 * the server only when an id exists, the network is connected and the login is valid. Otherwise
 * they only show the local-delete success toast.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bookshelf.BookShelfListManager;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.presenter.AddUserBookmarkPresenter;
import com.obletec.common.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkRsp_XMLDataParser;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.dao.BookInfoRepository;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.BookBean;
import com.obletec.utils.database.entity.BookInfoRow;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.List;

public final class DownloadHelper{
	
	Context context = null;
	/**
	 * Despite its name, true means results are shown to the user. false silences the next add
	 * result once and is then reset to true.
	 */
	boolean ignoreResult = true;
	String contentId = null;
	String chapterId = null;
	String channelId = null;
	/**
	 * An empty value means no shelf type is written to the records when the add succeeds.
	 */
	String shelfType = "";
	protected DialogDismissListener listener = null;
	/**
	 * One instance built with this helper; it is reused by the add requests, by batch delete, and
	 * by deleteBookmark when the caller passes no callback.
	 */
	RequestCallback  callback = new BookmarkDeleteCallback(this);

	public DownloadHelper(Context c)
	{
		this.context = c;
	}
	
	/**
	 * 添加书签方法
	 * @param bookId //书籍id
	 */
	public final void addBookmark(String bookId, int position, String chapterId, 
			boolean ignoreResult,String channid, boolean collect)
	{
		
		// Returns with no toast when offline or logged out, so the fields keep the values of any
		// earlier call.
		if (!NetworkMonitor.getInstance().isConnected())
		{
			return;
		}
		if (!LoginManager2.isLoggedIn())
		{
			return;
		}

		// Set before sending so the result handler can match the response to this book.
		this.ignoreResult = ignoreResult;
		this.contentId = bookId;
		this.chapterId = chapterId;
		this.channelId = channid;
		this.shelfType = "";
		
		AddUserBookmarkPresenter AddUserBookmarkPresenter = new AddUserBookmarkPresenter(
				4, callback, AddUserBookmarkRsp.class);
		Bundle bundle = new Bundle();
		bundle.putString("contentID", bookId);
	    bundle.putString("chapterID",chapterId);
		bundle.putInt("position",position);
	    bundle.putInt("markType", 3);
	    AddUserBookmarkPresenter.sendRequest(bundle);

		// This variant reports the collect with a null lastBookId.
		if(collect){
			UserBehaviorEvents.reportCollect(bookId, channid, "0","01",null);
		}

	}
	
	public final void addBookmarkWithType(String bookId, int position, String chapterId, 
			boolean ignoreResult,String type, String channid, boolean collect,String lastBookId)
	{
		if (!NetworkMonitor.getInstance().isConnected())
		{
			return;
		}
		if (!LoginManager2.isLoggedIn())
		{
			return;
		}

		this.ignoreResult = ignoreResult;
		this.contentId = bookId;
		this.chapterId = chapterId;
		this.channelId = channid;
		
		AddUserBookmarkPresenter AddUserBookmarkPresenter = new AddUserBookmarkPresenter(
				4, callback, AddUserBookmarkRsp.class);
		Bundle bundle = new Bundle();
		bundle.putString("contentID", bookId);
	    bundle.putString("chapterID",chapterId);
		bundle.putInt("position",position);
	    bundle.putInt("markType", 3);
	    // Only this variant sets a shelfType. addBookmark clears it, so the result handler
	    // applies none for that call.
	    this.shelfType = type;
	    AddUserBookmarkPresenter.sendRequest(bundle);

		if(collect){
			// reportBookmark reads the contentId and channelId set just above and adds lastBookId.
			reportBookmark(collect,lastBookId);
		}

	}
	
	private void reportBookmark(boolean collect,String lastBookId){
      if(collect){
    	  UserBehaviorEvents.reportCollect(contentId, channelId, "0","01",lastBookId);
      } 
	}
	
	/**
	 * 删除书签
	 * @param callbackParam
	 * @param bookId
	 */
	public final void deleteBookmark(RequestCallback  callbackParam,String bookId)
	{
		// A null id returns without any toast.
		if(bookId == null)
		{
			return;
		}
		// Updated even on the paths below that end without a request.
		this.contentId = bookId;
		
		SyncRow shelfBookmark =  ShelfBookmarkStore.getInstance()
				.findBookmarkById(bookId);
		BookBean bookBean = null;
		if(shelfBookmark != null)
		{
			bookBean = new BookBean();
			bookBean.code = shelfBookmark.getText7();
		}
		// Stays null when the book has no shelf record or its text7 is empty. All three early
		// returns below show the same local-delete success toast.
		String bookmarkId = null;
		if(bookBean != null){
			if(StringUtils2.isEmpty(bookBean.code)) {
				bookmarkId = null;
			} else {
				bookmarkId = bookBean.code;
			}
		}

		if (bookmarkId == null)
		{
			ToastUtil.showToast(context, context.getString(
				R.string.abstract_delete_local_shelfbookmark_success));

			return;
		}
		else
		{
			if(!NetworkMonitor.getInstance().isConnected())
			{
				ToastUtil.showToast(context, context.getString(
						R.string.abstract_delete_local_shelfbookmark_success));

				return;
			}
			
			if (!LoginManager2.isValidLogin())
			{
				ToastUtil.showToast(context, context.getString(
						R.string.abstract_delete_local_shelfbookmark_success));

				return;
			}
		}
		DeleteBookmarkPresenter deleteBookmarkPresenter = null;
		
		   // A callback supplied by the caller takes the place of the shared one.
		   if(callbackParam != null)
		   { 
			   deleteBookmarkPresenter = new DeleteBookmarkPresenter(
					   38, callbackParam, null);
		   }
		   else
		   {
			   deleteBookmarkPresenter = new DeleteBookmarkPresenter(
					   38, callback, null);
		   }
		   
			Bundle extraInfo = new Bundle();
			extraInfo.putString("bookmarkId",
					bookmarkId);

			deleteBookmarkPresenter
					.sendRequest(extraInfo);
         // shelfBookmark is non-null here, because a non-null bookmarkId can only come from it.
         UserBehaviorEvents.reportCollect(shelfBookmark.getText2(), shelfBookmark.getText4(), "1", "02",null);
		}
	
	
	/**
	 * 通过id取消书签
	 * @param bookId
	 */
	public final void deleteBookmarkById(String bookId){
		
		if(bookId == null){
			return;
		}
		
		DownloadRepository downloadService = DownloadRepository.getInstance();
		ChapterInfo chapterInfo = downloadService.findFirstByBookId(bookId);
		
		// Stays -1 when there is no chapter record or its status is not an integer, so only the
		// state check can pass.
		int status = -1;
		try{
			if(chapterInfo != null){
				status = Integer.parseInt(chapterInfo.status);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Example: state "1" with a status other than the DOWNLOAD_FINISH ordinal only shows the
		// toast; state "2" goes on to deleteBookmark with the shared callback.
		if(DownloadState.DOWNLOAD_FINISH.ordinal() == status 
				|| (chapterInfo != null
				&& ("2".equals(chapterInfo.getState())
                || "5".equals(chapterInfo.getState())
                || "3".equals(chapterInfo.getState())))){
			deleteBookmark(null, bookId);
		}else{
			
			ToastUtil.showToast(context, context.getString(
					R.string.abstract_delete_local_shelfbookmark_success));
		}
	}
	/**
	 * 批量删除书签，contentIdList中要删除书签的contentId
	 * @param contentIdList
	 */
	public final void deleteBookmarks(ArrayList<String> contentIdList){
		ArrayList<String> bookmarkIds = new ArrayList<String>();
		// contentIdList must not be null; null entries are skipped.
		int size = contentIdList.size();
		String tempContentId = null;
		DownloadRepository downloadService = null;
		for(int i=0; i<size; i++)
		{
			tempContentId = contentIdList.get(i);
			if(tempContentId == null)
			{
				continue;
			}
		   	SyncRow shelfBookmark =  ShelfBookmarkStore.getInstance()
					.findBookmarkById(contentIdList.get(i));
			BookBean bookBean = null;
		   	if(shelfBookmark != null)
		   	{
		   		bookBean = new BookBean();
		   		bookBean.code = shelfBookmark.getText7();
		   	}
			// The id in the shelf record's text7 is used first; the download record's bookmarkId
			// is the fallback. Duplicate ids are kept as they are.
			if(bookBean != null && bookBean.code != null
				&& !"".equals(bookBean.code))
			{
				bookmarkIds.add(bookBean.code);
			}
			else
			{
				downloadService = DownloadRepository.getInstance();
			    ChapterInfo chapterInfo = downloadService.findFirstByBookId(tempContentId);
			    String bookMarkId = null;
			    if(chapterInfo != null){
				    bookMarkId = chapterInfo.getBookmarkId();
			    }  
				if(bookMarkId != null && !"".equals(bookMarkId))
				{
					bookmarkIds.add(bookMarkId);
				}
			}
		}
		//如果当前书架中无可取消书签，直接返回
		if(bookmarkIds.size() <= 0)
		{
			
			ToastUtil.showToast(context, context.getString(
					R.string.abstract_delete_local_shelfbookmark_success));

			return;
		}
		else
		{
			if(!NetworkMonitor.getInstance().isConnected())
			{

				ToastUtil.showToast(context, context.getString(
						R.string.abstract_delete_local_shelfbookmark_success));

				return;
			}
			if (!LoginManager2.isValidLogin())
			{

				ToastUtil.showToast(context, context.getString(
						R.string.abstract_delete_local_shelfbookmark_success));

				return;
			}
		}
		BatchDeleteBookmarkPresenter presenter = new BatchDeleteBookmarkPresenter(
				97, callback, null);
		Bundle extraInfo = new Bundle();
		extraInfo.putStringArrayList("bookmarkIds", 
				bookmarkIds);
		
		// The id list goes into both the presenter parameter and the request bundle.
		presenter.setBundleParamStringArrayList("bookmarkIds", 
				bookmarkIds);
		presenter.sendRequest(extraInfo);
		// Reports the count as text, for example "3" for three ids.
		UserBehaviorEvents.reportCollect("", "", String.valueOf(bookmarkIds.size()), "03",null);
	}
	
	
	public final void setListener(DialogDismissListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 处理添加书签请求的返回结果
	 */
	static void handleAddBookmarkResult(DownloadHelper helper, String resultCode, AddUserBookmarkRsp rsp)
	{
		// Code 0: the toast choice reads the shelf record before the else branch below writes the
		// new id. So a record that already has a text7 gives the "already exists" message.
		if (StringUtils2.toInt(resultCode) == 0)
		{
			BookBean bookBean = null;
			SyncRow shelfBookmark = ShelfBookmarkStore.getInstance()
					.findBookmarkById(helper.contentId);
			if (shelfBookmark != null)
			{
				bookBean = new BookBean();
				bookBean.code = shelfBookmark.getText7();
			}
			if (!helper.ignoreResult)
			{
				helper.ignoreResult = true;
			}
			else if (bookBean != null && bookBean.code != null && !"".equals(bookBean.code))
			{
				ToastUtil.showToast(helper.context, helper.context.getString(
						R.string.abstract_addshelfbookmark_has_exist));
			}
			else
			{
				ToastUtil.showToast(helper.context, helper.context.getString(
						R.string.abstract_addshelfbookmark_from_bs_successed));
			}
		}
		// For other non-zero codes except 3124: a silenced result only resets the flag. Otherwise
		// -1 and 7071 open an error dialog when dismissDialogs(null) returns false, and 3125 and
		// 3999 toast their configured messages.
		if (StringUtils2.toInt(resultCode) != 0 && StringUtils2.toInt(resultCode) != 3124)
		{
			if (!helper.ignoreResult)
			{
				helper.ignoreResult = true;
			}
			else
			{
				switch (StringUtils2.toInt(resultCode))
				{
					case -1:
					case 7071:
						if (!ErrorDialogManager.dismissDialogs(null))
						{
							new ErrorDialogManager(helper.context).handleErrorStatus(resultCode,
									new AddBookmarkErrorListener(helper));
						}
						break;
					case 3124:
						ToastUtil.showToast(helper.context, AppConfig.getMessage(3124));
						break;
					case 3125:
						ToastUtil.showToast(helper.context, AppConfig.getMessage(3125));
						break;
					case 3999:
						ToastUtil.showToast(helper.context, AppConfig.getMessage(3999));
						break;
					default:
						break;
				}
			}
		}
		else
		{
			// Reached for codes 0 and 3124: the returned bookmark id is stored in the shelf
			// record.
			if (rsp != null)
			{
				String bookMarkId = AddUserBookMarkRsp_XMLDataParser.getInstance()
						.getAddUserBookMarkRsp(rsp).getBookMarkId();
				if (ShelfBookmarkStore.getInstance().hasBookmarkById(helper.contentId))
				{
					SyncRow shelfBookmark = ShelfBookmarkStore.getInstance()
							.findBookmarkById(helper.contentId);
					BookInfoRow bookInfo = BookInfoRepository.getInstance()
							.findByContentId(helper.contentId);
					if (shelfBookmark != null)
					{
						shelfBookmark.setText7(bookMarkId);
						// When text18 is "2", text16 is reset to "0" and the created time is
						// refreshed.
						if ("2".equals(shelfBookmark.getText18()))
						{
							shelfBookmark.setText16("0");
							shelfBookmark.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
						}
						// A non-empty shelfType is written both to the shelf record and to the
						// book info row.
						if (helper.shelfType != null && !helper.shelfType.equals(""))
						{
							shelfBookmark.setText18(helper.shelfType);
							if (bookInfo != null)
							{
								bookInfo.setShelfType(helper.shelfType);
								BookInfoRepository.getInstance().update(bookInfo);
							}
						}
						ShelfBookmarkStore.getInstance().updateBookmark(shelfBookmark);
						// 同步更新书架列表中对应书籍的书签id
						List<BookShelfItem> list = BookShelfListManager.getInstance()
								.getItems(false, 0, false);
						int size = list.size();
						for (int i = 0; i < size; i++)
						{
							BookItem item = (BookItem) list.get(i);
							if (item != null && item.book != null
									&& helper.contentId.equals(item.book.name))
							{
								item.book.bookmarkId = bookMarkId;
								break;
							}
						}
					}
				}
			}
			// With code 3124 the flag is not reset when it is false.
			if (StringUtils2.toInt(resultCode) == 3124 && helper.ignoreResult)
			{
				ToastUtil.showToast(helper.context, helper.context.getString(
						R.string.abstract_addshelfbookmark_has_exist));
			}
		}
	}
	
	public interface DialogDismissListener{
		public void dismissDialog();
	}
}
