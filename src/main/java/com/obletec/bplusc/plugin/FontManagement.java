/*
 * Shows the font plugin screen: one row per font, where each row is a RelativeLayout whose tag
 * holds that font's PluginInfoData. onCreate builds the rows in a fixed order and records them in
 * the static pluginLayouts map, which the static helpers, handler and listeners all read.
 * updateItemState writes a DownloadState into the tagged data and redraws the row to match.
 * Downloads, pauses and deletions are sent through DownloadTask off the main thread, with results
 * going to the static handler. onActionSelected carries out the delete or uninstall chosen for
 * pendingLayout, and onDestroy clears the static views and unregisters the receiver.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.FontPlugin;
import com.obletec.bplusc.plugin.model.FontPluginFactory;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0304;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.model.reader.GetPluginListRsp;
import com.obletec.bplusc.presenter.chapter.PluginListRequest;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.config.plugin.PluginConfig;
import com.obletec.config.storage.ResourcePaths.DownloadState;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.download.PluginDownloadPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.AppConstants;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StorageUtils;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字体管理
 */
public class FontManagement extends SupportActivity implements PluginActionListener{
    static String TAG = "FontManagement";

    /**
     * Process-wide flag that markNeedsRefresh raises without needing an activity instance; only
     * that method writes it here.
     */
    private static boolean needsRefresh = false;
    public static void markNeedsRefresh() {
    	needsRefresh = true;
    }

    /**
     * Container that receives every row, in the order onCreate adds them, each using
     * itemLayoutParams.
     */
    private LinearLayout pluginListLayout;
    private LayoutInflater inflater;
    /**
     * Overwritten by every createItemLayout call, so after onCreate it holds the last row built;
     * onDestroy empties and clears it.
     */
    private RelativeLayout itemLayout;
    /**
     * Read by startDownload to fill in a missing download URL; while it is null that lookup is
     * skipped.
     */
    List<PluginInfoData> pluginInfoList;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Font name captured at the end of onCreate, compared in onDestroy to decide whether to show
     * the success toast.
     */
    private String savedFontName;
    /* 插件Map, 保存所有显示的插件 */
    static Map<String, RelativeLayout> pluginLayouts;
    /* 默认字体 */
    private PluginInfoData defaultPluginInfo;
    /**
     * Static banner hinting at automatic downloads; onCreate decides its visibility and onDestroy
     * empties it and sets it to null.
     */
    static RelativeLayout autoDownloadLayout = null;
    private TextView autoDownloadHintText = null;
    private ImageView autoDownloadCloseImage = null;
    /**
     * Row picked for a delete or uninstall; onActionSelected ignores the action while this is null
     * and resets it to null after acting.
     */
    RelativeLayout pendingLayout;
    /**
     * Kept so onDestroy can destroy the request still in flight; requestPluginList replaces it on
     * every call.
     */
    PluginListRequest pluginListRequest;
    String pendingPluginId;
    long lastClickTime = 0;
    String trackEventName;
    boolean flag = false;

    private View.OnClickListener itemClickListener = new FontItemClickListener(this);
    /**
     * Every row gets the click listener, but createItemLayout attaches this long-click listener
     * only to rows whose pluginId is not "normal".
     */
    private View.OnLongClickListener itemLongClickListener = new FontItemLongClickListener(this);
    /**
     * Passed to PluginListRequest in requestPluginList, so the plugin list response is delivered
     * here.
     */
    public RequestCallback pluginListCallback = new PluginListResponseListener(this);
    /**
     * Registered in onCreate for the unzip-complete action and unregistered in onDestroy;
     * onActionSelected also broadcasts that action after an uninstall.
     */
    private BroadcastReceiver unzipReceiver = new PluginUnzipCompleteReceiver(this);

    /**
     * Created at class initialization on that thread's Looper and passed to every
     * PluginDownloadPresenter built by DownloadTask, so PluginDownloadMessageHandler receives
     * their messages.
     */
    public static Handler handler = new Handler(new PluginDownloadMessageHandler());

