/*
 * Opens the test file download page in SimpleWebPage. The whiteId is taken from the device info,
 * preferring the device id and falling back to the phone number, and is added to the page URL as a
 * query parameter.
 */
package com.obletec.bplusc.hiddenfeature;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

/**
* ClassName:OpenDownloadPageListener 
* Description        : 获取whiteId，启动测试meb文件下载页面
*/
final class OpenDownloadPageListener implements View.OnClickListener 
{
    final DownloadMebFileListActivity activity;

    OpenDownloadPageListener(DownloadMebFileListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String whiteId = null;
        // The phone number is used only when the device id is empty.
        if (!StringUtils2.isEmpty(DeviceInfo.getInstance().getDeviceId()))
            whiteId = DeviceInfo.getInstance().getDeviceId();
        else 
            whiteId = DeviceInfo.getInstance().getPhoneNumber();
        
        // When both values are empty, a long toast explains why and no page opens.
        if(StringUtils2.isEmpty(whiteId))
        {
            ToastUtil.showAppToastResource(
                    R.string.toast_open_download_page_fail_for_empty_whiteid,
                    Toast.LENGTH_LONG);
            return;
        }
        
        // Uri.encode percent-escapes the id, so characters such as spaces or '+' cannot break the
        // query string.
        String url = "http://epubmaker.example:9876/epubmaker/mrmp/clientDownMeb" + "?whiteId=" + Uri.encode(whiteId);
        Intent intent = new Intent(activity , SimpleWebPage.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }
}
