/*
 * Handles the result messages that the controller's download, ordering and login requests post
 * back to its Handler, and turns each one into toasts, dialogs, database updates and follow-up
 * requests. handleMessage reads the request code from what, the result code from arg2 and extra
 * data from the message Bundle, then switches on the result code first: a few codes get shared
 * handling (error dialog, login prompt, toast), and every other code is dispatched on the request
 * code. Nearly all state lives on the DownloadContentController given to the constructor, and
 * every branch reads and writes it. This includes the loading dialog, the download listener, the
 * request bundle, the stored download data and the batch chapter lists. The boolean returned tells
 * the Android Handler whether the message was consumed; false lets the Handler's own handleMessage
 * see it as well.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.ReturnCodes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.chapter.DownloadContentRequest;
import com.obletec.bplusc.presenter.model.BatchDownloadChapter2Info;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.download.BatchDownloadChapter2Parser;
import com.obletec.bplusc.presenter.download.BatchDownloadChapterParser;
import com.obletec.bplusc.presenter.parser.DownloadContentInfo;
import com.obletec.bplusc.presenter.download.DownloadContentParser;
import com.obletec.bplusc.presenter.download.TicketInfoParser;
import com.obletec.bplusc.reader.ItemInfo;
import com.obletec.bplusc.reader.ui.ColoredDialogHelper;
import com.obletec.bplusc.sunshinepay.SunshinePayManager;
import com.obletec.meb.ContentDownloadThread;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.BookDataStore;
import com.obletec.utils.database.repository.FascicleStore;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 下载结果处理类
 */
@NBSInstrumented
final class DownloadResultHandler implements Handler.Callback
{
    /**
     * 
     * 记录外部类DownloadContentController的引用
     */
    final DownloadContentController controller;

    /**
     * 
     * 构造器
     */
    DownloadResultHandler(DownloadContentController controller)
    {
        // Holds the controller whose fields every branch reads and writes; the handler keeps no
        // state of its own beyond this reference, so each controller needs its own instance.
        this.controller = controller;
    }