    /* 记录字体安装事件 */
    static void trackFontInstall(Context context, String pluginId) {
        // Maps each font id from 0301 to 0310 to its analytics key. An id outside that range
        // matches no branch, and the event is still sent with eventKey unchanged. pluginId must be
        // non-null because equals is called on it.
        String eventKey = "";
        if (pluginId.equals("0301")) {
            eventKey = "person_settings_plugs_fonts_installSong";
        } else if (pluginId.equals("0302")) {
            eventKey = "person_settings_plugs_fonts_installRegular";
        } else if (pluginId.equals("0303")) {
            eventKey = "person_settings_plugs_fonts_installOptimal";
        } else if (pluginId.equals("0304")) {
            eventKey = "person_settings_plugs_fonts_installHei";
        } else if (pluginId.equals("0305")) {
            eventKey = "plugs_fonts_install_hanYiXiaoLiShu";
        } else if (pluginId.equals("0306")) {
            eventKey = "plugs_fonts_install_hanYiXiXingKai";
        } else if (pluginId.equals("0307")) {
            eventKey = "plugs_fonts_install_huaKangPingMuHaiTi";
        } else if (pluginId.equals("0308")) {
            eventKey = "plugs_fonts_install_huaKangShaoNvTi";
        } else if (pluginId.equals("0309")) {
            eventKey = "plugs_fonts_install_huaKangShouZhaTi";
        } else if (pluginId.equals("0310")) {
            eventKey = "plugs_fonts_install_huaKangPanPanTi";
        }
        EventTracker.onEvent(context, eventKey);
    }

    /* 弹出删除确认框: 1-删除安装包；2-卸载 */
    static void showDeleteDialog(FontManagement management, int type) {
        // Type 1 asks about deleting the setup file and type 2 about uninstalling; any other type
        // shows a dialog with a null message. The same type goes to FontDialogConfirmListener, so
        // the confirmed action matches the text shown.
        String message;
        switch (type) {
            case 1:
                message = management.getString(R.string.plug_in_manage_delete_setup_file);
                break;
            case 2:
                message = management.getString(R.string.plug_in_manage_uninstall_content);
                break;
            default:
                message = null;
                break;
        }
        CommonDialogs.showFullDialog(management, null, message, null, null, new FontDialogConfirmListener(management, type),
                new FontDialogDismissListener(management), null);
    }

    /* 上报字体插件信息日志 */
    static void uploadFontPluginInfo(List list) {
        // Only entries for the four base fonts 0301–0304 are written, but i is the position in the
        // full list. For example, if entry 0 is 0302 and entry 1 is 0305, only the text for
        // "plugin 0" is appended.
        StringBuilder builder = new StringBuilder();
        // The parentheses make the base and 9104 add up as numbers before the sum is appended to
        // the prefix string.
        String logId = AppConstants.LOG_PREFIX + (AppConstants.LOG_ID_BASE + 9104);
        for (int i = 0; i < list.size(); i++) {
            // The list is raw, so each element is cast; an element that is not a PluginInfoData
            // throws ClassCastException.
            if ("0301".equals(((PluginInfoData) list.get(i)).pluginId)
                    || "0302".equals(((PluginInfoData) list.get(i)).pluginId)
                    || "0303".equals(((PluginInfoData) list.get(i)).pluginId)
                    || "0304".equals(((PluginInfoData) list.get(i)).pluginId)) {
                builder.append(" :The pluginfo of plugin " + i + " :  pluginId: " + ((PluginInfoData) list.get(i)).pluginId
                        + " plugName: " + ((PluginInfoData) list.get(i)).pluginName + " updateURL: "
                        + ((PluginInfoData) list.get(i)).url);
            }
        }
        ErrorReporter uploader = ErrorReporter.getInstance();
        NetworkConfig.getContext();
        uploader.upload(new TrackEvent("Service", logId), null, builder.toString());
    }

