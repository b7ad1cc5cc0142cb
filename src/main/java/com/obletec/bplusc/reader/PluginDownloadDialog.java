/*
 * Asks the user to confirm downloading a reader plugin, with the message chosen from three plugin
 * type codes; any other code leaves the message null. The confirm, dismiss and show listeners are
 * each built with this instance, and download responses are routed to downloadListener.
 * hasEnoughSpace checks free storage against a fixed threshold and shows a toast when it falls
 * short.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ToastUtil;

import android.app.Activity;
import android.os.Handler;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.web.R;

import java.io.Serializable;

/**
 * @function:插件下载对话框
 */

public final class PluginDownloadDialog
{
    /**插件信息*/
	 PluginInfoData pluginInfo;
     String savePath;
    private PluginDownloadCallback dialogState;
    Activity activity;
     Handler handler;
    /**下载请求回调*/
     RequestCallback downloadListener = new com.obletec.bplusc.reader.PluginDownloadCallback(this);
    /**插件类型*/
     String pluginType;

    public static interface PluginDownloadCallback extends Serializable
    {
    }

    /**
     * 检查剩余存储空间是否足够，不足时提示用户
     */
    static boolean hasEnoughSpace(PluginDownloadDialog dialog)
    {
        // The threshold is 5242880 (5 × 1024 × 1024) on internal storage and 20971520 (20 × 1024 ×
        // 1024) otherwise. An available size below it shows the toast and returns false.
        long required = StorageUtils.isInternalStorage() ? 5242880L : 20971520L;
        boolean enough;
        if (StorageUtils.getAvailableSize() < required)
        {
            ToastUtil.showToast(dialog.activity, dialog.activity.getString(R.string.download_notenough_space));
            enough = false;
        }
        else
        {
            enough = true;
        }
        return enough;
    }

    public PluginDownloadDialog(Activity act, String type)
    {
        pluginType = type;
        dialogState = null;
        activity = act;
    }

    /**
     * 显示确认下载插件窗口
     */
    public final void showConfirmDialog()
    {
        // Stays null, so the dialog is shown without title text.
        String maintitle = null;
        String dlgMessage = null;

        if (pluginType.equals("0203"))
        {
            dlgMessage = activity.getString(R.string.plug_in_pdf_download_confirm);
        }
        else if (pluginType.equals("0204"))
        {
            dlgMessage = activity.getString(R.string.plug_in_office_download_confirm);
        }
        else if (pluginType.equals("0202"))
        {
            dlgMessage = activity.getString(R.string.plug_in_video_download_confirm);
        }
        
        CommonDialogs.showFullDialog(activity, maintitle, dlgMessage,
        		null,null, new PluginInstallClickListener(this), new MagazineDismissListener(this), new DialogShowListener(this));
    }

}
