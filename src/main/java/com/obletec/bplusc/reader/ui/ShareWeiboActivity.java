/*
 * Shares a book or picture to Weibo, then closes itself. On creation it finishes any earlier
 * instance and checks that the Weibo client is installed. It then reads the share fields either
 * from a PicShareData extra or from individual intent extras. Picture shares take their bitmap
 * from PicShareDialog and send at once. Other shares load an image, from a cached file or an HTTP
 * download reported to imageHandler, and then either send directly through prepareShare or fetch a
 * short link, fitting the text plus link into 140 characters before sendWeiboRequest. The SDK
 * result comes back through onNewIntent and goes to a(), b() or c(). Each of these ends the
 * activity, and the static instance, sharePayload and sharePending fields are shared across
 * instances.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.utils.FileUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obletec.bplusc.common.AlipayInstallChecker;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.presenter.share.ShareLinkRequest;
import com.obletec.bplusc.presenter.share.ShareSubmitPresenter;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.reader.book.picshare.PicShareData;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.reader.ui.share.shareNoteImage;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.cache.ImageCache;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 分享到新浪微博对应的activity
 */
public class ShareWeiboActivity extends SupportActivity implements com.sina.weibo.sdk.share.a_2 {
    /**
     * log 标志
     */
    private final String tag = "ShareWeiboActivity";

    /**
     * 书名
     */
    private String bookName;


    /**
     * 内容ID
     */
    private String contentId;
    /**
     * 产品包ID
     */
    private String ppid;
    /**
     * 章节ID
     */
    private String chapterId;
    /**
     * 章节名字
     */
    private String chapterName;
    /**
     * 资源ID
     */
    private String rtid;
    /**
     * 附加ID
     */
    private String extraId;
    /**
     * 类型
     */
    private String objType;
    /**
     * 状态
     */
    private String status;

    /**
     * 书籍封面
     */
    String bigLogoUrl;
    /**
     * 作者名
     */
    private String authorName;
    /**
     * 内容描述
     */
    String content;
    /*
     * 图片的url
     */
    String shareImageUrl;
    /**
     * 分享对象类型
     */
    String shareObj;

    /**
     * Sent unchanged as the "code" parameter of the short-link request.
     */
    private String code;

    /**
     * 扩展参数
     */
    private String extend;

    /**
     * 分享的URL
     */
    String shareUrl =null;
    /**
     * 内容长度
     */
    int contentLength =0;

    /**
     * 分享消息
     */
    String shareMessage;

    /**
     * 是否已开始处理分享图片
     */
    private boolean imageRequested = false;

    /**
     * 是否来自图片分享
     */
    private boolean fromPicShare = false;

    /**
     * 图片分享的数据
     */
    private PicShareData picShareData;

    /**
     * 授权帮助类
     */
    private LoginHelper2 shareAuthHelper;

    /**
     * 分享图片的地址
     */
    private static String sharePayload;

    /**
     * 是否通知网页分享结果
     */
    private boolean notifyWebPage = false;



    /**
     * 场景
     */
    private String scene;

    /*三种@描述*/
    private String shareTextFrom;// 来源描述
    /**
     * Filled in buildShareContent from resources and used as a String.format pattern that receives
     * the trimmed content; its length is subtracted from the 140-character budget.
     */
    private String atHint;// 带@的分享文案格式
    private String topicText;// 话题
    private String atText;// @账号





    /**
     * 加载进度框
     */
    private LoadingDialog loadingDialog;
    /**
     * 新浪微博分享api
     */
    private com.sina.weibo.sdk.share.b_2 weiboApi;
    /**
     * 新浪微博授权信息的结构
     */
    private com.sina.weibo.sdk.auth.Oauth2AccessToken authInfo;

    /**
     * 分享的图片
     */
    Bitmap shareBitmap;

    /** 分享链接是否已就绪 */
    boolean shareLinkReady;
    /** 分享图片是否已加载 */
    boolean imageLoaded;


