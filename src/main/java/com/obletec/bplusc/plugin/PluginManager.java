/*
 * Answers which optional plug-ins are present and starts their list requests, downloads, upgrades
 * and removals. Install checks are static and look only at fixed files, folders or installed
 * packages, while font and voice plug-in details come from AbsPluginBuilder objects that
 * createPluginBuilder picks or that are built directly. Downloads, upgrades and deletes are handed
 * to a PluginDownloadPresenter, fed a Bundle holding a DownloadItem whose pageCount is the negated
 * hash of the plug-in id. The single eagerly built instance keeps the latest list request, the
 * latest font and voice requests, the last local plug-in info and a downloading flag.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.FontPluginFactory;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0304;
import com.obletec.bplusc.plugin.model.Plugin0406;
import com.obletec.bplusc.plugin.model.Plugin0407;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.chapter.GetPluginListPresenter;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Plug-in 管理器 <br/>
 * 
 */
public final class PluginManager {

    /**
     * Callback for the list request made by requestPluginListForUpdate. It is built with this
     * manager, so it is created while the singleton itself is being constructed.
     */
    public RequestCallback                 updateListListener =  new FontRefreshListener(this);;

    /**
     * Replaced by each of the two list-request methods, so it only refers to the most recent
     * request.
     */
    private GetPluginListPresenter         pluginListRequest  ;

    /**
     * Callback for the list request made by requestPluginList.
     */
    public RequestCallback                 listListener       = new FontDownloadListener(this);

    /**
     * Reassigned by downloadMissingPlugins, deleteInstalledPlugins and the font branch of
     * downloadPlugin, so only the last request created is kept.
     */
    private PluginDownloadPresenter        fontDownloadRequest;

    /**
     * Set by the voice branch of downloadPlugin.
     */
    private PluginDownloadPresenter        ttsDownloadRequest ;

    /**
     * Local info for the plug-in last passed to handlePluginUpdate. It is read back within the
     * same call to compare versions.
     */
    private PluginInfoData                 currentPluginInfo;

    /**
     * Set to true by downloadPlugin once a request has been prepared.
     */
    private boolean                        downloading        = false;

    /**
     * Built when the class is initialised, so getInstance needs no locking and returns the same
     * object on each call.
     */
    private static final PluginManager INSTANCE 			=new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public final boolean isDownloading() {
		return downloading;
	}
    
    private PluginManager() {
		// 私有化构造函数，阻止外部实例化
	}
    /**
     * 获取指定的Plug-in实现
     * 
     * @param pluginId
     * @return
     */
    public static AbsPluginBuilder createPluginBuilder(String pluginId)
    {
    	// Font plug-ins with ids 0305 to 0310 come from the factory as FontPlugin objects. Any
    	// other id gives null there and falls through to reflection.
    	AbsPluginBuilder plugin = FontPluginFactory.createFontPlugin(pluginId);
        if(plugin == null)
        {
        	// The class name is the id appended to a fixed prefix, so "0406" loads Plugin0406.
        	// newInstance needs an accessible no-argument constructor on that class.
        	String cls = "com.obletec.bplusc.plugin.model.Plugin"+pluginId;
        	try{
        		Class<?> clsPlugin = Class.forName(cls);
        		plugin = (AbsPluginBuilder) clsPlugin.newInstance();
        	}catch (Exception e)
        	{
        		e.printStackTrace();
        	} 
        	catch (Error err)
        	{
        		err.printStackTrace();
        	}
        }
        // Null when neither path yields a builder, because both the Exception and the Error
        // handlers only print the failure.
        return plugin;
    }
    