    /* 检查SD卡和网络是否可用 */
    static boolean checkDownloadEnvironment(FontManagement management) {
        // The SD card is checked before the network, so only the first failing check shows a
        // toast. The result is true only when both are available.
        boolean result = false;
        if (!StorageUtils.isSdCardAvailable()) {
            ToastUtils.show(management, management.getString(R.string.plug_in_no_sdcard_alert));
        } else if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(management, management.getString(R.string.network_error_hint));
        } else {
            result = true;
        }
        return result;
    }

    /* 暂停下载 */
    static void pauseDownload(FontManagement management, RelativeLayout layout) {
        // A row without a tag sends nothing.
        PluginInfoData pluginInfo = (PluginInfoData) layout.getTag();
        if (pluginInfo != null) {
            DownloadItem downloadData = new DownloadItem();
            // startDownload and the delete branch of onActionSelected compute the same negated
            // pluginId hash, so for a given id all three requests carry the same pageCount.
            downloadData.pageCount = -pluginInfo.pluginId.hashCode();
            downloadData.sourceUrl = pluginInfo.url;
            downloadData.name = pluginInfo.pluginId;
            downloadData.version = String.valueOf(pluginInfo.version);
            // Task type 2 sends a pause request; management.new is needed because DownloadTask is
            // an inner class.
            management.new DownloadTask(downloadData, 2).execute();
        }
    }

    static void notifyStateChanged() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.plugin_management);
        // A fresh map is assigned on every onCreate, so a new activity replaces the rows recorded
        // by an earlier one.
        pluginLayouts = new HashMap<String, RelativeLayout>();
        pluginListLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.plugin_manage_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for every
        // row's height.
        int item_height = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height);
        setTitleBarText(getString(R.string.fonts_manage_title));
        new StringBuilder("setTitle : ").append(this.getClass());

        // The default "normal" row is built by hand rather than by a plugin builder. It is always
        // installed, and is USING only when the saved font name is "normal", CAN_USE otherwise.
        // The saved font name must be non-null for the equals call.
        PluginInfoData pluginInfo = new PluginInfoData();
        pluginInfo.pluginId = "normal";
        pluginInfo.fontName = "normal";
        pluginInfo.installed = true;
        pluginInfo.iconRes = com.renvilia.reader.ui.R.drawable.font_default_example;//插件预览图
        if(ReaderSettings.getFontName().equals("normal")) {
            pluginInfo.state = DownloadState.USING;
        } else {
            pluginInfo.state = DownloadState.CAN_USE;
        }
        // Passing true hides the size text, because the default row has no download size.
        RelativeLayout itemLayout = createItemLayout(true, pluginInfo);
        // Kept so an uninstall of the font in use can switch back to this row in onActionSelected.
        defaultPluginInfo = pluginInfo;
        pluginListLayout.addView(itemLayout, itemLayoutParams);
        pluginLayouts.put(pluginInfo.pluginId, itemLayout);

        // The four base fonts are added in the order 0304, 0301, 0302, 0303, which is their
        // display order. Their builder state is used as returned, unlike addPluginItem, which
        // turns WAITING into CAN_DOWNLOAD.
        AbsPluginBuilder fontPlugin = new Plugin0304();
        pluginInfo = fontPlugin.buildPluginInfo(this);
        itemLayout = createItemLayout(false, pluginInfo);
        pluginListLayout.addView(itemLayout, itemLayoutParams);
        pluginLayouts.put(pluginInfo.pluginId, itemLayout);

        fontPlugin = new Plugin0301();
        pluginInfo = fontPlugin.buildPluginInfo(this);
        itemLayout = createItemLayout(false, pluginInfo);
        pluginListLayout.addView(itemLayout, itemLayoutParams);
        pluginLayouts.put(pluginInfo.pluginId, itemLayout);

        fontPlugin = new Plugin0302();
        pluginInfo = fontPlugin.buildPluginInfo(this);
        itemLayout = createItemLayout(false, pluginInfo);
        pluginListLayout.addView(itemLayout, itemLayoutParams);
        pluginLayouts.put(pluginInfo.pluginId, itemLayout);

        fontPlugin = new Plugin0303();
        pluginInfo = fontPlugin.buildPluginInfo(this);
        itemLayout = createItemLayout(false, pluginInfo);
        pluginListLayout.addView(itemLayout, itemLayoutParams);
        pluginLayouts.put(pluginInfo.pluginId, itemLayout);

        // The factory may return null for an id, in which case no row or map entry is added for
        // it.
        addPluginItem("0305");
        addPluginItem("0306");
        addPluginItem("0307");
        addPluginItem("0308");
        addPluginItem("0309");
        addPluginItem("0310");

        autoDownloadHintText = (TextView) findViewById(com.renvilia.reader.ui.R.id.auto_download_hint_txt);
		autoDownloadCloseImage = (ImageView) findViewById(com.renvilia.reader.ui.R.id.auto_download_close_img);
		autoDownloadLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.auto_download_layout);
		// The close image gets FontPanelHideListener, which is given this activity.
		autoDownloadCloseImage.setOnClickListener(new FontPanelHideListener(this));

        /* 更新主题背景图片 */
        applyThemeBackgrounds();

        /* 控制自动下载提示的显示 */
		if(!ReaderSettings.isAutoDownloadHintClosed()) {
			// The banner is shown only when the hint is not closed, PluginManager is downloading,
			// not all four base fonts are installed, some row is DOWNLOADING or WAITING, and the
			// settings allow it. Every other case hides it.
			if (PluginManager.getInstance().isDownloading()) {
				// Once all four base fonts are installed, the hint is closed in settings, so later
				// screens skip it from the first check.
				if (allAutoDownloadConditionsMet()) {
					autoDownloadLayout.setVisibility(View.GONE);
					ReaderSettings.closeAutoDownloadHint();
				} else {
					if (!allDownloadsIdle() && ReaderSettings.isAutoDownloadHintShowable()) {
						autoDownloadLayout.setVisibility(View.VISIBLE);
					} else {
						autoDownloadLayout.setVisibility(View.GONE);
					}
				}
			} else {
				autoDownloadLayout.setVisibility(View.GONE);
			}
		} else {
			autoDownloadLayout.setVisibility(View.GONE);
		}

        /* 注册字体解压完成的Receiver */
        IntentFilter filter = new IntentFilter();
        // This action string must match the one broadcast in onActionSelected after an uninstall.
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(unzipReceiver, filter);
        // The response arrives asynchronously in pluginListCallback; the rows above are already
        // shown with their local states.
        requestPluginList();
        // Taken last, after the default row has read the same setting, to serve as the baseline
        // for the change check in onDestroy.
        savedFontName = ReaderSettings.getFontName();//保存阅读的字体
    }

    /**
     * 检查自动下载相关的设置是否都已开启
     */
    static boolean allAutoDownloadConditionsMet() {
        // All four default fonts (0301-0304) must be installed; any one missing returns false.
        return PluginManager.isPlugin0301Installed() && PluginManager.isPlugin0302Installed()
                && PluginManager.isPlugin0303Installed()
                && PluginManager.isPlugin0304Installed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false as soon as any row's data is DOWNLOADING or WAITING, and true otherwise,
     * including when there are no rows. It reads the static map directly, so pluginLayouts must be
     * non-null, as it is between onCreate and onDestroy.
     */
    public static boolean allDownloadsIdle() {
        boolean result = true;
        for (Iterator<String> iterator = pluginLayouts.keySet()
                .iterator(); iterator.hasNext();) {
            String id = iterator.next();
            // The key comes from the map's own key set, so get always finds a row; only its tag
            // can be null, and such rows are skipped.
            PluginInfoData pluginInfo = (PluginInfoData) pluginLayouts
                    .get(id).getTag();

            if (pluginInfo != null
                    && (DownloadState.DOWNLOADING == pluginInfo.state
                            || DownloadState.WAITING == pluginInfo.state)) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void addPluginItem(String pluginId) {
        FontPlugin fontPlugin = FontPluginFactory.createFontPlugin(pluginId);
        if (fontPlugin != null) {
            PluginInfoData pluginInfo = fontPlugin.buildPluginInfo(this);
            // A WAITING state from the builder is shown as CAN_DOWNLOAD, so these six rows never
            // open in the queued state. The rows built directly in onCreate get no such reset.
            if (pluginInfo.state == DownloadState.WAITING) {
            	pluginInfo.state = DownloadState.CAN_DOWNLOAD;
            }
            RelativeLayout itemLayout = createItemLayout(false, pluginInfo);
            pluginListLayout.addView(itemLayout, itemLayoutParams);
            pluginLayouts.put(pluginInfo.pluginId, itemLayout);
        }
    }

    private RelativeLayout createItemLayout(boolean hideSize, PluginInfoData pluginInfo) {
        // Inflated with a null parent, so the row's size comes from itemLayoutParams when it is
        // added. The result is also stored in the itemLayout field.
        itemLayout = (RelativeLayout) inflater.inflate(com.renvilia.reader.ui.R.layout.font_item, null);
        ImageView iconView = (ImageView) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_icon);
        iconView.setBackgroundResource(pluginInfo.iconRes);
        TextView sizeText = (TextView) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_size);
        if (hideSize == true) {
            sizeText.setVisibility(View.GONE);
        } else {
            sizeText.setText(pluginInfo.size);
        }

        itemLayout.setOnClickListener(itemClickListener);
        // The default row gets no long-click listener.
        if (!pluginInfo.pluginId.equals("normal")) {
        	itemLayout.setOnLongClickListener(itemLongClickListener);
        }
        // The tag must be set before updateItemState, which returns at once for a row without a
        // tag.
        itemLayout.setTag(pluginInfo);
        updateItemState(itemLayout, pluginInfo.state);
        return itemLayout;
    }

    /**
     * Stores the state in the row's tagged PluginInfoData, which allDownloadsIdle,
     * applyInstalledFont and onActionSelected read later, then sets each child view for that
     * state. Only CAN_DOWNLOAD and CAN_USE change installed, to false and true respectively; other
     * states keep it. A null state throws NullPointerException at the enum switch.
     */
    static void updateItemState(RelativeLayout itemLayout, DownloadState state) {
        PluginInfoData pluginInfo = (PluginInfoData) itemLayout.getTag();
        if (pluginInfo == null) {
            return;
        }
        if (pluginInfo != null) {
        	pluginInfo.state = state;
        }

        TextView itemClickText = (TextView) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_click);
        TextView statusText = (TextView) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status);
        ImageView itemClickIcon = (ImageView) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_click_icon);
        LinearLayout itemStatusLayout = (LinearLayout) itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_status_layout);
        LoadingHintViewSmall loadingHintView = (LoadingHintViewSmall) itemLayout
                .findViewById(com.renvilia.reader.ui.R.id.loading_data_view_anim);
        switch (state) {
            case CAN_DOWNLOAD:
                // Marking the row uninstalled keeps applyInstalledFont from later turning it into
                // CAN_USE.
                pluginInfo.installed = false;

                itemClickText.setText(R.string.plug_in_manage_status_download);
                itemClickText.setVisibility(View.VISIBLE);
                itemStatusLayout.setVisibility(View.GONE);
                itemClickIcon.setVisibility(View.GONE);
                loadingHintView.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOADING:
			    try {
                    itemClickText.setText(R.string.plug_in_manage_status_pause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				itemStatusLayout.setVisibility(View.VISIBLE);
				itemClickIcon.setVisibility(View.GONE);
				loadingHintView.setVisibility(View.VISIBLE);
				if (!loadingHintView.isLoading()) {
					loadingHintView.start();
				}
				// A total size that is missing or does not parse counts as 0.0, which shows the
				// connecting text instead of a percentage.
				double totalSize = StringUtils2.parseDouble(
						pluginInfo.totalSize, 0.0);
				if (totalSize != 0) {
					try {
						// Example: downloadSize "1.5" and totalSize "6" give 0.25, which is
						// formatted as "25.00%" in a US locale. A downloadSize that does not parse
						// throws NumberFormatException, which is caught, and the status text keeps
						// its previous value.
						double value = Double.parseDouble(pluginInfo.downloadSize)
								/ totalSize;
						NumberFormat percent = NumberFormat
								.getPercentInstance();
						percent.setMinimumFractionDigits(2); // 设置百分数精确度2即保留两位小数
						statusText.setText(percent.format(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
                } else {
                    statusText.setText(R.string.plug_in_manage_status_connecting);
                }
                break;
            case WAITING:
            	new StringBuilder("updateFontItemState WAITING plugin id :").append(pluginInfo.pluginId)
            			.append(" plugin name:").append(pluginInfo.pluginName);
                // Waiting rows show the same pause label as downloading rows, but with the waiting
                // status text instead of a percentage.
                itemClickText.setText(R.string.plug_in_manage_status_pause);
                itemStatusLayout.setVisibility(View.VISIBLE);
                loadingHintView.setVisibility(View.VISIBLE);
                if (!loadingHintView.isLoading()) {
                	loadingHintView.start();
                }
                statusText.setText(R.string.plug_in_manage_status_waiting);
                itemClickIcon.setVisibility(View.GONE);
                break;
            case CAN_INSTALL:
                itemClickText.setText(R.string.plug_in_manage_status_install);
                itemStatusLayout.setVisibility(View.GONE);
                itemClickIcon.setVisibility(View.GONE);
                loadingHintView.setVisibility(View.INVISIBLE);
                break;
            // Only the texts and the loading view change here; the visibility of the click text,
            // status layout and icon stays as the previous state left it.
            case INSTALLING:
                itemClickText.setText(R.string.plug_in_manage_status_pause);
                statusText.setText(R.string.plug_in_manage_status_installing);
                loadingHintView.setVisibility(View.INVISIBLE);
                break;
            // The click text is hidden even though its label is set. The icon shows the unchecked
            // drawable, marking an installed font that is not in use.
            case CAN_USE:
            	pluginInfo.installed = true;
                itemClickText.setVisibility(View.GONE);
                itemClickText.setText(R.string.plug_in_manage_status_use);
                statusText.setText("");
                itemStatusLayout.setVisibility(View.GONE);
				itemClickIcon.setVisibility(View.VISIBLE);
				itemClickIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.list_check_n);
				loadingHintView.setVisibility(View.INVISIBLE);
                break;
            // Unlike most states, the click icon's visibility is left unchanged.
            case CAN_UPDATE:
                itemClickText.setText(R.string.plug_in_manage_status_update);
                itemStatusLayout.setVisibility(View.GONE);
                loadingHintView.setVisibility(View.INVISIBLE);
                break;
            // The loading view becomes GONE rather than INVISIBLE, and the icon shows the checked
            // drawable. The status text is set even though its layout is hidden.
            case USING:
                itemClickText.setVisibility(View.GONE);
                itemStatusLayout.setVisibility(View.GONE);
                loadingHintView.setVisibility(View.GONE);
                statusText.setText(R.string.plug_in_manage_status_using);
				itemClickIcon.setVisibility(View.VISIBLE);
				itemClickIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.list_check_p);
                break;
            case PAUSE:
                itemClickText.setText(R.string.plug_in_manage_status_continue);
                itemStatusLayout.setVisibility(View.GONE);
                itemClickIcon.setVisibility(View.GONE);
                loadingHintView.setVisibility(View.INVISIBLE);
                break;
            // Other states change no views; only the stored state is updated.
            default:
                break;
        }

    }

    /**
     * Saves and commits the font name, then redraws every row: the row with the same pluginId
     * becomes USING and other installed rows become CAN_USE. For example, switching from 0301 to
     * normal makes the normal row USING and the 0301 row CAN_USE, while an uninstalled 0305 row
     * stays CAN_DOWNLOAD. If pluginLayouts is null, only the setting is saved.
     */
    static void applyInstalledFont(PluginInfoData pluginInfo) {
	ReaderSettings.setFontName(pluginInfo.fontName);
	ReaderSettings.commit();
    if (pluginLayouts != null) {
    	Iterator<RelativeLayout> iterator
        = pluginLayouts.values().iterator();
        while (iterator.hasNext()) {
            RelativeLayout itemLayout = iterator.next();
            PluginInfoData iterPluginInfo
                    = (PluginInfoData) itemLayout.getTag();
            if (iterPluginInfo != null) {
                if(iterPluginInfo.pluginId.equals(pluginInfo.pluginId)) {
                    updateItemState(itemLayout, DownloadState.USING);
                } else if (iterPluginInfo.installed) {
                	updateItemState(itemLayout, DownloadState.CAN_USE);
                }
            }
        }
    }

}

    @Override
    protected void onDestroy() {
    	// The font name is compared with the setting before the views are torn down.
    	if (savedFontName != null && !savedFontName.equals(ReaderSettings.getFontName())) {//如果有改变才吐司操作成功
    		ToastUtils.show(getApplicationContext(),
    				getString(R.string.settings_saveMofify_success));
    	}
        super.onDestroy();
        if (pluginLayouts != null) {
            pluginLayouts.clear();
        }
        // Because the map is static, setting it to null stops it from keeping this activity's rows
        // after destruction.
        pluginLayouts = null;

        // autoDownloadLayout is static too, so it is cleared for the same reason.
        if (autoDownloadLayout != null) {
            autoDownloadLayout.removeAllViews();
            autoDownloadLayout = null;
        }

        if (pluginListLayout != null) {
            pluginListLayout.removeAllViews();
            pluginListLayout = null;
        }

        if (pendingLayout != null) {
            pendingLayout.removeAllViews();
            pendingLayout = null;
        }

        if (itemLayout != null) {
            itemLayout.removeAllViews();
            itemLayout = null;
        }

        // Undoes the registerReceiver call in onCreate.
        if (unzipReceiver != null) {
            unregisterReceiver(unzipReceiver);
        }

        // Destroys the outstanding plugin list request.
        if (pluginListRequest != null) {
        	pluginListRequest.destroy();
        }
    }

    /* 应用主题--设置背景图片 */
    private static void applyThemeBackgrounds() {
        // Only rows already in the map when this runs get the background and divider drawables;
        // onCreate calls it after all rows are added.
        if (pluginLayouts != null) {
            Iterator<RelativeLayout> iterator
                    = pluginLayouts.values().iterator();
            while (iterator.hasNext()) {
                RelativeLayout itemLayout = iterator.next();
                itemLayout.setBackgroundDrawable(ResourceUtils.getDrawable
                    (com.renvilia.reader.ui.R.drawable.plugin_item_bg));
                ImageView itemImageView = (ImageView)
                    itemLayout.findViewById(com.renvilia.reader.ui.R.id.plugin_item_imageview);
                itemImageView.setImageDrawable(ResourceUtils.getDrawable
                    (com.renvilia.reader.ui.R.drawable.plugin_setting_line));
            }
        }
    }

	/**
	 * Each call creates and sends a new request, replacing the reference that onDestroy will
	 * destroy; the response goes to pluginListCallback.
	 */
	final void requestPluginList() {
		pluginListRequest = new PluginListRequest(
				pluginListCallback, GetPluginListRsp.class);
		pluginListRequest.sendRequest();
	}

    @Override
    public final void onActionSelected(int type) {
        // No row has been picked, so the confirmed action has nothing to act on.
        if (pendingLayout == null) {
            return;
        }
        PluginInfoData pendingPluginInfo = (PluginInfoData) pendingLayout.getTag();
		new StringBuilder(" delete font name:").append(pendingPluginInfo.pluginName)
				.append(" plugin id :").append(pendingPluginInfo.pluginId);
        if (pendingPluginInfo != null) {
            switch (type) {
                case 1: // 删除安装包
					new StringBuilder("type:").append(type)
							.append(" delete font name:")
							.append(pendingPluginInfo.pluginName)
							.append(" plugin id :").append(pendingPluginInfo.pluginId);
					// The state is saved before updateItemState overwrites it with CAN_DOWNLOAD,
					// because the delete request needs to know what the row was doing.
					DownloadState previousState = pendingPluginInfo.state;
					updateItemState(pendingLayout, DownloadState.CAN_DOWNLOAD);
                    // The tag has not changed, so this is the same object as pendingPluginInfo.
                    PluginInfoData pluginInfo = (PluginInfoData) pendingLayout.getTag();
                    DownloadItem downloadData = null;
                    if (pluginInfo != null) {
                    	downloadData = new DownloadItem();
                        downloadData.pageCount = -pluginInfo.pluginId.hashCode();
                        downloadData.sourceUrl = pluginInfo.url;
                        downloadData.name = pluginInfo.pluginId;
                        // statusIndex is 0 only when the row was DOWNLOADING, and 1 for every
                        // other listed state; the default case leaves it unset.
                        switch (previousState) {
                            case CAN_DOWNLOAD:
                                downloadData.statusIndex = 1;
                                break;
                            case WAITING:
                            case CAN_INSTALL:
                            case INSTALLING:
                            case CAN_USE:
                            case CAN_UPDATE:
                            case USING:
                            case PAUSE:
                                downloadData.statusIndex = 1;
                                break;
                            case DOWNLOADING:
                                downloadData.statusIndex = 0;
                                break;
                            default:
                                break;
                        }
                        // Task type 3 sends the delete request to the download presenter.
                        new DownloadTask(downloadData, 3).execute();
                    }
                    // The downloaded package at localPath and its plugin config are removed,
                    // unlike the uninstall branch, which deletes pluginPath.
                    PluginManager.deletePath(pendingPluginInfo.localPath);
                    NetworkConfig.removePluginConfig(pendingPluginInfo.pluginId);
                    // Resetting the progress means a later download starts from a zero percentage.
                    pendingPluginInfo.downloadSize = "0.0";
                    break;
                case 2: // 卸载
					new StringBuilder("type:").append(type)
							.append(" delete font name:")
							.append(pendingPluginInfo.pluginName)
							.append(" plugin id :").append(pendingPluginInfo.pluginId);
					// Uninstalling the font in use first switches to the default font.
					// applyInstalledFont briefly marks this still-installed row as CAN_USE, and
					// the next line replaces that with CAN_DOWNLOAD.
					if (pendingPluginInfo.state == DownloadState.USING) {
						applyInstalledFont(defaultPluginInfo);
                    }
                    updateItemState(pendingLayout, DownloadState.CAN_DOWNLOAD);
                    PluginManager.deletePath(pendingPluginInfo.pluginPath);
                    pendingPluginInfo.downloadSize = "0.0";

                    // Uses the same action this activity registered for, so its own unzipReceiver
                    // also receives the broadcast, with the plugin id in the "PIUGIN_ID" extra.
                    Intent startIntent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
                    startIntent.putExtra("PIUGIN_ID", pendingPluginInfo.pluginId);
                    sendBroadcast(startIntent);
                    break;
                default:
                    break;
            }
            // Cleared once either branch has run, so a repeated confirmation without a new
            // selection is ignored.
            pendingLayout = null;
        }
    }

    /* 开始下载, 剩余空间不足时提示 */
    static void startDownload(FontManagement management, RelativeLayout layout) {
        // A row without a tag does nothing.
        PluginInfoData pluginInfo = (PluginInfoData) layout.getTag();
        if (pluginInfo != null) {
            // If the row has no URL, one is taken from the server list by prefix: a server id that
            // starts with the row's id matches, for example "0305" for the row "0305". When
            // several entries match, the last one in the list wins.
            if (pluginInfo.url == null && management.pluginInfoList != null) {
                for (PluginInfoData data : management.pluginInfoList) {
                    if (data.pluginId.startsWith(pluginInfo.pluginId)) {
                        pluginInfo.url = data.url;
                    }
                }
            }
            // A row still without a URL cannot be downloaded, so only a toast is shown.
            if (pluginInfo.url == null) {
                ToastUtils.show(management, management.getString(R.string.plug_in_cant_download_tip));
            } else {
                // The download needs at least 5 MiB free on internal storage (5 × 1024 × 1024
                // bytes) and 20 MiB otherwise.
                long minSpace = StorageUtils.isUsingInternalStorage() ? 5242880L : 20971520L;
                boolean enoughSpace;
                if (StorageUtils.getAvailableSpace() < minSpace) {
                    ToastUtils.show(management, management.getString(R.string.download_notenough_space));
                    enoughSpace = false;
                } else {
                    enoughSpace = true;
                }
                if (enoughSpace) {
                    DownloadItem downloadData = new DownloadItem();
                    downloadData.pageCount = -pluginInfo.pluginId.hashCode();
                    downloadData.sourceUrl = pluginInfo.url;
                    downloadData.name = pluginInfo.pluginId;
                    downloadData.version = String.valueOf(pluginInfo.version);
                    // Task type 1 starts the download.
                    management.new DownloadTask(downloadData, 1).execute();
                }
            }
        }
    }

    /**
     * Raw AsyncTask whose background step builds the request bundle and hands it to a
     * PluginDownloadPresenter. Results arrive only through FontManagement.handler, since
     * doInBackground returns null and nothing is overridden for the main thread. As an inner
     * class, it holds a reference to the activity.
     */
    private final class DownloadTask extends AsyncTask {

        private DownloadItem downloadData;
        private int taskType;   // 1-下载；2-暂停；3-删除

        public DownloadTask(DownloadItem downloadData, int taskType) {
            this.downloadData = downloadData;
            this.taskType = taskType;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Every task type carries the serialized download item, the "zip" suffix and its URL.
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", downloadData);
            bundle.putString("file_suffix", "zip");
            bundle.putString("url", downloadData.sourceUrl);

            PluginDownloadPresenter request = null;
            // Only a download adds the download_id and the unzip directory. An unknown task type
            // creates no presenter, so nothing is sent.
            switch (taskType) {
            case 1:
            	request = new PluginDownloadPresenter(FontManagement.handler,
                    DownloadAction.DOWNLOAD_PLUGIN);
            	bundle.putString("download_id", downloadData.name);
            	bundle.putString("UNZIP_PATH", PluginConfig.UNZIP_DIR);
            	break;
            case 2:
                request = new PluginDownloadPresenter(FontManagement.handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
            	break;
            case 3:
            	request = new PluginDownloadPresenter(FontManagement.handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
            	break;
            default:
                break;
            }
            if (request != null) {
                request.prepareRequest(bundle);
            }
            return null;
        }

	}

}