    /**
     * 为true时保留已有的分享内容
     */
    private static Boolean sharePending = false;

    /**
     * 防止多个实例的情况，用此记录当前实例
     */
    static ShareWeiboActivity instance;


    /** 分享后创建的webview */
    private AdvancedWebView webView = null;


    /**
     * 分享记录提交任务
     */
    private ShareSubmitPresenter shareRecordPresenter;




    /**
     * The loading dialog is shown before any check, so paths that neither finish nor send leave it
     * on screen. The branch taken depends on whether a PicShareData extra is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a single live instance, because callbacks and toasts below reach the activity
        // through the static instance field rather than through this.
        if (ShareWeiboActivity.instance != null && ShareWeiboActivity.instance != this) {
            ShareWeiboActivity.instance.finish();
            ShareWeiboActivity.instance = null;
        }

        ShareWeiboActivity.instance = this;

        showLoading();
        this.shareAuthHelper = new LoginHelper2(this, null);
        // 只需要建立一次微博api对象即可
        this.weiboApi = new com.sina.weibo.sdk.share.b_2(this);
        this.weiboApi.a();

        // Without the client package the activity finishes here, and no intent extras are read.
        if(!AlipayInstallChecker.isAppInstalled(this,"com.sina.weibo")){
            ToastUtils.show(this, getResources().getString(com.renvilia.reader.ui.R.string.weibo_not_install));
            this.finish();
        }
        else {
            // 获取新浪微博授权信息
            this.authInfo = ReaderSettings.getWeiboAuthInfo();

            Intent data = getIntent();
            // A null PicShareData means a regular share whose fields come from separate string
            // extras.
            this.picShareData = (PicShareData) data.getSerializableExtra(PicShareData.class.getName());

            if(null == this.picShareData){
                this.bookName = data.getStringExtra(IntentExtraKeys.BOOK_NAME);
                this.contentId = data.getStringExtra("contentID");
                this.bigLogoUrl = data.getStringExtra(IntentExtraKeys.BIG_LOGO);
                this.content = data.getStringExtra(IntentExtraKeys.CONTENT);
                this.shareObj = data.getStringExtra(IntentExtraKeys.SHARE_OBJ);

                this.chapterId = data.getStringExtra("chapterID");
                this.chapterName = data.getStringExtra("CHAPTER_NAME_TAG");
                this.rtid = data.getStringExtra(IntentExtraKeys.RTID);
                this.ppid = data.getStringExtra(IntentExtraKeys.PPID);
                this.extraId = data.getStringExtra(IntentExtraKeys.EXTRA_ID);
                this.objType = data.getStringExtra(IntentExtraKeys.TYPE);
                this.status = data.getStringExtra(IntentExtraKeys.STATUS);
                this.extend = data.getStringExtra(IntentExtraKeys.EXTEND);
                this.code = data.getStringExtra(IntentExtraKeys.CODE);

                this.shareUrl = data.getStringExtra(IntentExtraKeys.SHARE_URL);

                this.authorName = data.getStringExtra("AUTHOR_NAME_TAG");

                this.notifyWebPage = data.getBooleanExtra(IntentExtraKeys.NOTIFY_WEB_PAGE, false);
                this.scene = data.getStringExtra("scene");
                // sharePayload is static, so its value stays after this activity ends until the
                // next intent overwrites it.
                ShareWeiboActivity.sharePayload = data.getStringExtra(IntentExtraKeys.SHARE_PAYLOAD);
                new StringBuilder().append("mShareObj = ").append(this.shareObj).append("\n").append("mBookName = ").append(this.bookName).append("\n")
                        .append("mBiglogo = ").append(this.bigLogoUrl).append("\n").append("mContent = ").append(this.content).append("\n")
                        .append("mContentId = ").append(this.contentId).append("").append(this.chapterId).append("\n")
                        .append("mChapterName = ").append(this.chapterName).append("\n").append("mRtid = ").append(this.rtid).append("\n")
                        .append("mPpid = ").append(this.ppid).append("").append(this.extraId).append("\n")
                        .append("mType = ").append(this.objType).append("\n")
                        .append("mshareURl = ").append(this.shareUrl).append("\n").append("mAutherName = ").append(this.authorName);

                // For shareObj "15" the image comes from the payload URL instead of the cover,
                // after network and payload checks. sharePending is set so prepareShare keeps the
                // passed content instead of replacing it with the default hint.
                if("15".equals(this.shareObj)){
                    if (!NetworkManager.getInstance().isNetworkAvailable()) {
                        ToastUtils.show(this, AppConfig.getErrorMessage(""));
                        ShareWeiboActivity.instance.finish();
                    } else {
                        if (StringUtils2.isEmpty(ShareWeiboActivity.sharePayload)) {
                            ToastUtils.show(this, this.getResources().getString(R.string.wx_share_fail));
                            ShareWeiboActivity.instance.finish();
                        } else {
                            ShareWeiboActivity.sharePending = true;
                            this.loadShareImage(sharePayload);
                        }
                    }
                }

                else {
                    // Every other shareObj loads the cover image; loadShareImage then chooses
                    // between sending directly and requesting a short link.
                    this.loadShareImage(bigLogoUrl);
                }
            }
            else {
                // A picture share keeps only its type fields and the pic-share flag; the text
                // comes later from prepareShare.
                this.shareObj = this.picShareData.shareObj;
                this.objType = this.picShareData.objType;
                this.fromPicShare = this.picShareData.fromPicShare;
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtils.show(this, AppConfig.getErrorMessage(""));
                } else {
                    // imageRequested is false on a fresh instance, so the first creation always
                    // takes the dialog bitmap. The guard stops a second take.
                    if(this.imageRequested){
                        this.showLoading();
                    }
                    else {
                        this.imageRequested = true;
                        // A missing dialog, preview view or bitmap each shows the failure toast
                        // and finishes the activity.
                        PicShareDialog dialog = PicShareDialog.getInstance();
                        if(null == dialog){
                            ToastUtils.show(this, this.getResources().getString(R.string.wx_share_fail));
                            ShareWeiboActivity.instance.finish();
                        }
                        else if(null == dialog.getPreviewView()){
                            ToastUtils.show(this, this.getResources().getString(R.string.wx_share_fail));
                            ShareWeiboActivity.instance.finish();
                        }
                        else {
                            this.shareBitmap = dialog.getShareBitmap();
                            // The dialog is dismissed right after its bitmap is taken and before
                            // that bitmap is checked.
                            dialog.dismiss();
                            if(null == this.shareBitmap){
                                ToastUtils.show(this, this.getResources().getString(R.string.wx_share_fail));
                                ShareWeiboActivity.instance.finish();
                            }
                            else {
                                // Sends without a short link, so no URL is appended to the text.
                                this.prepareShare();
                            }
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obletec.uilib.dragview.SupportActivity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == this) {
            return;
        }

        // The SDK result arrives in the "_weibo_resp_errcode" extra: 0 runs a(), 1 runs b() and 2
        // runs c(). Bundle.getInt returns 0 when the key is absent, so a new intent that has
        // extras but lacks this key also runs a().
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        switch (bundle.getInt("_weibo_resp_errcode")) {
            case 0:
                a();
                break;
            case 1:
                b();
                break;
            case 2:
                c();
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.obletec.uilib.dragview.SupportActivity#animExit()
     */
    @Override
    protected boolean animExit() {
        return false;
    }

