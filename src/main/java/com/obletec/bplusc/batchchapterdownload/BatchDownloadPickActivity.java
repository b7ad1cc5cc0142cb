/*
 * Lets the user pick chapters of one book for batch download. It loads the book's chapter list in
 * pages of up to 600, splits each page into groups of 20 for an expandable list, and keeps running
 * totals of the selection and its price. onCreate chooses the starting page; when opened from the
 * reader, that is the page holding the current chapter. ResultCallback.onSuccess then appends
 * forward pages while each returns 600 chapters (INITIAL mode), and afterwards prepends earlier
 * pages one at a time down to page 1 (PREVIOUS mode). The click listeners route through
 * updateStatus, which changes ChapterItem and VolumeItem selection and the shared selectedCount,
 * purchasedCount and totalPrice before the labels and button are refreshed.
 * startDownloadFromSettleUp turns the selection into id lists in the intent extras and hands them
 * to DownloadContentController.
 */
package com.obletec.bplusc.batchchapterdownload;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginLauncher;
import com.obletec.bplusc.presenter.model.BatchChapterInfoBean;
import com.obletec.bplusc.presenter.request.ChapterDownloadRequest;
import com.obletec.bplusc.presenter.request.ChapterListRequest;
import com.obletec.bplusc.presenter.response.ChapterListResponse;
import com.obletec.reader.ui.chapterlist.XListView;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.ViewUtils;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.BookChapterRepository;
import com.obletec.utils.db.model.ApkDownloadData;
import com.renvilia.reader.ui.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements XListView's load-more hook. The list shows VolumeItem groups of ChapterItem rows
 * through BatchChapterAdapter. All running totals live in package-visible fields that the static
 * helpers and nested listeners read and write directly, so any change to one counter must be
 * matched wherever the others are updated.
 */
public class BatchDownloadPickActivity extends SupportActivity implements XListView.OnLoadMoreListener
{
    /** Stands for a missing order value; compared by reference. */
    private static final String NO_ORDER_SEQ = null;

    /**
     * Book id taken from the first entry of the "datas" extra. It is sent as contentId with every
     * chapter list request, used to look up locally stored chapter records, and passed on as
     * bookId when the download starts.
     */
    String contentId;
    TextView headerText;

    private View headerView;
    /**
     * Set by updateSelectAllState, and true only when every downloadable chapter is selected and
     * at least one exists.
     */
    boolean isAllSelected = false;
    /**
     * Running end of the chapters received in INITIAL mode. It starts at the reader page's first
     * index and grows by each page's size. The group-building loop stops once chapterIndexOffset
     * catches up with it, which is what ends the last, shorter group of a page.
     */
    private int chapterOffset = 0;
    /**
     * Number of the 600-chapter page holding the reader's current chapter. It is set only when
     * opened from the reader and stays 0 otherwise. A value other than 1 makes the forward run be
     * followed by loading earlier pages.
     */
    int pageCount;

    /**
     * Chapters whose order value is neither "1" nor null, summed over every page parsed. It is
     * compared with selectedCount for the select-all label and checked before a download starts.
     */
    int downloadableCount = 0;
    /**
     * Selected chapters whose price status is "2". Any nonzero value switches the settle-up button
     * to its check text.
     */
    int purchasedCount = 0;
    /**
     * Number of selected chapters across all groups. It is raised while pages are parsed and
     * adjusted by updateStatus.
     */
    int selectedCount;
    /**
     * Sum of the prices of selected chapters, where a price is the price text divided by 100.
     * Multiplied by priceRate, it gives the payable amount and is checked against the 200 limit.
     */
    float totalPrice = 0.0f;
    private float basePrice = 0.0f;
    /**
     * Factor applied to totalPrice for the payable figure. It starts at 1.0, so the payable amount
     * equals the plain total unless it is changed.
     */
    float priceRate = 1.0f;
    private XExpandableListView listView;
    private ScrollListener scrollListener;
    private int currentChapterGroup;
    /**
     * Index in chapterGroups of the group holding currentChapterId, recorded while that group is
     * built. It is used to scroll there after the first page arrives in reader mode.
     */
    private int currentGroupIndex;
    /**
     * True from onCreate until a forward run of pages ends or fails. While it is set, onLoadMore
     * sends nothing.
     */
    private boolean isLoading;
    private TextView countText;
    private TextView selectAllText;
    private TextView priceText;
    private TextView payTotalText;
    /**
     * Chapter id from the first data entry, set only when opened from the reader. It is matched
     * against each chapter id while groups are built.
     */
    private String currentChapterId;
    private Button settleUpButton;
    /**
     * Cleared after the first successful INITIAL page, so the scroll to the reader's group happens
     * only once.
     */
    private boolean isFirstLoad = true;
    /**
     * Groups of at most 20 chapters in list order. Forward pages are appended at the end, and
     * earlier pages are inserted at the front.
     */
    ArrayList<VolumeItem> chapterGroups;
    private boolean isFromReader = false;

    ResultHandler resultHandler;

    Bundle intentExtras;

    private LoadingDialog loadingDialog;

    private DownloadReceiver downloadReceiver;

    /** HTTP请求对象. */
    ChapterListRequest chapterListRequest;

    /**
     * First entry of the "datas" list; it supplies contentId and, in reader mode,
     * currentChapterId.
     */
    private ApkDownloadData firstBookInfo;

    /** 章节列表信息结果对象. */
    static ResultCallback resultCallback;
    /**
     * Chapter ids that get download state "1" when they are met while groups are built. Each id is
     * removed from the list once used.
     */
    List<String> pendingChapterIds;

    /**
     * Page number sent as columnNum. It grows during the forward run and is lowered as each
     * earlier page arrives in PREVIOUS mode.
     */
    int pageNum = 1;
    /**
     * Zero-based index of the next chapter to place. After a group is built it equals that group's
     * last one-based chapter number, which the group titles use; for example, it is 45 after
     * chapters 41 to 45.
     */
    int chapterIndexOffset = 0;

    /**
     * A single bundle reused for every chapter list request. columnNum is overwritten before each
     * send, so a resend without overwriting it asks for whatever page was last set.
     */
    Bundle requestParams;
    private ArrayList<ApkDownloadData> bookInfoList;
    BatchChapterAdapter chapterAdapter;
    /**
     * Starts at 1 and is reset to 1 on each successful page. The 3999 handlers resend only while
     * it is at most 3, and onLoadMore raises it as well, so manual retries use up the same budget.
     */
    private int retryCount = 1;
    /**
     * Size of the last page parsed. 600 means a further page may follow, and 0 means none has been
     * parsed yet; onLoadMore and the 3999 retry send only in those two cases.
     */
    private int lastPageSize = 0;
    /**
     * Selects which branch of onSuccess parses the next reply, and whether onFailure touches the
     * loading dialog.
     */
    int loadMode;

