/*
 * Handles plugin download progress delivered as a bundle. onResult takes the DownloadItem out of
 * the downloadContent stored under "download" and saves a string map of its fields through
 * NetworkConfig.savePluginConfig. It then forwards the bundle to the presenter's handler, and in
 * the finished state broadcasts an install intent for an .apk or an unzip intent for a .zip.
 * onStatus reports status codes as an analytics event, but only while the TTS plugin is set up.
 */
package com.obletec.network.presenter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.queue.ResponseCallback;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.HashMap;
import java.util.Map;

final class PluginDownloadCallback extends ResponseCallback {
    /**
     * Supplies the handler and the unzip target read on each result; the static
     * PluginDownloadPresenter.isRunning flag is checked as well.
     */
    final PluginDownloadPresenter presenter;

    PluginDownloadCallback(PluginDownloadPresenter pluginDownloadPresenter) {
        super();
        this.presenter = pluginDownloadPresenter;
    }

    @Override
    public final void onResult(String key, Bundle data) {
        downloadContent downloadcontent = (downloadContent) data.getSerializable("download");
        try {
            // Everything below works on the item returned by clone(); a CloneNotSupportedException
            // ends the method through the catch, with nothing saved, sent or broadcast.
            DownloadItem down = (DownloadItem) downloadcontent.getmDownloadData().clone();
            String status;
            // Maps statusIndex 0 to 4 onto the saved status string, and indexes 1 and 4 both give
            // "5". Any other index saves a null status. Example: statusIndex 3 saves "8".
            switch (down.statusIndex) {
                case 0:
                    status = "1";
                    break;
                case 1:
                    status = "5";
                    break;
                case 2:
                    status = "6";
                    break;
                case 3:
                    status = "8";
                    break;
                case 4:
                    status = "5";
                    break;
                default:
                    status = null;
                    break;
            }
            Map<String, String> extra = new HashMap();
            extra.put("plugin_name", down.name);
            // A missing total size is saved as "0.0" rather than null; the download queue keeps the
            // total in path, as PluginDataThread and the pages read it.
            extra.put("totalSize", down.path != null ? down.path : "0.0");
            extra.put("localPath", down.updateText);
            extra.put("status", status);
            extra.put("url", down.sourceUrl);
            // fileStatus is joined to an empty string, so the saved value is its text form, e.g.
            // 2048 becomes "2048".
            extra.put("downloadSize", down.fileStatus + "");
            // While PluginDownloadPresenter.isRunning is set, results for the names "0407" and
            // "0406" are dropped here, before the config is saved or the handler is told.
            if (PluginDownloadPresenter.isRunning && ("0407".equals(down.name) || "0406".equals(down.name))) {
                return;
            }
            NetworkConfig.savePluginConfig(down.name, extra);
            new StringBuilder("downloadcontentpresenter response plugin id is ").append(down.name).append(" status is").append(status).append("    totalSize  is").append(down.totalSize).append("   downloadSize is   :").append(down.fileStatus);
            // The item goes back into the caller's own bundle under "plugin_down_data", so the
            // message carries both it and the original "download" entry.
            data.putSerializable("plugin_down_data", down);
            Message msg = Message.obtain();
            msg.setData(data);
            // Without a handler the message is skipped, but the finished-state handling below
            // still runs.
            if (this.presenter.handler != null) {
                this.presenter.handler.sendMessage(msg);
            }
            // Only the finished state leads to a broadcast; every other state ends after the
            // message.
            if (down.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                NetworkConfig.getContext();
                DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
                int width = NotificationUtils.StatusCodes.STATE_FINISHED;
                NotificationUtils.reset();
                String path = down.updateText;
                if (path != null) {
                    int index = path.lastIndexOf(".");
                    // The extension needs at least one character before and after the last dot:
                    // "/a/b.zip" gives "zip", while ".apk" or "name." send nothing. Matching is
                    // case-sensitive, so "APK" sends nothing either.
                    if (index > 0 && index < path.length() - 1) {
                        String type = path.substring(index + 1);
                        Intent intent;
                        if ("apk".equals(type)) {
                            intent = new Intent("PLUGIN_INSTALL_ACTIONcom.ophone.reader.ui");
                            intent.putExtra("APK_PATH", path);
                            // The broadcast is skipped when NetworkConfig has no context.
                            if (NetworkConfig.getContext() != null) {
                                NetworkConfig.getContext().sendBroadcast(intent);
                            }
                        } else if ("zip".equals(type)) {
                            // Zip broadcasts also carry the presenter's unzipPath and the item
                            // name under PLUGIN_ID_TAG; apk broadcasts carry only the path.
                            intent = new Intent("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui");
                            intent.putExtra("ZIP_PATH", path);
                            intent.putExtra("UNZIP_PATH", this.presenter.unzipPath);
                            intent.putExtra("PLUGIN_ID_TAG", down.name);
                            if (NetworkConfig.getContext() != null) {
                                NetworkConfig.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            new StringBuilder("plugindownload error ").append(e.getMessage());
        }
    }

    @Override
    public final void onStatus(int statusCode) {
        Map<String, String> extra = new HashMap();
        // Nothing is tracked unless MainRouter reports the TTS plugin as set up.
        if (MainRouter.isTtsPluginSetup(AppConfig.getContext())) {
            // 302, 404 and 500 are reported under "update_tts_fail" with a fixed value. Any other
            // code goes under "update_tts_other" as its number, e.g. 403 gives "403".
            switch (statusCode) {
                case 302:
                    extra.put("update_tts_fail", "update_tts_302");
                    break;
                case 404:
                    extra.put("update_tts_fail", "update_tts_404");
                    break;
                case 500:
                    extra.put("update_tts_fail", "update_tts_500");
                    break;
                default:
                    extra.put("update_tts_other", statusCode + "");
                    break;
            }
            // The event value passed is always 0; the status code travels only in the params map.
            PerformanceTracker.trackEventWithParamsAndValue(NetworkConfig.getContext(), "update_tts_plugin", extra, 0);
        }
    }
}
