/*
 * Handles responses for download requests whose kind is fixed by the DownloadAction given at
 * construction. getRequestClassName maps that action to a request class name, and prepareRequest
 * hands the action to downloadContent requests. prepareParams records the unzip path and the item
 * name, then lets the base class prepare the request. onResponse branches on the action: it sends
 * an acknowledgement broadcast for general HTTP downloads, or saves plugin state and announces
 * finished plugins for install or unzip. It then handles codes 2016 and 2013, reports to callback2
 * and posts a Message to the handler. unzipPath and downloadId are set only in prepareParams, so
 * they stay null in onResponse unless prepareParams ran first.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.httpservice.service.DownloadContentCallback;
import com.obletec.bplusc.presenter.download.DownloadContentInfo;
import com.obletec.bplusc.presenter.download.DownloadContentParser;
import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;
import java.util.Map;

public final class DownloadContentPresenter extends AbsPresenter
{
    protected final String tag = "DownloadContentPresenter";
    
    /**
     * 下载类型
     */
    public DownloadTypes.DownloadAction downloadType;
    
    /**
     * Static, so one setting covers every instance; when true, plugin responses named 0407 or 0406
     * return before config is saved or anyone is notified.
     */
    public static boolean filterTestPlugins = false;
    
    /**
     * Told the code and downloadId in onResponse, before the handler, when not null.
     */
    private DownloadContentCallback callback2;
    
    /**
     * Name of the DownloadItem passed to prepareParams, reported to callback2.
     */
    private String downloadId;
    
    /**
     * Target directory from prepareParams, sent with the unzip broadcast for zip plugins.
     */
    private String unzipPath;
    
    public DownloadContentPresenter(DownloadTypes.DownloadAction downType)
    {
        // Passes a null handler to the base class; onResponse posts only if handler is non-null by
        // then.
        super(null);
        this.downloadType = downType;
    }
    
    /**
     * Synchronized so concurrent responses on one presenter run one at a time over the shared
     * handler and path fields.
     */
    @Override
    public final synchronized void onResponse(String code, Bundle bundle)
    {
        byte[] response = bundle.getByteArray("bytes");
        
        Message message = Message.obtain();
        // resFile is used only for code 2016, where it is parsed and then deleted.
        String resFile = getResponseCachePath();
        downloadContent downloadReq = null;
        DownloadItem downloadData = null;
        DownloadItem downloadDataTemp = null;
        Map<String, String> downloadDataMap = null;
        String downloadStatus = null; //插件 安装状态变化
        switch (downloadType)
        {
            case GENERALIZATION_HTTP:
                // General and start downloads use what 20 and images use 1; other actions keep the
                // default what of 0 from Message.obtain.
                message.what = 20;
                try
                {
                    // Any exception here is swallowed, leaving downloadData null so the
                    // acknowledgement below carries the literal "null" ids.
                    downloadReq = (downloadContent) bundle.getSerializable("reqInfo");
                    if (downloadReq != null && downloadReq instanceof downloadContent)
                    {
                        downloadData = downloadReq.getmDownloadData();
                    }
                }
                catch (Exception e)
                {

                }

                // The acknowledgement goes out for every code except 0 and 2016, including a null
                // code, since equalsIgnoreCase(null) is false.
                if (!"0".equalsIgnoreCase(code) && !"2016".equalsIgnoreCase(code))
                {
                     DownloadContentParser parser = new DownloadContentParser(readCachedResponse());
                     DownloadContentInfo downloadContentInfo = parser.parseDownloadContent();
                     Intent intent = new Intent("DOWNLOADCONTENT_ACK_ACTION");
                     Bundle extras = new Bundle();
                     // If the request item was not recovered, the extras are the string "null".
                     // Otherwise transactionId comes from the parsed cached response, contentId
                     // from the item name and chapterId from its keyword.
                     if (downloadData == null) {
                         extras.putString("transactionId", "null");
                         extras.putString("contentId", "null");
                         extras.putString("chapterId", "null");
                     } else {
                         extras.putString("transactionId", downloadContentInfo.getTransactionId());
                         extras.putString("contentId", downloadData.name);
                         extras.putString("chapterId", downloadData.keyword);
                     }
                     intent.putExtras(extras);
                    // Without a configured context the broadcast is dropped.
                    if (NetworkConfig.getContext() != null) {
                        NetworkConfig.getContext().sendBroadcast(intent);
                    }
                }
                
                break;
            
            case DOWNLOAD_START:
                message.what = 20;
                break;
            
            // 图片下载不做解析，所以都用成功
            case DOWNLOAD_IMAGE_HTTP:
                message.what = 1;
                break;
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
                new StringBuilder("plugin download req type is ").append(downloadType.toString());
                // Plugin actions read the request from the "download" key, not "reqInfo" as above.
                downloadReq = (downloadContent) bundle.getSerializable("download");
                try {
                    downloadData = downloadReq.getmDownloadData();
                    // Works on a clone, so the saved map, the broadcasts and the plugin_down_data
                    // extra all use the copy rather than the request's item.
                    downloadDataTemp = (DownloadItem) downloadData.clone();
                    //设置插件下载状态
                    switch (downloadDataTemp.statusIndex) {
                        case 0:
                            downloadStatus = "1";
                            break;
                        case 1:
                            downloadStatus = "5";
                            break;
                        case 2:
                            downloadStatus = "6";
                            break;
                        case 3:
                            downloadStatus = "8";
                            break;
                        case 4:
                            downloadStatus = "5";
                            break;
                        default:
                            break;
                    }
                    downloadDataMap = new HashMap<String, String>();
                    downloadDataMap.put("plugin_name", downloadDataTemp.name);
                    // totalSize is read from the path field, falling back to "0.0"; localPath
                    // comes from updateText and downloadSize from fileStatus.
                    downloadDataMap.put("totalSize",
                            downloadDataTemp.path != null ? downloadDataTemp.path : "0.0");
                    downloadDataMap.put("localPath", downloadDataTemp.updateText);
                    downloadDataMap.put("status", downloadStatus);
                    downloadDataMap.put("url", downloadDataTemp.sourceUrl);
                    downloadDataMap.put("downloadSize", String.valueOf(downloadDataTemp.fileStatus));
                    
                    //屏蔽测试插件
                    if (filterTestPlugins)
                    {
                        if ("0407".equals(downloadDataTemp.name) || "0406".equals(downloadDataTemp.name))
                        {
                            // Returning here also skips the 2016/2013 handling, callback2 and the
                            // handler message.
                            return;
                        }
                    }
                    
                    // The map is stored under the plugin name.
                    NetworkConfig.savePluginConfig(downloadDataTemp.name, downloadDataMap);
                    new StringBuilder("downloadcontentpresenter response plugin id is ").append(downloadDataTemp.name)
                            .append(" status is").append(downloadStatus).append("    totalSize  is").append(downloadDataTemp.path)
                            .append("   downloadSize is   :").append(downloadDataTemp.fileStatus);
                    
                    //发送插件后续行为广播
                    if (DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal() == downloadDataTemp.statusIndex)
                    {
                        NetworkConfig.getContext();
                        DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
                        int finishedState = NotificationUtils.StatusCodes.STATE_FINISHED;
                        NotificationUtils.reset();
                        
                        String zipPath = downloadDataTemp.updateText;   //取插件路径
                        if (zipPath != null)
                        {
                            // The text after the last dot picks the action. For example,
                            // "/a/p.zip" gives position 4 and pluginType "zip". A dot at index 0
                            // or as the final character sends nothing.
                            int position = zipPath.lastIndexOf(".");    //取分离插件路径.之前
                            if (position > 0 && position < zipPath.length() - 1)
                            {
                                String pluginType = zipPath.substring(position + 1);    //插件种类
                                
                                //不同种类广播
                                if ("apk".equals(pluginType))      //apk类型静默安装
                                {
                                    // apk plugins are announced with their file path under
                                    // APK_PATH.
                                    Intent intent = new Intent("PLUGIN_INSTALL_ACTIONcom.ophone.reader.ui");
                                    intent.putExtra("APK_PATH", zipPath);
                                    if (NetworkConfig.getContext() != null) {
                                        NetworkConfig.getContext().sendBroadcast(intent);
                                    }
                                }
                                else if ("zip".equals(pluginType)) //下载静默解压
                                {
                                    // zip plugins are announced with the archive path, the
                                    // unzipPath from prepareParams and the plugin name.
                                    Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
                                    intent.putExtra("ZIP_PATH", zipPath);
                                    intent.putExtra("UNZIP_PATH", unzipPath);
                                    intent.putExtra("PLUGIN_ID_TAG", downloadDataTemp.name);
                                    if (NetworkConfig.getContext() != null) {
                                        NetworkConfig.getContext().sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    }
                    // The clone is put into the response bundle, so the handler's receiver can
                    // read it under plugin_down_data.
                    bundle.putSerializable("plugin_down_data", downloadDataTemp);
                } catch (CloneNotSupportedException e) { 
                    e.printStackTrace(); 
                }
                break;
                
            case DOWNLOAD_PLUGIN_DELETE:     
                // Plugin deletes return before any code handling, so neither callback2 nor the
                // handler is told.
                return;
                
            case DOWNLOAD_START_FASCICLE:
            case DOWNLOAD_START_NEWSPAPER:
            case DOWNLOAD_START_SERIAL:
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_DELETE:
            case DOWNLOAD_ALL_PAUSE:
            case DOWNLOAD_PART_LISTENBOOK:
            case DOWNLOAD_PART_CONTENT:
            case DOWNLOAD_UPDATE:
            case DOWNLOAD_APK://apk下载
            case DOWNLOAD_APK_DELETE://apk下载
            case DOWNLOAD_APK_PAUSE://apk下载
            case DOWNLOAD_APK_ALL_PAUSE://apk下载
            case DOWNLOAD_APK_UPDATE://apk下载            
            case DOWNLOAD_MIGU_APK:
            case DOWNLOAD_MIGU_APK_PAUSE:
            case DOWNLOAD_MIGU_APK_DELETE:
            default:
                break;
        }
        
        // 错误处理
        if ("2016".equals(code))
        {
            // For 2016, message.obj gets the product info parsed from the cached response file,
            // which is then deleted; the doc extra is not set in this case.
            message.obj = ContentProductInfo_XMLDataParser.getContentProductInfo(resFile);
            
            // 删除回应文件
            NetworkConfig.deleteFile(resFile);
            
            // Without delayRequests the handler is cleared, so the message below is not posted.
            if (!delayRequests)
            {
                handler = null;
            }
            
        }
        else
        {
            // Every other code attaches the cached response under doc.
            bundle.putSerializable("doc", readCachedResponse());
        }
        
        if ("2013".equals(code))
        {
            if (ActivityStack.getInstance().getCurrentActivity() != null)
            {
                // For 2013, a toast shows the string configured under the code's name, but only if
                // an activity is current.
                ToastUtil.showToast(ActivityStack.getInstance().getCurrentActivity(), AppConfig.getStringByName(code));
            }
            
        }
        
        try
        {
            // A null code gives arg2 -1. A non-numeric code throws NumberFormatException, which is
            // caught below before callback2 or the handler is reached.
            int statusCode = -1;
            if(code != null){
                statusCode = Integer.valueOf(code).intValue();
            }
            
            message.arg2 = statusCode;
            message.setData(bundle);
            
            if (callback2 != null)
            {
                callback2.onDownloadResult(code, downloadId);
            }
            
            if (handler != null)
            {
                handler.sendMessage(message);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Actions not listed, such as GENERALIZATION-only variants outside these cases, fall to
     * default and yield an empty class name.
     */
    @Override
    protected final String getRequestClassName()
    {
        
        String ClassName = "";
        switch (downloadType)
        {
            case GENERALIZATION_HTTP:
            case DOWNLOAD_START:
            case DOWNLOAD_START_SERIAL:
            case DOWNLOAD_START_NEWSPAPER:
            case DOWNLOAD_START_FASCICLE:
                ClassName = "downloadContent";
                break;
            case DOWNLOAD_IMAGE_HTTP:
                ClassName = "ImageDownloadContent";
                break;
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_ALL_PAUSE:
                ClassName = "PauseDownloadContent";
                break;
            case DOWNLOAD_UPDATE:
                ClassName = "UpdateDownloadContent";
                break;
            case DOWNLOAD_PART_CONTENT:
            case DOWNLOAD_PART_LISTENBOOK:
                ClassName = "PartDownloadContent";
                break;
            case DOWNLOAD_DELETE:
                ClassName = "DeleteDownloadContent";
                break;
            case DOWNLOAD_APK://ＡＰＫ下载
            case DOWNLOAD_APK_PAUSE:
            case DOWNLOAD_APK_ALL_PAUSE:
            case DOWNLOAD_APK_DELETE:
            case DOWNLOAD_APK_UPDATE:
                ClassName = "ApkDownloadContent";
                break;
            case DOWNLOAD_MIGU_APK:
            case DOWNLOAD_MIGU_APK_PAUSE:
            case DOWNLOAD_MIGU_APK_DELETE:
                ClassName = "MiguApkDownloadContent";
                break;
            case DOWNLOAD_LRC:
                ClassName = "LrcDownloadContent";
                break;
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
            case DOWNLOAD_PLUGIN_DELETE:
                ClassName = "PlugInDownloadContent"; 
                break;
            default:
                break;
        }
        
        return ClassName;
    }
    
    @Override
    protected final void prepareRequest(NativeRequest request)
    {
        // Only downloadContent requests are told the action; other request types are left as they
        // are.
        if (request instanceof downloadContent)
        {
            ((downloadContent) request).setmDownloadType(downloadType);
        }
    }
    
    @Override
    public final void prepareParams(Bundle data)
    {
        
        if (data != null)
        {
            // With a null Bundle both unzipPath and downloadId keep their earlier values; a
            // missing downloadData leaves downloadId unchanged.
            unzipPath = data.getString("UNZIP_PATH");
            
            // 获取下载内容的名字，写到ID里，用于回调
            DownloadItem downData = (DownloadItem) data.getSerializable("downloadData");
            if (downData != null)
            {
                downloadId = downData.name;
            }
        }
        
        super.prepareParams(data);
        
    }
    
    
}
