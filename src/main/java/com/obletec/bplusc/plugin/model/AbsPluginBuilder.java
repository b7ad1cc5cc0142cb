/*
 * Builds the PluginInfoData for one plug-in from values that each subclass supplies through the
 * abstract getters. buildPluginInfo fills the fixed fields, then decides by type whether the
 * plug-in is installed: a matching installed package for APK plug-ins, a .ttf file for fonts, or
 * the folder contents for zip plug-ins. Installed fonts and zip plug-ins take their version from a
 * manifest.xml that readUpdateVersion reads into fields shared with buildPluginInfo. The
 * NetworkConfig record for the plug-in id then supplies sizes, local path and url and, for
 * plug-ins not installed, the download state.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Xml;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.download.core.NetworkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class AbsPluginBuilder {

	abstract protected String getPluginId();

	abstract protected String getPackageName();

	abstract protected String getPluginPath();

	abstract protected String getSize();

	abstract protected int getIconRes();

	abstract protected int getNameRes();

	/**
	 * Decides which install test buildPluginInfo runs.
	 */
	abstract protected ResourcePaths.PlugInType getType();

	/**
	 * Consulted only for installed plug-ins, where it chooses USING over CAN_USE.
	 */
	abstract protected boolean isUsing();

	/**
	 * 根据配置文件生成PluginInfoData
	 * 
	 * @param context
	 */
	public final PluginInfoData buildPluginInfo(Context context) {
		boolean hasInstalled = false;

		PluginInfoData data = new PluginInfoData();
		data.pluginId = getPluginId();
		data.packageName = getPackageName();
		data.size = getSize();
		data.pluginPath = getPluginPath();
		data.iconRes = getIconRes();
		data.progress = 0;
		data.nameRes = getNameRes();
		data.pluginType = getType();

		// version and versionCode are instance fields that readUpdateVersion also writes, so they
		// are reset first. Without this, a plug-in found not installed would report the values
		// left by the previous call.
		versionCode = -1;
		version = null;
		// 类型IO检查
		switch (getType()) {
		case APK_PLUG_IN:
			// Apk需要检销Package是否存在
			List<PackageInfo> pInfo = context.getPackageManager()
					.getInstalledPackages(0);
			// Stops at the first package whose name matches getPackageName and takes its
			// versionName and versionCode.
			for (PackageInfo packageInfo : pInfo) {
				if (packageInfo.packageName.equals(getPackageName())) {
					// Apk已安装 取得安装版本
					version = packageInfo.versionName;
					versionCode = packageInfo.versionCode;
					hasInstalled = true;
					break;
				}
			}
			break;
		case FONT:
			// a font's package name is its font name, the one the reader is set to when it is used
			data.fontName = getPackageName();
			String strPath = getPluginPath();
			if (strPath != null) {
				File path = new File(strPath);
				File[] files = path.listFiles();
				// listFiles returns null when the path is missing or not a folder, so such a font
				// counts as not installed. One .ttf file is enough to count it as installed.
				if (files != null && files.length > 0) {
					for(File file : files) {
						if(file.getName().endsWith(".ttf")) {
							readUpdateVersion();
							hasInstalled = true;
							break;
						}
					}
					
				}
			}
			break;
		case ZIP_PLUG_IN:
			String strPathOfTTs = getPluginPath();
			if (strPathOfTTs != null) {
				File path = new File(strPathOfTTs);
				File[] files = path.listFiles();
				if (files != null && files.length > 0) {
					// Any file other than the two .irf names marks the plug-in installed. Meeting
					// either .irf name deletes the whole folder and resets installed to false, so
					// files [a.dat, Resource_xiaoyan.irf] end as not installed with the folder
					// gone.
					for (File file : files) {
						// 需要单独处理irf是否存在的情况
						if (!"Resource_xiaofeng.irf".equals(file.getName())
								&& !"Resource_xiaoyan.irf".equals(file.getName())) {
							readUpdateVersion();
							hasInstalled = true;
						} else {
							// 存在irf文件时删除整个文件夹
							PluginManager.deletePath(strPathOfTTs);
							hasInstalled = false;
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}

		data.installed = hasInstalled;
		data.version = version;
		data.versionCode = versionCode;

		// The download record is read for every plug-in, installed or not, so url and localPath
		// are filled in both cases.
		Map configMap = NetworkConfig
				.getPluginConfigMap(getPluginId());
		data.totalSize = (String) configMap.get("totalSize");
		data.downloadSize = (String) configMap.get("downloadSize");
		data.localPath = (String) configMap.get("localPath");
		data.url = (String) configMap.get("url");

		if (data.installed) {
			// 已安装：在用；可使用
			if(isUsing()){
				data.state = ResourcePaths.DownloadState.USING;
			}else{
				data.state = ResourcePaths.DownloadState.CAN_USE;
			}
		} else {
			new StringBuilder("judgeDownloadStatus pluginId:").append(getPluginId()).append(" path:").append(data.localPath)
					.append(" data.totalSize:").append(data.totalSize).append(" data.downloadSize:").append(data.downloadSize);
			if (!(data.totalSize == null || data.downloadSize == null)) {
				// For example, totalSize "12.5" and downloadSize "12.5" with an existing file at
				// localPath give CAN_INSTALL. If localPath is null or its file is gone,
				// downloadSize is reset to "0.0" and the state is CAN_DOWNLOAD.
				if(data.totalSize.equals(data.downloadSize)){//下载完成
					if(data.localPath == null){//本地路径key对应值为空
						// 未下载
						data.downloadSize = "0.0";
						data.state = ResourcePaths.DownloadState.CAN_DOWNLOAD;
					}else if(new File(data.localPath).exists()){//本地文件存在，提示安装
						data.state = ResourcePaths.DownloadState.CAN_INSTALL;
					}else{
						// 未下载
						data.downloadSize = "0.0";
						data.state = ResourcePaths.DownloadState.CAN_DOWNLOAD;return data;
					}
					return data;
				}
				
				//检查下载状态
				String status = NetworkConfig.getPluginConfig(
						getPluginId(), "status");
				new StringBuilder("judgeDownloadStatus pluginId:").append(getPluginId()).append(" status:").append(status);
				// The stored status code picks the state, and "0" yields PAUSE here because both
				// sizes are known. A null or unlisted code leaves state as PluginInfoData set it.
				if (status != null) {
					if (status.equals("0")) {
						// 未下载
						if(data.totalSize == null || data.downloadSize == null){
							data.state = ResourcePaths.DownloadState.CAN_DOWNLOAD;
						}else{
							data.state = ResourcePaths.DownloadState.PAUSE;
						}
					}else if (status.equals("1")) {
						// 下载中
						data.state = ResourcePaths.DownloadState.DOWNLOADING;
					} else if (status.equals("2")) {
						// 安装中
						data.state = ResourcePaths.DownloadState.INSTALLING;
					} else if (status.equals("3")) {
						// 已安装 可使用
						data.state = ResourcePaths.DownloadState.CAN_USE;
					} else if (status.equals("4")) {
						// 可更新
						data.state = ResourcePaths.DownloadState.CAN_UPDATE;
					} else if (status.equals("5")) {
						// 已暂停
						data.state = ResourcePaths.DownloadState.PAUSE;
					} else if (status.equals("6")) {
						// 等待中
						data.state = ResourcePaths.DownloadState.WAITING;
					} else if (status.equals("7")) {
						//使用中
						data.state = ResourcePaths.DownloadState.USING;
					} else if (status.equals("8")) {
						// 已解压，待安装
						data.state = ResourcePaths.DownloadState.CAN_INSTALL;
					}
				}
			}else{
				// 未下载
				data.state = ResourcePaths.DownloadState.CAN_DOWNLOAD;
			}
		}
		return data;
	}
	
	/**
	 * Written by both buildPluginInfo and readUpdateVersion on the same instance, so a builder
	 * object only holds the result of its latest call.
	 */
	private String version;
	
	private int versionCode;
	
	/**
	 * Reads manifest.xml, whose path is that name appended to getPluginPath, and takes the text of
	 * the first updateVersion element as version.
	 */
	private void readUpdateVersion(){
		InputStream in = null;
		String path = getPluginPath();
		if(path != null){
			path = path+"manifest.xml";
			XmlPullParser xmlPullParser=Xml.newPullParser();
	        try{
    			in = new FileInputStream(path);
	            xmlPullParser.setInput(in,"UTF-8");
	            int type=xmlPullParser.getEventType();
	            while(type!=XmlPullParser.END_DOCUMENT){
	                switch(type){
	                    case XmlPullParser.START_TAG:
	                        if("updateVersion".equals(xmlPullParser.getName())){
	                        	version = xmlPullParser.nextText();
	                            // Returning from inside the try still runs the finally block, so
	                            // the stream is closed on this path too.
	                            return;
	                        }
	                        break;
	                    default:break;
	                }
	                type=xmlPullParser.next();
	            }
	        }catch (Exception e){
	            // A missing manifest or a parse error is only printed, leaving version unchanged;
	            // versionCode is never set here.
	            e.printStackTrace();
	        } finally{
    			try {
    				if(in != null){
    					in.close();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
		}
        
    }
}
