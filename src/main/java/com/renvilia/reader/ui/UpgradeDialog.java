/*
 * Shows the upgrade offer, then downloads the new package and follows its progress until it is
 * installed or fails. onCreate shows the offer, and startDownload resolves the final download
 * address and sends the start command. Download events then reach handleDownloadEvent, which fills
 * the progress dialog (id typeOne) that onCreateDialog builds and switches to an error dialog or
 * ends the screen. During the download the storage setting is forced to "sdcard".
 * updateStorageSetting puts it back to "phone" on each way out, using the value saved in
 * storageLocation. The static instance and state let other code find the live screen and check
 * whether it is running.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.DownloadCommand;
import com.renvilia.reader.midlayer.DownloadEvent;
import com.renvilia.reader.midlayer.DownloadProgressEvent;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.midlayer.RequestType;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 升级界面
 *
 */
public class UpgradeDialog extends ScreenManager{
    /**
     * The live screen, replaced in onCreate and cleared in onDestroy only by the screen it points
     * to.
     */
    private static UpgradeDialog instance;
    //界面上显示进度条的控件，百分数
    private TextView sizeText, percentText;
    //数值表示任务的进程
    private ProgressBar progressBar;
    /**
     * Log tag; it is not read in this class.
     */
    private String tag = "UpgradeDialog";
    //进度条的进度
    private int progressPercent = 0;
    //启动框的类型
    public static String dialogTypeExtra = "upgrade_dialog_type";
    //启动的升级框，可取消下载
    public static int dialogTypeUpdate = 1;
    //下载出错返回
    public static int resultFailed = 2;
    //启动无提示框，不可取消下载
    public static int dialogTypeNoPrompt = 3;
    //下载并安装成功
    public static int resultSuccess = 4;
    /**
     * Dialog ids for showDialog, removeDialog and onCreateDialog: 1 is the download progress
     * dialog, 2 asks to confirm cancelling, 3 reports a connection error, 4 reports a file error.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    /**
     * Storage location in effect before the download, read back by updateStorageSetting.
     */
    String storageLocation = "";
    /**
     * Upgrade address; after startDownload it holds the address reached after redirects.
     */
    String downloadUrl = null;
    /**
     * 1 from onCreate until onDestroy, otherwise 0; read through getState.
     */
    private int state = 0;

    public static UpgradeDialog getInstance(){
        return instance;
    }

    /**
     * 获取升级地址并开始下载
     */
    static void startDownload(UpgradeDialog dialog) {
        // A null address ends here with a failure toast, and no download command is sent.
        dialog.downloadUrl = DataManager.getUpgradeUrl();
        if (dialog.downloadUrl == null) {
            Toast.makeText(dialog, dialog.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        } else {
            URL url;
            try {
                // If the address cannot be parsed, url stays null, the redirect probe below throws
                // inside its own try, and the unresolved address is sent as is.
                url = new URL(dialog.downloadUrl);
            } catch (Exception e1) {
                e1.printStackTrace();
                url = null;
            }
            CM_ProxyType proxyType = CM_Utility.getProxyType();
            switch (proxyType) {
                case PROXY_MOBILE_WAP: {
                    //WAP接入时通过代理访问
                    String proxyHost = CM_Utility.getProxyHost();
                    // These are JVM-wide system properties, so the proxy stays set for every later
                    // HttpURLConnection in the process, not only for this download.
                    Properties properties = System.getProperties();
                    properties.setProperty("http.proxyHost", proxyHost);
                    properties.setProperty("http.proxyPort", "80");
                    break;
                }
                default:
                    break;
            }
            //取得跳转后的实际下载地址
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Asking for the response code forces the request to run. With redirects followed,
                // getURL then returns the address of the final hop, which the download command
                // uses instead of the original.
                connection.getResponseCode();
                dialog.downloadUrl = connection.getURL().toString();
                connection.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Remember the user's location before forcing "sdcard", so updateStorageSetting can
            // restore "phone" when the download ends.
            dialog.storageLocation = DataManager.getStorageLocation();
            if (!dialog.storageLocation.equals("sdcard")) {
                DataManager.setStorageLocation("sdcard");
                DataManager.saveSettings();
            }
            // Progress for this request arrives later as DownloadEvents tagged UPGRADE_DIALOG.
            CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_START, dialog.downloadUrl,
                    RequestType.UPGRADE_DIALOG);
        }
    }

