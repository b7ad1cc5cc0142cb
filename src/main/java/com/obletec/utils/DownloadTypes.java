/*
 * Groups the download vocabulary shared across the app: DownloadState lists the states a download
 * can be in, DownloadAction lists the operations that can be requested, and DownloadStatus
 * republishes the DownloadState constants under another class name. Nothing here holds state or
 * behaviour beyond the constants themselves.
 */
package com.obletec.utils;

import com.obletec.utils.DownloadTypes.DownloadState;

import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 下载相关参数类
 */
public final class DownloadTypes {

	/** 下载状态定义 */
	public enum DownloadState {
		/**
		 * Declaration order fixes each constant's ordinal() and its place in values(), so
		 * inserting or reordering states shifts those numbers for any code that relies on them.
		 */
		DOWNLOAD_STARTING,
		
		DOWNLOAD_PAUSE,

		DOWNLOAD_WAIT,

		DOWNLOAD_FINISH,

		DOWNLOAD_FAIL,

		/** 中断状态：手机存储空间不足 */
		DOWNLOAD_ERROR_PHONTSTORAGE_FULL,

		/** 中断状态：SD卡空间不足 */
		DOWNLOAD_ERROR_SDCARD_FULL,
		/** 处理中状态 */
		DOWNLOAD_PROCESSING;

	}

	/** 下载操作定义 */
	public enum DownloadAction {

		/** 泛化类型下载 */
		GENERALIZATION_HTTP,

		/** 下载开始 */
		DOWNLOAD_START,

		/** 下载暂停 */
		DOWNLOAD_PAUSE,

		/** 所有下载暂停 */
		DOWNLOAD_ALL_PAUSE,

		/** 下载删除 */
		DOWNLOAD_DELETE,

		/** 所有下载删除 */
		DOWNLOAD_ALL_DELETE,

		/** 下载图片 */
		DOWNLOAD_IMAGE_HTTP,

		/** 下载文件 */
		DOWNLOAD_FILE_HTTP,

		/** 下载更新 */
		DOWNLOAD_UPDATE,

		/** 下载局部内容 */
		DOWNLOAD_PART_CONTENT,

		/** 下载局部听书 */
		DOWNLOAD_PART_LISTENBOOK,

		/** 下载分册 */
		DOWNLOAD_START_FASCICLE,

		/** 下载报刊 */
		DOWNLOAD_START_NEWSPAPER,

		/** 下载连载 */
		DOWNLOAD_START_SERIAL,

		/** 下载插件 */
		DOWNLOAD_PLUGIN,

		/** 插件下载暂停 */
		DOWNLOAD_PLUGIN_PAUSE,

		/** 插件所有下载暂停 */
		DOWNLOAD_PLUGIN_ALL_PAUSE,

		/** 插件下载删除 */
		DOWNLOAD_PLUGIN_DELETE,

		/** 下载apk */
		DOWNLOAD_APK,

		/** apk下载暂停 */
		DOWNLOAD_APK_PAUSE,

		/** apk所有下载暂停 */
		DOWNLOAD_APK_ALL_PAUSE,

		/** apk下载删除 */
		DOWNLOAD_APK_DELETE,

		/** 下载更新apk */
		DOWNLOAD_APK_UPDATE,

		/**
		 * These four constants carry no description; as with every enum constant here their
		 * ordinals follow position, so appending new actions at the end keeps existing ordinals
		 * unchanged.
		 */
		DOWNLOAD_MIGU_APK_WIFI,

		DOWNLOAD_MIGU_APK,

		DOWNLOAD_MIGU_APK_PAUSE,

		DOWNLOAD_MIGU_APK_DELETE,

		/** 听书下载歌词 */
		DOWNLOAD_LRC,

		/** 暂停下载分册 */
		DOWNLOAD_PAUSE_FASCICLE,

		/** 恢复下载分册 */
		DOWNLOAD_RESUME_FASCICLE,

		/** 批量下载分册 */
		DOWNLOAD_START_FASCICLE_BATCH,

		/** 下载多集 */
		DOWNLOAD_START_BATCH_CHAPTERS,

		/** 删除本书所有已下载的集 */
		DOWNLOAD_DELETE_CHAPTERS_OF_BOOK,

		/** 删除多集 */
		DOWNLOAD_DELETE_BATCH_CHAPTERS
		
	}

	/** The download states (DownloadState) under the name some callers use. */
	public static final class DownloadStatus {

	    /**
	     * The private constructor keeps DownloadStatus from being instantiated; it only holds
	     * constants.
	     */
	    private DownloadStatus() {
	    }

	    /**
	     * Each field refers to the very same enum instance as in DownloadState, so values taken
	     * from either class compare equal with ==.
	     */
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_STARTING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_STARTING;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PAUSE = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PAUSE;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_WAIT = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_WAIT;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FINISH = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FINISH;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_FAIL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FAIL;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_PHONTSTORAGE_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_PHONTSTORAGE_FULL;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_ERROR_SDCARD_FULL = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_ERROR_SDCARD_FULL;
	    public static final com.obletec.utils.DownloadTypes.DownloadState DOWNLOAD_PROCESSING = com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_PROCESSING;

	    /**
	     * Delegates to DownloadState.values(), so it yields the same eight states in declaration
	     * order.
	     */
	    public static com.obletec.utils.DownloadTypes.DownloadState[] values() {
	        return com.obletec.utils.DownloadTypes.DownloadState.values();
	    }
	}
}
