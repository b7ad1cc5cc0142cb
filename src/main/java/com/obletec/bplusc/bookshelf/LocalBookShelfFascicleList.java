/*
 * Shows the issues (fascicles) of one periodical as rows and handles the replies to listing and
 * subscribing to those issues. onCreate reads the issue list and content details from the
 * launching intent, creates the presenters around the shared handler, sets a default result and
 * draws the rows at once. handleResult takes a result code, a status and a bundle and sorts them:
 * error codes close dialogs, finish or prompt; status 23 re-parses the issue list into
 * fascicleInfos and redraws it; status 24 marks the subscribed issue as ordered, stores a chapter
 * record and starts its download. fascicleInfos, the two progress dialogs and the activity result
 * are the state these paths share.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.obletec.bplusc.fasciclemanagement.FascicleInfo;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.FascicleListPresenter;
import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.presenter.parser.MeFormatDataParse;
import com.obletec.bplusc.presenter.subscribe.SubscribePresenter;
import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.network.presenter.xml.document.ResultCallback;
import com.obletec.network.presenter.xml.document.ResultCallback.Element;
import com.obletec.reader.BookReader;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CMProgressDialog;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.daoframework.ChapterRecord;
import com.obletec.utils.download.ChapterDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.download.data.ChapterInfo;
import com.obletec.utils.download.data.DownloadContentInfo;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存 / 书架 / 杂志订阅
 * 
 */
public class LocalBookShelfFascicleList  extends CMActivity
{
    /**
     * Replaced for every row drawn in refreshFascicleViews, so after a refresh it holds the
     * adapter of the last row only.
     */
    private FascicleAdapter fascicleAdapter;
    private DownloadDao2 downloadManager;
    /**
     * Built in onCreate with a SubscribeCallback that holds this activity and parses replies as
     * SubscribeContentRsp.
     */
    public SubscribePresenter subscribePresenter;

    private LinearLayout contentLayout;
    /**
     * Dismissed on most handleResult paths and released in onDestroy; some of those paths dismiss
     * it without a null check.
     */
    CMProgressDialog progressDialog;
    /**
     * Created in onCreate as cancelable; its underlying dialog is handed to every FascicleAdapter.
     */
    CMProgressDialog loadingDialog;
    
    /* 界面相关的变量 */
    /* 传过来的参数 */
    private String contentId;
    private String catalogId;
    private String loadtype;
    private String contentType;
    private String bookName;
    
    /**
     * Extra key names exposed as constants; the intent reads in onCreate use their own literal
     * keys.
     */
    public final String catalogIdTag = "CATALOG_ID_TAG";
    public final String bookNameTag = "BOOK_NAME_TAG";
    
    /* 书城页的文本显示区 */
    private ScrollView scrollView;
    private ListView listView;
    
    /**
     * 是否从阅读器进入
     */
    private boolean   comeFromBookReader         = false;
    /**
     * Intent extra key read in onCreate to set comeFromBookReader, defaulting to false.
     */
    public String   comeFromBookReaderTag      = "COME_FROM_BOOKREADER_TAG";
    

    /* 数据准备 */
    private int totalCount = 0;
    /**
     * Paging state filled by parseFascicleList; pageIndex also sets the start record in
     * loadFascicles.
     */
    private int pageIndex = 0;
    private int pageCount = 0;
    private int pageSize = 0;

    /**
     * Starts as the list passed in the intent, is cleared and refilled by parseFascicleList, and
     * has entries flipped to ordered after a successful subscription.
     */
    private List<FascicleInfo> fascicleInfos = new ArrayList<FascicleInfo>();
    private String contentName;
    private String chargeMode;
    private String feeInfo;
    /** Presenter **/
    private FascicleListPresenter presenter;

    /**
     * With 9999 records per page, one request normally covers the whole issue list.
     */
    private final int maxRecordsPerPage = 9999;

    /**
     * Result codes passed to setResult; resultChanged replaces the default once an issue has been
     * subscribed.
     */
    public final int resultChanged = 2;
    public final int resultCancelled = 4;
    public final int resultFailed = 5;
   
