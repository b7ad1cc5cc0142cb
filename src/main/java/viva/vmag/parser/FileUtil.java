/*
 * Manages image cache files and magazine files under fixed sdcard directories. Each path helper
 * builds the directory or file; with the create flag set it creates what is missing, and otherwise
 * it returns null for a file that does not exist. Bitmaps are decoded from cache files, and byte
 * buffers are written into them. The save and magazine-delete methods are synchronized on the
 * class, so they never run at the same time.
 */
package viva.vmag.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;

@NBSInstrumented
public class FileUtil{
	/**
	 * 50 MiB (52,428,800 bytes) and 1 GiB (1,073,741,824 bytes). Both products fit in an int
	 * before being widened to long.
	 */
	public static final long CACHE_SIZE = 50*1024 * 1024;
	public static final long MAGAZINE_SIZE = 1024*1024*1024;
	
	public static final String TAG = FileUtil.class.getName();
	private static String VIVA_CACHE_PATH = "/sdcard/viva/img/";
	private static String VIVA_MAGZINE_PATH = "/sdcard/viva/magazine/";
	
	public static Bitmap getBitmapFromCache(String fileName){
		
		return getBitmapFromCache(fileName, 1);
		
	}
	
	/**
	 * Returns null when no cache file exists or decoding fails. A scale of 2 decodes at half the
	 * width and half the height, about a quarter of the pixels.
	 */
	public static Bitmap getBitmapFromCache(String fileName, int scale){
		FileInputStream is = null;
		Bitmap bitmap = null;
		File cacheFile = getImageCacheFile(fileName,false);
		if(cacheFile!=null){

			try
			{
				is = new FileInputStream(cacheFile);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = scale;
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, opts);
				is.close();
			}
			catch (FileNotFoundException e)
			{
				Log.e(TAG, e.getMessage());
			}
			catch (IOException e)
			{
				Log.e(TAG, e.getMessage());
			} catch (Error e) {
				Log.e(TAG, e.getMessage());
				try { if(is!=null) is.close(); } catch (IOException ioe) { Log.e(TAG, ioe.getMessage()); }
			}
			
		}
		
		return bitmap;
	}
	
	public static boolean fileExist(File parent, String child){
		return new File(parent,child).exists();
	}
	
	private static File getImageCachePath(){
		File dir = new File(VIVA_CACHE_PATH);
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * With isNew set, a missing file is created empty, and null is returned only if creating it
	 * fails. Without isNew, a missing file gives null.
	 */
	public static File getImageCacheFile(String imagePath, boolean isNew){
		File cachePath = getImageCachePath();
		File cacheFile = new File(cachePath, imagePath);
		
		if(!cacheFile.exists()){
			if(isNew){
				try
				{
					cacheFile.createNewFile();
				}
				catch (IOException e)
				{
					Log.e(TAG, "getImageCacheFile:" + e.getMessage());
					cacheFile = null;
				}
			}else{
				cacheFile = null;
				
			}
		}
		return cacheFile;
	}
	
	/**
	 * The file is "<magId>.vmag" in the magazine directory, which is always created. Unlike
	 * getImageCacheFile, a failed createNewFile still returns the File object.
	 */
	public static File getMagFile(String magId, boolean isNew){
		File magPath = getMagazinePath(true);
		File magFile = new File(magPath, magId+".vmag");
		URI uri = magFile.toURI();
		try {
			Log.d("cccccc", magFile.toURL().toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        Log.d("xxxxx", uri.toString());
		if(!magFile.exists()){
			if(isNew){
				try
				{
					magFile.createNewFile();
				}
				catch (IOException e)
				{
					Log.e(TAG, "getMagXMLFile:" + e.getMessage());
				}
			}else{
				magFile = null;
			}
		}
		
		return magFile;
		
	}
	
	private static File getMagazinePath(boolean isNew){
		File dir = new File(VIVA_MAGZINE_PATH);
		if(!dir.exists()){
			if(isNew){
				dir.mkdirs();
			}else{
				dir = null;
			}
		}
		return dir;
	}

	public static File getMagazinePath(){
		File dir = new File(VIVA_MAGZINE_PATH);
		if(!dir.exists()){
			return null;
		}
		return dir;
	}

	/**
	 * Deletes every direct entry of the magazine directory and then the directory itself. The
	 * magazineId argument is not used in the selection.
	 */
	public synchronized static void deleteMagazine(String magazineId){
		File path = getMagazinePath(false);
		if(path!=null && path.exists()){
			File[] files =path.listFiles();
			if(files!=null){
				for(File file: files){
					file.delete();
					Log.d(TAG, "删除文件 =="+file.getAbsolutePath());
				}
				path.delete();
				Log.d(TAG, "删除文件夹 =="+path.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Writes only when the cache file has length 0, meaning it was just created or is empty, so
	 * existing cached images are never overwritten. On a write error the partial file is deleted,
	 * so a later save can try again.
	 */
	public synchronized static void saveImageCacheFile(String imageName, byte[] buffer){
		File cachePath = getImageCacheFile(imageName, true);
		if(cachePath!=null && cachePath.length() == 0){
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(cachePath);
				fos.write(buffer);
				fos.flush();
				fos.close();
				Log.d(TAG, "save Image =="+imageName);
			}
			catch (IOException e)
			{
				Log.d(TAG,e.getMessage());
				try { if(fos!=null) fos.close(); } catch (IOException ioe) { Log.d(TAG, ioe.getMessage()); }
				cachePath.delete();
			}
		}
	}
	
	/**
	 * Depth-first: children are deleted before their parent, because a directory can only be
	 * deleted once it is empty.
	 */
	public static void deleteFileTree(File file){
		if(file.exists() && !file.isFile() && file.isDirectory()){
			File[] subFiles = file.listFiles();
			if(subFiles != null && subFiles.length != 0){
				for(int i=0;i<subFiles.length;i++){
					deleteFileTree(subFiles[i]);
				}
			}
		}
		file.delete();
	}
}
