/*
 * Appends a string's bytes to a file, using a folder in the app's cache directory when no folder
 * is given. appendToFile calls resolveDirectory only for an empty path, opens the file in append
 * mode, writes, flushes, and closes the stream in a finally block. Errors from opening or writing
 * reach the caller.
 */
package com.zendarel.voiceads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

	/**
	 * Uses the cache directory plus "iflyAds" for an empty directory and creates the folder with
	 * its parents. Returns null if anything throws.
	 */
	private static String resolveDirectory(Context context, String directory)
	{
		String path = null;
		try
		{
			path = directory;
			
			if(TextUtils.isEmpty(directory))
				path = context.getCacheDir().getPath() + File.separator + "iflyAds";	
			
			new File(path).mkdirs();
		} catch(Exception e)
		{
			e.printStackTrace();
			path = null;
		}

		return path;
	}
	
	/**
	 * Appends the bytes of the given data to a file; an empty path falls back
	 * to the cache directory.
	 * @return the path of the written file
	 */
    public static String appendToFile(Context context, String filedata, String filePath, String fileName) throws Exception 
    {
        File file = null;
        FileOutputStream output = null;
        
        MessageDigest messagedigest = null;
        try
        {
        	messagedigest = MessageDigest.getInstance("MD5");
        }catch(NoSuchAlgorithmException e)
        {
        	e.printStackTrace();
        }
        
        try 
        {
        	// getBytes with no argument uses the platform default charset.
        	byte[] raw = filedata.getBytes();	
        	if(messagedigest != null)
        		messagedigest.update(raw);
	        
        	// If resolveDirectory returned null, File(null, name) treats fileName as the whole
        	// path.
        	filePath = TextUtils.isEmpty(filePath)?resolveDirectory(context, filePath):filePath;
        	
	        file = new File(filePath, fileName);
	        
	        // Passing true keeps existing content and adds the new bytes at the end.
	        output = new FileOutputStream(file, true);
	        output.write(raw, 0, raw.length);
			output.flush();
        } finally 
        {
        	if(output != null)
        	{
        		// Errors from close are ignored, so a failed close does not hide the return value.
        		try{output.close();}catch(Exception e){};
        	}
        }
        
        return file.getPath();
    }
}
