/*
 * Builds fixed storage paths for fonts and TTS voice files under the external storage root, and
 * fills a shared list of voice ids once at class load. It also declares enums for plug-in kinds
 * and download states.
 */
package com.obletec.config.storage;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * 资源存储路径
 */
public final class ResourcePaths
{
    /** 字体目录 */
    public static final String fontDir = getStorageDir() + "Reader/Fonts/";
	/**
	 * This list is public and mutable. The static block below fills it in insertion order, so
	 * "0306" comes after "0310".
	 */
	public static List<String> voiceIds = new ArrayList<>();
    /** TTS资源根目录 */
    public static final String ttsDir = getStorageDir() + "Reader/TTS/";
    /** 男声音色路径 */
    public static final String maleVoicePath = ttsDir + "Male/xiaofeng.irf";
    /** 女声音色路径 */
    public static final String femaleVoicePath = ttsDir + "Female/xiaoyan.irf";
	static {
		// The static block must stay after the voiceIds declaration. If it came first, that
		// field's initializer would run afterwards and replace the filled list with an empty one.
		voiceIds.add("0202");
		voiceIds.add("0203");
		voiceIds.add("0204");
		voiceIds.add("0301");
		voiceIds.add("0302");
		voiceIds.add("0303");
		voiceIds.add("0304");
		voiceIds.add("0305");
		voiceIds.add("0307");
		voiceIds.add("0308");
		voiceIds.add("0309");
		voiceIds.add("0310");
		voiceIds.add("0306");
		voiceIds.add("0406");
		voiceIds.add("0407");
	}
    
    
    /** 插件类型 */
    public static enum PlugInType
    {
        /** 默认插件 */
        DEFAULT,
        /** 压缩包类插件 */
        ZIP_PLUG_IN,
        /** APK类插件 */
        APK_PLUG_IN,
        /** 字体插件 */
        FONT
    }
    
    /**
     * This enum covers the states of a downloadable item, from downloadable through downloading,
     * installing and paused to in use.
     */
    public static enum DownloadState
    {
        /** 可下载 */
        CAN_DOWNLOAD,
        /** 下载中 */
        DOWNLOADING,
        /** 安装中 */
        INSTALLING,
        /** 已安装 */
        CAN_USE,
        /** 可更新 */
        CAN_UPDATE,
        /** 暂停下载 */
        PAUSE,
        /** 等待下载 */
        WAITING,
        /** 使用中 */
        USING,
        /** 可安装 */
        CAN_INSTALL
    }
    
    /** 获取存储目录 */
    private static String getStorageDir()
    {
        // Every path constant above is built from this result, so it has to end with "/". For
        // example, "/storage/emulated/0" becomes "/storage/emulated/0/Reader/Fonts/".
        File rootFile = Environment.getExternalStorageDirectory();
        
        // If the storage root is null or does not exist, the method falls back to a fixed path
        // instead of building paths on a missing directory.
        if (rootFile == null || rootFile.exists() == false)
        {
            return "/sdcard/";
        }
        
        return rootFile.getPath() + "/";
    }
}