    /**
     * Modal notice with one confirm button; with setCancelable(false), back cannot close it, so
     * AlertConfirmListener always gets control.
     */
    static void showAlert(UpgradeDialog dialog, String message) {
        View alertView = LayoutInflater.from(dialog).inflate(R.layout.alert_dialog_no_title, null);
        TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
        ImageView alertIcon = (ImageView) alertView.findViewById(R.id.alert_icon);
        alertText.setText(message);
        alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
        new AlertDialog.Builder(dialog)
                .setView(alertView)
                .setPositiveButton(R.string.button_confirm, new AlertConfirmListener(dialog))
                .setCancelable(false)
                .show();
    }

    /**
     * Same modal layout as showAlert, with the fixed no-storage message and its own confirm
     * listener.
     */
    static void showNoSdcardAlert(UpgradeDialog dialog) {
        View alertView = LayoutInflater.from(dialog).inflate(R.layout.alert_dialog_no_title, null);
        TextView alertText = (TextView) alertView.findViewById(R.id.alert_text);
        ImageView alertIcon = (ImageView) alertView.findViewById(R.id.alert_icon);
        alertText.setText(R.string.no_sccard_alert);
        alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
        new AlertDialog.Builder(dialog)
                .setView(alertView)
                .setPositiveButton(R.string.button_confirm, new NoSdcardConfirmListener(dialog))
                .setCancelable(false)
                .show();
    }

    static boolean isSdcardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, such as
        // read-only or removed, counts as not mounted.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * SD卡剩余空间是否大于5M
     */
    static boolean hasEnoughSpace() {
        // Checks the fixed "/sdcard/" path, not the path returned by Environment.
        StatFs fs = new StatFs("/sdcard/");
        long blockSize = fs.getBlockSize();
        // Available blocks times block size gives free bytes as a long; 5242880 is 5 × 1024 ×
        // 1024. For example, 1200 blocks of 4096 bytes is 4915200, which is not enough.
        return fs.getAvailableBlocks() * blockSize > 5242880L;
    }

    /**
     * 检取当前的存储设备，并将其保存到本地
     */
    final void updateStorageSetting() {
        // Only "phone" is written back; if the saved value was "sdcard" or anything else, the
        // forced "sdcard" setting stays.
        if (storageLocation.equals("phone")) {
            DataManager.setStorageLocation("phone");
            DataManager.saveSettings();
        }
    }

