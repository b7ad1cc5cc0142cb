/*
 * Reads a stream made of text header lines, a blank line and then raw image bytes. It takes a file
 * name from the last path segment of the Content-URL header and copies the bytes after the blank
 * line into a file of that name under a fixed directory. Instance() gives one lazily created
 * shared object, and destroy() drops it so the next call builds a new one.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.ui.NLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CM_MultiMediaTransfer
{
    private static final String TAG = "CM_MultiMediaTransfer";
    private static final boolean DEBUG = false;
    
    private String mPicPath="";
    private static final int PIC_BUFFER_LEN = 4096;
    
    private static CM_MultiMediaTransfer self_ = null;
    public CM_MultiMediaTransfer()
    {
        init();
    }
    
    public void init()
    {
        mPicPath = "/data/data/com.renvilia.reader.ui/";
    }
    
    public static CM_MultiMediaTransfer Instance()
    {
        if(self_ == null)
        {
            self_ = new CM_MultiMediaTransfer();
        }
        return self_;
    }
    
    public void destroy()
    {
        self_ = null;
    }

    
    /**
     * 将输入流转换为图片文件
     * @param inStream  待转换的图片文件字节流（头信息与数据之间以空行分隔）
     * @return 图片文件的完整路径；失败时返回null
     */
    public String transferToPicture(InputStream inStream)
    {
        // One buffer serves both the header search and the first chunk of image data, so the bytes
        // left after the blank line in that read are written from it directly.
        byte[] data = new byte[PIC_BUFFER_LEN];
        String fileName = null;
        String fileFullPath = null;
        int i = 0;
        boolean findInfo = false;//是否已找到data信息
        int size;
        
        try
        {
            while((size = inStream.read(data)) != -1)
            {
                
                // Stopping at size-1 keeps data[i+1] within the bytes just read; only two adjacent
                // LF bytes end the header, and the search looks within a single read.
                for(i=0; i < size - 1; ++i)
                {
                    if((data[i] == '\n')&&(data[i+1]=='\n')){
                        findInfo = true;
                        String picHead = new String(data, 0, i);
                        // Each header line is split at its first colon; Content-Type and
                        // Content-Length values are only logged, and only Content-URL sets
                        // fileName.
                        String[] info = picHead.split("\n");
                        for(int j=0; j<info.length; ++j)
                        {
                            int separatorIndex;
                            if(((separatorIndex = info[j].indexOf(":")) != -1)) 
                            {
                                if (info[j].indexOf("Content-URL:") != -1) 
                                {
                                    // For example "Content-URL: /img/a.jpg" gives url "
                                    // /img/a.jpg" with its leading space and fileName "a.jpg"; a
                                    // value without a slash leaves fileName unchanged.
                                    String url = info[j].substring(separatorIndex+1);
                                    int lastSeparator = url.lastIndexOf("/");
                                    if(lastSeparator != -1)
                                    {
                                        fileName = url.substring(lastSeparator+1);
                                    }
                                    NLog.d(TAG,"get url is "+ url);
                                    NLog.d(TAG, "get fileName is "+ fileName);
                                } 
                                if( info[j].lastIndexOf("Content-Type:") != -1) 
                                {
                                    String type = info[j].substring(separatorIndex+1);
                                    NLog.d(TAG, "get type is "+ type);
                                }
                                if (info[j].lastIndexOf("Content-Length:") != -1) 
                                {
                                    String length = info[j].substring(separatorIndex+1);
                                    NLog.d(TAG,"get length is "+ length);
                                }
                            }
                        }
                        NLog.d(TAG,picHead.toString());
                        // 跳过两个换行符，指向图片数据开始处
                        i += 2;
                        break;
                    }
                }
                if (findInfo)   
                {
                    break;
                }
            }
            // A stream with no Content-URL line, or one that ends before any blank line, yields
            // null.
            if (fileName == null)
            {
                return null;
            }
            
            // 存文件
            File destFile = new File(mPicPath+fileName);
            // An existing file of the same name is left untouched, and its path is still returned.
            if (!destFile.exists())
            {
                destFile.createNewFile();
                FileOutputStream fop = new FileOutputStream(destFile, true);
                NLog.d(TAG,"writing, i is " + i + " size is " + (size - i));
                // If the blank line starts at i = 100 in a 4096-byte read, i is now 102 and this
                // writes the 3994 bytes from offset 102.
                fop.write(data, i, size-i);
                while ((size = inStream.read(data)) != -1)
                {
                    NLog.d(TAG,"writing, size is " + size);
                    fop.write(data, 0, size);
                }
                fop.close();
            }
            
            fileFullPath = mPicPath+fileName;
            NLog.d(TAG,"over");
            
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any I/O failure, including one partway through copying, makes the method return
            // null.
            fileFullPath = null;
        }
        return fileFullPath;
    }
}
