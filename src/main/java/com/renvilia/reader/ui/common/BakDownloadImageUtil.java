/*
 * Keeps backup copies of downloaded images in a private bak_image directory and checks whether
 * images on disk look complete. checkImageSize compares a local file's length with the size the
 * image download client reports for the same URL. When offline, or when the URI is not http, it
 * only tests whether the file exists. saveBakImage copies an image into the backup directory,
 * first deleting the three oldest files under Reader/Images when free space is low. It is
 * synchronized, so concurrent copies run one at a time.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.os.StatFs;

import com.renvilia.reader.midlayer.CM_ImageDownloadClient;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.testInnerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BakDownloadImageUtil {
	public static final String BAK_IMAGE_PATH = "/data/data/com.renvilia.reader.ui/bak_image";
	private static final String PHONE_PATH = "/data/data/com.renvilia.reader.ui/";
	private static final int DEFAULT_DISK_SIZE = 1024*200;    
    public static boolean checkImageSize(testInnerService.DownloadInfoInner downloadInfoInner, boolean offlineFlag) {
    	boolean retValue = true;
    	// The host is the text between "://" and the next "/", and subUrl is everything from that
    	// "/" on; both are passed to the download client. When offline, size stays 0 and is not
    	// compared, so only existence decides. When online, a length that differs from the
    	// reported size gives false.
    	String uri = downloadInfoInner.imageUri;
    	if(null != uri) {
    		if (downloadInfoInner.imageUri != null && downloadInfoInner.imageUri.contains("http://")) {
    			int start = uri.indexOf("://") + "://".length();
    			int end = uri.indexOf("/", start);
    			String domainName = uri.substring(start, end);
    			String subUrl = uri.substring(end);
    			long size = 0;
    			if(!offlineFlag)
    				size = CM_ImageDownloadClient.Instance().getImageSize(subUrl, domainName);
    			NLog.e("sunyu_1", "bakimage getImagesize ===" + size);
    			File file = new File(downloadInfoInner.imagepath);
    			if(file.length() != size && !offlineFlag)
    				retValue = false;
    			else if(!file.exists()){
    				retValue = false;
    			}
    		} else {
    			retValue = false;
    			NLog.e("sunyu_1", "imageUri is null");
    		}
    	}else{
    		if(null != downloadInfoInner.imagepath){
    			retValue = checkImageFile(downloadInfoInner.imagepath);
    		}else{
    			retValue = false;
    		}
    	}
		return retValue;
    	
    }
    public synchronized static boolean saveBakImage(testInnerService.DownloadInfoInner downloadInfoInner){
    	FileInputStream in = null;
    	FileOutputStream out = null;
    	if(null != downloadInfoInner.imagepath){
    		// DEFAULT_DISK_SIZE is 1024*200 = 204800 bytes, and below that, old cached images are
    		// removed before copying. The backup keeps the source's file name, so copying the same
    		// image twice overwrites the earlier copy. Any stream that was opened is closed in
    		// finally, and an I/O failure returns false.
    		try{
    			if(getFreeSpace() < DEFAULT_DISK_SIZE) {
    				randomDeleteImageFile();
    			}
    			String fileName = downloadInfoInner.imagepath.substring(downloadInfoInner.imagepath.lastIndexOf("/") + 1);
    			in = new FileInputStream(new File(downloadInfoInner.imagepath));
    			File file = new File(BAK_IMAGE_PATH);
    			if(!file.exists()) {
    				// mkdir creates only the last directory level, so the parent data directory
    				// must already exist.
    				file.mkdir();
    			}
	        	out = new FileOutputStream(new File(BAK_IMAGE_PATH + "/" + fileName));    		
	        	while (in.available() != 0){
	        		out.write(in.read());
	        	}
        	}catch (FileNotFoundException e){
        		NLog.e("sunyu_1", e.getMessage());
        		return false;
			}catch (IOException e) {
				NLog.e("sunyu_1", e.getMessage());
				return false;
			}finally{
				try {
					if(null != in) {
						in.close();
					}
					if(null != out) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
    	}else{
    		return false;
    	}
		return true;
    } 
    private static String getUriFileName(String uri){
    	String fileName = null;
    	if (null != uri) {
    		fileName = uri.substring(uri.lastIndexOf("/") + 1);
    	}
    	return fileName;
    }
    public static boolean checkImageFile(String imagepath){
    	File f = new File(imagepath);
    	return f.exists();
    }
    public static boolean checkBakImageFile(String imagepath){
    	boolean retValue = false;
    	if(null != imagepath){
    		File f = new File(BAK_IMAGE_PATH + "/" + imagepath);
    		if (f.exists()) {
    			retValue = true;
    		}
    	}    	
    	return retValue;    	
    }
    
    public static String getBakImagePath(testInnerService.DownloadInfoInner info,Context context){
    	// Uses the last path segment of imagepath, the same name saveBakImage writes.
    	String imagePathString = BAK_IMAGE_PATH + "/" + getUriFileName(info.imagepath);
    	NLog.e("sunyu_1",imagePathString);
    	return imagePathString;
    }
    private static long getFreeSpace()
	{
		// Free bytes equal available blocks times block size, on the filesystem that holds the
		// app's data directory.
		StatFs sf = new StatFs(PHONE_PATH);
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}
    // 按修改时间排序后删除最旧的三个图片文件
    private static void randomDeleteImageFile(){
    	String strPath = PHONE_PATH + "Reader/Images";
    	File fTemp = new File(strPath);
    	// The nested loop is a bubble sort that puts the oldest lastModified first. A directory
    	// with fewer than three files loses all of them.
    	if(fTemp.isDirectory())
		{
			File[] files = fTemp.listFiles();
			File tempForExch;
			int iLength;
			for(iLength = 1; iLength < files.length; iLength++)
			{
				for(int i = 0; i < files.length - iLength; i++)
				{
					if(files[i].lastModified() > files[i + 1].lastModified())
					{
						tempForExch = files[i];
						files[i] = files[i + 1];
						files[i + 1] = tempForExch;
					}
				}
			}
			for(int i = 0; i < 3 && i < files.length; i++) {
				if(files[i].delete()) {
					NLog.e("sunyu_1", "deleted success");
				}
			}
		}
    } 
}
