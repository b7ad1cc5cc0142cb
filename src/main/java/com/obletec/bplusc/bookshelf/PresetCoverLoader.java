/*
 * Reads presetcover/presetcover.txt from the assets and parses it into SyncRow shelf records. Each
 * content id that is not yet downloaded is added to the recent books unless it is already
 * bookmarked, and is marked as saved in AppPreferences. Its cover comes from an http URL in text5,
 * mapped to a hashed file name under Reader/Images, or from the first png or jpg in presetcover
 * whose name contains the content id. A local cover is decoded and re-encoded to the path then
 * held in text5. imageFileName is reset for each record, while imageFormat and imagePath keep
 * their last assigned value. Any exception ends the remaining records without notice.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class PresetCoverLoader
{
    private Context context; 
    private AssetManager assets;
    private String presetDir;
    private String presetFile;
    private String imageFileName; 
    private String imagePath;
    private String imageFormat;  //照片格式
    
    public PresetCoverLoader(Context context) {
    	this.context = context;
        presetDir = "presetcover";
        presetFile = "presetcover.txt";
        
        assets = this.context.getResources().getAssets();
    }

    public final void load()
    {
        loadPresetFile(presetDir + "/" + presetFile);
    }
    
    private void loadPresetFile(String fileFullName)
    {
    	try{
			InputStream is = assets.open(fileFullName);
			InputStreamReader isr = new InputStreamReader(is, Charset
					.forName("UTF-8"));
			BufferedReader br = new BufferedReader(isr);

			char[] temp = new char[1024];
			StringBuilder builder = new StringBuilder();
			int size = 0;
			// The whole file is read as UTF-8 into one string, 1024 chars at a time.
			while ((size = br.read(temp)) != -1) {
				builder.append(new String(temp, 0, size));
			}
			String contentBookInfo = builder.toString();

			is.close();
			isr.close();

			if (contentBookInfo != null) {
				ArrayList<SyncRow> mDownloadedContentInfoList = parseBooks(contentBookInfo);

				for (SyncRow rowtemp : mDownloadedContentInfoList) {

					String contentId = rowtemp.getText2();
					
					// Records whose content id is already downloaded are skipped entirely.
					if(!DownloadRepository.getInstance().hasDownload(contentId))
					{
						imageFileName = null;
						
						// The first listed png or jpg whose name contains the id wins, and other
						// extensions are passed over. The match is by substring: id "12" also
						// matches "123.png".
						final String[] imageFiles = assets.list(presetDir);
						for (String file : imageFiles)
						{
							if (file.contains(rowtemp.getText2()))
							{
								if (file.endsWith("png"))
								{
									imageFormat="png";
									imageFileName = file; 
									break;
								}
								else if (file.endsWith("jpg"))
								{
									imageFormat="jpg";
									imageFileName = file; 
									break;
								}
							}
						}
						
						if ( ((rowtemp.getText5() != null)&&(rowtemp.getText5().startsWith("http")))
								||  (imageFileName != null)        )

						{
							// An http URL takes precedence over a local asset; that branch sets
							// only imagePath and leaves text5 unchanged.
							if((rowtemp.getText5() != null)&&(rowtemp.getText5().startsWith("http")))
							{
								String imageUrl = rowtemp.getText5();
								this.imagePath = StorageManager.rootPath
									+ "Reader/Images/" 
									+ StorageManager.hashedFileName(imageUrl);
							}
							else if(imageFileName != null)
							{
								this.imagePath = "/data/data/com.renvilia.reader.ui/bak_image"
									+ imageFileName;
								rowtemp.setText5(this.imagePath);
							}
						}
						
						
						if(!ShelfBookmarkStore.getInstance().hasBookmarkById(rowtemp.getText2()))
						{
							BookShelfManager2.getInstance().addRecentBook(rowtemp);
							
						}
						// Marked whether or not the book was added to the recent list.
						AppPreferences.setSavePresetBookInfo(rowtemp.getText2());
						
						if (imageFileName != null)
						{
							File coverfile = new File(rowtemp.getText5());

							// An existing cover file is not written again.
							if (!coverfile.exists()) {
								InputStream coverIn = assets.open(presetDir + "/" + imageFileName);
								Bitmap bm = NBSBitmapFactoryInstrumentation.decodeStream(coverIn);
								coverIn.close();
								FileOutputStream fos = new FileOutputStream(coverfile);
								if (bm != null)
								{
									// == works here because imageFormat only ever holds these same
									// interned literals.
									if(imageFormat=="png")
									{   
										bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
									}
									else if(imageFormat=="jpg")
									{	
										bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									}
									// Frees the bitmap's pixels once it has been compressed to the
									// file.
									bm.recycle();
								}
								fos.close();
							}
						}
					}
				}
					           
			}
    	    	       
        }
 	   	catch(Exception e){
		   
	    }
    }
      
	/**
	 * Splits data at each "}\r\n", keeping the brace with the record before it, and parses each
	 * piece from its first "{" as JSON. Example: "{a}\r\n{b}" yields "{a}", then "\r\n{b}" trimmed
	 * to "{b}". After that comObjectString is empty and the loop ends.
	 */
	private static ArrayList<SyncRow> parseBooks(String data) {

		data.trim();

        ArrayList<SyncRow> mDownloadedContentInfoList = new ArrayList<SyncRow>();
        
        String comObjectString = data;
        
        String cachedData = data;
        if(data.indexOf("}\r\n")!=-1)
        {
            int messageEndIndex = data.indexOf("}\r\n");
	        String tempString = data.substring(0, messageEndIndex + 1);
	        cachedData = data.substring(messageEndIndex + 1);
	        comObjectString = tempString;
		}
	    
	    int last = cachedData.indexOf("}\r\n");

		do {
			try {
            
				// Drops the leftover "\r\n" before the brace. The loop condition ensures a "{" on
				// every pass after the first.
				int first = comObjectString.indexOf("{");
		        first = (first == 0) ? 0 : comObjectString.indexOf("{");		        
		        
		        String jsonString = comObjectString.substring(first);
		        comObjectString = jsonString;
	            
		        JSONObject jsonBook = NBSJSONObjectInstrumentation.init(jsonString);

	            SyncRow rowtmp = new SyncRow();
	            String channId = jsonBook.optString("channel_id");
	            rowtmp.setText2(jsonBook.optString("content_id"));
	            rowtmp.setText3(jsonBook.optString("content_name"));
	            rowtmp.setText4(jsonBook.optString("content_type"));
	            rowtmp.setText8(jsonBook.optString("chapter_id"));
	            rowtmp.setText1("99999");
	            rowtmp.setText11("0");
	            
	            rowtmp.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
	            mDownloadedContentInfoList.add(rowtmp);
	            
	            
	            // Each record with a non-empty channel_id overwrites the configured channel, so
	            // the last one in the file wins.
	            if(AppConfig.isChannelFromApk()){
		            if (channId != null && !"".equals(channId)) {
		            	AppConfig.setChannelId(channId);
		            }
	           }

			} catch (JSONException e) {

				e.printStackTrace();
			}
			// The next record is split off whether or not this one parsed.
	            last = cachedData.indexOf("}\r\n");
				if (last == -1) {
					comObjectString = cachedData;
					cachedData = "";
				} else {
				   String tempString = cachedData.substring(0, last + 1);
				   cachedData = cachedData.substring(last + 1);
				   comObjectString = tempString;
				}
		} while (comObjectString != null && comObjectString != ""
				&& comObjectString.contains("{"));
		return mDownloadedContentInfoList;
	}
}
