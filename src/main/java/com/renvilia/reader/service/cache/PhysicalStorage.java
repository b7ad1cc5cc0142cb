package com.renvilia.reader.service.cache;

import android.os.Environment;
import android.os.StatFs;

import com.renvilia.reader.service.constant.ServiceConst;
import com.renvilia.reader.ui.NLog;

import java.io.File;

public class PhysicalStorage {
	
	private static final Boolean debugEnabled = ServiceConst.DEBUG;
	
	// Cache存储的最低空间
	public static final long MINI_MUM_SPACE = 5 * 1024 * 1024L;

	// 清理文件数量的最大值
	public static final int MAX_FILECOUNT = 5;
	
	
	/**
	 * Returns null when external storage is not mounted.
	 */
	public static String getExternalStoragePath() {
	        return (isExternalStorageMounted()) ? Environment.getExternalStorageDirectory().getPath() : null;
	}
	
    /**
     * The name is the URL's hashCode plus everything from the last dot of its last path segment,
     * or nothing if that segment has no dot. For example ".../a.png"
     * gives something like "12345.png", and a negative hash keeps its minus sign. A null URL gives
     * null.
     */
    public static String getImageName(String url){
    	NLog.log("PhysicalStorage", "getImageName, url : "+url);
    	String ans = null;
        if(url !=null){
        	int dot = url.lastIndexOf(".");
        	String postfix = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
        	String hash = String.valueOf(url.hashCode());
        	ans = hash + postfix ;
        	NLog.log("PhysicalStorage", "getImageName, filename : "+ans);
        }
        return ans;
    }
    
	
    /**
     * 如果剩余空间大小符合限制，则不进行删除，否则将删除5个最久前生成的文件
     */
	public static void ensureCacheSpace() {
		// Each pass deletes up to MAX_FILECOUNT of the oldest files, then checks again. The loop
		// stops once free space is above 5 MiB (5,242,880 bytes) or nothing more could be deleted.
		// Free space exactly at the limit still causes a deletion.
		while (getWidgetCacheDirAvailableBlocks() <= MINI_MUM_SPACE) {
			// 没有可删除的文件时停止
			if (!deleteOldestFiles(getWidgetCacheDirectory())) {
				break;
			}
		}
	}
	
	/**
	 * 删除掉目录下的N个生成最早的文件
	 * @param path
	 */
	private static boolean deleteOldestFiles(String path) {
		// Returns true when at least one file was deleted. A
		// missing or empty directory gives false.
		File f = new File(path);
		File[] fileArray = null;
		boolean result = false;

		if (f.exists()&& f.isDirectory()) {
			try {
				fileArray = f.listFiles();
				if (null != fileArray && fileArray.length != 0){
					// Sorted oldest first, so the loop removes the five least recently modified
					// files. If there are fewer than five, all of them are removed.
					minSort(fileArray);
					for (int i = 0; i < fileArray.length && i < MAX_FILECOUNT; i++) {
						if(debugEnabled) NLog.log("tester", "delete file name == " + fileArray[i].getName());
						if (fileArray[i].delete()) {
							result = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
	

    /**
     * An empty stored position means no choice has been made yet. External storage is chosen if
     * mounted, otherwise "phone", and the choice is saved. A saved external path whose storage is
     * gone is replaced by "phone". Any exception falls back to the internal path.
     */
    public static String getImageDirectory(){
        String ans = "/data/data/com.renvilia.reader.ui/Reader/Images/";
        try{
        	String sPos = ReaderPreferences.getSettingStorePosition();
        	String externalPath = getExternalStoragePath();
        	if(sPos.equals("")){
        		if(isExternalStorageMounted()){
        			sPos = externalPath;
        		}else{
        			sPos = "phone";
	        	}
        		ReaderPreferences.setSettingStorePosition(sPos);
        		ReaderPreferences.commit();
        	}else if(sPos.equalsIgnoreCase(externalPath) && !isExternalStorageMounted()){
    			sPos = "phone";
        		ReaderPreferences.setSettingStorePosition("phone");
        		ReaderPreferences.commit();
        	}
        	if(sPos.equalsIgnoreCase(getExternalStoragePath())){
        		ans = getExternalStoragePath()+"/Reader/Images/";
            }else{
            	ans = "/data/data/com.renvilia.reader.ui/Reader/Images/";
            }
        }catch(Exception e){
        	ans = "/data/data/com.renvilia.reader.ui/Reader/Images/";
        }
        return ans;
    }
	
    /**
     * (按修改时间排序)最小到最大的顺序：里面的内容按修改时间排序.
     * @param fileArray 文件数组
     */
    private static File[] minSort(File[] fileArray) {
    	boolean resultInt = false;
    	File tmpFile = null;
		for (int indexOne = 0; indexOne < fileArray.length; indexOne++) {
			for (int indexTwo = 0 + indexOne; indexTwo < fileArray.length; indexTwo++) {
				resultInt = fileArray[indexOne].lastModified() > fileArray[indexTwo].lastModified();
				if (resultInt) {
					tmpFile = fileArray[indexTwo];
					fileArray[indexTwo] = fileArray[indexOne];
					fileArray[indexOne] = tmpFile;
				}
			}
		}
		return fileArray;
    }
    
	/**
	 * 获取控件缓存目录剩余空间
	 * @return 可用空间大小
	 */
	private static long getWidgetCacheDirAvailableBlocks() {
		// Stays 0 when the directory is missing, so ensureCacheSpace tries a delete, which then
		// returns false. Example: 1,280 available blocks of 4,096 bytes is 5,242,880 bytes,
		// exactly the limit.
		long availBlocks = 0;
		File directory;
		directory = new File(getWidgetCacheDirectory());
		if (directory.exists() && directory.isDirectory()) {
			StatFs sf = new StatFs(getWidgetCacheDirectory());
			long blockSize = sf.getBlockSize();
			availBlocks = sf.getAvailableBlocks() * blockSize;
		}
		return availBlocks;
	}
	
	public static String getWidgetCacheDirectory(){
		return "/data/data/com.renvilia.reader.ui/widget/cache/";
	}
	
	
    private static boolean isExternalStorageMounted() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}
}