    /**
     * Expects what to carry the request code, arg2 the result code, arg1 a type code (read only
     * for requests 11 and 12), and obj a chapter list, ticket text or order payload depending on
     * the branch. Under Handler.Callback, returning true marks the message as fully handled, so
     * the Handler's own handleMessage is skipped. Returning false lets it run afterwards, which is
     * how the MODE_FIRST and pay-manager paths hand the message on.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        // The result code selects the outer switch below; 0 and the other success codes are not
        // special-cased there, so they reach the default branch and are split by request code.
        int resultCode = msg.arg2;
        // Reports an error event for 9001, 9002, 9003 and 9009 before any handling. 9004 takes the
        // same login path further down but is not reported here.
        if (9001 == resultCode || 9002 == resultCode || 9003 == resultCode
                || 9009 == resultCode)
        {
            // The event tag is the error prefix followed by rangeStart1 plus 7014, added as a
            // number before being joined to the string.
            String errorLog = ReturnCodes.ERROR_PREFIX + (ReturnCodes.rangeStart1 + 7014);
            String logMessage = "DownloadContentController.Callback() entered: resultCode = "
                    + Integer.toString(resultCode);
            ErrorReporter logger = ErrorReporter.getInstance();
            NetworkConfig.getNetworkType();
            logger.log(new TrackEvent("Service", errorLog), null, logMessage);
        }
        // The request code is stored on the controller before any branch runs, so lastRequest is
        // updated for error and success results alike.
        int request = msg.what;
        new StringBuilder("handleMessage------request=").append(request).append(",resultCode=").append(resultCode);
        controller.lastRequest = request;
        Bundle dataBundle = msg.getData();
        // The parsed response document travels as a Serializable under "doc"; the order-result and
        // batch parsers below receive it as is, whether or not it is present.
        XmlDocument doc = (XmlDocument) dataBundle.getSerializable("doc");
        // These defaults apply to requests outside the four download requests, which never read
        // the corresponding bundle keys; a default of true for isHaveOrdered keeps the cloud-sync
        // checks below from firing for them.
        boolean isCloudHandler = false;
        boolean isHaveOrdered = true;
        // The nested "downloadReqInfo" bundle is optional. When it is missing, the batch type
        // falls back to -1 and the chapter list to null, and the batch branches for 11, 12 and 95
        // then skip their type-1 handling.
        Bundle downloadReqInfo = dataBundle.getBundle("downloadReqInfo");
        int batchDowloadType;
        ArrayList<String> chapterIdList;
        if (null != downloadReqInfo)
        {
            batchDowloadType = downloadReqInfo.getInt("batchDowloadType", -1);
            chapterIdList = downloadReqInfo
                    .getStringArrayList("chapterIdList");
        }
        else
        {
            batchDowloadType = -1;
            chapterIdList = null;
        }
        DownloadItem item;
        int mode;
        // Only requests 20, 77, 94 and 169 carry a download item, cloud flags and a request mode
        // in the bundle; for any other request item stays null and mode stays 0, so later branches
        // for those requests must not rely on item.
        switch (request)
        {
            case 20:
            case 77:
            case 94:
            case 169:
            {
                item = (DownloadItem) dataBundle
                        .getSerializable("downloadData");
                dataBundle.getSerializable("downloadDataList");
                isCloudHandler = dataBundle.getBoolean("isCloudHandler");
                isHaveOrdered = dataBundle.getBoolean("isHaveOrdered");
                // "user_behaviour" is an index into the RequestMode value array, with -1 meaning
                // absent. For example, an index of 1 picks the second element of copyValues(); an
                // index outside that array would throw here, before any result handling.
                int index = dataBundle.getInt("user_behaviour", -1);
                if (index != -1)
                {
                    mode = NetworkConfig.RequestMode.copyValues()[index];
                    break;
                }
                mode = 0;
                break;
            }
            default:
                item = null;
                mode = 0;
                break;
        }
        // Built for every message but used only by the error dialog in the -1/2005/7071 branch,
        // where it lets the dialog resend the same request code.
        DownloadRetryResendCallback retryresend = new DownloadRetryResendCallback(this,
                request);
        boolean isComplete;
        // The label lets branches nested two switches deep jump straight to the return; a plain
        // break inside an inner switch only leaves that inner switch and lands on the shared tail
        // code of the request branch.
        resultSwitch:
        switch (resultCode)
        {
            // Shows the text looked up under the code's decimal string "-2", then closes out the
            // request: loading is dismissed, an unordered cloud book is synced as failed, and the
            // listener is told the download ended.
            case -2:
            {
                ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                        .valueOf(resultCode)), 0);
                controller.dismissLoading();
                // Cloud sync with false is limited to items that came from the cloud handler and
                // were not already ordered; both flags are read from the bundle only for the four
                // download requests.
                if (!isHaveOrdered && isCloudHandler)
                {
                    controller.syncCloudBook(item, false);
                }
                if (null != controller.downloadListener)
                {
                    controller.downloadListener.onDownloadEnd();
                }
                isComplete = true;
                break;
            }
            case -1:
            case 2005:
            case 7071:
            {
                controller.dismissLoading();
                // In MODE_FIRST the handler stays silent and returns false, so no error dialog
                // appears and the message is passed on to the Handler.
                if (mode == NetworkConfig.RequestMode.MODE_FIRST)
                {
                    isComplete = false;
                    break;
                }
                // Skips creating a second error dialog while one is already showing for the same
                // activity; the listener is still notified and the message is still consumed.
                if (!ErrorDialogManager.isDialogShowing(DownloadContentController.sActivity))
                {
                    new ErrorDialogManager(DownloadContentController.sActivity)
                            .handleErrorStatus(String.valueOf(resultCode), retryresend);
                }
                if (null != controller.downloadListener)
                {
                    controller.downloadListener.onDownloadEnd();
                }
                isComplete = true;
                break;
            }
            // Loading is dismissed and the notice dialog shown first; the default handling that
            // follows then runs with the indicator already gone and may dismiss it again.
            case 7187:
                controller.dismissLoading();
                LoginDialogHelper.showNoticeDialog(DownloadContentController.sActivity);
                // 继续按普通结果处理
            default:
            {
                // When the pay manager exists, is active and reports that it took this result
                // code, the handler returns false immediately; none of the request-specific
                // handling below runs for that message.
                if (null != SunshinePayManager.getInstance()
                        && SunshinePayManager.getInstance().isActive()
                        && SunshinePayManager.getInstance().notifySubscribeStatus(resultCode))
                {
                    isComplete = false;
                    break;
                }
                switch (request)
                {
                    // Requests 8 and 9 are order results. Success codes toast, optionally restart
                    // the stored download, then resend the download request; every inner path ends
                    // at the shared tail, which dismisses loading and returns true, unless it
                    // jumps out early.
                    case 8:
                    case 9:
                    {
                        switch (resultCode)
                        {
                            case 0:
                            case 2017:
                            case 2022:
                            case 2023:
                            {
                                // A result of 0 shows the reserve-success string; 2017, 2022 and
                                // 2023 all show the single message stored under id 2023.
                                if (resultCode == 0)
                                {
                                    ToastUtil.show(R.string.boutique_reserve_success, 0);
                                }
                                else
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringById(2023), 0);
                                }
                                // In update mode the stored download is started again before a
                                // fresh content request is built for it.
                                if (controller.isUpdateMode && null != controller.downloadData)
                                {
                                    DownloadContentController.startDownload(controller.downloadData);
                                }
                                controller.dismissLoading();
                                // Update mode carries requestExtra into the new request; otherwise
                                // the request is built with no extra.
                                if (controller.isUpdateMode)
                                {
                                    controller.downloadRequest = new DownloadContentRequest(
                                            controller.handler, controller.requestExtra);
                                }
                                else
                                {
                                    controller.downloadRequest = new DownloadContentRequest(
                                            controller.handler, null);
                                }
                                // The bundle is cleared and then refilled with only downloadData
                                // and isHaveOrdered, so keys left from the previous request are
                                // not resent. If requestBundle is null here, no request is sent
                                // from this branch.
                                if (null != controller.requestBundle)
                                {
                                    controller.requestBundle.clear();
                                }
                                String description = dataBundle
                                        .getString("description");
                                if (null != description)
                                {
                                    controller.downloadData.description = description;
                                }
                                if (null != controller.requestBundle)
                                {
                                    controller.requestBundle.putSerializable("downloadData",
                                            controller.downloadData);
                                    controller.requestBundle.putBoolean("isHaveOrdered", controller.haveOrdered);
                                    if (null != controller.downloadRequest)
                                    {
                                        controller.downloadRequest.sendRequest(controller.requestBundle);
                                    }
                                }
                                // Leaves only the inner switch; control continues at the shared
                                // tail below, which dismisses loading and marks the message
                                // consumed.
                                break;
                            }
                            // Shows the consume-warning dialog with the message stored under id
                            // 2049 and returns true without resending anything.
                            case 2049:
                                ColoredDialogHelper.show(DownloadContentController.sActivity,
                                        AppConfig.getContext().getString(R.string.consume_warning_title),
                                        com.obletec.bplusc.appcore.AppConfig.getStringById(2049));
                                controller.dismissLoading();
                                isComplete = true;
                                break resultSwitch;
                            // These codes are handed to the controller's order-result handler
                            // together with the response document, and its boolean becomes this
                            // method's return value.
                            case 2053:
                            case 4180:
                            case 4181:
                            case 9102:
                            case 9103:
                            case 9110:
                            case 9120:
                            case 9121:
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, doc, dataBundle);
                                break resultSwitch;
                            // Any other code shows the text looked up by its decimal string; the
                            // shared tail then dismisses loading and returns true.
                            default:
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                break;
                        }
                        controller.dismissLoading();
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Requests 11 and 12 read arg1 as a type code. Success with type 3 starts a
                    // batch download, and any other type resends a single content download; every
                    // inner path then dismisses loading and returns true.
                    case 11:
                    case 12:
                    {
                        int typeCode = msg.arg1;
                        switch (resultCode)
                        {
                            case 0:
                            case 2017:
                            case 2022:
                            case 2023:
                            {
                                // For example, typeCode 3 with batchDowloadType 1 and a chapter id
                                // list of two ids downloads exactly those two chapters; with any
                                // other batch type, or no list, every id in allChapterIds is
                                // downloaded.
                                if (typeCode == 3)
                                {
                                    if (batchDowloadType == 1
                                            && null != chapterIdList)
                                    {
                                        controller.batchDownload(chapterIdList);
                                        break;
                                    }
                                    controller.batchDownload(controller.allChapterIds);
                                    break;
                                }
                                // Unlike requests 8 and 9, this path creates requestBundle when it
                                // is missing, so the content request is always sent here.
                                controller.downloadRequest = new DownloadContentRequest(
                                        controller.handler, null);
                                if (null != controller.requestBundle)
                                {
                                    controller.requestBundle.clear();
                                }
                                else
                                {
                                    controller.requestBundle = new Bundle();
                                }
                                controller.requestBundle.putSerializable("downloadData",
                                        controller.downloadData);
                                controller.requestBundle.putBoolean("isHaveOrdered", controller.haveOrdered);
                                controller.downloadRequest.sendRequest(controller.requestBundle);
                                break;
                            }
                            // Each of these failure codes only shows its own message; the shared
                            // tail after the switch dismisses loading and returns true.
                            case 2027:
                                ToastUtil.show(R.string.subscribe_catalog_limit_non_cm_user, 1);
                                break;
                            case 2049:
                                ColoredDialogHelper.show(DownloadContentController.sActivity,
                                        AppConfig.getContext().getString(R.string.consume_warning_title),
                                        com.obletec.bplusc.appcore.AppConfig.getStringById(2049));
                                break;
                            case 7086:
                                ToastUtil.show(R.string.subscribe_catalog_failed, 1);
                                break;
                            default:
                                ToastUtil.show(R.string.boutique_reserve_failed, 0);
                                break;
                        }
                        controller.dismissLoading();
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 20 is the main content download. The whole branch runs inside a try,
                    // so any exception thrown while handling it, for example from a missing item
                    // or a failed parse, dismisses loading and returns true.
                    case 20:
                    {
                        try
                        {
                            switch (resultCode)
                            {
                                case 0:
                                case 2017:
                                case 2022:
                                case 2023:
                                {
                                    // An unordered item from the cloud handler is synced as
                                    // successful before any download decision is made.
                                    if (!isHaveOrdered && isCloudHandler)
                                    {
                                        controller.syncCloudBook(item, true);
                                    }
                                    int groupId = StringUtils2.parseInt(item.groupId);
                                    controller.onRequestSuccess();
                                    // The chapter list and the stored book are both looked up by
                                    // contentId; when stored chapters exist, the cached book data
                                    // keyed by the stored page count and contentId is removed so
                                    // the new download does not reuse it.
                                    List<ChapterInfo> chapterList = controller.downloadStore
                                            .queryChapters(item.contentId);
                                    DownloadItem download = controller.downloadStore
                                            .queryBook(item.contentId);
                                    if ((null != chapterList ? chapterList.size() : 0) > 0)
                                    {
                                        BookDataStore.getInstance().removeBookData(
                                                Long.valueOf(download.pageCount),
                                                item.contentId);
                                    }
                                    // Takes the last path segment of contentUrl. For example,
                                    // ".../files/pre_1001.zip" yields "pre_1001.zip", which starts
                                    // with "pre" and triggers a restart; a URL with no "/" gives
                                    // lastIndexOf -1, so the whole URL is tested.
                                    String prevalent = null;
                                    if (null != item.contentUrl)
                                    {
                                        prevalent = item.contentUrl.substring(
                                                item.contentUrl.lastIndexOf("/") + 1);
                                    }
                                    // Checked in order: a "pre" segment or update mode restarts
                                    // the download, then an existing download is resumed. Only
                                    // when none of these match does the code go on to parse the
                                    // response and start a new download.
                                    if (null != prevalent
                                            && prevalent.startsWith("pre"))
                                    {
                                        DownloadContentController.restartDownload(item);
                                    }
                                    else if (controller.isUpdateMode)
                                    {
                                        DownloadContentController.restartDownload(item);
                                    }
                                    else if (controller.isDownloadExists(item.contentId,
                                            item.keyWord, groupId))
                                    {
                                        // An existing download is resumed only when it has made
                                        // progress; one still at 0 is left as it is. Either way
                                        // the user sees a "downloading" toast (a newspaper text
                                        // for group 7) and the method returns false.
                                        if (0 != item.progress)
                                        {
                                            DownloadContentController.resumeDownload(item.contentId,
                                                    item.keyWord, item.groupId);
                                        }
                                        if (7 == groupId)
                                        {
                                            ToastUtil.show(R.string.newspaper_downloading, 0);
                                        }
                                        else
                                        {
                                            ToastUtil.show(R.string.book_downloading, 0);
                                        }
                                        controller.dismissLoading();
                                        isComplete = false;
                                        break resultSwitch;
                                    }
                                    // The result code is recorded before parsing, so it is stored
                                    // even when the response body later turns out to be empty or
                                    // invalid.
                                    controller.recordResultCode(String.valueOf(resultCode));
                                    DownloadContentInfo contentInfo = new DownloadContentParser(doc)
                                            .parseDownloadContent();
                                    // 异常情况，服务端返回内容错误
                                    if (null == contentInfo)
                                    {
                                        controller.dismissLoading();
                                        isComplete = true;
                                        break resultSwitch;
                                    }
                                    String downloadUrl = contentInfo.getDownloadUrl();
                                    String bookFormat = contentInfo.getBookFormat();
                                    long fileSize = contentInfo.getFileSize();
                                    // Only a non-null URL that NetworkConfig accepts as valid goes
                                    // on to start a download; anything else just dismisses loading
                                    // and returns true.
                                    if (null != downloadUrl
                                            && NetworkConfig.isValidUrl(downloadUrl))
                                    {
                                        // A size of 0 is treated as a broken resource: an error
                                        // toast is shown and the loading dialog is closed
                                        // directly, with onLoadingDismissed called only if it was
                                        // actually showing.
                                        if (0 == fileSize)
                                        {
                                            ToastUtil.show(R.string.download_resources_error, 1);
                                            if (null != controller.loadingDialog
                                                    && controller.loadingDialog.isShowing())
                                            {
                                                controller.loadingDialog.dismiss();
                                                controller.onLoadingDismissed();
                                            }
                                            isComplete = true;
                                            break resultSwitch;
                                        }
                                        // The server's URL, format, size, type name and
                                        // transaction id are copied onto the item before it is
                                        // queued, because startContentDownload receives only the
                                        // item.
                                        item.sourceUrl = downloadUrl;
                                        item.bookFormat = bookFormat;
                                        item.fileSize = String.valueOf(fileSize);
                                        item.typeName = contentInfo.getTypeName();
                                        item.transactionId = contentInfo.getTransactionId();
                                        new StringBuilder("_data.transactionId is ").append(item.transactionId);
                                        // The item is marked readable only when it was already
                                        // ordered; the start toast below is likewise shown only in
                                        // that case.
                                        item.readable = isHaveOrdered;
                                        // When both the item's groupId and the server's content
                                        // type are "2", the item is moved to group "6" before the
                                        // download starts.
                                        if ("2".equals(item.groupId)
                                                && "2".equals(contentInfo.getContentType()))
                                        {
                                            item.groupId = "6";
                                        }
                                        DownloadContentController.startContentDownload(item);
                                        if (isHaveOrdered)
                                        {
                                            if (7 == Integer.parseInt(item.groupId))
                                            {
                                                ToastUtil.show(R.string.newspaper_downloading_start, 0);
                                            }
                                            else
                                            {
                                                ToastUtil.show(R.string.book_downloading_start, 0);
                                            }
                                        }
                                        // The current network state is saved on the controller
                                        // when the download starts.
                                        controller.netState = NetworkConfig.getNetState();
                                        controller.dismissLoading();
                                        // Leaves only the inner switch; the catch is skipped and
                                        // the assignment after the try marks the message consumed.
                                        break;
                                    }
                                    controller.dismissLoading();
                                    isComplete = true;
                                    break resultSwitch;
                                }
                                // For request 20, code 2016 splits on whether the item was bought:
                                // bought items are put on the shelf locally, and others go through
                                // MODE_FIRST, cloud-sync or order-result handling.
                                case 2016:
                                {
                                    if (item.isBought)
                                    {
                                        // A bought book that is already in the download store is
                                        // left untouched, and the message is passed on unconsumed.
                                        if (null != controller.downloadStore.queryBook(item.contentId))
                                        {
                                            isComplete = false;
                                            break resultSwitch;
                                        }
                                        item.isLocked = true;
                                        // When score is "1", a chapter with id "99999" is appended
                                        // to the item and the existing shelf entry is updated; any
                                        // other score inserts the item as a new shelf entry.
                                        if (null != item.score && "1".equals(item.score))
                                        {
                                            ChapterInfo chapter = new ChapterInfo();
                                            chapter.contentId = item.contentId;
                                            chapter.chapterId = "99999";
                                            item.chapters.add(chapter);
                                            BookShelfManager2.getInstance().updateBook(item);
                                        }
                                        else
                                        {
                                            BookShelfManager2.getInstance().insertBook(item);
                                        }
                                        // Broadcasts the item with db_type 1 on this action string
                                        // so receivers can pick up the shelf change; the method
                                        // then returns false.
                                        Intent intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
                                        intent.putExtra("downloadData", item);
                                        intent.putExtra("db_type", 1);
                                        AppConfig.getContext().sendBroadcast(intent);
                                        isComplete = false;
                                        break resultSwitch;
                                    }
                                    // Unbought path: loading is dismissed first; MODE_FIRST and
                                    // unordered cloud items return false before the order handler
                                    // is consulted.
                                    controller.dismissLoading();
                                    if (mode == NetworkConfig.RequestMode.MODE_FIRST)
                                    {
                                        isComplete = false;
                                        break resultSwitch;
                                    }
                                    if (!isHaveOrdered && isCloudHandler)
                                    {
                                        controller.syncCloudBook(item, false);
                                        isComplete = false;
                                        break resultSwitch;
                                    }
                                    // Unlike requests 8 and 82, this passes msg.obj rather than
                                    // the parsed document to the order-result handler.
                                    isComplete = controller.handleDownloadContentOrderResult(
                                            request, msg.obj, dataBundle);
                                    break resultSwitch;
                                }
                                // Shows the long toast for 6201, tells the activity the item's
                                // group finished with status "others", records the code and
                                // returns true.
                                case 6201:
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 1);
                                    controller.dismissLoading();
                                    if (null != item)
                                    {
                                        DownloadContentController.notifyDownloadStatus(
                                                DownloadContentController.sActivity, item.groupId,
                                                "others");
                                    }
                                    controller.recordResultCode(String.valueOf(resultCode));
                                    isComplete = true;
                                    break resultSwitch;
                                }
                                // The looked-up text is shown only when it is non-null and
                                // non-empty, so unknown codes produce no toast but are still
                                // recorded and reported.
                                default:
                                {
                                    String errorMessage = com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode));
                                    if (!"".equals(errorMessage) && null != errorMessage)
                                    {
                                        ToastUtil.show(errorMessage, 1);
                                    }
                                    controller.recordResultCode(String.valueOf(resultCode));
                                    if (null != item)
                                    {
                                        DownloadContentController.notifyDownloadStatus(
                                                DownloadContentController.sActivity, item.groupId,
                                                "others");
                                    }
                                    controller.dismissLoading();
                                    isComplete = true;
                                    break resultSwitch;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception in request 20 handling ends up here; loading is
                            // dismissed and execution continues to the line after the catch, which
                            // returns true.
                            controller.dismissLoading();
                            e.printStackTrace();
                        }
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 77 is a chapter-level download. Success compares the server's
                    // chapter list against chapters already saved and either re-queues the saved
                    // files or applies the full list for download.
                    case 77:
                    {
                        switch (resultCode)
                        {
                            case 0:
                            {
                                controller.onRequestSuccess();
                                if (!isHaveOrdered && isCloudHandler)
                                {
                                    controller.syncCloudBook(item, true);
                                }
                                // Same "pre" segment test as in request 20, but here the download
                                // is started and handling continues, instead of stopping after a
                                // restart.
                                String prevalent = null;
                                if (null != item.contentUrl)
                                {
                                    prevalent = item.contentUrl.substring(
                                            item.contentUrl.lastIndexOf("/") + 1);
                                }
                                if (null != prevalent
                                        && prevalent.startsWith("pre"))
                                {
                                    DownloadContentController.startDownload(item);
                                }
                                // For this request msg.obj must hold the server's chapter list;
                                // the cast is unchecked, and a null list would fail in the loop
                                // below.
                                List<ChapterInfo> chapterList = (List<ChapterInfo>) msg.obj;
                                DownloadItem childItem = controller.downloadStore
                                        .queryDownloadingBook(item.contentId);
                                // 状态为0表示该书已在下载队列中
                                if (null != childItem && 0 == childItem.statusIndex)
                                {
                                    if (null != controller.downloadListener)
                                    {
                                        controller.downloadListener.onDownloadEnd();
                                    }
                                    ToastUtil.show(R.string.book_downloading, 0);
                                    controller.dismissLoading();
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                // Saved chapters come from the downloading-book record; with no
                                // record, savedChapters stays null and every chapter is
                                // downloaded.
                                List<ChapterInfo> savedChapters;
                                if (null == childItem)
                                {
                                    savedChapters = null;
                                }
                                else
                                {
                                    savedChapters = childItem.chapters;
                                }
                                boolean toDownload = false;
                                List<String> list = new ArrayList<String>();
                                // The comparison runs only when saved chapters exist and the book
                                // is ordered; otherwise everything is sent for download.
                                if (null != savedChapters && isHaveOrdered)
                                {
                                    for (ChapterInfo chapter : chapterList)
                                    {
                                        boolean isFound = false;
                                        String id = chapter.chapterId;
                                        list.add(id);
                                        for (ChapterInfo sqlChapter : savedChapters)
                                        {
                                            String sqlId = sqlChapter.chapterId;
                                            // Saved chapters are matched by chapterId; a server
                                            // chapter with a null id never matches and so always
                                            // counts as missing.
                                            if (null != id && id.equals(sqlId))
                                            {
                                                if (null != sqlChapter.filePath)
                                                {
                                                    File file = new File(sqlChapter.filePath);
                                                    // A status of 3 with the file still on disk counts
                                                    // as complete. The continue only moves on to the
                                                    // next saved chapter, so the scan keeps going
                                                    // through the rest of the saved list.
                                                    if (file.exists()
                                                            && sqlChapter.downloadStatus == 3)
                                                    {
                                                        isFound = true;
                                                        continue;
                                                    }
                                                    // A status-3 record whose file is gone is deleted
                                                    // from the fascicle store so the chapter can be
                                                    // downloaded again.
                                                    if (!file.exists()
                                                            && sqlChapter.downloadStatus == 3)
                                                    {
                                                        FascicleStore.getInstance()
                                                                .deleteByBookIdAndKey(
                                                                        sqlChapter.contentId,
                                                                        sqlChapter.chapterId);
                                                    }
                                                    continue;
                                                }
                                                // A status-3 record with no file path at all is
                                                // deleted the same way.
                                                if (sqlChapter.downloadStatus == 3)
                                                {
                                                    FascicleStore.getInstance()
                                                            .deleteByBookIdAndKey(
                                                                    sqlChapter.contentId,
                                                                    sqlChapter.chapterId);
                                                }
                                            }
                                        }
                                        if (!isFound)
                                        {
                                            toDownload = true;
                                        }
                                    }
                                }
                                else
                                {
                                    toDownload = true;
                                }
                                // When every chapter is already complete, the existing ids are
                                // handed to a ContentDownloadThread. If the server list was empty,
                                // list is empty too, so no thread starts and only the end callback
                                // and toast run.
                                if (!toDownload)
                                {
                                    if (list.size() > 0)
                                    {
                                        String[] chapterArray = new String[list.size()];
                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            chapterArray[i] = list.get(i);
                                        }
                                        new ContentDownloadThread(item.contentId,
                                                chapterArray).start();
                                    }
                                    if (null != controller.downloadListener)
                                    {
                                        controller.downloadListener.onDownloadEnd();
                                    }
                                    ToastUtil.show(R.string.book_downloading, 0);
                                }
                                else
                                {
                                    // Missing chapters are applied for download from the full
                                    // server list, and the listener is told the download started.
                                    controller.batchApplyChapters(item.contentId,
                                            chapterList, item);
                                    if (null != controller.downloadListener)
                                    {
                                        controller.downloadListener.onDownloadStart();
                                    }
                                }
                                controller.dismissLoading();
                                break;
                            }
                            // Same bought/unbought split as request 20's 2016, except that the
                            // listener's end callback fires first and there is no MODE_FIRST
                            // check.
                            case 2016:
                            {
                                if (null != controller.downloadListener)
                                {
                                    controller.downloadListener.onDownloadEnd();
                                }
                                if (item.isBought)
                                {
                                    if (null != controller.downloadStore.queryBook(item.contentId))
                                    {
                                        isComplete = false;
                                        break resultSwitch;
                                    }
                                    item.isLocked = true;
                                    if (null != item.score && "1".equals(item.score))
                                    {
                                        ChapterInfo chapter = new ChapterInfo();
                                        chapter.contentId = item.contentId;
                                        chapter.chapterId = "99999";
                                        item.chapters.add(chapter);
                                        BookShelfManager2.getInstance().updateBook(item);
                                    }
                                    else
                                    {
                                        BookShelfManager2.getInstance().insertBook(item);
                                    }
                                    Intent intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
                                    intent.putExtra("downloadData", item);
                                    intent.putExtra("db_type", 1);
                                    AppConfig.getContext().sendBroadcast(intent);
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                controller.dismissLoading();
                                if (!isHaveOrdered && isCloudHandler)
                                {
                                    controller.dismissLoading();
                                    controller.syncCloudBook(item, false);
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, msg.obj, dataBundle);
                                break resultSwitch;
                            }
                            // The code is recorded and the activity is told the item's group
                            // finished with status "others"; the shared assignment after the
                            // switch then returns true.
                            default:
                            {
                                controller.dismissLoading();
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                controller.recordResultCode(String.valueOf(resultCode));
                                if (null != item)
                                {
                                    DownloadContentController.notifyDownloadStatus(
                                            DownloadContentController.sActivity, item.groupId,
                                            "others");
                                }
                                break;
                            }
                        }
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 82 is an order result. Loading is dismissed up front, so the success
                    // cases only toast and call onOrderSuccess before the shared return of true.
                    case 82:
                    {
                        controller.dismissLoading();
                        switch (resultCode)
                        {
                            case 0:
                                ToastUtil.show(R.string.boutique_reserve_success, 0);
                                controller.onOrderSuccess();
                                break;
                            // 2017, 2022 and 2023 are treated as successful orders and share the
                            // message stored under id 2023.
                            case 2017:
                            case 2022:
                            case 2023:
                                ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringById(2023), 0);
                                controller.onOrderSuccess();
                                break;
                            case 2049:
                                ColoredDialogHelper.show(DownloadContentController.sActivity,
                                        AppConfig.getContext().getString(R.string.consume_warning_title),
                                        com.obletec.bplusc.appcore.AppConfig.getStringById(2049));
                                controller.dismissLoading();
                                isComplete = true;
                                break resultSwitch;
                            // Same order-related codes as requests 8 and 9, handed to the order
                            // handler with the parsed document.
                            case 2053:
                            case 4180:
                            case 4181:
                            case 9102:
                            case 9103:
                            case 9110:
                            case 9120:
                            case 9121:
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, doc, dataBundle);
                                break resultSwitch;
                            default:
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                break;
                        }
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 94 is a batch download. After its result-code switch, only 0 and
                    // unmatched codes fall through to the batch-list parse below; 2016 and 2045
                    // leave the method from inside the switch.
                    case 94:
                    {
                        switch (resultCode)
                        {
                            case 0:
                                if (!isHaveOrdered && isCloudHandler)
                                {
                                    controller.syncCloudBook(item, true);
                                }
                                controller.onRequestSuccess();
                                break;
                            case 2016:
                                // In MODE_FIRST a 2016 result is passed on unconsumed; otherwise
                                // unordered cloud items are synced as failed, and the rest go to
                                // the order handler.
                                if (mode == NetworkConfig.RequestMode.MODE_FIRST)
                                {
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                if (!isHaveOrdered && isCloudHandler)
                                {
                                    controller.syncCloudBook(item, false);
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, msg.obj, dataBundle);
                                break resultSwitch;
                            // Shows the text for 2045 and returns false; no batch parsing follows.
                            case 2045:
                                controller.dismissLoading();
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                isComplete = false;
                                break resultSwitch;
                            default:
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                controller.recordResultCode(String.valueOf(resultCode));
                                break;
                        }
                        // Parses the batch chapter list from the response; a batch download starts
                        // only when both this list and the controller's batchChapters exist.
                        ArrayList<BatchDownloadChapterInfo> batchDowloadList = BatchDownloadChapterParser
                                .parseBatchDownloadChapters(doc);
                        ArrayList batchChapters = controller.batchChapters;
                        if (null != batchChapters && null != batchDowloadList)
                        {
                            // The task receives three lists: the controller's chapters, the parsed
                            // download entries, and a third list that is an empty ArrayList when
                            // the book is ordered and null otherwise.
                            ArrayList[] params = new ArrayList[3];
                            params[0] = batchChapters;
                            params[1] = batchDowloadList;
                            if (controller.haveOrdered)
                            {
                                params[2] = new ArrayList<>();
                            }
                            else
                            {
                                params[2] = null;
                            }
                            // Runs the controller's BatchDownloadTask through the instrumented
                            // execute helper, with the three-list array as its parameters; the
                            // listener is then told the download started and the method returns
                            // false.
                            NBSAsyncTaskInstrumentation.execute(
                                    (AsyncTask) controller.new BatchDownloadTask(), params);
                            if (null != controller.downloadListener)
                            {
                                controller.downloadListener.onDownloadStart();
                            }
                            isComplete = false;
                            break resultSwitch;
                        }
                        // Without a batch list, 3115 gets its message shown again here before
                        // loading is dismissed and the activity is told the item's group finished
                        // with status "others".
                        if (3115 == resultCode)
                        {
                            ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                    .valueOf(resultCode)), 0);
                        }
                        controller.dismissLoading();
                        if (null != item)
                        {
                            DownloadContentController.notifyDownloadStatus(
                                    DownloadContentController.sActivity, item.groupId, "others");
                        }
                        isComplete = false;
                        break resultSwitch;
                    }
                    // Request 95 handles batch orders. A success code starts the download chosen
                    // by batchDowloadType, and the listed failure codes go through cloud sync or
                    // the order handler.
                    case 95:
                    {
                        switch (resultCode)
                        {
                            case 0:
                            case 2017:
                            case 2022:
                            case 2023:
                                if (resultCode == 0)
                                {
                                    ToastUtil.show(R.string.boutique_reserve_success, 0);
                                }
                                else
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringById(2023), 0);
                                }
                                controller.recordResultCode(String.valueOf(resultCode));
                                // Example: batch type 1 with a non-empty id list downloads those
                                // ids; type 1 with an empty list falls back to allChapterIds; type
                                // 2 downloads all chapters; any other type only toasts and records
                                // the code.
                                if (batchDowloadType == 1 && null != chapterIdList)
                                {
                                    if (null != chapterIdList && chapterIdList.size() > 0)
                                    {
                                        controller.batchDownload(chapterIdList);
                                        break;
                                    }
                                    controller.batchDownload(controller.allChapterIds);
                                    break;
                                }
                                if (batchDowloadType == 2)
                                {
                                    controller.downloadAllChapters();
                                }
                                break;
                            // These codes dismiss loading; unordered cloud items are synced as
                            // failed and return false, and the rest return whatever the order
                            // handler decides.
                            case 2016:
                            case 4180:
                            case 4181:
                            case 9120:
                            case 9121:
                                controller.dismissLoading();
                                if (!isHaveOrdered && isCloudHandler)
                                {
                                    controller.syncCloudBook(item, false);
                                    isComplete = false;
                                    break resultSwitch;
                                }
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, msg.obj, dataBundle);
                                break resultSwitch;
                            default:
                                if (resultCode != 0)
                                {
                                    ToastUtil.show(com.obletec.bplusc.appcore.AppConfig.getStringByName(String
                                            .valueOf(resultCode)), 0);
                                }
                                controller.recordResultCode(String.valueOf(resultCode));
                                break;
                        }
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 117 completes a login. On success the ticket text from msg.obj is
                    // parsed, stored as the network web ticket, and its parsed iconId value is
                    // saved as the total amount.
                    case 117:
                    {
                        if (resultCode == 0)
                        {
                            String webTicket = String.valueOf(msg.obj);
                            if (null != webTicket)
                            {
                                ItemInfo info = TicketInfoParser
                                        .parseTicketInfo(webTicket);
                                // The ticket is stored even when parsing returns null; only the
                                // amount update depends on the parse.
                                NetworkConfig.setWebTicket(webTicket);
                                if (null != info)
                                {
                                    AppPreferences.setTotalAmount(info.iconId);
                                }
                            }
                        }
                        controller.dismissLoading();
                        // 登录完成后继续处理之前挂起的下载结果
                        if (null != controller.pendingResult)
                        {
                            // A result held back while login was pending is replayed through the
                            // order handler as request 77; its return value is ignored, and this
                            // branch returns true.
                            controller.handleDownloadContentOrderResult(77,
                                    controller.pendingResult, dataBundle);
                        }
                        isComplete = true;
                        break resultSwitch;
                    }
                    // Request 169 is the second batch download. Loading is dismissed first, and
                    // after a success the break below falls through to the shared false return.
                    case 169:
                    {
                        controller.dismissLoading();
                        switch (resultCode)
                        {
                            case 0:
                            {
                                // The batch selection is cleared and the batch view refreshed
                                // before the chapters are built, so the UI reflects the request as
                                // done even if the rest fails.
                                controller.clearBatchSelection();
                                if (isCloudHandler)
                                {
                                    controller.syncCloudBook(item, true);
                                }
                                controller.onRequestSuccess();
                                controller.refreshBatchView();
                                // Every chapter shares the single URL from the parsed response.
                                // batchChapterNames is read by the same index as batchChapterIds,
                                // so it needs at least as many entries.
                                BatchDownloadChapter2Info dataObject = BatchDownloadChapter2Parser
                                        .parseBatchDownloadChapter2(doc);
                                ArrayList<BookChapter> bookChapter = new ArrayList<BookChapter>();
                                int size = controller.batchChapterIds.size();
                                for (int i = 0; i < size; i++)
                                {
                                    BookChapter bc = new BookChapter();
                                    bc.setChapterId((String) controller.batchChapterIds.get(i));
                                    bc.setUrl(dataObject.getUrl());
                                    bc.setContentId(controller.batchContentId);
                                    bc.setChapterName((String) controller.batchChapterNames.get(i));
                                    bookChapter.add(bc);
                                }
                                // The current item is cloned so the batch chapters and tag names
                                // are set on a copy; if cloning fails, the trace is printed and
                                // startBatchDownload receives null.
                                DownloadItem clone = null;
                                try
                                {
                                    clone = (DownloadItem) controller.currentItem
                                            .clone();
                                    clone.bookChapters = bookChapter;
                                    clone.tagNames = controller.batchTagNames;
                                }
                                catch (CloneNotSupportedException e)
                                {
                                    e.printStackTrace();
                                }
                                controller.startBatchDownload(clone);
                                break;
                            }
                            // A 2016 result goes straight to the order handler with msg.obj; other
                            // codes do nothing beyond the earlier dismiss.
                            case 2016:
                                isComplete = controller.handleDownloadContentOrderResult(
                                        request, msg.obj, dataBundle);
                                break resultSwitch;
                            default:
                                break;
                        }
                        // Leaves the request switch, so a successful request 169 reaches the false
                        // assignment below and is passed on to the Handler.
                        break;
                    }
                    // Request codes not listed above are not handled here and also end with false.
                    default:
                        break;
                }
                // Reached by every request branch that uses a plain break rather than break
                // resultSwitch, so those messages are reported as not consumed.
                isComplete = false;
                break;
            }
            // These codes lead to a login prompt. 9004 is included here even though the logging at
            // the top skips it.
            case 9001:
            case 9002:
            case 9003:
            case 9004:
            case 9009:
            {
                controller.dismissLoading();
                // MODE_FIRST again suppresses the user prompt and passes the message on
                // unconsumed.
                if (mode == NetworkConfig.RequestMode.MODE_FIRST)
                {
                    isComplete = false;
                    break;
                }
                // Opens login for the shared activity with the controller's login callback; the
                // result of that login arrives later as its own message.
                LoginManager.login(DownloadContentController.sActivity, controller.loginCallback);
                isComplete = true;
                break;
            }
        }
        // true ends handling in this callback; false lets the Handler's own handleMessage process
        // the same message next.
        return isComplete;
    }
}
