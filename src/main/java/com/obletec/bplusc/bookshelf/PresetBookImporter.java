/*
 * Copies the .meb books bundled at the root of the assets into the books directory and registers
 * them as downloads. importPresetBooks derives a content id from the digits in each file name. It
 * skips files already recorded in the PREFS_ASSETS_MEBFILE_NAME preferences, and files already
 * downloaded whose copy still exists. For the rest it copies the file, reads title, author, size
 * and charge mode through ImageDownloader, and collects DownloadItem records. saveBooks then
 * inserts every item not yet downloaded and records the path-to-id mapping that later runs check.
 * The importer passes itself as the PageListener, and its onPageSelected does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.meb.ImageDownloader;
import com.obletec.meb.callback.PageListener;
import com.obletec.meb.model.MebMetaInfo;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 预置图书导入类
 *
 */
public final class PresetBookImporter implements PageListener
{
	private String bookDirName = "PresetBooks";
	
	private Context context;
	
	public PresetBookImporter(Context context) {
		this.context = context;
	}
	
	public final void importPresetBooks()
	{
		AssetManager assets = context.getAssets();
		
		try {
			ArrayList<DownloadItem> itemLits = new ArrayList<DownloadItem>();
			
			// Lists only the top-level asset entries, so books in subfolders are not seen.
			final String[] contentFiles = assets.list("");
			File imageDir = new File("/data/data/com.renvilia.reader.ui/bak_image");
			if(!imageDir.exists()) {
				imageDir.mkdirs();
			}
			for (int i = 0; i < contentFiles.length; i++) 
			{
				// Matches names ending in ".meb" with at least one character before it. The match
				// is case-sensitive, so "x.MEB" is skipped.
				if(contentFiles[i].matches("^.+(\\.meb$)"))
				{
					String bookPath = StorageManager.getBooksDir() + "pre_" +
						contentFiles[i];
					
					// 取文件名中的数字作为contentId
					StringBuilder contentIdBuilder = new StringBuilder();
                    final byte[] bookNameBytes = contentFiles[i].getBytes();
                    // Bytes 48 to 57 are ASCII '0' to '9', and digits from every position are
                    // joined: "book_12_v3.meb" gives "123". A name without digits gives an empty
                    // id.
                    for (int k = 0; k < bookNameBytes.length; k++) {
                        final byte tmpCharNactyle = bookNameBytes[k];
                        if ((tmpCharNactyle >  47) && (tmpCharNactyle < 58)) {
                            contentIdBuilder.append((char) tmpCharNactyle);
                        }
                    }
                    
                    boolean isDownloadBook = false;
                    
                    SharedPreferences assetsFileData = null;
    				
    				String assetsFileContentId = null;
    				
    				if(bookPath != null && !"".equals(bookPath))
    				{
						assetsFileData= context.getSharedPreferences(
    							"PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE);
            			
    					assetsFileContentId = assetsFileData.getString(
    							bookPath, "-1");
    					new StringBuilder()
    					.append("161.path=").append(bookPath)
    					.append(", assetsFileContentId=")
    					.append(assetsFileContentId);
    					
    					// "-1" is the default for a missing entry. A stored id equal to the
    					// derived one marks the file as already imported.
    					if(assetsFileContentId != null && !"-1".equals(assetsFileContentId))
        				{
        					if(assetsFileContentId.equals(
        							contentIdBuilder.toString()))
        					{
        						isDownloadBook = true;
        					}
        				}
    				}
    				
    				if(!isDownloadBook)
                    {
    					String contentId = contentIdBuilder.toString();
                    	// When the record exists but the file is gone, the book is copied again.
                    	// saveBooks still skips inserting it because the record exists.
                    	if (DownloadRepository.getInstance().hasDownload(
                    			contentId))
                    	{
                			File file = new File(bookPath);
                			if (file.isFile() && file.exists())
                			{
                				continue;
                			}
                    	}
                    	try {
                    		copyAsset(bookPath, contentFiles[i]);
                    	} catch (IOException e) {
                    		e.printStackTrace();
                    		// A failed copy skips only this book.
                    		continue;
                    	}
                    	
                    	ImageDownloader imgDownloader = new ImageDownloader(
                    			bookPath, this);
                    	MebMetaInfo metaInfo = imgDownloader.getMetaInfo();
        	        	
                    	DownloadItem info = new DownloadItem();
                    	
                    	// Holds the asset index for now; saveBooks replaces it with the inserted
                    	// entry id.
                    	info.pageCount = i;
                    	info.name2 = metaInfo.bookName + "(" + metaInfo.author + ")";
                    	info.statusIndex = 3;
                        // The size is stored twice: as text in path, and cast to int in
                        // fileStatus.
                        info.path = String.valueOf(imgDownloader.getSize());
                        info.bookFormat = null;
                        info.name = contentIdBuilder.toString();
                        info.localId = metaInfo.bookName;
                        info.startTime = new Date().getTime();         	
                        info.updateText = bookPath; // temp variable to save file path.
                        info.sourceUrl = null;
                        info.fileStatus = (int) imgDownloader.getSize();
                        // The cover path is under bak_image and named pre_cover_ followed by the
                        // content id.
                        info.uploader = "/data/data/com.renvilia.reader.ui/bak_image/pre_cover_" 
                        	+ info.name;
                        imgDownloader.setCoverPath(info.uploader);
                        info.progress = metaInfo.chargeMode;
                        info.groupId = "1";
                        info.label = null;
                        info.title = null;
                        info.keyword = null;          	
                        
                        itemLits.add(info);
                        
                        imgDownloader.release();
                    }	                    
				}
			}
			
			//save result books to database
			saveBooks(itemLits);
			
        } 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void saveBooks(ArrayList<DownloadItem> itemLits) 
	{
		// An empty list returns before the database is opened.
		if (itemLits.size() == 0)
		{
			return;
		}
		
		BookDatabaseManager database = BookDatabaseManager.getInstance();
		
		for (DownloadItem info : itemLits)
		{
        	String contentId = info.name;
        	// Checked again per item, so a content id already downloaded is never inserted twice.
        	if (!DownloadRepository.getInstance().hasDownload(contentId))
        	{
        		// The long id returned by the insert is cast to int, kept in pageCount, and then
        		// written back with updateBook.
        		int entryId = (int) BookShelfManager2.getInstance()
        				.insertBook(info);           		
        		info.pageCount = entryId;
        		new StringBuilder().append("info._id = ").append(
        				info.pageCount);
        		database.updateBook(info);
                
        		SharedPreferences.Editor assetsFileEditor = context.getSharedPreferences(
				    	"PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE)
						.edit();
        		// The key is the copied file path and the value the content id, the same pair
        		// importPresetBooks compares. commit writes synchronously.
        		assetsFileEditor.putString(info.updateText, info.name);
				assetsFileEditor.commit();
            }       	
        }
    }
	
	/**
	 * Recreates the target file from scratch, creating the books directory if it is missing.
	 * Errors while copying are printed, the partial file is removed, and the error is thrown.
	 */
	private void copyAsset(String outputPath, String assetsFilePath)
	  		throws IOException
	{
		InputStream is = context.getAssets().open(assetsFilePath);
		FileOutputStream fos = null;
		try{
			File outputFile = new File(outputPath);
			if(outputFile != null)
			{
				File destinationDir = new File(StorageManager.getBooksDir());
				if(!destinationDir.exists())
					destinationDir.mkdirs();
				
				if(outputFile.exists())
				{
					outputFile.delete();
				}
				outputFile.createNewFile();
				fos = new FileOutputStream(outputFile, false);
				byte[] bytes = new byte[1024];
				int length = -1;
				// read returns -1 at the end of the asset; each pass writes only the bytes
				// actually read, up to 1 KB.
				while((length = is.read(bytes)) != -1)
				{
					fos.write(bytes, 0, length);
				}
				is.close();
				fos.close();
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			new File(outputPath).delete();
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			is.close();
			if(fos != null)
				fos.close();
		}
	}

	@Override
	public final void onPageSelected(int position) {
	}
}