    /**
     * Reads the launch extras, works out the starting page, builds the request, starts loading
     * behind a dialog, and then wires the list, its header and the bottom bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batchdownload_pick_layout);

        chapterGroups = new ArrayList<VolumeItem>();
        // The same bundle is later filled with download keys and passed to the download
        // controller, so its original entries travel along with them.
        intentExtras = this.getIntent().getExtras();
        if (intentExtras != null)
        {
            // the shelf hands its DownloadItem, the readers and pages an ApkDownloadData
            bookInfoList = DownloadContentController.toDownloadDataList(intentExtras.getSerializable("datas"));
            isFromReader = intentExtras.getBoolean("isFromBookReader", false);
        }
        // Without at least one data entry, contentId stays null and loading starts at page 1.
        if (bookInfoList != null && bookInfoList.size() > 0)
        {
            firstBookInfo = bookInfoList.get(0);
            contentId = firstBookInfo.contentId;
            if (isFromReader)
            {
                // The chapter number is one-based and a page holds 600 chapters. Chapter 1250
                // gives (1249 / 600) + 1 = 3, so page 3 is requested first and both offsets start
                // at 1200, the zero-based index of chapter 1201.
                int curChapterNum = intentExtras.getInt("CurrentChapterNum");
                currentChapterId = firstBookInfo.chapterId;
                pageCount = (curChapterNum - 1) / 600 + 1;
                pageNum = pageCount;
                chapterIndexOffset = (pageNum - 1) * 600;
                // chapterOffset starts at the same index, so the loop bound chapterOffset minus
                // chapterIndexOffset counts only chapters of the page being parsed.
                chapterOffset += chapterIndexOffset;
            }
        }

        resultHandler = new ResultHandler(this);
        // resultCallback is static, so each new activity replaces the one that ResultHandler's
        // download request reports to.
        resultCallback = new ResultCallback(this);
        chapterListRequest = new ChapterListRequest(resultCallback);
        requestParams = new Bundle();
        requestParams.putString("contentId", contentId);
        requestParams.putString("identityId", ActivityUtil.UserAccount.getUserId());
        requestParams.putString("columnNum", "" + pageNum);
        // INITIAL makes onSuccess treat replies as forward pages to append, and makes onFailure
        // dismiss the dialog and clear isLoading.
        loadMode = LoadMode.INITIAL;

        new ChapterListLoader(this).start();

        // isLoading is set before any reply can arrive, so onLoadMore cannot send a second request
        // for the same page.
        isLoading = true;
        showLoadingDialog();

        scrollListener = new ScrollListener();
        listView = (XExpandableListView) findViewById(R.id.expendlist);
        priceText = (TextView) findViewById(R.id.tv_price_pre_discount);
        // priceText shows the undiscounted total struck through, and it starts hidden.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceText.setVisibility(View.GONE);
        countText = (TextView) findViewById(R.id.tv_totalCount);
        payTotalText = (TextView) findViewById(R.id.tv_totalNeed2PayCount);

        selectAllText = (TextView) findViewById(R.id.tv_titleBar_checkBox);
        listView.setGroupIndicator(null);
        // The footer stays disabled until a -1 or exhausted-retry reply enables it for load-more.
        listView.setFooterEnabled(false);
        listView.initFooter();
        listView.setOnLoadMoreListener(this);
        listView.setOnScrollListener(scrollListener);
        settleUpButton = (Button) findViewById(R.id.btn_settleUp);
        chapterAdapter = new BatchChapterAdapter(this, chapterGroups);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.batchdownload_pick_header, null);
        headerText = (TextView) headerView.findViewById(R.id.tv_header);
        // The wrapper stays in the list while the inner header view is hidden or shown.
        FrameLayout header = new FrameLayout(this);
        header.addView(headerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The header wraps headerView in a FrameLayout; hiding the inner view keeps the list
        // header itself in place.
        header.setOnClickListener(new NextPageClickListener(this));
        // The header starts hidden. It is shown on failures and while earlier pages are still to
        // come.
        setHeaderVisibility(View.GONE);

        listView.addHeaderView(header, null, true);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        listView.setExpandableAdapter(chapterAdapter);

        View backView = findViewById(R.id.btn_go_back);
        backView.setOnClickListener(new CloseClickListener(this));
        // The same listener instances go to both the list and the adapter, so list taps and row
        // widgets pass through the same bounds and state checks.
        GroupClickListener groupListener = new GroupClickListener();
        ChildClickListener childListener = new ChildClickListener();
        listView.setOnGroupClickListener(groupListener);
        listView.setOnChildClickListener(childListener);

        selectAllText.setOnClickListener(new DownloadToggleClickListener(this));
        // Select-all stays hidden until the page runs end, so it cannot act on a partly loaded
        // list.
        setSelectAllVisibility(View.GONE);
        chapterAdapter.setGroupClickListener(groupListener);
        chapterAdapter.setChildClickListener(childListener);

        settleUpButton.setOnClickListener(new SettleUpClickListener(this));

        // With every count still zero, these calls show the select-all text, zero totals and the
        // grey please-select button.
        updateSelectAllState();

        updateSelectAllState();
        updatePriceText();
        updateSettleUpButton();

        // The receiver is registered for the client download action and unregistered in onDestroy.
        if (downloadReceiver == null)
        {
            downloadReceiver = new DownloadReceiver();
        }
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        registerReceiver(downloadReceiver, filter);
        CMToolBar mToolbar = (CMToolBar) findViewById(R.id.ly_title);
        // 添加ToolBar
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the request, pending handler messages and the dialog before the view fields are
        // cleared and the receiver is unregistered.
        if (chapterListRequest != null)
        {
            chapterListRequest.destroy();
            chapterListRequest = null;
        }

        if (resultHandler != null)
        {
            // removeCallbacksAndMessages(null) drops every pending message of this handler, so no
            // queued chapter request is sent after this point.
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }

        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog.release();
            loadingDialog = null;
        }

        // updateSelectAllState, updateSettleUpButton, setFooterState and the header helpers check
        // these fields for null, so after this point they do nothing.
        if (listView != null)
        {
            listView = null;
        }

        if (payTotalText != null)
        {
            payTotalText = null;
        }

        if (selectAllText != null)
        {
            selectAllText = null;
        }
        if (countText != null)
        {
            countText = null;
        }
        if (priceText != null)
        {
            priceText = null;
        }
        if (settleUpButton != null)
        {
            settleUpButton = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps onDestroy running, so super.onDestroy is still reached.
        try
        {
            if (downloadReceiver != null)
            {
                unregisterReceiver(downloadReceiver);
            }
            downloadReceiver = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    /**
     * 更新全选状态
     */
    final void updateSelectAllState() {
        // The downloadableCount test keeps an empty or fully locked list on the select-all text.
        // With 0 selected of 0 downloadable, isAllSelected stays false.
        if (selectAllText != null) {
            if (selectedCount == downloadableCount && downloadableCount != 0) {
                isAllSelected = true;
                selectAllText.setText(getString(com.obletec.web.R.string.batchdownload_activity_deselect_all));
            } else {
                isAllSelected = false;
                selectAllText.setText(getString(com.obletec.web.R.string.batchdownload_activity_select_all));
            }
        }
    }
    /**
     *  更新结算按钮状态
     */
    final void updateSettleUpButton() {
        // Three states are checked in order. Nothing selected gives the grey please-select button.
        // Any selected chapter with price status "2" gives the check text. Otherwise the button
        // shows the download text.
        if (settleUpButton != null) {
            if (selectedCount == 0) {
                settleUpButton.setText(getString(com.obletec.web.R.string.batchdownload_activity_settleup_btn_plse_select));
                settleUpButton.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.serial_download_button_grey));
            } else if (purchasedCount != 0) {
                settleUpButton.setText(getString(com.obletec.web.R.string.batchdownload_activity_settleup_btn_goto_check));
                ViewUtils.setBackgroundResource(settleUpButton, R.drawable.batch_download_btn_bg);
            } else {
                settleUpButton.setText(getString(com.obletec.web.R.string.batchdownload_activity_settleup_btn_download));
                ViewUtils.setBackgroundResource(settleUpButton, R.drawable.batch_download_btn_bg);
            }
        }
    }

    /**
     * Fills the count line with selectedCount and purchasedCount, the payable total, and the
     * struck-through total. Unlike the other helpers it does not check its views for null, so
     * countText, payTotalText and priceText must still be set.
     */
    final void updatePriceText()
    {
        String priceTip = getResources().getString(com.obletec.web.R.string.batchdownload_activity_settleup_fee_tip);
        countText.setText(String.format(priceTip, selectedCount, purchasedCount));
        // The payable amount is totalPrice times priceRate. Any minus sign is removed from the
        // text, so 0.5 at rate 1.0 shows "0.50" and a negative sum shows without its sign.
        payTotalText.setText(formatPrice(totalPrice * priceRate).replace("-", ""));

        priceText.setText(formatPrice(totalPrice).replace("-", "") + getString(com.obletec.web.R.string.batchdownload_activity_settleup_rmb));
    }

    void setHeaderText(int resID)
    {
        if (headerText != null)
        {
            headerText.setText(resID);
        }
    }

    private void setHeaderVisibility(int v)
    {
        if (headerView != null)
        {
            headerView.setVisibility(v);
        }
    }

    private void setSelectAllVisibility(int v)
    {
        if (selectAllText != null)
            selectAllText.setVisibility(v);
    }

    /**
     * Requests the page before pageNum in PREVIOUS mode without changing pageNum; the success
     * handler lowers pageNum later. chapterIndexOffset is set to the first index of that page, so
     * with pageNum 3 it becomes (3 - 2) * 600 = 600, the zero-based index of chapter 601.
     */
    private void loadPreviousPage()
    {
        chapterIndexOffset = (pageNum - 2) * 600;
        loadMode = LoadMode.PREVIOUS;
        requestParams.putString("columnNum", "" + (pageNum - 1));
        chapterListRequest.sendRequest(requestParams);
        new StringBuilder("mCurrentPageInt ").append(pageNum - 1);
    }

    /**
     * Formats with two decimals and at least one integer digit: 1.5 gives "1.50", 0.05 gives
     * "0.05" and 12 gives "12.00".
     */
    private static String formatPrice(float price)
    {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(price);
    }

    /**
     * Creates the dialog lazily. dismissLoadingDialog releases and clears it, so each later show
     * builds a new dialog with a new cancel listener.
     */
    private void showLoadingDialog()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, false);
            loadingDialog.setCancelListener(new LoadingCancelListener(BatchDownloadPickActivity.this));
        }
        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog()
    {
        // Only a dialog that is showing is dismissed, released and cleared. If dismiss throws
        // IllegalArgumentException, the field keeps the old dialog.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            try
            {
                loadingDialog.dismiss();
                loadingDialog.release();
                loadingDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * State 3 ends load-more with a fixed no-more-data message and state 4 with no message; both
     * return early. State 2 passes the pull-up tip and then, after the break, also reaches the
     * shared call with a null message, as do -1 and any other value.
     */
    private void setFooterState(int state)
    {
        if (listView == null)
        {
            return;
        }
        switch (state)
        {
        case 2:
            listView.finishLoadMore(getString(com.obletec.web.R.string.pull_refresh_operation_tip_footer_pullup));
            break;
        case 3:
            listView.finishLoadMore("亲，没有数据了哦！");
            return;
        case 4:
            listView.finishLoadMore((String) null);
            return;
        default:
            break;
        }
        listView.finishLoadMore((String) null);
    }

    /**
     * Called by XListView when the footer asks for more. It resends the current pageNum only when
     * no run is in progress and the last page was full (600) or none has arrived. The reply is
     * parsed in whatever loadMode is current at that time.
     */
    @Override
    public final void onLoadMore()
    {
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            if (!isLoading && (lastPageSize == 600 || lastPageSize == 0) && requestParams != null && chapterListRequest != null)
            {
                requestParams.putString("columnNum", "" + pageNum);
                chapterListRequest.sendRequest(requestParams);
                retryCount++;
                new StringBuilder("mCurrentPageInt ").append(pageNum);
            }
        }
        else
        {
            // Offline path: shows a toast, and -1 falls to the default footer call with no
            // message.
            ToastUtils.show(BatchDownloadPickActivity.this, getResources().getString(com.obletec.web.R.string.network_error_hint));
            setFooterState(-1);
        }
    }

    /**
     * The checks run in order: nothing downloadable, then nothing selected, then a payable total
     * of 200 or more. Each one stops with a toast or a dialog before any lists are built.
     */
    static void startDownloadFromSettleUp(BatchDownloadPickActivity activity)
    {
        if (activity.downloadableCount == 0)
        {
            ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.batchdownload_activity_nothing_can_download), 1);
        }
        else if (activity.selectedCount == 0)
        {
            ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.batchdownload_activity_please_select_something), 1);
        }
        else
        {
            boolean priceError = false;
            // For example, totalPrice 250.00 at rate 1.0 stops here, while 199.99 goes on to the
            // download.
            if (activity.totalPrice * activity.priceRate >= 200.0f)
            {
                LoginHelper.showDialog(activity, 0, com.obletec.web.R.string.dialog_reminder, com.obletec.web.R.string.dialog_ok, null, null);
                priceError = true;
            }
            if (!priceError)
            {
                // chapterIds and chapterStatusList are parallel lists, so the n-th status belongs
                // to the n-th id. sectionChapterIds holds single ids, or one range entry per fully
                // selected section-mode group.
                ArrayList<String> purchasedChapterIds = new ArrayList<String>();
                ArrayList<String> toPurchaseChapterIds = new ArrayList<String>();
                ArrayList<String> chapterPurChaseStatus = new ArrayList<String>();
                int groups = activity.chapterGroups.size();
                for (int i = 0; i < groups; i++)
                {
                    VolumeItem group = activity.chapterGroups.get(i);
                    int childs = group.getChapters().size();
                    String startChapterId = "";
                    for (int j = 0; j < childs; j++)
                    {
                        ChapterItem bean = group.getChapters().get(j);
                        if (bean.isSelected())
                        {
                            purchasedChapterIds.add(bean.getChapterId());
                            chapterPurChaseStatus.add(bean.getPriceStatus());
                            // Applies to a select-all group in section mode with more than one
                            // chapter. The first chapter's id starts a range and the last one's
                            // completes it, so chapters a, b, c become the single entry "a-c" and
                            // the middle chapters add nothing here. Any other selected chapter is
                            // added alone.
                            if ((group.isSelectAll()) && (group.isSectionMode() && childs > 1) )
                            {
                                if (j == 0)
                                {
                                    startChapterId = bean.getChapterId();
                                }
                                else if (j == childs - 1)
                                {
                                    startChapterId += "-" + bean.getChapterId();
                                    toPurchaseChapterIds.add(startChapterId);
                                }
                            }
                            else
                            {
                                toPurchaseChapterIds.add(bean.getChapterId());
                            }
                        }
                    }
                }
                // These keys are written into the launching intent's extras bundle, so the entries
                // it already held go to startDownload along with them.
                activity.intentExtras.putInt("DownloadType", 5);

                activity.intentExtras.putStringArrayList("chapterIds", purchasedChapterIds);
                activity.intentExtras.putStringArrayList("sectionChapterIds", toPurchaseChapterIds);
                activity.intentExtras.putString("bookId", activity.contentId);
                activity.intentExtras.putStringArrayList("chapterStatusList", chapterPurChaseStatus);
                DownloadContentController.getInstance(activity).startDownload(activity.intentExtras);
            }
        }
    }

    /**
     * Receives chapter list replies and holds the activity only weakly, so a reply that arrives
     * after the activity is collected is dropped.
     */
    final class ResultCallback extends RequestCallback
    {
        /** 对本Activity的弱引用对象 */
        private WeakReference<BatchDownloadPickActivity> activityRef;

        /**
         * 构造函数
         */
        public ResultCallback(BatchDownloadPickActivity activity)
        {
            activityRef = new WeakReference<BatchDownloadPickActivity>(activity);
        }

        /**
         * 请求接口失败时的返回结果
         * 
         * @param reqId 请求消息ID
         * @param resultCode 请求结果代码
         * @param uniqueReq 请求对象
         * @param headers HTTP header信息
         */
        @Override
        public final void onFailure(int reqId, String resultCode, Object uniqueReq, Bundle headers)
        {
            super.onFailure(reqId, resultCode, uniqueReq, headers);
            // Every failure code shows the network hint and the retry header.
            if (activityRef != null && activityRef.get() != null)
            {
                BatchDownloadPickActivity activity = activityRef.get();
                // Only INITIAL mode dismisses the dialog and clears isLoading here; in other modes
                // both are left as they are.
                if (activity.loadMode == LoadMode.INITIAL)
                {
                    activity.dismissLoadingDialog();
                    activity.isLoading = false;
                }
                /* 提示网络无法连接 */
                ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.network_error_hint), 1);
                // The header is shown with the load-more text and dividers, and its click goes to
                // NextPageClickListener.
                activity.setHeaderVisibility(View.VISIBLE);
                activity.setHeaderText(com.obletec.web.R.string.batchdownload_activity_footer_load_more);
                if (activity.listView != null)
                {
                    activity.listView.setHeaderDividersEnabled(true);
                }
            }
        }

        /**
         * Acts only on request id 168; any other id returns at once. In INITIAL mode a reply is
         * appended as a forward page, and in any other mode it is prepended as the page before.
         * resultCode must parse as an int; a NumberFormatException, like any other throwable
         * raised while groups are built, is caught at the end and only printed.
         */
        @Override
        public final void onSuccess(int reqId, String resultCode, Object result, Bundle headers)
        {
            int errorCode;
            BatchDownloadPickActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }
            switch (reqId)
            {
                default:
                    return;
                case 168:
                    try
                    {
                        if (activity.loadMode == LoadMode.INITIAL)
                        {
                            activity.dismissLoadingDialog();
                            errorCode = Integer.parseInt(resultCode);
                            switch (errorCode)
                            {
                                default:
                                    ToastUtils.show(activity, AppConfig.getMessage(errorCode));
                                    break;
                                case 0:
                                {
                                    // A good page resets the retry budget used by 3999 replies.
                                    activity.retryCount = 1;
                                    ChapterListResponse chapterRes = (ChapterListResponse) result;
                                    int parentPosition = -1;
                                    if (chapterRes != null)
                                    {
                                        ArrayList<BatchChapterInfoBean> list = chapterRes.getChapters();
                                        // An empty page ends parsing with select-all shown.
                                        // isLoading keeps its value and no further page is
                                        // requested.
                                        if (list == null || list.size() == 0)
                                        {
                                            activity.setSelectAllVisibility(View.VISIBLE);
                                            return;
                                        }

                                        // Local chapter records keyed by chapter id supply each
                                        // row's download state. Each id that is looked up is
                                        // removed from the map, and once the map is empty the
                                        // remaining rows get "0" without any lookup.
                                        HashMap<String, BookChapter> map = BookChapterRepository.getInstance().chaptersMapByBook(activity.contentId);
                                        int count = list.size();
                                        activity.lastPageSize = count;
                                        activity.chapterOffset += count;
                                        // Ceiling of count / 20: 45 chapters give 3 groups of 20,
                                        // 20 and 5, and 600 give 30 groups of 20.
                                        int groupCount = count % 20 != 0 ? (count / 20 + 1) : count / 20;
                                        for (int i = 0; i < groupCount; i++)
                                        {
                                            int start = activity.chapterIndexOffset + 1;
                                            VolumeItem chapterGroup = new VolumeItem();
                                            ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
                                            // The bound chapterOffset - chapterIndexOffset > 0
                                            // stops the last group when the page runs out. Traced
                                            // with both offsets at 0 and a page of 45:
                                            // chapterOffset becomes 45, the groups end at indexes
                                            // 20, 40 and 45, and the third loop runs j from 0 to
                                            // 4, reading list items 40 to 44.
                                            for (int j = 0; j < 20 && (activity.chapterOffset - activity.chapterIndexOffset > 0); j++, activity.chapterIndexOffset++)
                                            {
                                                ChapterItem chapterItem = new ChapterItem();
                                                BatchChapterInfoBean bean = new BatchChapterInfoBean();
                                                bean = list.get(j + (i * 20));
                                                chapterItem.setTitle(bean.getChapterName());
                                                chapterItem.setPriceStatus(bean.getChapterStatus());
                                                // Price text is in hundredths: "15" gives a price of
                                                // 0.15. A non-numeric value throws and drops the
                                                // whole reply through the outer catch.
                                                chapterItem.setPrice(Float.parseFloat(bean.getChapterPrice()) / 100f);
                                                chapterItem.setPriceText(bean.getChapterPrice());
                                                chapterItem.setChapterId(bean.getChapterId());
                                                chapterItem.setChapterOrderSeq(bean.getChapterOrderSeq());
                                                chapterItem.setVolumeName(bean.getVolumeName());
                                                chapterItem.setPriceStatus(bean.getChapterStatus());

                                                if (!map.isEmpty())
                                                {
                                                    BookChapter record = (BookChapter) map.get(chapterItem.getChapterId());
                                                    map.remove(chapterItem.getChapterId());
                                                    if (record != null)
                                                    {
                                                        chapterItem.setDownloadState(record.getChapterStatus());
                                                    }
                                                    else
                                                    {
                                                        chapterItem.setDownloadState("0");
                                                    }
                                                }
                                                else
                                                {
                                                    chapterItem.setDownloadState("0");
                                                }
                                                // A pending id overrides the stored state with "1",
                                                // and it is removed so it is applied only once.
                                                if (activity.pendingChapterIds != null && activity.pendingChapterIds.size() > 0)
                                                {
                                                    if (activity.pendingChapterIds.contains(chapterItem.getChapterId()))
                                                    {
                                                        chapterItem.setDownloadState("1");
                                                        activity.pendingChapterIds.remove(chapterItem.getChapterId());
                                                    }
                                                }
                                                // Outside the reader, chapters with price status "0"
                                                // and order value "0" priced from 0 to 19 hundredths
                                                // start selected, so "15" is preselected and "20" is
                                                // not. In reader mode nothing is preselected here;
                                                // the current chapter's group is selected further
                                                // down.
                                                if (!activity.isFromReader && "0".equals(chapterItem.getPriceStatus()) && "0".equals(chapterItem.getChapterOrderSeq()))
                                                {
                                                    int price = Integer.parseInt(chapterItem.getPriceText());
                                                    if (price >= 0 && price < 20)
                                                    {
                                                        chapterItem.setSelected(true);
                                                    }
                                                }
                                                else if ("1".equals(chapterItem.getChapterOrderSeq()) || NO_ORDER_SEQ == chapterItem.getChapterOrderSeq())
                                                {
                                                    chapterItem.setSelected(false);
                                                }

                                                // NO_ORDER_SEQ == value is true exactly when the
                                                // value is null. An order value of "1" or null
                                                // leaves the chapter out of downloadableCount and
                                                // disables its download; any other value counts.
                                                boolean isAlreadyDownloaded = ("1".equals(chapterItem.getChapterOrderSeq()) || NO_ORDER_SEQ == chapterItem.getChapterOrderSeq());
                                                if (!isAlreadyDownloaded)
                                                {
                                                    activity.downloadableCount++;
                                                }
                                                else
                                                {
                                                    chapterItem.disableDownload();
                                                }
                                                // parentPosition records that group i of this page
                                                // holds the reader's current chapter.
                                                if (activity.isFromReader && activity.currentChapterId.equals(chapterItem.getChapterId()))
                                                {
                                                    activity.currentChapterGroup = i;
                                                    parentPosition = i;
                                                }
                                                if (chapterItem.isSelected())
                                                {
                                                    activity.totalPrice += chapterItem.getPrice();
                                                }
                                                // chapterGroups.size() is read before this group is
                                                // added, so it is the index the group will get.
                                                if (activity.currentChapterId != null && activity.currentChapterId.equals(chapterItem.getChapterId()))
                                                {
                                                    activity.currentGroupIndex = activity.chapterGroups.size();
                                                }
                                                items.add(chapterItem);
                                            }
                                            chapterGroup.setChapters(items, false);
                                            int itemSize = chapterGroup.getChapters().size();
                                            // Summary labels are chosen in order, and later ones
                                            // win. With nothing downloaded, "free" applies when
                                            // every chapter is free, then "ordered" when every
                                            // chapter is ordered. "downloaded" applies when every
                                            // chapter is downloaded.
                                            if (chapterGroup.getDownloadedCount() == 0)
                                            {
                                                if (chapterGroup.getFreeCount() == itemSize)
                                                {
                                                    chapterGroup.setSummary("free");
                                                }
                                                if (chapterGroup.getOrderedCount() == itemSize)
                                                {
                                                    chapterGroup.setSummary("ordered");
                                                }
                                            }
                                            if (chapterGroup.getDownloadedCount() == itemSize)
                                            {
                                                chapterGroup.setSummary("downloaded");
                                            }
                                            // A group counts as all-selected when every chapter,
                                            // or every chapter that is not locked, is selected; 20
                                            // chapters with 5 locked and 15 selected qualifies. A
                                            // group of only locked chapters also meets the second
                                            // test and is then made uncheckable.
                                            if (chapterGroup.getSelectedCount() == itemSize)
                                            {
                                                chapterGroup.setSelectAll(true);
                                            }
                                            if (chapterGroup.getSelectedCount() == itemSize - chapterGroup.getLockedCount())
                                            {
                                                chapterGroup.setSelectAll(true);
                                            }
                                            if (chapterGroup.getLockedCount() == itemSize)
                                            {
                                                chapterGroup.disableCheckable();
                                            }
                                            activity.selectedCount += chapterGroup.getSelectedCount();
                                            // After the loop, chapterIndexOffset is the group's
                                            // last one-based chapter number. If start equals it,
                                            // the group has one chapter and gets the single title;
                                            // otherwise the title spans start to that number, for
                                            // example 41 to 45.
                                            if (start == activity.chapterIndexOffset)
                                            {
                                                chapterGroup.setTitle(String.format(activity.getResources()
                                                    .getString(com.obletec.web.R.string.batchdownload_activity_group_name_single), start));
                                            }
                                            else
                                            {
                                                chapterGroup.setTitle(String.format( activity.getResources().getString(
                                                    com.obletec.web.R.string.batchdownload_activity_group_name),
                                                    start, activity.chapterIndexOffset));
                                            }
                                            
                                            activity.chapterGroups.add(chapterGroup);
                                            // In reader mode, the group holding the current
                                            // chapter gets every downloadable chapter selected,
                                            // and their prices and status-"2" count are added to
                                            // the totals. Resetting parentPosition keeps the later
                                            // groups of this page out of this step.
                                            if (activity.isFromReader && parentPosition != -1)
                                            {
                                                
                                                // chapterGroups.get(i) uses the page-local index i.
                                                // On the first reader page the list starts empty, so
                                                // i is also the overall index there.
                                                VolumeItem group = activity.chapterGroups.get(i);
                                                if (group.isCheckable())
                                                {
                                                    int itemsize = group.getChapters().size();
                                                    for (int l = 0; l < itemsize; l++)
                                                    {
                                                        ChapterItem bean = group.getChapters().get(l);
                                                        if (bean.isDownloadable())
                                                        {
                                                            bean.setSelected(true);
                                                        }
                                                        if (bean.isSelected())
                                                        {
                                                            activity.totalPrice += bean.getPrice();
                                                            if ("2".equals(bean.getPriceStatus()))
                                                            {
                                                                activity.purchasedCount++;
                                                            }
                                                        }
                                                    }
                                                    group.setChapters(activity.chapterGroups.get(i).getChapters(), true);
                                                    activity.selectedCount += chapterGroup.getSelectedCount();
                                                    if (group.getSelectedCount() == itemsize - group.getLockedCount())
                                                    {
                                                        group.setSelectAll(true);
                                                    }
                                                }
                                                parentPosition = -1;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        return;
                                    }
                                    // The adapter is given the whole list again after each page.
                                    activity.chapterAdapter.setGroups(activity.chapterGroups);
                                    // Only the first page scrolls, and only in reader mode, to the
                                    // group recorded in currentGroupIndex.
                                    if (activity.isFirstLoad)
                                    {
                                        if (activity.isFromReader && activity.listView != null)
                                        {
                                            activity.listView.setSelection(activity.currentGroupIndex);
                                        }
                                        activity.isFirstLoad = false;
                                    }
                                    activity.updateSelectAllState();
                                    activity.updatePriceText();
                                    activity.updateSettleUpButton();
                                    // A full page of 600 means more may follow. pageNum grows and
                                    // the next page is requested at once, still in INITIAL mode
                                    // and with isLoading still set.
                                    if (activity.lastPageSize == 600)
                                    {
                                        if (activity.chapterListRequest != null)
                                        {
                                            activity.pageNum++;
                                            activity.requestParams.putString("columnNum", "" + activity.pageNum);
                                            activity.chapterListRequest.sendRequest(activity.requestParams);
                                            new StringBuilder("mCurrentPageInt ").append(activity.pageNum);
                                        }
                                    }
                                    else
                                    {
                                        // A short page ends the forward run, and select-all
                                        // appears only if no earlier pages remain. In reader mode
                                        // past page 1, pageNum returns to pageCount and the page
                                        // before it is requested. For example, starting on page 3
                                        // with pages 3 and 4 loaded, pageNum goes from 4 back to 3
                                        // and page 2 is requested next.
                                        if (!activity.isFromReader || activity.pageCount == 1)
                                        {
                                            activity.setSelectAllVisibility(View.VISIBLE);
                                        }
                                        if (activity.isFromReader && activity.pageCount != 1)
                                        {
                                            activity.pageNum = activity.pageCount;
                                            activity.loadPreviousPage();
                                        }
                                        activity.isLoading = false;
                                        if (activity.listView != null)
                                        {
                                            activity.listView.setFooterEnabled(false);
                                        }
                                    }
                                    break;
                                }
                                // For -1, the footer is enabled with the pull-up tip and isLoading
                                // is cleared, so onLoadMore can resend the same page.
                                case -1:
                                    ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.network_error_hint), 1);
                                    if (activity.listView != null)
                                    {
                                        activity.listView.setFooterEnabled(true);
                                    }
                                    activity.setFooterState(2);
                                    activity.isLoading = false;
                                    break;
                                // For 3999, the current pageNum is resent while retryCount is at
                                // most 3, and the dialog is shown again on page 1. The resend
                                // happens only when the last page was full or none has arrived.
                                // Past the limit, the server message is shown, the footer is
                                // enabled and isLoading is cleared.
                                case 3999:
                                    if (activity.retryCount <= 3)
                                    {
                                        if (activity.pageNum == 1)
                                        {
                                            activity.showLoadingDialog();
                                        }
                                        if (activity.lastPageSize == 600 || activity.lastPageSize == 0)
                                        {
                                            activity.requestParams.putString("columnNum", "" + activity.pageNum);
                                            activity.chapterListRequest.sendRequest(activity.requestParams);
                                            activity.retryCount++;
                                            new StringBuilder("mCurrentPageInt ").append(activity.pageNum);
                                        }
                                    }
                                    else
                                    {
                                        ToastUtils.show(activity, AppConfig.getMessage(errorCode));
                                        if (activity.listView != null)
                                        {
                                            activity.listView.setFooterEnabled(true);
                                        }
                                        activity.isLoading = false;
                                    }
                                    break;
                                case 9009:
                                    // For 9009, login starts with ContentLoginCallback, and
                                    // nothing else changes here.
                                    LoginLauncher.login(activity, new ContentLoginCallback(activity));
                                    break;
                                case 7071:
                                    // For 7071, a new error dialog with a resend listener is built
                                    // only when dismissDialogs(null) returns false.
                                    if (!ErrorDialogManager.dismissDialogs(null))
                                    {
                                        ErrorDialogManager helper = new ErrorDialogManager(activity);
                                        helper.handleErrorStatus("7071", new ResendRequestListener(activity));
                                    }
                                    break;
                            }
                            break;
                        }
                        // Reached only outside INITIAL mode, because the INITIAL branch always
                        // ends with a break.
                        activity.dismissLoadingDialog();
                        errorCode = Integer.parseInt(resultCode);
                        switch (errorCode)
                        {
                        default:
                            ToastUtils.show(activity, AppConfig.getMessage(errorCode));
                            break;
                        case 0:
                        {
                            activity.retryCount = 1;
                            // loadPreviousPage left pageNum unchanged, so it is lowered here to
                            // the page just received. Reaching page 1 hides the header and shows
                            // select-all.
                            activity.pageNum--;
                            if (activity.pageNum == 1)
                            {

                                activity.setHeaderVisibility(View.GONE);
                                activity.setSelectAllVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.setHeaderText(com.obletec.web.R.string.batchdownload_activity_header_load_more);
                            }
                            ChapterListResponse chapterList = (ChapterListResponse) result;

                            if (chapterList != null)
                            {
                                ArrayList<BatchChapterInfoBean> list = chapterList.getChapters();
                                HashMap<String, BookChapter> map = BookChapterRepository.getInstance().chaptersMapByBook(activity.contentId);
                                // A local list collects this page's groups so they can be put in
                                // front of the existing ones in one step.
                                ArrayList<VolumeItem> chapterGroups = new ArrayList<VolumeItem>();
                                int count = list.size();
                                activity.lastPageSize = count;
                                activity.chapterOffset += count;
                                int groupCount = count % 20 != 0 ? (count / 20 + 1) : count / 20;
                                for (int i = 0; i < groupCount; i++)
                                {
                                    int start = activity.chapterIndexOffset + 1;
                                    VolumeItem chapterGroup = new VolumeItem();
                                    ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
                                    // Each group takes exactly 20 chapters with no page-end bound,
                                    // so count must be a multiple of 20; a page of 600 gives 30
                                    // groups. chapterIndexOffset starts at the page's first index,
                                    // as set by loadPreviousPage.
                                    for (int j = 0; j < 20; j++, activity.chapterIndexOffset++)
                                    {
                                        ChapterItem chapterItem = new ChapterItem();
                                        BatchChapterInfoBean bean = new BatchChapterInfoBean();
                                        bean = list.get(j + (i * 20));

                                        chapterItem.setTitle(bean.getChapterName());
                                        chapterItem.setPriceStatus(bean.getChapterStatus());
                                        chapterItem.setPrice(Float.parseFloat(bean.getChapterPrice()) / 100f);
                                        chapterItem.setPriceText(bean.getChapterPrice());
                                        chapterItem.setChapterId(bean.getChapterId());
                                        chapterItem.setChapterOrderSeq(bean.getChapterOrderSeq());
                                        chapterItem.setVolumeName(bean.getVolumeName());
                                        chapterItem.setPriceStatus(bean.getChapterStatus());

                                        if (!map.isEmpty())
                                        {
                                            BookChapter record = (BookChapter) map.get(chapterItem.getChapterId());
                                            map.remove(chapterItem.getChapterId());
                                            if (record != null)
                                            {
                                                chapterItem.setDownloadState(record.getChapterStatus());
                                            }
                                            else
                                            {
                                                chapterItem.setDownloadState("0");
                                            }
                                        }
                                        else
                                        {
                                            chapterItem.setDownloadState("0");
                                        }
                                        if (activity.pendingChapterIds != null && activity.pendingChapterIds.size() > 0)
                                        {
                                            if (activity.pendingChapterIds
                                                .contains(chapterItem.getChapterId()))
                                            {
                                                chapterItem.setDownloadState("1");
                                                activity.pendingChapterIds.remove(chapterItem.getChapterId());
                                            }
                                        }
                                        if (!activity.isFromReader && "0".equals(chapterItem.getPriceStatus()) && "0".equals(chapterItem.getChapterOrderSeq()))
                                        {
                                            int price = Integer.parseInt(chapterItem.getPriceText());
                                            // Here the preselect range includes 20, so prices from
                                            // 0 to 20 hundredths start selected.
                                            if (price >= 0 && price <= 20)
                                            {
                                                chapterItem.setSelected(true);
                                            }
                                        }
                                        else if ("1".equals(chapterItem.getChapterOrderSeq()) || NO_ORDER_SEQ == chapterItem.getChapterOrderSeq())
                                        {
                                            chapterItem.setSelected(false);
                                        }

                                        boolean isAlreadyDownloaded = "1".equals(chapterItem.getChapterOrderSeq())
                                            || NO_ORDER_SEQ == chapterItem.getChapterOrderSeq();
                                        if (!isAlreadyDownloaded)
                                        {
                                            activity.downloadableCount++;
                                        }
                                        else
                                        {
                                            chapterItem.disableDownload();
                                        }

                                        if (chapterItem.isSelected())
                                        {
                                            activity.totalPrice += chapterItem.getPrice();
                                        }
                                        items.add(chapterItem);
                                    }
                                    chapterGroup.setChapters(items, false);
                                    int itemSize = chapterGroup.getChapters().size();
                                    if (chapterGroup.getDownloadedCount() == 0)
                                    {
                                        if (chapterGroup.getFreeCount() == itemSize)
                                        {
                                            chapterGroup.setSummary("free");
                                        }
                                        if (chapterGroup.getOrderedCount() == itemSize)
                                        {
                                            chapterGroup.setSummary("ordered");
                                        }
                                    }
                                    if (chapterGroup.getDownloadedCount() == itemSize)
                                    {
                                        chapterGroup.setSummary("downloaded");
                                    }
                                    if (chapterGroup.getSelectedCount() == itemSize)
                                    {
                                        chapterGroup.setSelectAll(true);
                                    }
                                    if (chapterGroup.getSelectedCount() == itemSize - chapterGroup.getLockedCount())
                                    {
                                        chapterGroup.setSelectAll(true);
                                    }
                                    if (chapterGroup.getLockedCount() == itemSize)
                                    {
                                        chapterGroup.disableCheckable();
                                    }
                                    activity.selectedCount += chapterGroup.getSelectedCount();
                                    
                                    // Titles here always use the range form, for example chapters
                                    // 601 to 620.
                                    chapterGroup.setTitle(String.format( activity.getResources().getString(
                                        com.obletec.web.R.string.batchdownload_activity_group_name),
                                        start, activity.chapterIndexOffset));
                                    
                                    chapterGroups.add(chapterGroup);
                                }
                                // Inserting at index 0 keeps the pages in order, with earlier
                                // pages first.
                                activity.chapterGroups.addAll(0, chapterGroups);
                                activity.chapterAdapter.setGroups(activity.chapterGroups);
                                if (activity.listView != null)
                                {
                                    // Keeps the same rows in view by moving the selection down by
                                    // the number of new groups. A first visible position of 5 with
                                    // 30 new groups gives 35, and at the top 0 becomes 2 + 30 =
                                    // 32.
                                    int index = activity.listView.getFirstVisiblePosition();
                                    index = index == 0 ? (index + 2) : index;
                                    index += chapterGroups.size();
                                    activity.listView.setSelection(index);
                                    activity.updateSelectAllState();
                                    activity.updatePriceText();
                                    activity.updateSettleUpButton();

                                    // Earlier pages are fetched one at a time down to page 1, and
                                    // then the header and its dividers are hidden.
                                    if (activity.pageNum > 1)
                                    {
                                        activity.loadPreviousPage();
                                    }
                                    else
                                    {
                                        activity.setHeaderVisibility(View.GONE);
                                        activity.listView.setHeaderDividersEnabled(false);
                                    }
                                }
                            }
                        }
                            break;
                        // For -1, the header is shown with the load-more text. pageNum and
                        // chapterIndexOffset are unchanged, so a later request for this page
                        // starts at the same index.
                        case -1:
                            ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.network_error_hint), 1);
                            
                            activity.setHeaderVisibility(View.VISIBLE);
                            activity.setHeaderText(com.obletec.web.R.string.batchdownload_activity_footer_load_more);
                            if (activity.listView != null)
                            {
                                activity.listView.setHeaderDividersEnabled(true);
                            }
                            break;
                        // Retries the page before pageNum, which is not yet lowered, within the
                        // same budget of three. Past the limit, the header is shown with the
                        // load-more text.
                        case 3999:
                            if (activity.retryCount <= 3)
                            {
                                activity.requestParams.putString("columnNum", "" + (activity.pageNum - 1));
                                activity.chapterListRequest.sendRequest(activity.requestParams);
                                activity.retryCount++;
                                new StringBuilder("mCurrentPageInt ").append(activity.pageNum - 1);
                            }
                            else
                            {
                                ToastUtils.show(activity, AppConfig.getMessage(errorCode));
                                activity.setHeaderVisibility(View.VISIBLE);
                                activity.setHeaderText(com.obletec.web.R.string.batchdownload_activity_footer_load_more);
                            }
                            break;
                        // For 9009, login starts with ColumnLoginCallback. Other codes, 7071
                        // included, fall to the default toast in this branch.
                        case 9009:
                            LoginLauncher.login(activity, new ColumnLoginCallback(activity));
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // A throwable raised while parsing, such as a bad number in a price or
                        // result code, is printed and the reply is dropped. Dialogs and flags
                        // already changed earlier in the handler stay as they are.
                        e.printStackTrace();
                    }
                    catch (Error e)
                    {
                        e.printStackTrace();
                    }
                            
                    return;
            }
        }

    }

    /**
     * INITIAL marks forward loading from the start page and PREVIOUS marks loading of earlier
     * pages. The constants are assigned in the static block.
     */
    static final class LoadMode
    {
        public static final int INITIAL;
        public static final int PREVIOUS;
        private static final int[] intValues;

        protected LoadMode()
        {
        }

        static
        {
            INITIAL = 1;
            PREVIOUS = 2;
            intValues = (new int[]
            { INITIAL, PREVIOUS });
        }
    }

    /**
     * Tells updateStatus whether a click selects all chapters, one group or one chapter.
     */
    static final class ClickType
    {
        public static final int ALL = 1;
        public static final int GROUP = 2;
        public static final int CHILD = 3;

        private ClickType()
        {
        }
    }

    /**
     * Registered in onCreate for the client download action. onReceive has an empty body, so a
     * received broadcast changes no state here.
     */
    private final class DownloadReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {

        }

    }

    /**
     * Holds the activity weakly. Message 1 sends a chapter download request for the book, and
     * message 170 resends the current chapter list request; super.handleMessage runs after each.
     */
    static final class ResultHandler extends Handler {
        private WeakReference<BatchDownloadPickActivity> activityRef;

        public ResultHandler(BatchDownloadPickActivity activity) {
            activityRef = new WeakReference<BatchDownloadPickActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BatchDownloadPickActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
            case 1:
                Bundle params = new Bundle();
                params.putString("contentId", activity.contentId);
                params.putString("identityId", ActivityUtil.UserAccount.getUserId());
                // The reply goes to the static resultCallback, whose onSuccess acts only on
                // request id 168.
                ChapterDownloadRequest chapterDownloadRequest = new ChapterDownloadRequest(resultCallback);
                chapterDownloadRequest.sendRequest(params);
                break;

            case 170:
                // Reuses requestParams, so columnNum is whichever page was last written into it.
                activity.chapterListRequest.sendRequest(activity.requestParams);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    private final class GroupClickListener implements OnGroupActionListener
    {
        private GroupClickListener()
        {

        }

        @Override
        public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
        {
            // Toggles the whole group only when the index is in range and the group is checkable,
            // then refreshes the price text.
            if (groupPosition < chapterGroups.size() && chapterGroups.get(groupPosition).isCheckable())
            {
                updateStatus(BatchDownloadPickActivity.this, groupPosition, 0, false, ClickType.GROUP);
                updatePriceText();
            }
            // Returning true marks the click as handled, so ExpandableListView does not expand or
            // collapse the group itself; expansion goes through onGroupToggle.
            return true;
        }

        @Override
        public final void onGroupSelectAll(int groupPosition)
        {
            // Unlike onGroupClick, this path checks only the index, not whether the group is
            // checkable.
            if (groupPosition >= chapterGroups.size())
            {
                return;
            }
            updateStatus(BatchDownloadPickActivity.this, groupPosition, 0, false, ClickType.GROUP);
            updatePriceText();
        }

        @Override
        public final void onGroupToggle(int groupPosition, boolean isExpended)
        {

            if (listView == null)
            {
                return;
            }
            if (isExpended)
            {
                listView.collapseGroup(groupPosition);
            }
            else
            {
                // The second argument makes the expansion animate.
                listView.expandGroup(groupPosition, true);
            }
        }
    }

    private final class ChildClickListener implements OnChildDownloadListener
    {
        private ChildClickListener()
        {

        }

        @Override
        public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
        {
            boolean ifEnabled = true;
            if (groupPosition >= chapterGroups.size() || childPosition >= chapterGroups.get(groupPosition).getChapters().size())
            {
                return true;
            }
            // A row tap toggles only a chapter whose order value is "0", and then returns false;
            // any other row returns true.
            if ("0".equals(((ChapterItem) chapterGroups.get(groupPosition).getChapters().get(childPosition)).getChapterOrderSeq()))
            {
                updateStatus(BatchDownloadPickActivity.this, groupPosition, childPosition, false, ClickType.CHILD);
                updatePriceText();
                ifEnabled = false;
            }
            return ifEnabled;
        }

        @Override
        public final void onChildDownload(int groupPosition, int childPosition)
        {
            // Unlike onChildClick, this path toggles any in-range chapter without checking its
            // order value.
            if (groupPosition >= chapterGroups.size() || childPosition >= chapterGroups.get(groupPosition).getChapters().size())
            {
                return;
            }
            updateStatus(BatchDownloadPickActivity.this, groupPosition, childPosition, false, ClickType.CHILD);

            updatePriceText();
        }
    }

    /**
     * Updates the selection for all chapters, one group or one chapter and recounts the totals.
     */
    static void updateStatus(BatchDownloadPickActivity activity, int groupId, int childId, boolean selectAll, int checkType)
    {
        // ALL rebuilds the totals from zero. With selectAll it selects and counts each
        // downloadable chapter; without it, it clears every chapter and leaves all totals at 0.
        // selectAll matters only here. Callers refresh the price text themselves, while this
        // method updates the label, button and adapter.
        if (checkType == ClickType.ALL)
        {
            int groupSize = activity.chapterGroups.size();
            activity.totalPrice = 0.0f;
            activity.purchasedCount = 0;
            activity.selectedCount = 0;

            for (int i = 0; i < groupSize; i++)
            {
                VolumeItem group = activity.chapterGroups.get(i);
                int itemSize = group.getChapters().size();
                int newSelected = 0;
                for (int j = 0; j < itemSize; j++)
                {
                    ChapterItem item = group.getChapters().get(j);
                    if (selectAll)
                    {
                        if (item.isDownloadable())
                        {
                            item.setSelected(true);
                            activity.totalPrice += item.getPrice();
                            newSelected++;
                            activity.selectedCount++;
                            if ("2".equals(item.getPriceStatus()))
                            {
                                activity.purchasedCount++;
                            }
                        }
                    }
                    else
                    {
                        item.setSelected(false);
                    }
                }
                // After select-all every group is flagged all-selected, even one without
                // downloadable chapters, and its count is the number just selected.
                if (selectAll)
                {
                    group.setSelectedCount(newSelected);
                    group.setSelectAll(true);
                }
                else
                {
                    group.setSelectedCount(0);
                    group.setSelectAll(false);
                }
            }
        }
        else if (checkType == ClickType.GROUP)
        {
            // GROUP first flips the group's flag, then moves only the chapters that change.
            // Selecting adds unselected downloadable chapters, and deselecting removes selected
            // downloadable ones. For example, 20 chapters with 3 already selected and 2 not
            // downloadable: selecting adds 15 to selectedCount and their prices to totalPrice.
            VolumeItem group = activity.chapterGroups.get(groupId);
            group.toggleSelectAll();
            int itemSize = group.getChapters().size();
            float price = 0.0f;
            int newSelected = 0;
            int newPurchased = 0;
            if (group.isSelectAll())
            {
                for (int j = 0; j < itemSize; j++)
                {
                    ChapterItem item = group.getChapters().get(j);
                    if (!item.isSelected() && item.isDownloadable())
                    {
                        price += item.getPrice();
                        newSelected++;
                        if ("2".equals(item.getPriceStatus()))
                        {
                            newPurchased++;
                        }
                        item.setSelected(true);
                    }
                }
                activity.totalPrice += price;
                activity.selectedCount += newSelected;
                activity.purchasedCount += newPurchased;
            }
            else
            {
                for (int j = 0; j < itemSize; j++)
                {
                    ChapterItem item = group.getChapters().get(j);
                    if (item.isSelected() && item.isDownloadable())
                    {
                        price += item.getPrice();
                        newSelected++;
                        if ("2".equals(item.getPriceStatus()))
                        {
                            newPurchased++;
                        }
                        item.setSelected(false);
                    }
                }
                activity.totalPrice -= price;
                activity.selectedCount -= newSelected;
                activity.purchasedCount -= newPurchased;
            }
        }
        else if (checkType == ClickType.CHILD)
        {
            // CHILD toggles one chapter, with toggleChapter returning its new state, and adjusts
            // the totals by that chapter alone. The group flag is then recomputed with locked
            // chapters left out.
            VolumeItem group = activity.chapterGroups.get(groupId);
            boolean isSelected = group.toggleChapter(childId);
            int itemSize = group.getChapters().size();
            String purchaseStatus = ((ChapterItem) group.getChapters().get(childId)).getPriceStatus();
            if (isSelected)
            {
                activity.totalPrice += ((ChapterItem) group.getChapters().get(childId)).getPrice();
                activity.selectedCount++;
                if ("2".equals(purchaseStatus))
                {
                    activity.purchasedCount++;
                }
            }
            else
            {
                activity.totalPrice -= ((ChapterItem) group.getChapters().get(childId)).getPrice();
                activity.selectedCount--;
                if ("2".equals(purchaseStatus))
                {
                    activity.purchasedCount--;
                }
            }
            if (group.getSelectedCount() == itemSize - group.getLockedCount())
            {
                group.setSelectAll(true);
            }
            else
            {
                group.setSelectAll(false);
            }
        }
        activity.updateSelectAllState();
        activity.updateSettleUpButton();
        // Redraws every row so the check marks match the changed flags.
        activity.chapterAdapter.notifyDataSetChanged();
    }

    private final class ScrollListener implements AbsListView.OnScrollListener
    {
        private ScrollListener()
        {
            // empty constructor
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState)
        {
            int first = view.getFirstVisiblePosition();
            view.getLastVisiblePosition();
            view.getCount();
            // Whenever the scroll state changes while the first row is visible, the footer is
            // finished with no message (state 4).
            if (first == 0)
            {
                setFooterState(4);
            }
        }

    }
}