    public boolean busy = false;
    /**
     * Set in onCreate and cleared by the first refreshFascicleViews, so only the first drawing
     * scrolls to the top.
     */
    private boolean needScrollReset = false;
    /**
     * Cleared after the first status 23 reply is handled.
     */
    boolean firstLoad = true;
    
    /**
     * 获取消息的初始状态码
     */
    public final int resultInit = 10;
    public final int resultLoaded = 11;
    public final int resultPaid = 12;
    public final int resultRetry = 13;
    /**
     * 事件处理的句柄
     */
    public Handler handler = new FascicleListHandler(this);

    /**
     * 打开充值页面
     */
    static void openRechargePage(LocalBookShelfFascicleList activity)
    {
        // Payment link type 4 and request code 0 are passed to the recharge page, which is started
        // for a result.
        Intent intent = new Intent(activity, RechargeWebPage.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Activity创建生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_fasciclelist_page);
        scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);
        /**
         * 初始化Title,指定栏目名
         */

        setTitleBarText(getResources().getString(com.obletec.web.R.string.fascicle_list_title));
        com.neusoft.track.util.Logger.debug("Kestrel", "setTitle : " + getClass());

        // 初始化等待Dialog
        loadingDialog = new CMProgressDialog(this, false);
        loadingDialog.setMessage(getString(com.obletec.web.R.string.boutique_reserve_progress_info));
        loadingDialog.setCancelable(true);
        
        contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        downloadManager = DownloadDao2.getInstance();
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // The launching intent must carry extras, otherwise bd is null and this call throws; the
        // list itself may be absent, which refreshFascicleViews tolerates.
        fascicleInfos = (List<FascicleInfo>) bd.getSerializable("fascicleInfos");

        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        comeFromBookReader = intent.getBooleanExtra(comeFromBookReaderTag, false);
        contentName = intent.getStringExtra("NAME_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");
        // Makes the first refreshFascicleViews scroll the page back to the top.
        needScrollReset = true;
        
