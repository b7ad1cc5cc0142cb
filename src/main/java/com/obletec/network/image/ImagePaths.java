/*
 * Maps an image URL or a local path to an existing file on disk, or to null. An http or https URL
 * becomes a hashed file name, looked up in three directories in a fixed order: the storage-root
 * image directory, then an internal one, then a backup one. The first hit wins. Any other string
 * is treated as a file path and returned only if that file exists.
 */
package com.obletec.network.image;

import com.obletec.utils.FileUtils;
import com.obletec.utils.storage.StorageManager;

/**
 * 图片路径集合
 */
public final class ImagePaths
{
	/**
	 * 图片存储绝对路径
	 */
    public static String imageDir;

    /**
     * 内部存储的图片路径
     */
    private static String internalImageDir = "/data/data/com.renvilia.reader.ui/Reader/Images/";

    /**
     * 备份图片路径
     */
    private static String backupImageDir = "/data/data/com.renvilia.reader.ui/bak_image/";

    static
    {
        // 设置图片文件/SD卡目录
        imageDir = StorageManager.rootPath + "Reader/Images/";
    }

    public static String getLocalPath(String url)
    {
        String localPath = null;

        if (null != url)
        {
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
                String imagePath = imageDir + StorageManager.hashedFileName(url);
                String imageInternalPath = internalImageDir + StorageManager.hashedFileName(url);
                String imageBakPath = backupImageDir + StorageManager.hashedFileName(url);

                if (FileUtils.fileExists(imagePath))
                {
                    localPath = imagePath;
                }
                else if (FileUtils.fileExists(imageInternalPath))
                {
                    localPath = imageInternalPath;
                }
                else if (FileUtils.fileExists(imageBakPath))
                {
                    localPath = imageBakPath;
                }
            }
            else
            {
                if (FileUtils.fileExists(url))
                {
                    localPath = url;
                }
            }
        }

        return localPath;
    }
}