    /**
     * 准备分享
     */
    final void prepareShare() {
        // Any Exception or Error is only printed, so a failure here leaves the activity open with
        // the loading dialog shown.
        try {
            this.setContentView(null);
            this.showLoading();
            // Unless sharePending is set, from this instance or one before it, the content becomes
            // the default share hint.
            if(!ShareWeiboActivity.sharePending){
                this.content = getResources().getString(R.string.share_book_hint);
            }

            // For "13" the pending flag is cleared, so the next prepareShare call falls back to
            // the default hint again.
            if(this.shareObj.equals("13")){
                ShareWeiboActivity.sharePending = false;
            }
            this.sendWeiboRequest();
        }  catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Clears the share fields, releases the auth helper and recycles the bitmap, since the SDK
        // message already holds the JPEG bytes.
        super.onDestroy();

        this.hideLoading();

        this.bookName = null;
        this.content = null;
        this.contentId = null;
        this.bigLogoUrl = null;
        this.shareObj = null;
        this.chapterId = null;
        this.rtid = null;
        this.ppid = null;
        this.extraId = null;
        this.objType = null;
        this.status = null;
        this.extend = null;
        this.shareUrl = null;
        this.code = null;
        this.picShareData = null;

        // The static field is cleared only if it still points here, so a newer instance that
        // finished this one stays registered.
        if (ShareWeiboActivity.instance == this) {
            ShareWeiboActivity.instance = null;
        }

        if (shareBitmap != null && shareBitmap.isRecycled() == false ) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        if(this.shareAuthHelper != null){
            this.shareAuthHelper.release();
        }
    }

