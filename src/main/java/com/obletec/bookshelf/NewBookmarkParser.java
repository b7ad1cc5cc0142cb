/*
 * Turns the server bookmark response into two row lists, system bookmarks as CacheRow and user
 * shelf bookmarks as SyncRow, both filled by the private constructor. parseBookmarks wraps the
 * lists in NewBookmarkData and starts one background save task per list before returning, so the
 * caller gets the data without waiting for the writes. Parsing errors are caught and printed in
 * the constructor. A list stays null when its parse method never ran, and is partly filled when
 * that method threw midway.
 */
package com.obletec.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obletec.bookshelf.model.NewBookmarkData;
import com.obletec.bookshelf.presenter.model.GetNewBookmarkRsp;
import com.obletec.bookshelf.presenter.model.GetSystemBookmarkRsp;
import com.obletec.bookshelf.task.BookshelfSaveTask;
import com.obletec.bookshelf.task.ShelfBookmarkTask;
import com.obletec.common.model.bookshelf.Bookmark;
import com.obletec.common.model.bookshelf.ContentInfo;
import com.obletec.common.model.bookshelf.GetUserBookmarkRsp;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.common.CommonUtils2;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

@NBSInstrumented
public final class NewBookmarkParser {
	/**
	 * Both lists are null for a null response. shelfBookmarks is also null when system parsing
	 * threw first, because user parsing is then skipped.
	 */
	private List<CacheRow> systemBookmarks;
    private List<SyncRow> shelfBookmarks;
	
