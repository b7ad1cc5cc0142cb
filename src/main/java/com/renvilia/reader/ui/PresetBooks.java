/*
 * Copies the book files bundled in the app's assets whose names end in .meb, .dmh or .vmag into
 * the book directory under a "pre_" prefix, and registers each copy as a finished download in the
 * Reader.Download content provider. startCopyPresetBooks drives the work: it copies each file,
 * takes the digits of its name as content id, reads title, author, charge mode and length through
 * MebService, saves a cover, and collects one DownloadInfoInner per book. After the loop,
 * writeToDatabase skips any content id that already has a row and inserts the rest. Each inserted
 * row is then updated by the _id taken from the insert URI, which also writes chapter_name and
 * page. The MebObserver callbacks do nothing.
 */
package com.renvilia.reader.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.meb.model.MebMetaInf;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.TagDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 内置书籍
 */
public class PresetBooks implements MebObserver{
	/**
	 * Supplies both the asset manager and the content resolver, so it must stay valid while books
	 * are copied and registered.
	 */
	private  Context mContext;
	private String Tag = "PresetBooks";
	/**
	 * Put in front of each copied asset's file name and in front of each cover image name.
	 */
	private String PRE_FIX="pre_";
	
	public PresetBooks(Context context){
		mContext = context;
	}
	