    /**
     * 请求分享的链接
     */
    private RequestCallback shareLinkCallback = new ShareLinkListener(this);

    /**
     * 图片下载回来的操作句柄
     */
    private Handler imageHandler = new ImageDownloadHandler(this);

    /**
     * 处理获取分享短链的响应
     */
    static void handleShareLinkResponse(ShareWeiboActivity activity, GetShareLinkResponse response) {
        // A null response changes nothing: shareLinkReady stays false and no image is loaded.
        if (response != null) {
            activity.shareUrl = response.getShareShortUrl();
            activity.shareLinkReady = true;
            activity.getResources().getString(R.string.red_packet);
            // A non-empty server message replaces the content; otherwise an empty content falls
            // back to the default hint.
            activity.shareMessage = response.getShareMsg();
            if (!TextUtils.isEmpty(activity.shareMessage)) {
                activity.content = activity.shareMessage;
            } else if (TextUtils.isEmpty(activity.content)) {
                activity.content = activity.getResources().getString(R.string.share_book_hint);
            }
            // 微博正文最多140字
            String text;
            // contentLength counts at most 140 characters: a 200-character content gives 140, a
            // 30-character one gives 30 and an empty one gives 0.
            if (TextUtils.isEmpty(activity.content)) {
                text = "";
            } else if (activity.content.length() >= 140) {
                text = activity.content.substring(0, 140);
            } else {
                text = activity.content;
            }
            if (TextUtils.isEmpty(text)) {
                activity.contentLength = 0;
            } else {
                activity.contentLength = text.length();
            }
            activity.shareImageUrl = response.getShareImg();
            // A returned image that is already cached makes loadShareImage call requestShareLink.
            // Since shareUrl is now set, that call can go on to buildShareContent. A non-HTTP or
            // null image URL does nothing here.
            activity.loadShareImage(activity.shareImageUrl);
            new StringBuilder("dev----mShareURL:").append(activity.shareUrl);
        }
    }

    /**
     * 标记分享图片已加载
     */
    static boolean markImageLoaded(ShareWeiboActivity activity) {
        // Always returns true after setting the flag.
        activity.imageLoaded = true;
        return true;
    }