    /**
     * 判断所需的office应用是否已存在
     * 
     * @param context
     * @return
     */
    public static boolean isOfficeAppInstalled(Context context){
    	// Scans each installed package for one fixed package name and returns true on the first
    	// match.
    	PackageManager pckMan = context.getPackageManager();  
    	List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);  
    	for (PackageInfo pInfo : packageInfo) {  
            if (pInfo.packageName.equals("com.renvilia.reader.office")) {  
                return true;  
            }  
        }
    	return false;
    }
    
    /**
     * 判断video app 是否安装
     * 
     * @return
     */
    public static boolean isVideoPluginInstalled() {
    	
    	// All three native libraries must be present under the fixed data path, and a single
    	// missing one makes the result false.
    	File f1 = new File("/data/data/com.renvilia.reader.ui/Plugins/video/libViewRightWebClient.so");
    	File f2 = new File("/data/data/com.renvilia.reader.ui/Plugins/video/libPE.so");
    	File f3 = new File("/data/data/com.renvilia.reader.ui/Plugins/video/libPEHttpBase.so");
    	
    	boolean lable = f1.exists();
    	lable &= f2.exists();
    	lable &= f3.exists();
    	
    	return lable;
    	   	
    }
    
    
    public static boolean isPdfPluginInstalled() {
    	// The presence of this one library is the whole test.
    	File f1 = new File("/data/data/com.renvilia.reader.ui/Plugins/pdf/libfpdfembedsdk.so");
    	return f1.exists();
    }
    
    /**
     * 合并的判断标准,男女其中一个已安装,即认为已安装
     * 
     * @return
     */
    public static boolean isAnyFontFilePluginInstalled() { 
    	// Short-circuits, so the female voice file is only checked when the male one fails.
    	return isPlugin0406Installed() ||  isPlugin0407Installed();
    }
    
    public static boolean isPlugin0406Installed(){
    	// File.length() is 0 for a missing file, so both a missing and an empty file report not
    	// installed without anything being opened.
    	File f = new File(ResourcePaths.maleVoicePath); 
    	
    	FileInputStream in = null;
    	if(f.length() > 0){
    	  try {
  			in = new FileInputStream(f);
  			// Reading one byte proves the file can be opened. Any failure closes the stream if it
  			// was opened and reports not installed.
  			in.read();
  			in.close();
    	  } catch (Exception e) {
  			if (in != null) {
  				try {
  					in.close();
  				} catch (IOException e1) {
  					e1.printStackTrace();
  				}
  			}
  			e.printStackTrace();
  			return false;
    	  }
    	  // Reached only after a successful read.
    	  return f.exists();
    	}
    	else{
    		return false;
    	}
    }
    
    public static boolean isPlugin0407Installed(){
    	// Same test as isPlugin0406Installed, applied to the female voice path.
    	File f = new File(ResourcePaths.femaleVoicePath);
    	
    	FileInputStream in = null;
    	if(f.length() > 0){
	    	try {
				in = new FileInputStream(f);
				in.read();
				in.close();
	    	}catch (Exception e){
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
	    		e.printStackTrace();
				return false;
	    	}
	    	return f.exists();   
    	}
    	else{
    		return false;
    	}
    }
    
    public static boolean isPlugin0301Installed(){
    	// Only the presence of one named .ttf file is checked, inside a folder under fontDir whose
    	// name ends with the plug-in id, as in "song0301".
    	File font = new File(ResourcePaths.fontDir + "song0301" +  "/" + "HYShuSongErK.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0302Installed(){
    	File font = new File(ResourcePaths.fontDir + "kai0302" +  "/" + "HYKaiTiK.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0303Installed(){
    	File font = new File(ResourcePaths.fontDir + "yuan0303" +  "/" + "YCYouYuanK.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0304Installed(){
    	File font = new File(ResourcePaths.fontDir + "hei0304" +  "/" + "HYQiHei-40J.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0305Installed(){
    	// The folders for 0305 to 0310 match the paths FontPluginFactory gives those ids, such as
    	// fontDir plus "hyxls0305".
    	File font = new File(ResourcePaths.fontDir + "hyxls0305" +  "/" + "HYXiaoLiShuJF.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0306Installed(){
    	File font = new File(ResourcePaths.fontDir + "hyxxk0306" +  "/" + "HYXiXingKaiW.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0307Installed(){
    	File font = new File(ResourcePaths.fontDir + "hkht0307" +  "/" + "DFPSCHeiW4-A.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0308Installed(){
    	File font = new File(ResourcePaths.fontDir + "hksnt0308" +  "/" + "DFSHAONV5.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0309Installed(){
    	File font = new File(ResourcePaths.fontDir + "hkszt0309" +  "/" + "DFHANNOTATE5A.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPlugin0310Installed(){
    	File font = new File(ResourcePaths.fontDir + "hkppt0310" +  "/" + "DFHANZIPEN3A.ttf");
    	if(font.exists()){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 获取插件信息
     * @param pluginId
     * @return
     */
    public static PluginInfoData loadPluginInfo(Context context,String pluginId)
    {
    	PluginInfoData info = null;
    	
    	// Unlike createPluginBuilder, this skips FontPluginFactory and relies only on a class
    	// named Plugin plus the id.
    	String cls = "com.obletec.bplusc.plugin.model.Plugin"+pluginId;
        try {
			Class<?> clsPlugin = Class.forName(cls);
			AbsPluginBuilder plugin = (AbsPluginBuilder) clsPlugin.newInstance();
			info = plugin.buildPluginInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		catch (Error err)
    	{
    		err.printStackTrace();
    	}
    	// Null when loading, instantiating or building fails.
    	return info;
    }
    
    /**
     * 删除指定目录,包括子目录和文件
     * 
     * @param strPath
     */
    public static void deletePath(String strPath) {
    	// A null path is ignored; otherwise the folder and everything below it is removed through
    	// FileUtils.deleteRecursively.
    	if(strPath == null)
    	{
    		return;
    	}
        File path = new File(strPath);
        // 删除
        FileUtils.deleteRecursively(path);
    }
    
    /**
     * 卸载pacakge
     * @param m_context
     * @param packageName
     */
    public static void uninstallPackage(Context m_context,String packageName)
    {    
    	// ACTION_DELETE with a "package:" URI asks the system to show its uninstall screen for
    	// that package. The method returns without waiting for the user's choice.
    	Uri packageURI = Uri.parse("package:"+packageName);
    	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
    	m_context.startActivity(uninstallIntent);
    }
    
    /**
     * 请求插件列表
     */
    public final void requestPluginList() {
        // Responses go to listListener.
        pluginListRequest = new GetPluginListPresenter(listListener, GetPluginListRsp.class);
        pluginListRequest.sendRequest();
    }
    
    /**
     * Compares a server plug-in entry with the local one and, for the two voice ids only, may
     * start an upgrade download. It is synchronized on the manager, so two responses cannot
     * interleave the check-then-flag steps below.
     */
    synchronized void handlePluginUpdate(PluginInfoData pluginInfo){
    	//Activity activity获取
    	ActivityStack stack=ActivityStack.getInstance();
    	// The current activity serves as the Context for buildPluginInfo.
    	CMActivity activity=stack.getCurrentActivity();
    	
		try {
			// A null pluginInfo throws here and is caught below, where it is only printed.
			AbsPluginBuilder plugin = createPluginBuilder(pluginInfo.pluginId);
			if(plugin != null){
				currentPluginInfo = plugin.buildPluginInfo(activity);
			}
		
		if(currentPluginInfo != null){		
			// Five conditions must all hold: the versions differ, the server version is not the
			// one already recorded for upgrade, no upgrade is already flagged, and there is
			// enough free space for the download. For example,
			// local "1.0", server "1.1" and recorded "1.1" means no download. The preferences are
			// written before the download starts, so a repeated list response does not queue the
			// same upgrade twice.
			if("0406".equals(pluginInfo.pluginId)){//男声引擎升级,升级flag=true, currentPluginInfo为本地版本，pluginInfo为服务器版本
				// hasRequiredSpace comes last in the chain, so free space is only queried once
				// every version and preference test has passed.
				if(currentPluginInfo.version != null
						&& pluginInfo.version != null
						&& (!pluginInfo.version.equals(currentPluginInfo.version))
						&& (!pluginInfo.version.equals(AppPreferences.getUpgradeMaleVersion()))
						&& (!AppPreferences.isUpgradeStatusOfMale())
						&& hasRequiredSpace()){
					AppPreferences.setUpgradeStatusOfMale(true);
					AppPreferences.setUpgradeMaleVersion(pluginInfo.version);
					
					// false selects the voice branch, which unzips into ttsDir. downloadPlugin
					// checks space again and returns silently if it has shrunk in the meantime.
					downloadPlugin(pluginInfo, false);
				}
			}else if("0407".equals(pluginInfo.pluginId)){//女声引擎升级
				
				if(currentPluginInfo.version != null
						&& pluginInfo.version != null
						&& (!pluginInfo.version.equals(currentPluginInfo.version))
						&& (!pluginInfo.version.equals(AppPreferences.getUpgradeFemaleVersion()))
						&& (!AppPreferences.isUpgradeStatusOfFemale())
						&& hasRequiredSpace()){
					AppPreferences.setUpgradeStatusOfFemale(true);
					AppPreferences.setUpgradeFemaleVersion(pluginInfo.version);
					downloadPlugin(pluginInfo, false);
				}
			}
		}
		}
		catch (Exception e)
    	{
    		e.printStackTrace();
    	}  
    }
    private static boolean hasRequiredSpace() {
        // Phone storage needs 5 MiB (5,242,880 bytes); other storage needs 20 MiB (20,971,520
        // bytes).
        long required = StorageManager.isPhoneStorage() ? 5 * 1024 * 1024 : 20 * 1024 * 1024;
        return StorageManager.getAvailableSpace() >= required;
    }

    /**
     * 更新插件列表
     */
    public final void requestPluginListForUpdate() {
    	// Same request as requestPluginList, but it is answered through updateListListener.
    	pluginListRequest = new GetPluginListPresenter(updateListListener, GetPluginListRsp.class);
    	pluginListRequest.sendRequest();
    }
    
    /**
     * 下载尚未安装的字体和声音插件
     */
    public final void downloadMissingPlugins(){
    	// Info is built for four font plug-ins and both voice plug-ins, then filtered below.
    	List<PluginInfoData> insatllList = new ArrayList<PluginInfoData>();
    	//Activity activity获取
    	ActivityStack stack=ActivityStack.getInstance();
   	    CMActivity activity=stack.getCurrentActivity();
    	
    	AbsPluginBuilder song = new Plugin0301();
   		insatllList.add(song.buildPluginInfo(activity));
   		AbsPluginBuilder hei = new Plugin0304();
   		insatllList.add(hei.buildPluginInfo(activity));
   		AbsPluginBuilder kai = new Plugin0302();
   		insatllList.add(kai.buildPluginInfo(activity));
   		AbsPluginBuilder yuan = new Plugin0303();
   		insatllList.add(yuan.buildPluginInfo(activity));
   		AbsPluginBuilder male = new Plugin0406();
   		insatllList.add(male.buildPluginInfo(activity));
   		AbsPluginBuilder female = new Plugin0407();
   		insatllList.add(female.buildPluginInfo(activity));
    	DownloadItem downloadItem;
    	for(PluginInfoData info : insatllList){
			// Each entry is matched to its own install check, so only plug-ins whose files are
			// absent go on.
			if(("0301".equals(info.pluginId) && !isPlugin0301Installed())
					|| ("0302".equals(info.pluginId) && !isPlugin0302Installed()) 
					|| ("0303".equals(info.pluginId) && !isPlugin0303Installed())
					|| ("0304".equals(info.pluginId) && !isPlugin0304Installed())
					|| ("0406".equals(info.pluginId) && !isPlugin0406Installed())
					|| ("0407".equals(info.pluginId) && !isPlugin0407Installed())){ 
				// An entry whose state from buildPluginInfo is CAN_DOWNLOAD is passed over. Only
				// entries with another state, such as PAUSE, are requested.
				if(info.state == ResourcePaths.DownloadState.CAN_DOWNLOAD){
					continue;//不需下载
				}else{
					downloadItem = new DownloadItem();
					// Same negative marker as in downloadPlugin.
					downloadItem.pageCount = -info.pluginId.hashCode();//downloadItem的pageCount设为负数作区分
					downloadItem.sourceUrl = info.url;
					downloadItem.name = info.pluginId;
					downloadItem.localId = String.valueOf(info.nameRes);
					// Uses the pause action. Voice plugins unzip into ttsDir and fonts into
					// fontDir.
					fontDownloadRequest = new PluginDownloadPresenter(FontManagement.handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
					Bundle params = new Bundle();
					params.putSerializable("downloadData", downloadItem);
					params.putString("file_suffix", "zip");
					params.putString("url", info.url);
					params.putString("UNZIP_PATH", ("0406".equals(info.pluginId) || "0407".equals(info.pluginId)) ? ResourcePaths.ttsDir : ResourcePaths.fontDir);
					params.putSerializable("downloadData", downloadItem);
					// Each qualifying plug-in gets its own presenter and request, and
					// fontDownloadRequest ends up holding the last one.
					fontDownloadRequest.prepareRequest(params);
				}
			}
    	}
    }
    /**
     * 下载插件条目<br>
     * 
     * @param pluginInfo
     * @param flag 字体或声音标志，字体true 声音false
     */
    public final void downloadPlugin(PluginInfoData pluginInfo, boolean flag) {
    	//空间计算,低于5M的时候不能下载
    	long available = StorageManager.getAvailableSpace();
    	// Same thresholds as hasRequiredSpace: 5,242,880 bytes on phone storage and 20,971,520
    	// bytes otherwise.
    	long required =  5 * 1024 * 1024;
    	if(StorageManager.isPhoneStorage() == false)//下载前判断20M剩余空间
    	{
    		required =  20 * 1024 * 1024;                                                         
    	}
    	//空间不足，不允许下载
    	if(available < required)
    	{        		
    		// With too little space nothing is requested, and downloading keeps its previous
    		// value.
    		return;        		
    	}
        DownloadItem downloadItem = new DownloadItem();
        // For example, "0406".hashCode() is 1,477,762, so pageCount becomes -1,477,762. Four-digit
        // ids hash to positive values, so the result is negative.
        downloadItem.pageCount = -pluginInfo.pluginId.hashCode();//downloadItem的pageCount设为负数作区分
        downloadItem.sourceUrl = pluginInfo.url;
        downloadItem.name = pluginInfo.pluginId;
        downloadItem.localId = String.valueOf(pluginInfo.nameRes);
        
        Bundle params = new Bundle();
		params.putString("url", pluginInfo.url);
        // download_id is only set on this path; downloadMissingPlugins and deleteInstalledPlugins
        // do not put it.
        params.putString("download_id", pluginInfo.pluginId);
		params.putString("file_suffix", "zip");
        params.putSerializable("downloadData", downloadItem);
		
        // true routes the request to the font handler and fontDir; false routes it to the voice
        // handler and ttsDir.
        if(flag){
        	fontDownloadRequest = new PluginDownloadPresenter(FontManagement.handler, DownloadAction.DOWNLOAD_PLUGIN);
            params.putString("UNZIP_PATH", ResourcePaths.fontDir);
			fontDownloadRequest.prepareRequest(params);
        }else{
        	ttsDownloadRequest = new PluginDownloadPresenter(TTSManagement.handler, DownloadAction.DOWNLOAD_PLUGIN);
        	params.putString("UNZIP_PATH", ResourcePaths.ttsDir);
        	// The static isRunning flag is cleared before the voice request is prepared, while
        	// deleteInstalledPlugins sets it to true instead.
        	PluginDownloadPresenter.isRunning = false;//下载前置标志
        	ttsDownloadRequest.prepareRequest(params);
        }
        // Only reached after a request was prepared.
        downloading = true;
        com.neusoft.track.util.Logger.info("pmgr", "Plugin manager start font download: plugin id "+pluginInfo.pluginId +" pluginName:"+ pluginInfo.pluginName+" plugin status:"+DownloadAction.DOWNLOAD_PLUGIN);

    }
    
    /**
     * @param isMale 是否男声引擎
     */
    public static boolean getPluginStorage(boolean isMale){
    	// Returns the red-point preference of the male voice when isMale is true, otherwise that
    	// of the female voice.
    	return isMale?AppPreferences.isShowRedpointMale():AppPreferences.isShowRedpointFemale();
    }
    
    /**
     * 删除插件<br>
     * 删除已经安装的声音插件
     */
    public final void deleteInstalledPlugins() {
    	 
    	// Only the two voice plug-ins are considered here.
    	List<PluginInfoData> delList = new ArrayList<PluginInfoData>();
    	//Activity activity获取
    	ActivityStack stack=ActivityStack.getInstance();
    	CMActivity activity=stack.getCurrentActivity();
    	
    	AbsPluginBuilder male = new Plugin0406();
    	delList.add(male.buildPluginInfo(activity));
    	AbsPluginBuilder female = new Plugin0407();
    	delList.add(female.buildPluginInfo(activity));
        DownloadItem downloadItem;
        
    	for(PluginInfoData info: delList){
			// Only voice plug-ins whose file passes the install check are removed.
			if(("0406".equals(info.pluginId) && isPlugin0406Installed())
					|| ("0407".equals(info.pluginId) && isPlugin0407Installed())){
				if(info.state == ResourcePaths.DownloadState.CAN_DOWNLOAD){
					continue;
				}else{
					downloadItem = new DownloadItem();
			        downloadItem.pageCount = -info.pluginId.hashCode();//downloadItem的pageCount设为负数作区分
			        downloadItem.sourceUrl = info.url;
			        downloadItem.name = info.pluginId;
			        downloadItem.localId = String.valueOf(info.nameRes);
			        // The item carries the delete action, matching the action the presenter below
			        // is constructed with.
			        downloadItem.fileStatus = 0;
			        downloadItem.downloadInfo = DownloadAction.DOWNLOAD_PLUGIN_DELETE;
			        fontDownloadRequest = new PluginDownloadPresenter(FontManagement.handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
			        PluginDownloadPresenter.isRunning = true;
			        Bundle params = new Bundle();
			        params.putSerializable("downloadData", downloadItem);
					params.putString("file_suffix", "zip");
					params.putString("url", info.url);
			        
			    	// The request is prepared before the network config entry and the folder are
			    	// removed. info.localPath was read from that config during buildPluginInfo, so
			    	// it is still available for deletePath.
			    	fontDownloadRequest.prepareRequest(params);
			    	// 删除网络参数
			    	NetworkConfig.removePluginConfig(downloadItem.name);
			    	// 删除文件夹
			    	PluginManager.deletePath(info.localPath);
				}
			}
    	}
    }


}