	public void startCopyPresetBooks(){
		AssetManager am = mContext.getAssets();
		try {
			ArrayList<testInnerService.DownloadInfoInner> list = new ArrayList<testInnerService.DownloadInfoInner>();
			// Lists only the top level of the assets folder, so books in subfolders are not found.
			String[] mebfiles = am.list("");
			for(int i = 0;i<mebfiles.length;++i){
				// Needs at least one character before one of the three extensions at the very end:
				// "a.meb" matches, while ".meb" and "a.meb.bak" do not.
				if(mebfiles[i].matches("^.+(\\.meb$|\\.dmh$|\\.vmag$)")){
					String mebFilePath = CM_Utility.getBookPath()+PRE_FIX+mebfiles[i];
					copyBookFile(mebFilePath,mebfiles[i]);
					// content id is made of the digits in the file name
					StringBuilder contentID = new StringBuilder();
					byte[] mebNames = mebfiles[i].getBytes();
					for(int j=0;j<mebNames.length;j++){
						// Bytes 48 to 57 are ASCII '0' to '9', so "book_2012_v1.meb" gives
						// "20121". A name without digits gives an empty id. Bytes of multi-byte
						// characters are negative as Java bytes and are never kept.
						if(mebNames[j]>47&&mebNames[j]<58){
							contentID.append((char)mebNames[j]);
						}
					}
					MebService mebservice = new MebService(mebFilePath,this,mContext);
					MebMetaInf metainf = mebservice.getMebMetaInf();
					testInnerService.DownloadInfoInner info = new testInnerService.DownloadInfoInner();
					// Holds the asset index for now. writeToDatabase replaces it with the provider
					// _id for each book it inserts.
					info._id = String.valueOf(i);
					info.name = metainf.bookname+"("+metainf.author+")";
					info.status = 3;//下载完成
					// The long file length is cast to int for both size fields.
					info.fullSize = (int) mebservice.getMebFileLength();
					info.ticketURL = null;
					info.contentID = contentID.toString();
					info.contentName = metainf.bookname;
					info.downloadTime = 0;//下载时间暂置为0,没有下载无法获得
					info.path = mebFilePath;
					info.sendURL = null;
					info.downloadSize = (int) mebservice.getMebFileLength();
					mebservice.saveCoverImage(PRE_FIX+"cover_"+i, null); 
					info.imagepath = "/data/data/com.renvilia.reader.ui/bak_image/"+PRE_FIX+"cover_"+i;
					info.chargeMode = String.valueOf(metainf.chargeMode);
					info.contentType = "1";
					info.speed = null;
					info.imageUri = null;
					info.chapterID = null;
					list.add(info);
					// Closed only after the metadata, length and cover have been read.
					mebservice.close();
				}
			}
			// Runs once, after every asset has been handled. An IOException from any copy skips
			// the rest of the loop and this write, so no book from that run is registered.
			writeToDatabase(list);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void errorHandler(int status) {
		
	}

	
	/**
	 * 审查数据库记录，将未写入内置书籍写入数据库
	 * 
	 * @param list
	 *            需保存的书籍信息
	 */
	private void writeToDatabase(ArrayList<testInnerService.DownloadInfoInner> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		for (testInnerService.DownloadInfoInner info : list) {
			// Duplicates are judged only by content id, so two files whose names hold the same
			// digits, or none at all, count as the same book.
			if (!queryDatabase(info.contentID)) {
				// Insert first to learn the new row's _id, then update by that _id with the full
				// set of columns.
				info._id = insertDB(info);

				NLog.v(Tag, "info._id = " + info._id);
				updateDB(info);
			}
		}
	}

	/**
	 * 向数据库中写入数据
	 * 
	 * @param saveContent
	 *            需保存的书籍
	 * @return id 返回生成的_id
	 */
	public synchronized String insertDB(testInnerService.DownloadInfoInner saveContent) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("name", saveContent.name);
		contentValue.put("type", saveContent.status);
		contentValue.put("size", saveContent.fullSize);
		contentValue.put("uri", saveContent.ticketURL);
		contentValue.put("download_time", saveContent.downloadTime);
		contentValue.put("content_id", saveContent.contentID);
		contentValue.put("content_name", saveContent.contentName);
		contentValue.put("path", saveContent.path);
		contentValue.put("send_url", saveContent.sendURL);
		contentValue.put("download_size", saveContent.downloadSize);
		contentValue.put("image_path", saveContent.imagepath);
		contentValue.put("charge_mode", saveContent.chargeMode);
		contentValue.put("content_type", saveContent.contentType);
		contentValue.put("chapter_id", saveContent.chapterID);
		contentValue.put("speed", saveContent.speed);
		contentValue.put("image_uri", saveContent.imageUri);
		Uri uri = mContext.getContentResolver().insert(
				Reader.Download.CONTENT_URI, contentValue);
		// The new row's id is the last path segment of the returned URI, for example
		// ".../download/17" gives "17".
		String sURI = uri.toString();
		int last = sURI.lastIndexOf("/");
		String id = sURI.substring(last + 1); // 取到ID

		return id;
	}

	/**
	 * 更新数据所有属性,写入内置书籍时采取先插入数据库后更新数据库,采取此种策略可以拿到数据库中的_id
	 * 
	 * @param saveContent
	 *            需保存的书籍
	 */
	public synchronized void updateDB(testInnerService.DownloadInfoInner saveContent) {
		ContentValues contentValue = new ContentValues();
		contentValue.put("name", saveContent.name);
		contentValue.put("type", saveContent.status);
		contentValue.put("size", saveContent.fullSize);
		contentValue.put("uri", saveContent.ticketURL);
		contentValue.put("download_time", saveContent.downloadTime);
		contentValue.put("content_id", saveContent.contentID);
		contentValue.put("content_name", saveContent.contentName);
		contentValue.put("path", saveContent.path);
		contentValue.put("send_url", saveContent.sendURL);
		contentValue.put("download_size", saveContent.downloadSize);
		contentValue.put("image_path", saveContent.imagepath);
		contentValue.put("charge_mode", saveContent.chargeMode);
		contentValue.put("content_type", saveContent.contentType);
		contentValue.put("chapter_id", saveContent.chapterID);
		contentValue.put("speed", saveContent.speed);
		contentValue.put("image_uri", saveContent.imageUri);
		// These two columns are written only here, not on insert.
		contentValue.put("chapter_name", saveContent.chaptername);
		contentValue.put("page", saveContent.page);
		// The _id is put straight into the where clause, so only that one row changes.
		mContext.getContentResolver().update(Reader.Download.CONTENT_URI,
				contentValue, "_id" + "=" + saveContent._id,
				null);
	}

	
	
	/**
	 * Copies one asset to path and replaces any file already there, creating the book directory if
	 * needed. Any failure deletes the partial file and is rethrown as an IOException. The input is
	 * closed first, and the inner finally still closes the output if closing the input throws.
	 */
	private void copyBookFile(String path, String bookName)throws IOException{
		AssetManager am = mContext.getAssets();
		InputStream stream = am.open(bookName);
		FileOutputStream fos = null;
		try{
			File tmp = new File(path);
			File parent = new File(CM_Utility.getBookPath());
			if(!parent.exists()){
				parent.mkdirs();
			}
			if(tmp.exists()){
				tmp.delete();
			}
			tmp.createNewFile();
			fos = new FileOutputStream(tmp,false);
			byte[] buf = new byte[1024];
			int count;
			// Copies 1024 bytes at a time until read returns -1 at the end of the asset.
			while((count = stream.read(buf))!=-1){
				fos.write(buf,0,count);
			}
		}catch(Exception e){
			e.printStackTrace();
			new File(path).delete();
			throw new IOException(e.getMessage());
		}finally{
			try{
				stream.close();
			}finally{
				if(fos != null){
					fos.close();
				}
			}
		}
	}

	
	/**
	 * Returns true when at least one download row already has this content id.
	 */
	private boolean queryDatabase(String contentId){
		Cursor booksCursor = null;
		NLog.i(Tag, "queryDatabase");
		booksCursor = mContext.getContentResolver().query(
				Reader.Download.CONTENT_URI, TagDef.PROJECTION,
				"content_id" + "=?", new String[]{contentId},
				null);
		if (booksCursor.getCount() == 0) {	
			booksCursor.close();
			return false;
		}
		booksCursor.close();
		return true;
	}


	@Override
	public void notifyRes(int status, Object obj, int threadId) {
		
	}
	
	
}