    /**
     * 请求短链
     */
    final void requestShareLink(){
        // A share URL passed in the intent skips the network request.
        if(!TextUtils.isEmpty(this.shareUrl)){
            this.shareLinkReady = true;
            // shareLinkReady was just set, so in practice this waits only on imageLoaded.
            if(this.imageLoaded && this.shareLinkReady){
                this.buildShareContent();
            }
        }
        else {
            // Without network only a toast is shown, and the activity stays open.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtils.show(ShareWeiboActivity.instance, AppConfig.getErrorMessage(""));
            } else {
                this.showLoading();
                // The response is delivered to shareLinkCallback.
                ShareLinkRequest request = new ShareLinkRequest(shareLinkCallback, GetShareLinkResponse.class);
                Bundle requestParams;
                requestParams = new Bundle();
                requestParams.putString("actionType", "2");
                requestParams.putString("shareObj", this.shareObj);
                requestParams.putString("", this.contentId);
                requestParams.putString("", this.chapterId);
                requestParams.putString("rtid", this.rtid);
                requestParams.putString("ppid", this.ppid);
                requestParams.putString("", this.extraId);
                requestParams.putString("type", this.objType);
                requestParams.putString("shareType", "3");
                requestParams.putString("status", this.status);
                requestParams.putString("extend", this.extend);
                requestParams.putString("code", this.code);
                requestParams.putString("scene", this.scene);
                request.sendRequest(requestParams);
            }
        }
    }


    /**
     * 显示进度对话框
     */
    private void showLoading() {
        // Creates one non-cancelable dialog lazily and reuses it; showDialog is skipped while it
        // is already visible.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this, false, (byte) 0);
            this.loadingDialog.setCancelableFlag(false);
            this.loadingDialog.create();
        }

        if (this.loadingDialog.isDialogShowing() == false) {
            this.loadingDialog.showDialog();
        }
    }

    /**
     * 隐藏进度对话框
     */
    final void hideLoading() {
        // Drops the dialog reference, so the next showLoading builds a fresh dialog.
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isDialogShowing()) {
                this.loadingDialog.dismissDialog();
            }
            this.loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the auth helper, which stays set until onDestroy releases
        // it.
        if(this.shareAuthHelper != null) {
            this.shareAuthHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a name-to-value table from each Parameter element under the UserInfo path, using the
     * first name child and the first value child. Pairs with a null key or value are skipped,
     * because Hashtable rejects nulls. A thrown exception, for example from an element without a
     * name child, shows the network-error toast and returns the entries gathered before it.
     */
    protected final Hashtable<String, String> parseParameterList(XmlParser.XmlDocument resultCallback) {
        Hashtable<String, String> ht = null;
        ArrayList<XmlParser.XmlDocument.XmlElement> paraList;
        ArrayList<XmlParser.XmlDocument.XmlElement> paraName;
        ArrayList<XmlParser.XmlDocument.XmlElement> paraValue;
        try {
            ht = new Hashtable<String, String>();
            paraList = resultCallback.getElements("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");

            if (null != paraList) {
                if ( 0 < paraList.size()) {
                    int size = paraList.size();
                    for (int index = 0; index < size; index++) {
                        XmlParser.XmlDocument.XmlElement item;
                        String key;
                        String value;

                        item = paraList.get(index);
                        if (null != item) {
                            paraName = item.getChildren("name");
                            paraValue = item.getChildren("value");
                            key = (paraName.get(0)).getValue();
                            value = (paraValue.get(0)).getValue();
                            if (null != key && null != value) {
                                ht.put(key, value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, this.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        return ht;
    }

    /**
     * Maps the given string to a cache path through ImageCache. Returns null when that path is
     * empty, the file is missing or decoding throws.
     */
    static Bitmap loadCachedBitmap(String bigLogoUrl){
        String shareImagePath = ImageCache.getCachePath(bigLogoUrl);
        Bitmap ret = null;
        if(shareImagePath != null && !"".equals(shareImagePath)){
            try {
                if(new File(shareImagePath).exists()){
                    ret = BitmapFactory.decodeFile(shareImagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 生成分享内容
     */
    final void buildShareContent() {
        // Without network only a toast is shown; nothing is sent and the activity stays open.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(ShareWeiboActivity.instance, AppConfig.getErrorMessage(""), Toast.LENGTH_SHORT);
        }else {
            // Falls back to a bundled drawable when no image was loaded. The last argument is 2
            // below a 480-pixel screen width and 1 otherwise.
            if(null == this.shareBitmap){
                int screenWidth = AppConfig.getScreenWidth();
                if (screenWidth < 480) {// 小中屏
                    shareBitmap = BitmapUtil.decodeResource(this, com.renvilia.reader.ui.R.drawable.cmcc_mainmenu_mobilereader, 2);
                } else {// 大屏
                    shareBitmap = BitmapUtil.decodeResource(this, com.renvilia.reader.ui.R.drawable.cmcc_mainmenu_mobilereader, 1);
                }
            }


            // The source line, the @-format, the topic and the @ account are reloaded from
            // resources on each call.
            this.shareTextFrom = this.getResources().getString(R.string.share_text_from);
            this.atHint = this.getResources().getString(R.string.share_weibo_hint_aite);
            this.topicText = this.getResources().getString(R.string.share_weibo_topic);
            this.atText = "@" + this.getResources().getString(R.string.share_weibo_aite);


            // A share without a link fails with a toast and finishes the activity.
            if(!TextUtils.isEmpty(this.shareUrl)){

                int urlLen = shareUrl.length();// 分享URL的长度

                // Type "7" renders a note view off-screen into a bitmap that replaces shareBitmap.
                // It also budgets for the source line as well as the URL.
                if(this.shareObj.equals("7")){
                    Bitmap bm = null;
                    // Uses the cached cover when present, else a default book drawable sized by
                    // the same screen-width rule as above.
                    bm = ShareWeiboActivity.loadCachedBitmap(this.bigLogoUrl);
                    if(null == bm){
                        int screenWidth = AppConfig.getScreenWidth();
                        if (screenWidth < 480) {// 小中屏
                            bm = BitmapUtil.decodeResource(this, com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook, 2);
                        } else {// 大屏
                            bm = BitmapUtil.decodeResource(this, com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook, 1);
                        }
                    }

                    shareNoteImage share_note = new shareNoteImage(ShareWeiboActivity.instance,this.content,bm,this.bookName,this.authorName);
                    ViewGroup.LayoutParams layoutParams = share_note.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // A parent spec of 0 is UNSPECIFIED with size 0, so the view picks its own
                    // width. The height is exact only when the layout params give a positive
                    // height.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
                    int lpHeight = layoutParams.height;
                    int childHeightSpec;
                    if (lpHeight > 0) {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                                View.MeasureSpec.EXACTLY);
                    } else {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                    }
                    share_note.measure(childWidthSpec, childHeightSpec);
                    int width = share_note.getMeasuredWidth();
                    int height = share_note.getMeasuredHeight();
                    share_note.layout(0, 0, width, height);
                    // The drawing cache becomes the shared image. The old bitmap is recycled
                    // first, since the field is then overwritten.
                    share_note.buildDrawingCache();
                    if (shareBitmap != null && shareBitmap.isRecycled() == false) {
                        shareBitmap.recycle();
                    }
                    shareBitmap = share_note.getDrawingCache();
                    this.shareTextFrom = String.format(this.shareTextFrom, this.bookName);
                    // Budget example: atHint of 20, a URL of 22 and a source line of 15 give
                    // 20+22+15+5+1+1 = 64, leaving 140-64 = 76 characters of content.
                    int len = 140 - (this.atHint.length() + urlLen + this.shareTextFrom.length() + 5 + 1 + 1);

                    // A budget of zero or less means the fixed parts alone fill the post, so the
                    // share fails and the activity finishes.
                    if(len <= 0){
                        new StringBuilder().append("len = ").append(len).append(" UrlLen = ").append(urlLen);
                        ToastUtils.show(ShareWeiboActivity.instance, ShareWeiboActivity.instance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                        ShareWeiboActivity.instance.finish();
                    }
                    else{

                        // Truncates to exactly len characters; shorter content is kept as it is.
                        if(this.content.length() >= len){
                            this.content = this.content.substring(0, len);
                        }

                        // The source line is appended to the content, the result is passed through
                        // the @-format, and a space and the URL are added.
                        this.content = "" + content + "" + shareTextFrom;
                        this.content = String.format(atHint,content)+" "+shareUrl;

                        new StringBuilder().append("mContent.len = ").append(content.length());
                        this.sendWeiboRequest();

                    }

                }

                else {
                    // Other types reserve the URL, the @-format and one space, for example
                    // 140-22-20-1 = 97 characters of content.
                    int len = 140 - urlLen - this.atHint.length() - 1;


                    if(len <= 0){
                        new StringBuilder().append("len = ").append(len).append(" UrlLen = ").append(urlLen);
                        ToastUtils.show(ShareWeiboActivity.instance, ShareWeiboActivity.instance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                        ShareWeiboActivity.instance.finish();
                    }
                    else{
                        if(this.content.length() >= len){
                            this.content = this.content.substring(0, len);
                        }
                        // The final text is the formatted content, a space and the short URL.
                        this.content = String.format(atHint,content)+" "+shareUrl;
                        new StringBuilder().append("mContent.len = ").append(content.length());
                        this.sendWeiboRequest();
                    }

                }


            }


            else{
                // Reached when shareUrl is empty, for example after a response without a short
                // URL.
                ToastUtils.show(ShareWeiboActivity.instance, ShareWeiboActivity.instance.getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT);
                ShareWeiboActivity.instance.finish();
            }



        }
    }


    /**
     * 发微博请求
     */
    private void sendWeiboRequest() {
        // 初始化微博的分享消息
        com.sina.weibo.sdk.api.e weiboMessage = new com.sina.weibo.sdk.api.e();

        // 初始化从第三方到微博的消息请求
        TextObject textObject = new TextObject();
        // The message carries the current content as text and shareBitmap as image data.
        textObject.text = content;
        weiboMessage.a = textObject;

        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = shareBitmap;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 85. If this throws, including when shareBitmap is
            // null, the error is logged and the message goes without image data.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            imageObject.imageData = baos.toByteArray();
        }  catch (Exception e) {
            e.printStackTrace();
            com.sina.weibo.sdk.utils.LogUtil.e("Weibo.ImageObject", "put thumb failed");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        weiboMessage.b = imageObject;
        // The result of this call comes back later through onNewIntent.
        this.weiboApi.a(weiboMessage);

        // The new WebView is kept in the webView field.
        this.webView = new AdvancedWebView(ShareWeiboActivity.this);
    }











    /* (non-Javadoc)
     * @see com.sina.weibo.sdk.share.a_2#a()
     */
    @Override
    public final void a() {
        // Runs for result code 0: recycles the bitmap, submits a share record, reports to tracking
        // and the web page, then finishes.
        if (null != this.shareBitmap && shareBitmap.isRecycled() == false) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        // Only shareObj "9" opens ShareSuccessDialog before the activity finishes.
        if("9".equals(this.shareObj)){
            ShareSuccessDialog.launch(ShareWeiboActivity.instance);
        }

        // The presenter is created once per instance and reused.
        if(null == this.shareRecordPresenter){
            this.shareRecordPresenter = new ShareSubmitPresenter();
        }
        Bundle params = new Bundle();
        DateFormat df = new SimpleDateFormat("");
        String timestamp = df.format(new Date()); // new Date()为获取当前系统时间
        params.putString("timestamp", timestamp);
        // The record identifies the channel as "2" and sends contentId as productid.
        params.putString("shareChannel", "2");
        params.putString("shareObj", this.shareObj);
        params.putString("objType", this.objType);
        params.putString("productid", this.contentId);
        params.putString("scene", this.scene);
        this.shareRecordPresenter.sendRequest(params);

        // The event is logged only for shares that came through PicShareData.
        if(this.fromPicShare) {
            Map<String, String> par = new HashMap<String, String>();
            par.put("bookReaderPage_clickPicShare_shareSuccess", "weibo");
            EventTracker.onEvent(
                    ShareWeiboActivity.this, "bookReaderPage_clickPicShare_shareSuccess", par, 0);
        }

        // The web page receives "4" only when it exists and the intent asked for notification.
        if(CommonWebPage.getInstance() != null){
            if(this.notifyWebPage){
                CommonWebPage.getInstance().notifyShareResult("4");
            }
        }


        // Finishes through the static reference, which onDestroy resets only for the same
        // instance.
        if(ShareWeiboActivity.instance != null){
            ShareWeiboActivity.instance.finish();
        }
    }

    /* (non-Javadoc)
     * @see com.sina.weibo.sdk.share.a_2#b()
     */
    @Override
    public final void b() {
        // Runs for result code 1: frees the bitmap and finishes without a toast, a record or a
        // web-page notice.
        if (null != shareBitmap && shareBitmap.isRecycled() == false) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        this.finish();
    }

    /* (non-Javadoc)
     * @see com.sina.weibo.sdk.share.a_2#c()
     */
    @Override
    public final void c() {
        // Runs for result code 2: shows the failure toast, sends "0" to the web page if asked,
        // frees the bitmap and finishes.
        if(ShareWeiboActivity.instance != null){
            ToastUtils.show(ShareWeiboActivity.instance, ShareWeiboActivity.instance.getResources().getString(R.string.wx_share_fail));
        }
        if(CommonWebPage.getInstance() != null){
            if(this.notifyWebPage){
                CommonWebPage.getInstance().notifyShareResult("0");
            }
        }
        if (null != shareBitmap && shareBitmap.isRecycled() == false) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        this.finish();
    }

    /*
     *
     * 加载分享的图片
     *
     */
    final void loadShareImage(String bigLogoUrl) {
        // Only http or https URLs are handled; anything else returns silently, leaving the loading
        // dialog shown.
        try {
            if(bigLogoUrl != null && (bigLogoUrl.startsWith("http://") || bigLogoUrl.startsWith("https://"))) {
                ImageDownloadPresenter request;
                Bundle b;

                b =  new Bundle();
                // The image is looked up in the app image directory under the file name taken from
                // the URL; a null name stops here.
                String fileName = StoragePaths.getFileName(bigLogoUrl);
                if(fileName != null){
                    this.bigLogoUrl =  StoragePaths.getImageDir() + fileName;
                    // A missing file starts a download reported to imageHandler. With no network
                    // nothing happens and no toast is shown.
                    if(!FileUtils.fileExists(this.bigLogoUrl)){
                        if (NetworkManager.getInstance().isNetworkAvailable()) {
                            this.showLoading();
                            request = new ImageDownloadPresenter(
                                    imageHandler,
                                    DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
                            b.putString("url", bigLogoUrl);
                            request.prepareRequest(b);
                        }
                    } else {
                        // An existing file counts as loaded at once and is decoded from the local
                        // path.
                        this.imageLoaded = true;
                        shareBitmap = BitmapFactory.decodeFile(this.bigLogoUrl);
                        // Types "13" and "15" decode again through loadCachedBitmap, passing the
                        // local path, and send through prepareShare without a short link. Other
                        // types go on to requestShareLink.
                        if("13".equals(this.shareObj) || "15".equals(this.shareObj)){
                            shareBitmap = ShareWeiboActivity.loadCachedBitmap(this.bigLogoUrl);
                            this.prepareShare();
                        }
                        else{
                            this.requestShareLink();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions and Errors are only printed, so a failed decode or download setup leaves
            // the activity open.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }




}