	private NewBookmarkParser(GetNewBookmarkRsp rsp) {
		if (rsp != null) {
			try {
				parseSystemBookmarks(rsp.getGetSystemBookmarkRsp());
				parseUserBookmarks(rsp.getGetUserBookmarkRsp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each non-null ContentInfo becomes one CacheRow. Null entries are skipped, so the list may be
	 * shorter than the response.
	 */
	private void parseSystemBookmarks(GetSystemBookmarkRsp rsp) throws XmlPullParserException, IOException, NumberFormatException {
		systemBookmarks = new ArrayList<CacheRow>();
		if (rsp != null) {
			List<ContentInfo> contentInfoList = rsp.getContentInfoList();
			if (contentInfoList != null) {
				for (int i = 0; i < contentInfoList.size(); i++) {
					ContentInfo contentInfo = (ContentInfo) contentInfoList.get(i);

					if (contentInfo != null) {
						CacheRow row = new CacheRow();
						row.setText2(contentInfo.getContentID());
						row.setText18(contentInfo.getDownMaxVersion());
						row.setText3(contentInfo.getContentName());
						row.setText5(contentInfo.getBigLogo());
                        row.setText14(contentInfo.getAuthorName());


						row.setText7(contentInfo.getBookmarkID());
						// The position goes through parseLongOr with 0L as its fallback argument.
						row.setVersion(StringUtils2.parseLongOr(contentInfo.getPosition(), 0L));
						row.setText9(contentInfo.getChapterName());
						row.setText8(contentInfo.getChapterID());
						row.setText4(contentInfo.getContentType());


						row.setCreatedTime(DateTimeUtils.parseCompactTime(contentInfo.getTime()));

						row.setText11(contentInfo.getIsUpdate());


						row.setText15(contentInfo.getBookLevel());
						row.setText16(contentInfo.getDownloadAttribute());
						row.setText17(contentInfo.getDownloadAttributeByChapters());
                        // The owner column holds the stored user id when getUserPermission reports
                        // true, and the fixed value "00001" otherwise.
                        String user = "00001";
                        if (MainRouter.getUserPermission(AppConfig.getContext())) {
                            user = AppPreferences.getUserId();
                        }
                        row.setText1(user);

						systemBookmarks.add(row);
					}
				}
			}
		}
	}
	
	/**
	 * Same mapping for shelf rows, but the progress, folder and remaining-day fields come only
	 * from the first entry of the item's bookmark list. Items without bookmarks still produce a
	 * row, without those fields.
	 */
	private void parseUserBookmarks(GetUserBookmarkRsp rsp) throws XmlPullParserException, IOException, NumberFormatException {
		shelfBookmarks = new ArrayList<SyncRow>();
		if (rsp != null) {
			List<ContentInfo> contentInfoList = rsp.getContentInfoList();
			if (contentInfoList != null) {
				for (int i = 0; i < contentInfoList.size(); i++) {
					ContentInfo contentInfo = (ContentInfo) contentInfoList.get(i);
					if (contentInfo != null) {
						SyncRow row = new SyncRow();
						row.setText2(contentInfo.getContentID());
						row.setExtra3(contentInfo.getDownMaxVersion());
						row.setText3(contentInfo.getContentName());
						row.setText5(contentInfo.getBigLogo());

						row.setText14(contentInfo.getAuthorName());
						
						Bookmark mark = null;
						if(contentInfo.getBookmarkList() != null && !contentInfo.getBookmarkList().isEmpty()){
							mark = contentInfo.getBookmarkList().get(0);
							if(mark != null){
								
								row.setText7(mark.getBookmarkID());
								row.setVersion(Long.valueOf(mark.getPosition()));
								row.setText9(mark.getChapterName());
								row.setText8(mark.getChapterID());
								// The created time is set only for a non-empty time string;
								// otherwise the row keeps its default.
								if(!TextUtils.isEmpty(mark.getTime())){
									row.setCreatedTime(DateTimeUtils.parseCompactTime(mark.getTime()));
								}

								row.setText15(mark.getIsSteal());
								String remainDay = mark.getRemainDay();
								if(!StringUtils2.isEmpty(remainDay)){
									// text19 is today's date in yyyy-MM-dd form moved forward by
									// remainDay days through addDaysToDate.
									row.setText19(CommonUtils2.addDaysToDate(CommonUtils2.formatCurrentTime("yyyy-MM-dd"), remainDay));
								}
								row.setText13(mark.getFolderId());
								row.setExtra5(mark.getFolderName());
								row.setExtra6(mark.getFolderLastTime());
							}
						}
						
						row.setText4(contentInfo.getContentType());
						// isUpdate is copied only when present.
						if(contentInfo.getIsUpdate() != null){
							row.setText11(contentInfo.getIsUpdate());
						}
						row.setText18(contentInfo.getBookLevel());
                        String user = "00001";
                        if (MainRouter.getUserPermission(AppConfig.getContext())) {
                            user = AppPreferences.getUserId();
                        }
                        row.setText1(user);

						row.setText21(contentInfo.getUpdateTime());
						row.setText22(contentInfo.getDownloadAttribute());
						row.setText23(contentInfo.getDownloadAttributeByChapters());
						row.setText24(contentInfo.getIsPrePackFinished());
						
						shelfBookmarks.add(row);
					}
				}
			}
		}
	}
	
	/**
	 * Both save tasks start asynchronously, tagged TASK_ID_BASE + 9 and + 10. They receive the
	 * same lists placed in the result, null included.
	 */
	public static NewBookmarkData parseBookmarks(GetNewBookmarkRsp rsp) {
		NewBookmarkParser parser = new NewBookmarkParser(rsp);
		NewBookmarkData result = new NewBookmarkData();
		List<CacheRow> saveSystemBookmarkList = parser.systemBookmarks;
		List<SyncRow> saveShelfBookmarkList = parser.shelfBookmarks;

		result.setSystemBookmarkList(saveSystemBookmarkList);
		result.setShelfBookmarkList(saveShelfBookmarkList);
		

		BookshelfSaveTask task = new BookshelfSaveTask(saveSystemBookmarkList);
		String[] params = {ReturnCodes.TASK_TAG + (ReturnCodes.TASK_ID_BASE + 9)};
		NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		ShelfBookmarkTask task2 = new ShelfBookmarkTask(saveShelfBookmarkList);
		String[] params2 = {ReturnCodes.TASK_TAG + (ReturnCodes.TASK_ID_BASE + 10)};
		NBSAsyncTaskInstrumentation.execute((AsyncTask) task2, params2);

		return result;
	}
}
