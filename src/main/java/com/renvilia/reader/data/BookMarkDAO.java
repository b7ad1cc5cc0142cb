/*
 * Stores and reads per-user reading bookmarks in the local SQLite tables systembookmark and
 * userbookmark, and builds the XML request used to upload system bookmarks. Every public method
 * gets its own database from the shared open helper, runs its statements and closes that database
 * before returning, so no connection is held between calls. System bookmarks come in two ways. A
 * server list is merged in by bookmark ID, and local reading progress is recorded per content
 * item, after which the current user's rows are trimmed to the newest MAX_RECORD_COUNT. Reads map
 * cursor columns by position, so they depend on each table's column order.
 */
package com.renvilia.reader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.data.form.UserBookmarkInfo;
import com.renvilia.reader.data.form.UserBookmarkItem;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMarkDAO
{
	/**
	 * Created once in the constructor; each method asks it for a database and closes that database
	 * itself.
	 */
	private SQLiteOpenHelper openHelper;
    
	private Context mContext;
	
	/**
	 * The number of system bookmarks kept per user after a local update, and the row count
	 * returned by getLastestSystemBookmarkList.
	 */
	private static final int MAX_RECORD_COUNT = 3;
	
	public BookMarkDAO(Context context)
	{
		mContext = context;
		openHelper = new ReaderOpenHelper(mContext);
	}
	
	/**
	 * Returns one page of the user's system bookmarks, newest update_order first. The args array
	 * is ordered user, count, start to match the placeholders "user=? ... limit ? offset ?"; for
	 * example, start 6 and count 3 returns rows 7 to 9.
	 */
	public Bookmark getSystemBookmarkList(String user, int start, int count)
	{
		Bookmark ret = new Bookmark();
		String args[] = { String.valueOf(user), String.valueOf(count), String.valueOf(start) };
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from systembookmark where user=? order by update_order desc limit ? offset ?", args);
		ret.user = user;
		if (c != null)
		{
			while (c.moveToNext())
			{
				// Starts at 1, so column 0 is never mapped; every read advances index by one, so
				// adding or reordering columns in systembookmark shifts every field read here.
				int index = 1;
				SystemBookmarkInfo data = new SystemBookmarkInfo();
				data.contentID = c.getString(index++);
				data.contentName = c.getString(index++);
				data.contentType = c.getInt(index++);
				data.bigLogo = c.getString(index++);
				data.smallLogo = c.getString(index++);
				data.bookMarkItem.bookmarkID = c.getString(index++);
				data.bookMarkItem.chapterID = c.getString(index++);
				data.bookMarkItem.chapterName = c.getString(index++);
				data.bookMarkItem.position = c.getInt(index++);
				data.bookMarkItem.updateDate = c.getString(index++);
				
				ret.add(data);
			}
			
			c.close();
		}
		db.close();
		
		return ret;
	}
	
	
	/**
	 * Runs the same query and column mapping as getSystemBookmarkList with start 0 and count
	 * MAX_RECORD_COUNT, so it returns at most the 3 most recently updated bookmarks for the user.
	 */
	public Bookmark getLastestSystemBookmarkList(String user){
		
		Bookmark ret = new Bookmark();
		String args[] = { String.valueOf(user), String.valueOf(MAX_RECORD_COUNT), String.valueOf(0) };
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from systembookmark where user=? order by update_order desc limit ? offset ?", args);
		ret.user = user;
		if (c != null)
		{
			while (c.moveToNext())
			{
				int index = 1;
				SystemBookmarkInfo data = new SystemBookmarkInfo();
				data.contentID = c.getString(index++);
				data.contentName = c.getString(index++);
				data.contentType = c.getInt(index++);
				data.bigLogo = c.getString(index++);
				data.smallLogo = c.getString(index++);
				data.bookMarkItem.bookmarkID = c.getString(index++);
				data.bookMarkItem.chapterID = c.getString(index++);
				data.bookMarkItem.chapterName = c.getString(index++);
				data.bookMarkItem.position = c.getInt(index++);
				data.bookMarkItem.updateDate = c.getString(index++);
				
				ret.add(data);
			}
			
			c.close();
		}
		db.close();
		
		return ret;
		
		
	}
	
	/**
	 * Merges a server bookmark list into systembookmark for data.user. Each item updates the rows
	 * with the same bookmark_id and user, and it is inserted only when that update matches no row.
	 * Every item must be a SystemBookmarkInfo because of the cast.
	 */
	public void updateSystemBookmarkFromServer(Bookmark data)
	{
		SQLiteDatabase db = openHelper.getWritableDatabase();
		
		// This timestamp becomes update_order for items that carry no updateDate of their own.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateDate = df.format(new Date());
		
		for (int i = 0; i < data.size(); i++)
		{
			SystemBookmarkInfo info = (SystemBookmarkInfo)data.get(i);
			ContentValues values = new ContentValues();  
			values.put(Reader.SystemBookmark.BIG_LOGO, info.bigLogo);  
			values.put(Reader.SystemBookmark.BOOKMARK_ID, info.bookMarkItem.bookmarkID);
			values.put(Reader.SystemBookmark.CHAPTER_ID, info.bookMarkItem.chapterID);
			values.put(Reader.SystemBookmark.CHAPTER_NAME, info.bookMarkItem.chapterName);
			values.put(Reader.SystemBookmark.CONTENT_ID, info.contentID);
			values.put(Reader.SystemBookmark.CONTENT_NAME, info.contentName);
			values.put(Reader.SystemBookmark.CONTENT_TYPE, info.contentType);
			values.put(Reader.SystemBookmark.POSITION, info.bookMarkItem.position);
			values.put(Reader.SystemBookmark.SMALL_LOGO, info.smallLogo);
			
			if (info.bookMarkItem.updateDate != null)
			{
				updateDate = info.bookMarkItem.updateDate;
			}
			values.put(Reader.SystemBookmark.UPDATE_DATE, updateDate);
			values.put(Reader.SystemBookmark.USER, data.user);
			
			String args[] = { String.valueOf(info.bookMarkItem.bookmarkID), 
					String.valueOf(data.user) };
			
			int updateRows = db.update("systembookmark", values, "bookmark_id=? and user=?", args);
    		
			NLog.d("dev_user","updateRows: "+ updateRows);
			// Zero updated rows means no row exists for this bookmark_id and user, so the same
			// values are inserted as a new row.
			if (updateRows < 1)
    		db.insert("systembookmark", null, values); 
		}
		
		db.close();
	}
		/**
	 * 更新系统书签数据
	 * 数据不存在插入,否则更新
	 * @param contentID
	 * @param contentName
	 * @param contentType
	 * @param chapterID
	 * @param chapterName
	 * @param smallLogo
	 * @param bigLogo
	 * @param position
	 */
	public void updateSystemBookmarkFromLocal(String contentID,String contentName,int contentType,String chapterID,String chapterName,
			String smallLogo,String bigLogo ,int position)
	{
		SQLiteDatabase db;
		Cursor cursor;
		ContentValues values;
		
		db = openHelper.getWritableDatabase();
		// The zero-padded fields make string order of update_order match time order, which the
		// newest-first sorts and the trim below rely on.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String updateDate = df.format(new Date());
		
		// The user comes from CM_Utility rather than a parameter, and this same args array is
		// reused as the where arguments of the update below.
		String args[] = {CM_Utility.getUserID(),contentID};
		cursor = db.rawQuery("select * from systembookmark where user=? and content_id=?", args);
		if (cursor != null)
		{
			if(cursor.getCount() > 0){
				values = new ContentValues();
				values.put(Reader.SystemBookmark.CHAPTER_ID, chapterID);
				values.put(Reader.SystemBookmark.CHAPTER_NAME, chapterName);
				values.put(Reader.SystemBookmark.CONTENT_NAME, contentName);
				values.put(Reader.SystemBookmark.CONTENT_TYPE, contentType);
				values.put(Reader.SystemBookmark.POSITION, position);
				values.put(Reader.SystemBookmark.SMALL_LOGO, smallLogo);
				// A null or blank bigLogo leaves the stored big logo unchanged instead of clearing
				// it.
				if (bigLogo!= null && bigLogo.trim().length() != 0) {
					values.put(Reader.SystemBookmark.BIG_LOGO, bigLogo);
				}
				
				values.put(Reader.SystemBookmark.UPDATE_DATE, updateDate);
				
				db.update("systembookmark", values, "user=? and content_id=?", args);
				
			}else{
				values = new ContentValues();  
				values.put(Reader.SystemBookmark.CHAPTER_ID, chapterID);
				values.put(Reader.SystemBookmark.CHAPTER_NAME, chapterName);
				values.put(Reader.SystemBookmark.CONTENT_ID, contentID);
				values.put(Reader.SystemBookmark.CONTENT_NAME, contentName);
				values.put(Reader.SystemBookmark.CONTENT_TYPE, contentType);
				values.put(Reader.SystemBookmark.POSITION, position);
				values.put(Reader.SystemBookmark.SMALL_LOGO, smallLogo);
				values.put(Reader.SystemBookmark.BIG_LOGO, bigLogo);
				values.put(Reader.SystemBookmark.UPDATE_DATE, updateDate);	
				// A bookmark created locally has no server bookmark ID, so the column is set to
				// null.
				values.putNull(Reader.SystemBookmark.BOOKMARK_ID);
				values.put(Reader.SystemBookmark.USER, CM_Utility.getUserID());
				
				db.insert("systembookmark", null, values); 
			}
			
			cursor.close();
		}

		//删除多余条目（4条以上）
		String args1[] = {CM_Utility.getUserID()};
		cursor = db.rawQuery("select * from systembookmark where user=?", args1);
		if (cursor != null)
		{
			// The trim runs only once the user has more than MAX_RECORD_COUNT rows.
			if(cursor.getCount() > MAX_RECORD_COUNT){
				
				StringBuilder deleteSql=new StringBuilder();
				
				deleteSql.append("delete from ").append("systembookmark");
				deleteSql.append(" where ");
				// Deletes the user's rows whose update_order is at or below the lowest of the
				// newest MAX_RECORD_COUNT+1 values. With five rows t5>t4>t3>t2>t1, the newest four
				// are t5 to t2, their minimum is t2, and t2 and t1 are removed, leaving three.
				deleteSql.append(Reader.SystemBookmark.UPDATE_DATE + " <=  (");
				deleteSql.append("select min(update_order) from ");
				deleteSql.append("(select " + Reader.SystemBookmark.UPDATE_DATE + "  from " + "systembookmark");
				deleteSql.append(" where user=? ");
				deleteSql.append(" order by update_order desc limit " + (MAX_RECORD_COUNT+1) + ")");
				deleteSql.append(") ");
				deleteSql.append("and user=?");
				
				// Both placeholders take the same user ID: the first filters the inner newest-rows
				// query, and the second limits the delete to that user.
				db.execSQL(deleteSql.toString(), new Object[] { CM_Utility.getUserID(), CM_Utility.getUserID() });
			}
			cursor.close();
		}
		
		
		db.close();
		
	}
	/**
	 * 更新指定的系统书签图片
	 * @param contentID
	 * @param smallLogo
	 * @param bigLogo
	 */
	public void updateSystemBookmarkImage( String contentID, String smallLogo, String bigLogo)
	{
		// Returns without opening the database when contentID is blank or both logos are blank.
		// Otherwise it writes only the non-blank logos to the current user's rows with this
		// content ID.
		SQLiteDatabase db;
		
		if(contentID != null && contentID.trim().length() != 0){
			if((smallLogo != null && smallLogo.trim().length() != 0)||
					(bigLogo != null && bigLogo.trim().length() != 0)){
				db = openHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
	
				if (smallLogo!= null && smallLogo.trim().length() != 0) {
					values.put(Reader.SystemBookmark.SMALL_LOGO, smallLogo);
				}
				
				if (bigLogo!= null && bigLogo.trim().length() != 0) {
					values.put(Reader.SystemBookmark.BIG_LOGO, bigLogo);
				}
				
				String args[] = { CM_Utility.getUserID(), contentID };
				db.update("systembookmark", values, "user = ? and content_id = ?", args);
				db.close();
			}
		}
	}
	
	/**
	 * Removes every system bookmark stored for the given user.
	 */
	public void clearSystemBookmark(String user){
		
		String args[] = { user};
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from systembookmark where user=?", args);
		
		db.close();
	}

	/**
	 * Returns one page of the user's own bookmarks ordered by content, with args ordered to fit
	 * "limit ? offset ?". Each row is one bookmark. Its content fields are written into the entry
	 * that ret.find returns for its content ID, and a new UserBookmarkItem holding the bookmark
	 * fields is appended to that entry's bookmarkList.
	 */
	public Bookmark getUserBookmarkList(String user, int start, int count)
	{
		Bookmark ret = new Bookmark();
		
		String args[] = { String.valueOf(user), String.valueOf(count), String.valueOf(start) };
		
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from userbookmark where user=? order by contentID limit ? offset ?", args);
		ret.user = user;
		
		String contentID;
		UserBookmarkInfo data;
		int index;
		
		if (c != null)
		{
			while (c.moveToNext())
			{
				index = 1;
				contentID = c.getString(index++);
				
				data = ret.find(contentID);
				
				data.contentName = c.getString(index++);
				data.contentType = c.getInt(index++);
				data.bigLogo = c.getString(index++);
				data.smallLogo = c.getString(index++);
				data.authorName = c.getString(index++);
				data.isSerial = c.getInt(index++);
				data.lastestChapterID = c.getString(index++);
				data.lastestChapterName = c.getString(index++);

				UserBookmarkItem item = new UserBookmarkItem();
				data.bookmarkList.add(item);

				item.bookmarkID = c.getString(index++);
				item.chapterID = c.getString(index++);
				item.chapterName = c.getString(index++);
				item.position = c.getInt(index++);
			}
			
			c.close();
		}
		
		db.close();
		
		return ret;
	}
	
	/**
	 * Removes every userbookmark row for the given user.
	 */
	public void clearUserBookmark(String user){
		String args[] = { String.valueOf(user)};
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from userbookmark where user=?", args);
		
		db.close();
	}
	
	/**
	 * Deletes the system bookmark rows for one content item of one user.
	 */
	public void delSystemBookmark(String user, String contentid)
	{
		String args[] = { user, contentid};
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from systembookmark where user=? and content_id=?", args);
		db.close();
	}
	
	/**
	 * Does the same as delSystemBookmark, but on the userbookmark table.
	 */
	public void delUserBookmark(String user, String contentid)
	{
		String args[] = { String.valueOf(user), contentid};
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from userbookmark where user=? and content_id=?", args);
		db.close();
	
	}
	
	/**
	 * Builds the UploadBookmarkReq XML body. totalRecordCount is always written, and the
	 * BookmarkList element is added only when the list is non-empty. Each item is cast to
	 * SystemBookmarkInfo and sends its stored update date as recordTime.
	 */
	public String buildUploadBookmarkParam(Bookmark bookmark)
	{
		StringBuilder xml = new StringBuilder();
		
		xml.append("<Request>");
		xml.append("<UploadBookmarkReq>");
		xml.append("<totalRecordCount>");	xml.append(bookmark.totalRecordCount);	xml.append("</totalRecordCount>");
		
		if (bookmark.size() > 0)
		{
			SystemBookmarkInfo data;
			xml.append("<BookmarkList>");
			for (int i = 0; i < bookmark.size(); i++)
			{
				data   = (SystemBookmarkInfo)bookmark.get(i);
				
				xml.append("<Bookmark>");
				xml.append("<contentID>");		xml.append(data.contentID);		xml.append("</contentID>");
				xml.append("<chapterID>");		xml.append(data.bookMarkItem.chapterID);		xml.append("</chapterID>");
				xml.append("<position>");		xml.append(data.bookMarkItem.position);		xml.append("</position>");
				xml.append("<type>");			xml.append(data.contentType);			xml.append("</type>");
				// Every uploaded bookmark is sent with operation 0.
				xml.append("<operation>");		xml.append(0);		xml.append("</operation>");
				xml.append("<recordTime>");		xml.append(data.bookMarkItem.updateDate);		xml.append("</recordTime>");
				xml.append("</Bookmark>");
			}
			
			xml.append("</BookmarkList>");
		}
		
		xml.append("</UploadBookmarkReq>");
		xml.append("</Request>");
		
		return xml.toString();
	}

}