    /**
     * 处理接收到的下载数据,直至下载完毕，并在下载完毕后跳转
     * @param e
     * @return 是否处理完毕
     */
    public final boolean handleDownloadEvent(DownloadEvent e) {
        // The cast assumes every event routed here is a progress event; another subtype would
        // throw ClassCastException.
        DownloadProgressEvent progressEvent = ((DownloadProgressEvent) e);
        //文件的总大小
        long total = progressEvent.task.totalSize;
        //已经下载完的数据量
        long downloaded = progressEvent.task.downloadedSize;
        //已经下载的文件大小
        double doubleB = Double.valueOf(String.valueOf(downloaded)) / 1024 / 1024;
        //文件的总大小
        double doubleA = Double.valueOf(String.valueOf(total)) / 1024 / 1024;
        // Example: 1572864 of 3145728 bytes gives 1.5 and 3.0 MB, and a percent of 1572864 × 100 /
        // 3145728 = 50; the text below becomes "1.5M/3.0M   " and "50%".
        double downloadedMb = UpgradeDialog.roundToTwoDecimals(doubleB);
        double totalMb = UpgradeDialog.roundToTwoDecimals(doubleA);
        // An unknown total (0) gives 0% instead of dividing by zero.
        if (downloaded == 0 || total == 0) {
            progressPercent = 0;
        } else {
            // Multiply before dividing so integer division keeps precision; the long product
            // avoids overflow for large files.
            progressPercent = (int) (downloaded * 100 / total);
        }
        // Above 100% the bar is left untouched; that case is handled further down with the file
        // error dialog.
        if(progressPercent > 100){

        }
        else{
            // progressBar is set only when onCreateDialog builds the progress dialog. If it was
            // never built, the download is deleted and the screen ends with resultFailed.
            if (progressBar == null) {
                CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE,
                        progressEvent.task.url, RequestType.UPGRADE_DIALOG);
                removeDialog(typeOne);
                updateStorageSetting();
                setResult(resultFailed);
                finish();
                return false;
            }
            progressBar.setProgress(progressPercent);
        }
        // Warns about a weak signal at most once per screen: the first event below 3%, when the
        // global prompt setting is on, clears the flag.
        if(progressPercent < 3 && weakSignalWarned && CM_Utility.weakSignalPromptEnabled){
            Toast.makeText(this, R.string.show_weak_signal, Toast.LENGTH_LONG).show();
            weakSignalWarned = false;
        }
        // A percent above 100 means the downloaded size passed the reported total, so the task is
        // deleted and the file error dialog (typeFour) replaces the progress dialog.
        if(progressPercent > 100){
            CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE,
                    progressEvent.task.url, RequestType.UPGRADE_DIALOG);
            removeDialog(typeOne);
            updateStorageSetting();
            showDialog(typeFour);
        }
        else{
            String sizeShow = downloadedMb + "M" + "/" + totalMb + "M" + "   ";
            sizeText.setText(sizeShow);
            String pro = progressPercent + "%";
            percentText.setText(pro);
            // The labels are updated before the state is checked, so the final event still shows
            // its numbers before the screen closes.
            if (progressEvent.state == DownloadState.CM_DOWNLOAD_FINISH) {
                try {
                    // If the install call throws, the catch below ends the screen with
                    // resultFailed and a toast. Both paths return true because the event was
                    // handled.
                    CM_Utility.installApk(progressEvent.task.filePath);
                    removeDialog(typeOne);
                    setResult(resultSuccess);
                    finish();
                    updateStorageSetting();
                    return true;
                } catch (Exception cce) {
                    cce.printStackTrace();
                    removeDialog(typeOne);
                    updateStorageSetting();
                    Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                    setResult(resultFailed);
                    finish();
                    return true;
                }
            }
            // A paused task is deleted and reported with the same file error dialog as an oversize
            // download.
            if (progressEvent.state == DownloadState.CM_DOWNLOAD_PAUSE) {
                CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE,
                        progressEvent.task.url, RequestType.UPGRADE_DIALOG);
                removeDialog(typeOne);
                showDialog(typeFour);
                updateStorageSetting();
                return true;
            } else if (progressEvent.state == DownloadState.CM_DOWNLOAD_ERROR_CONNECT) {
                CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE,
                        progressEvent.task.url, RequestType.UPGRADE_DIALOG);
                removeDialog(typeOne);
                updateStorageSetting();
                showDialog(typeThree);
                return true;
            } else if(progressEvent.state == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL){
                CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE,
                        progressEvent.task.url, RequestType.UPGRADE_DIALOG);
                String freeSpaceError = this.getString(R.string.no_free_space_alert);
                Toast.makeText(this, freeSpaceError, Toast.LENGTH_SHORT).show();
                removeDialog(typeOne);
                updateStorageSetting();
                setResult(resultFailed);
                finish();
                return true;
            }
        }
        // Ordinary progress, and states not listed above, leave the dialog open.
        return true;
    }

    public final int getState() {
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep one live screen: a different earlier instance is finished before this one takes its
        // place.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        state = 1;
        Intent intent = getIntent();
        // A missing extra counts as typeOne, the cancellable update offer. Any other value, such
        // as dialogTypeNoPrompt, takes the second branch, whose negative button is "not prompt"
        // instead of quit.
        if(intent.getIntExtra(dialogTypeExtra, typeOne) == typeOne){
            String updatePrompt = DataManager.getUpgradePrompt();
            View updateView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
            TextView updateText = (TextView)updateView.findViewById(R.id.dialog_text);
            updateText.setMovementMethod(ScrollingMovementMethod.getInstance());
            if(updatePrompt!=null){
                // Windows line breaks become single newlines, and a trailing newline is added so
                // the last line is not cut off in the scrolling text.
                updateText.setText(updatePrompt.replace("\r\n", "\n")
                        + "\n");
            }
            new AlertDialog.Builder(this)
                    .setView(updateView)
                    .setPositiveButton(R.string.update_confirm,
                            new UpdateConfirmListener(this))
                    .setNegativeButton(R.string.button_quit,
                            new UpdateQuitListener(this))
                    .setCancelable(true)
                    .show();
            // Tells the Loading screen, if one is alive, that the offer is now showing.
            if (Loading.getInstance() != null) {
                Loading.getInstance().onUpgradeDialogShown();
            }
        }
        else{
            String updatePrompt = DataManager.getUpgradePrompt();
            View updateView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
            TextView updateText = (TextView)updateView.findViewById(R.id.dialog_text);
            updateText.setMovementMethod(ScrollingMovementMethod.getInstance());
            if(updatePrompt!=null){
                updateText.setText(updatePrompt.replace("\r\n", "\n")
                        + "\n");
            }
            new AlertDialog.Builder(this)
                    .setView(updateView)
                    .setPositiveButton(R.string.update_confirm, new UpdatePromptConfirmListener(this))
                    .setNegativeButton(R.string.not_prompt, new NotPromptListener(this))
                    .setCancelable(true)
                    .show();
            if (Loading.getInstance() != null) {
                Loading.getInstance().onUpgradeDialogShown();
            }
        }
    }

    /**
     * Builds each dialog once per id. Only the progress dialog (typeOne) stores its views in
     * fields for handleDownloadEvent; an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case typeOne: {
                View loadView = LayoutInflater.from(this).inflate(R.layout.update, null);
                progressBar = (ProgressBar) loadView.findViewById(R.id.progress_update);
                sizeText = (TextView)loadView.findViewById(R.id.download_size);
                percentText = (TextView)loadView.findViewById(R.id.download_percent);
                // Max 100 matches the percent that handleDownloadEvent computes.
                progressBar.setMax(100);
                progressBar.setProgress(0);
                dialog = new AlertDialog.Builder(this)
                        .setView(loadView)
                        .setPositiveButton(R.string.boutique_reserve_cancel,
                                new DownloadCancelListener(this))
                        .setCancelable(false)
                        .create();
                break;
            }
            // None of these dialogs can be dismissed with back; the user must press one of its
            // buttons.
            case typeTwo: {
                View cloudUpdateView = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
                TextView cloudUpdateText = (TextView)cloudUpdateView.findViewById(R.id.DialogText);
                cloudUpdateText.setText(R.string.cancel_update_dialog_msg);
                dialog = new AlertDialog.Builder(this)
                        .setView(cloudUpdateView)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                                new CancelUpdateConfirmListener(this))
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                                new CancelUpdateCancelListener(this))
                        .setCancelable(false)
                        .create();
                break;
            }
            case typeThree: {
                View failUpdateView = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
                TextView failUpdateText = (TextView)failUpdateView.findViewById(R.id.DialogText);
                failUpdateText.setText(R.string.update_dialog_error_connect_msg);
                dialog = new AlertDialog.Builder(this)
                        .setView(failUpdateView)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                                new ConnectErrorConfirmListener(this))
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                                new ConnectErrorCancelListener(this))
                        .setCancelable(false)
                        .create();
                break;
            }
            case typeFour: {
                View failDownloadView = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
                TextView failDownloadText = (TextView)failDownloadView.findViewById(R.id.DialogText);
                failDownloadText.setText(R.string.update_dialog_error_file_msg);
                dialog = new AlertDialog.Builder(this)
                        .setView(failDownloadView)
                        .setPositiveButton(R.string.bookstore_reserve_confirm,
                                new FileErrorConfirmListener(this))
                        .setNegativeButton(R.string.bookstore_reserve_cancel,
                                new FileErrorCancelListener(this))
                        .setCancelable(false)
                        .create();
                break;
            }
        }
        return dialog;
    }

    /**
     * true表示还未提示过信号弱，进度过低时应弹出提示；
     * 提示过一次之后置为false，不再提示
     */
    private boolean weakSignalWarned = true;

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced instance in its onCreate; only clear it when it
        // still points here.
        if (instance == this) {
            instance = null;
        }
        state = 0;
        super.onDestroy();
    }

    /**
     * Rounds half up to two places through BigDecimal, for example 2.346 to 2.35. The exact binary
     * value of the double is what gets rounded.
     */
    private static double roundToTwoDecimals(double d) {
        BigDecimal bd;
        bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
}