        presenter = new FascicleListPresenter(handler);
        subscribePresenter = new SubscribePresenter(new SubscribeCallback(this), SubscribeContentRsp.class);
        setResult(resultInit);
        // Draws the rows straight from the intent-provided list; no list request is sent here.
        refreshFascicleViews();
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // 如果对话框不为空且正在显示，则关闭对话框
        if (progressDialog != null) {
            // Closes a still-visible dialog before dropping the reference, so a destroyed activity
            // leaves no window attached.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    
    public final void loadFascicles(){
        // The start index is 1-based: pageIndex 0 gives start 1 and count 9999, pageIndex 1 would
        // give start 10000.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", this.contentId);
        bundle.putInt("start", this.pageIndex * this.maxRecordsPerPage + 1);
        bundle.putInt("count", this.maxRecordsPerPage);
        this.presenter.sendRequest(bundle);
    }

    /**
     * 刷新期数列表
     */
    private void refreshFascicleViews()
    {
        
        /** 先把所有面板移除，重新刷新 **/
        if(null!= fascicleInfos && fascicleInfos.size()>0){
            // Old rows are removed only when a non-empty list is present, so an empty or null list
            // leaves earlier rows on screen.
            contentLayout.removeAllViews();

        }
       
        scrollView.setBackgroundColor( ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
       
        if(null!= fascicleInfos && fascicleInfos.size()>0){
            for(int i =0;i<fascicleInfos.size();i++){
                
                 // Each row gets its own FascicleAdapter carrying that issue's id, fee text,
                 // product id and ordered flag plus the whole list; row i is then built by the
                 // inner adapter at position i and added to the LinearLayout, so every row is
                 // drawn at once inside the ScrollView.
                 fascicleAdapter = new FascicleAdapter(LocalBookShelfFascicleList.this, this.loadingDialog.getDialog(), this.contentId,
                        this.catalogId, fascicleInfos.get(i).fascicleId,fascicleInfos.get(i).feeDescription,fascicleInfos.get(i).productId,
                        fascicleInfos.get(i).isOrdered,fascicleInfos);
                 View view = fascicleAdapter.adapter.getView(i, null, listView);
                 contentLayout.addView(view);
            }
        }
        // Runs once after onCreate because the flag is reset here; later redraws keep the user's
        // scroll position.
        if (needScrollReset)
        {
            ScrollView scv = (ScrollView) findViewById(R.id.book_main_page_scrollview);
            scv.scrollTo(0, 0);
            needScrollReset = false;
        }
    }

    /**
     * 处理手机监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back also finishes an open BookReader, then falls through to the default key
                // handling for this activity; Menu is consumed and does nothing.
                if(BookReader.getInstance() != null){
                    BookReader.getInstance().finish();
                }

                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    
    /**
     * Returns false only when it has finished the activity on status 0, a null code or a non-zero
     * status 23 reply; every other path returns true. The null and zero test must come first,
     * since the later branches call methods on resultCode.
     */
    public final boolean handleResult(String resultCode, int mStatus, Bundle bundle)
    {
        boolean isExceptionInvoke = false;
        // 状态为0或返回码为空时，弹出错误提示并退出
        if (mStatus ==0 || resultCode == null)
        {
            //关闭正在加载的Progress
            progressDialog.dismiss();
            ErrorDialogManager errDialog = new ErrorDialogManager(this);
            errDialog.showErrorToast();
            
            finish();
            if (BookReader.getInstance() != null)
            {
                BookReader.getInstance().finish();
            }
            
            return false;
        }
        // 网络错误码时弹出重试对话框
        if(resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {

            //关闭正在加载的Progress
            progressDialog.dismiss();
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // These codes offer a retry. ErrorDialogManager.dismissDialogs(null) keeps a second error dialog
            // from stacking on an open one.
            if(!ErrorDialogManager.dismissDialogs(null))
            {
                new ErrorDialogManager(this).handleErrorStatus(resultCode, new RetryClickListener(this, mStatus));
            }
            isExceptionInvoke = true;
        } else if ("-2".equals(resultCode))// 弹出错误提示并退出
        {
            progressDialog.dismiss();

            ToastUtils.show(this, AppConfig.getMessage(resultCode));
            this.finish();
            if (BookReader.getInstance() != null)
            {
                BookReader.getInstance().finish();
            }
            isExceptionInvoke = true;
        } else if ("9002".equals(resultCode) || "9003".equals(resultCode)) {
            if(!ErrorDialogManager.dismissDialogs(null)){ // 当前无弹框展示
                ErrorDialogManager dialogHelper = new ErrorDialogManager(this);
                dialogHelper.handleErrorStatus(resultCode, new ErrorDialogCallback(this));
            }
            isExceptionInvoke = true;
        } else if ("9004".equals(resultCode)) {
            if(progressDialog!= null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(loadingDialog!= null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            isExceptionInvoke = true;
        }else if (resultCode.equalsIgnoreCase("2053"))// 当余额不足的情况
        {

            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            showInsufficientTokenDialog();

            isExceptionInvoke = true;

        } else if ("7187".equals(resultCode))
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            // Code 7187 closes both dialogs and starts login from the parent activity, so this
            // screen is expected to be hosted inside one.
            LoginHelper.login(getParent());
            isExceptionInvoke = true;
        }
        else
        {
            // 当无异常情况
            switch (mStatus)
            {
                case 23:
                {
                    // Status 23 is the list reply: any code other than "0" shows its message and
                    // finishes this screen and the reader.
                    if (!resultCode.equalsIgnoreCase("0"))
                    {
                        //关闭正在加载的Progress
                        progressDialog.dismiss();
                        ToastUtils.show(this, AppConfig.getMessage(resultCode));
                        this.finish();
                        if (BookReader.getInstance() != null)
                        {
                            BookReader.getInstance().finish();
                        }
                        return false;
                    }
                    // The parsed reply arrives under the key "doc"; parseFascicleList replaces
                    // fascicleInfos before the redraw, and its return value is not checked.
                    ResultCallback doc = (ResultCallback)bundle.getSerializable("doc");
                    if (doc != null)
                          parseFascicleList(doc);
                    refreshFascicleViews();
                    if (progressDialog != null && progressDialog.isShowing()) {
                          progressDialog.dismiss();
                       }
                    if (this.firstLoad) {
                          this.firstLoad = false;
                        }
                    
                }
                break;

                case 24:
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                     }
                    // 返回码为0或2022时更新期数状态并下载
                    if(resultCode.equalsIgnoreCase("0") || resultCode.equalsIgnoreCase("2022"))
                    {
                        if (resultCode.equalsIgnoreCase("0"))
                        {
                                ToastUtils.show(this, getString(com.obletec.web.R.string.boutique_reserve_success));
                        }
                        this.setResult(this.resultChanged);
                        //更新期数列表的状态
                        ResultCallback doc = (ResultCallback)bundle.getSerializable("doc");
                        // The chapter details come from the reply document, but the chapter id is
                        // taken from the bundle's fascicleId so it matches the list entries.
                        MeFormatDataParse parse = new MeFormatDataParse(doc);
                        ChapterInfo chapterInfo = parse.parse();
                        chapterInfo.chapterId = bundle.getString("fascicleId");
                        String fascicleId = chapterInfo.chapterId;
                        // The first issue with the same id is marked ordered and supplies the fee
                        // text; if none matches, feeInfo keeps whatever value it held before.
                        for(int i =0;i<fascicleInfos.size();i++){
                            if(fascicleInfos.get(i).fascicleId.equals(fascicleId)){
                                fascicleInfos.get(i).isOrdered = true;
                                feeInfo = fascicleInfos.get(i).feeDescription;
                                break;
                            }
                        }
                        // 保存章节记录到数据库
                        chapterInfo.contentId = contentId;
                        ChapterRecord dao = new ChapterRecord();
                        dao.setContentId(chapterInfo.contentId);
                        dao.setChapterId(chapterInfo.chapterId);
                        dao.setChapterName(chapterInfo.chapterName);
                        dao.setDownloadUrl(chapterInfo.downloadUrl);
                        dao.setFilePath(chapterInfo.filePath);
                        // An empty fileSize is skipped; one that does not parse as a number is
                        // logged and the size is left unset.
                        if (!StringUtils2.isEmpty(chapterInfo.fileSize))
                        {
                            try
                            {
                                dao.setFileSize(Long.valueOf(chapterInfo.fileSize));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        dao.setDownloadedSize(Long.valueOf(chapterInfo.downloadedSize));
                        dao.setDownloadState(String.valueOf(chapterInfo.downloadState));
                        dao.setRemark(chapterInfo.remark);
                        ChapterDao.getInstance().insert(dao);
                        
                        // The document is cleared only after both the chapter info and the record
                        // have been taken from it.
                        doc.clear();
                        
                        // The download covers this single chapter; a null chargeMode is sent as an
                        // empty string, and feeInfo fills both fee fields.
                        DownloadContentInfo downloadData = new DownloadContentInfo();
                        downloadData.chargeMode = StringUtils2.nullToEmpty(chargeMode);
                        downloadData.contentId = contentId;
                        downloadData.bookName = bookName;
                        downloadData.contentName = contentName;
                        downloadData.feeDescription = feeInfo;
                        downloadData.feeInfo = feeInfo;
                        downloadData.contentType = contentType;
                        downloadData.chapterList.add(chapterInfo);

                        DownloadContentController.getInstance(LocalBookShelfFascicleList.this).startChapterDownload(downloadData);
                        // Redraws so the subscribed issue shows as ordered.
                        refreshFascicleViews();
                    }
                    else if(resultCode.equalsIgnoreCase("2053"))
                    {
                        // 余额不足异常处理
                        showInsufficientTokenDialog();
                    }
                    else
                    {
                        ToastUtils.show(this, AppConfig.getMessage(resultCode));
                    }
                    break;
                }
            }
            isExceptionInvoke = true;
        }
        return isExceptionInvoke;
    }
    
    /**
     * Builds the pay-or-cancel prompt from the shared dialog layout with the title, divider line
     * and checkbox row hidden. The dialog is shown on the parent activity, so getParent() must not
     * be null. Confirm and cancel are handled by PayConfirmListener and PayCancelListener, both
     * bound to this activity.
     */
    private void showInsufficientTokenDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View textEntryView = inflater.inflate(R.layout.bookstore_dialog, null);
        TextView TextText = (TextView) textEntryView.findViewById(com.obletec.reader.R.id.TitleText);
        TextText.setText(com.obletec.web.R.string.book_reader_exit_remind);
        TextText.setVisibility(View.GONE);
        LinearLayout line_layout = (LinearLayout) textEntryView.findViewById(com.obletec.web.R.id.line_layout);
        line_layout.setVisibility(View.GONE);
        TextView DialogText = (TextView) textEntryView.findViewById(R.id.DialogText);
        DialogText.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.content_text_color));
        RelativeLayout per_dialog_linearlayout_checkbox = 
                (RelativeLayout)textEntryView.findViewById(R.id.DialogLinearLayout_checkbox);
        DialogText.setText( getResources().getString(com.obletec.web.R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay) );
        per_dialog_linearlayout_checkbox.setVisibility(View.GONE);

        PayConfirmListener payConfirm = new PayConfirmListener(this);
        PayCancelListener payCancel = new PayCancelListener(this);

        CommonDialogs.showTwoButtonViewDialog(
                this.getParent(),
                textEntryView,
                this.getParent().getResources().getString(com.obletec.web.R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay),
                this.getParent().getResources().getString(com.obletec.web.R.string.boutique_reserve_cancel),
                payConfirm, payCancel,
                null);
    }
    
    /**
     *  解析期数列表
     * @param doc
     * @return
     */
    private boolean parseFascicleList(ResultCallback doc)
    {
        try
        {
            // Reads totalRecordCount and derives pageCount by rounding up: 25 records give 25 /
            // 9999 = 0 plus 1 for the remainder, so pageCount 1.
            ArrayList<Element> totalCountList = (ArrayList<Element>) doc
                        .getElements("Response.GetFascicleListRsp");
            String totalCountString = ((Element) totalCountList.get(0).getChildren("totalRecordCount").get(0)).getText();
            this.totalCount = Integer.parseInt(totalCountString);
            this.pageCount = this.totalCount / maxRecordsPerPage;
            if (this.totalCount % this.maxRecordsPerPage != 0)
                this.pageCount++;
            // A total of zero returns before the list is cleared, so the previous issues stay in
            // fascicleInfos.
            if (this.totalCount == 0) {
                return true;
            }
            // On the last page pageSize is the remainder: 25 records on page 0 of 1 give 25 - 0 *
            // 9999 = 25; with 10000 records page 0 is not the last page, so pageSize is 9999.
            if (this.pageIndex == this.pageCount - 1)
                this.pageSize = this.totalCount - (this.pageCount - 1) * this.maxRecordsPerPage;
            else {
                this.pageSize = this.maxRecordsPerPage;
            }
            ArrayList<Element> list = (ArrayList<Element>) doc
                    .getElements("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
            // Returns false only when the reply has no FascicleInfo elements at all; the old list
            // is kept in that case.
            if (list == null) {
                return false;
            }
            // The list is cleared only here, so a reply that fails before this point leaves the
            // previous issues intact.
            this.fascicleInfos.clear();
            // Loops pageSize times; if the reply holds fewer elements, get throws, the outer catch
            // logs it and the issues read so far remain.
            for (int i = 0; i < this.pageSize; i++) {
                Element fascicle = (Element)list.get(i);
                String fascicleId = ((Element)fascicle.getChildren("fascicleID").get(0)).getText();
                String productId = ((Element)fascicle.getChildren("productID").get(0)).getText();
                String productFormat = ((Element)fascicle.getChildren("feeDescription").get(0)).getText();
                // If reading the isOrdered child throws, the issue is treated as not ordered;
                // otherwise parseBoolean reads only "true", in any case, as ordered.
                boolean subscribed = false;
                try {
                    subscribed = Boolean.parseBoolean(((Element)fascicle.getChildren("isOrdered").get(0))
                           .getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FascicleInfo fascicleInfo = new FascicleInfo();
                fascicleInfo.fascicleId = fascicleId;
                fascicleInfo.productId = productId;
                fascicleInfo.feeDescription = productFormat;
                fascicleInfo.isOrdered = subscribed;
                // Name and size are optional: if the name cannot be read, the size is not read
                // either and both stay unset.
                try {
                    fascicleInfo.fascicleName =((Element)fascicle.getChildren("fascicleName").get(0)).getText();
                    fascicleInfo.mebSize =((Element)fascicle.getChildren("mebSize").get(0)).getText();
                } catch (Exception exception1) {
                }
                this.fascicleInfos.add(fascicleInfo);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any parse failure is logged and still reported as true.
        return true;
    }
}
