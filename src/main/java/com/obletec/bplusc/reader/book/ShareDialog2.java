/*
 * Shows a bottom-anchored share sheet for a book or comic and routes each tapped target to its own
 * listener. Each listener reads this dialog's package-private fields and calls back into
 * buildShareIntent, startShareActivity, reportShareClick and dismiss. A constructor fills the
 * share fields; onCreate then picks a layout from the host type and orientation, wires the rows,
 * and may start ShareInfoTask, whose onShareInfoLoaded callback can swap contentId, shareType,
 * shareText and fcode. Because listeners read those fields only when tapped, a tap before the task
 * returns shares the original values. releaseViews drops the view references.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.utils.IntentKeys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.order.OrderStatus;
import com.obletec.bplusc.order.ShareInfoTask;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.share.ShareParams;
import com.obletec.bplusc.share.SharedBookDataModel;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ShareDialog2 extends AlertDialog implements View.OnClickListener, ShareInfoTask.ShareInfoCallback {
    static final String TAG = ShareDialog2.class.getSimpleName();
    private IWXAPI wxApi; //微信
    private String wxAppId;
    /**
     * Set true in onCreate when no share info needs loading, or in onShareInfoLoaded when the task
     * returns.
     */
    private boolean dataReady = false;
    private ImageView qqIcon;
    private ImageView qqzoneIcon;
    private ImageView qrIcon;
    private ImageView crowdIcon;
    private ImageView wxIcon;
    private ImageView sinaIcon;
    private ImageView hefetionIcon;
    private LinearLayout qzoneLayoutArea;
    private LinearLayout qqLayoutArea;
    private LinearLayout cancelLayout =  null;
    private LinearLayout wxArea;
    private LinearLayout crowdArea;
    private LinearLayout sinaArea;
    private LinearLayout hefetionArea;
    private LinearLayout qrArea;
    private LinearLayout fxLayoutArea;
    /**
     * Host that created the dialog; its class decides the layout, icon dimming, touch
     * highlighting, and whether reader-only analytics and dismiss notifications run.
     */
    Context context;
    String bookName;
    /**
     * Passed unchanged to both WeChat share activities as the "orientation" extra; false unless
     * setOrientation is called.
     */
    boolean orientation;
    String fcode;
    String shareText;
    String authorId;
    /**
     * Must be non-null when onCreate runs, since it calls equals on it. "7" hides the extra share
     * row, and onShareInfoLoaded may change it to "8".
     */
    String shareType;
    String contentId;
    String chapterId;
    String rtid;
    String ppid;
    String std;
    /**
     * Read with equals in onCreate only when url is empty and shareType is "1", so it must be
     * non-null in that case.
     */
    String mType;
    /**
     * Chooses between the two non-comic layouts and decides whether the Hefetion row is looked up
     * and wired; both constructors set it to true.
     */
    private boolean smsEnabled = true;
    /**
     * Checked by TouchHighlightListener on every touch; disableClickEffect turns the pressed
     * highlight off.
     */
    boolean clickEffectEnabled = true;
    /** Night mode of the reader that opens this dialog (the comic readers set it before show()). */
    boolean nightMode;

    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
    /**
     * One instance serves every row, since it only uses the touched view and this dialog's flag
     * and context.
     */
    View.OnTouchListener touchListener = new TouchHighlightListener(this);
    private String chapterName;
    String url;
    String status;
    String extend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = null;
        // Comic hosts get a landscape or portrait layout from the current configuration; a comic
        // host reporting neither orientation falls to the last branch and gets a book layout.
        if ((context instanceof ComicReader || context instanceof ComicReaderWebp)
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(
                    com.renvilia.reader.ui.R.layout.comic_landscape_share_list_dialog, null);
        } else if ((context instanceof ComicReader || context instanceof ComicReaderWebp)
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(
                    com.renvilia.reader.ui.R.layout.comic_portrait_share_list_dialog, null);
        } else {
            if (smsEnabled) {
                view = inflater.inflate(
                        com.renvilia.reader.ui.R.layout.bookshelf_share_list_dialog, null);
            } else {
                view = inflater.inflate(
                        com.renvilia.reader.ui.R.layout.share_list_dialog_no_sms, null);
            }
        }
        Window dialogWindow = getWindow();
        // Full screen width, with height wrapped to the content.
        dialogWindow.setLayout(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT);
        setContentView(view);

        // The cancel row may be absent from the chosen layout, hence the null check before wiring
        // it.
        cancelLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.cancel_layout);
        if (cancelLayout != null) {
            cancelLayout.setOnClickListener(new CancelClickListener(this));
        }

        sinaIcon = (ImageView)findViewById(com.renvilia.reader.ui.R.id.sina_icon);
        wxIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.share_to_wx_image);
        crowdIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.share_to_crowd_image);
        // Read here, while context is set, because onWindowFocusChanged later creates the WeChat
        // API with it.
        wxAppId = getWechatAppId();
        // Comic hosts draw the share icons at 60% opacity.
        if(context instanceof ComicReader || context instanceof ComicReaderWebp) {
            sinaIcon.setAlpha(0.60f);
            wxIcon.setAlpha(0.60f);
            crowdIcon.setAlpha(0.60f);
            hefetionIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.share_to_hefetion_image);
            hefetionIcon.setAlpha(0.60f);
            qrIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.qr_icon);
            qrIcon.setAlpha(0.60f);
            qqIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.qq_image);
            qqIcon.setAlpha(0.60f);
            qqzoneIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.qqzone_image);
            qqzoneIcon.setAlpha(0.60f);
        }
        wxArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_to_wx_area);
        // Each row listener keeps a reference to this dialog and reads its fields only when
        // tapped.
        wxArea.setOnClickListener(new WechatFriendClickListener(this));
        crowdArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_to_crowd_area);
        crowdArea.setOnClickListener(new WechatCrowdClickListener(this));
        if (smsEnabled) {
            hefetionArea = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.share_to_hefetion_area);
            hefetionArea.setOnClickListener(new HefetionClickListener(this));
        }
        sinaArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_sina_layout_area);
        sinaArea.setOnClickListener(new WeiboClickListener(this));

        qrArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_qr_layout_area);
        qrArea.setOnClickListener(new QrCodeClickListener(this));

        // Share info is fetched only for a shareType "1", mType "1" share with no URL and a known
        // content id. For example, url null, both types "1" and contentId "42" start the task with
        // {"42"}. Every other case is marked ready at once.
        if (TextUtils.isEmpty(url) && shareType.equals("1") && mType.equals("1") && !TextUtils.isEmpty(contentId)) {
            NBSAsyncTaskInstrumentation.execute(new ShareInfoTask(ShareDialog2.this), new String[]{contentId});
        } else {
            dataReady = true;
        }

        qqLayoutArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_qq_layout_area);
        // The tags 5 and 6 are the share targets that the QQ and Qzone listeners unbox and pass to
        // startShareActivity.
        qqLayoutArea.setTag(5);
        qqLayoutArea.setOnClickListener(new QqClickListener(this));

        qzoneLayoutArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_qzone_layout_area);
        qzoneLayoutArea.setTag(6);
        qzoneLayoutArea.setOnClickListener(new QzoneClickListener(this));

        // Shown for every shareType except "7"; for "7" fxLayoutArea stays null, which the touch
        // wiring below checks.
        if(!"7".equals(shareType)) {
            fxLayoutArea = (LinearLayout)findViewById(com.renvilia.reader.ui.R.id.share_fx_layout_area);
            fxLayoutArea.setVisibility(View.VISIBLE);
            fxLayoutArea.setOnClickListener(new FxClickListener(this));
        }

        // 定位View
        Window window = getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims what is behind the sheet to 25%; the FLAG_DIM_BEHIND added below makes the dim
        // amount take effect.
        lp.dimAmount = 0.25f;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The modified params are written back so the dim amount and flags apply to the window.
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        CommonDialogs.collectViewText(view);
        // Only ComicReader hosts skip the pressed highlight; ComicReaderWebp hosts still get it.
        // hefetionArea and fxLayoutArea may be null here, so they are checked.
        if (!(context instanceof ComicReader)) {
            wxArea.setOnTouchListener(touchListener);
            crowdArea.setOnTouchListener(touchListener);
            sinaArea.setOnTouchListener(touchListener);
            if (hefetionArea != null) {
                hefetionArea.setOnTouchListener(touchListener);
            }
            qrArea.setOnTouchListener(touchListener);
            qqLayoutArea.setOnTouchListener(touchListener);
            qzoneLayoutArea.setOnTouchListener(touchListener);
            if (fxLayoutArea != null) {
                fxLayoutArea.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * 获取分享内容
     */
    @Override
    public final void onShareInfoLoaded(OrderStatus productInfo) {
        // Marked ready first, so the dialog counts as ready even when productInfo is null or
        // belongs to another content id.
        dataReady = true;
        // The reply is applied only if its info matches the current contentId, so a reply for
        // other content changes nothing.
        if (productInfo != null && contentId.equals(productInfo.getInfo())) {
            int status = productInfo.getStatus();
            // fcode is stored for any matching reply, even when the status check below leaves the
            // other fields unchanged.
            fcode = productInfo.getFcode();
            // Status 0 or 2 with a non-empty fcode switches the share to type "8" for the returned
            // product id. For example, status 0 with fcode "AB12" formats share_my_fcode_content
            // with "AB12", while status 2 formats share_default_fcode_content with bookName
            // instead.
            if ((status == 0 || status == 2) && !TextUtils.isEmpty(fcode)) {
                contentId = productInfo.getProductId();
                shareType = "8";
                if (status == 0) {
                    shareText = String.format(context.getString(R.string.share_my_fcode_content), fcode);
                } else {
                    shareText = String.format(context.getString(R.string.share_default_fcode_content), bookName);
                }
            }
        }
    }

    /**
     * 加载按钮图片
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus gain while the three icons are still referenced, so the WeChat API
        // object is created again each time. After releaseViews nulls the icons, nothing is
        // loaded.
        if (hasFocus && null != wxIcon && null != crowdIcon && null != sinaIcon) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);// 判断手机是否安装了微信
            wxApi.isWXAppInstalled();

            // The images are set when the window gains focus rather than in onCreate.
            wxIcon.setImageResource(com.renvilia.reader.ui.R.drawable.pic_share_wx_icon);
            crowdIcon.setImageResource(com.renvilia.reader.ui.R.drawable.pic_share_wx_crowd_icon);
            sinaIcon.setImageResource(com.renvilia.reader.ui.R.drawable.pic_share_sina_icon);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    // 获取“wx_app_id”
    private final String wxAppIdKey = "wx_app_id";
    private String getWechatAppId() {
        // Returns the empty string when the package lookup fails or the manifest has no metadata;
        // if metadata exists without the key, Bundle.getString yields null.
        String id = "";
        ApplicationInfo ai;
        String packageName = context.getPackageName();
        try {
            ai = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                id = ai.metaData.getString(wxAppIdKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 设置作者名称
     * 
     * @param authorName
     */
    private String authorName;

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    final Intent buildShareIntent(Context context,  Class<?> targetClass) {
        // Copies the current share fields into extras, mixing IntentKeys constants with literal
        // keys for the ids, chapter name and author name; null fields go in as null extras. Used
        // by the extra-share, QR code, Weibo and WeChat listeners.
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("contentID", contentId);
        intent.putExtra("chapterID", chapterId);
        intent.putExtra("CHAPTER_NAME_TAG", chapterName);
        intent.putExtra(IntentKeys.bookNameKey, bookName);
        intent.putExtra(IntentKeys.bigLogoKey, authorId);
        intent.putExtra(IntentKeys.contentKey, shareText);
        intent.putExtra(IntentKeys.shareObjKey, shareType);
        intent.putExtra(IntentKeys.rtidKey, rtid);
        intent.putExtra(IntentKeys.ppidKey, ppid);
        intent.putExtra(IntentKeys.stdKey, std);
        intent.putExtra(IntentKeys.typeKey, mType);
        intent.putExtra(IntentKeys.urlKey, url);
        intent.putExtra(IntentKeys.statusKey, status);
        intent.putExtra(IntentKeys.extendKey, extend);
        // authorName is null unless setAuthorName was called before the tap.
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        intent.putExtra(IntentKeys.codeKey, fcode);
        return intent;
    }

    public final void setOrientation(boolean orientation) {
        this.orientation = orientation;
    }

    /**
     * 分享点击埋点
     */
    final void reportShareClick(String type) {
        // Only BookReader hosts send the event; for other hosts the call does nothing. For
        // example, a Weibo tap in a BookReader sends bookReaderPage_clickShare_detail with
        // {clickShare=weibo} and value 0.
        if (context instanceof BookReader) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("clickShare", type);
            PerformanceTracker.trackEventWithParamsAndValue(context, "bookReaderPage_clickShare_detail", map, 0);
        }
    }

    /**
     * 关闭分享项的点击反馈效果
     */
    public final void disableClickEffect() {
        // Takes effect on the next touch event, since the flag is read on each one.
        this.clickEffectEnabled = false;
    }

    @Override
    public void onClick(View v) {
        // Same flow as the QQ and Qzone listeners: offline shows the toast, otherwise the view's
        // tag is used as the share target, and the dialog closes either way.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        } else {
            // The cast and unboxing need the clicked view to carry an Integer tag.
            int extraInfo = (Integer) v.getTag();
            startShareActivity(context, TencentQQShareActivity.class, extraInfo);
        }
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    final void startShareActivity(Context context, Class<?> targetClass, int shareTarget) {

        // Only targets 5 and 6 are recorded, as qqFriends and qqZone; any other value starts the
        // activity without a click record.
        if (shareTarget == 5) {
            reportShareClick("qqFriends");
        } else if (shareTarget == 6) {
            reportShareClick("qqZone");
        }
        Intent i = new Intent(context, targetClass);
        // The display fields and the share parameters travel as two extras keyed by their class
        // names. The target is sent as its decimal string, so 5 becomes "5".
        SharedBookDataModel sharedBookDataModel = new SharedBookDataModel(bookName, chapterName, shareText, authorName, authorId, url);
        // The last three slots are passed as null.
        ShareParams shareParams = new ShareParams(wxAppId, shareType, contentId, chapterId, rtid, ppid, std,
                mType, String.valueOf(shareTarget), status, extend, fcode, null, null, null);

        i.putExtra(SharedBookDataModel.class.getName(), sharedBookDataModel);
        i.putExtra(ShareParams.class.getName(), shareParams);
        context.startActivity(i);
    }

    /**
     * Takes the share text from the caller; url stays null, so onCreate may fetch share info.
     * rtid, ppid, std, status and extend start null.
     */
    public ShareDialog2(Context context, String shareContent, String bookName,
                        String authorId, String shareType, String contentId, String chapterId,
                        String chapterName, String mType) {
        super(context, R.style.sharePop);
        this.context = context;
        this.shareText = shareContent;
        this.bookName = bookName;
        this.authorId = authorId;
        this.shareType = shareType;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        rtid = null;
        ppid = null;
        std = null;
        this.mType = mType;
        status = null;
        extend = null;
        smsEnabled = true;
    }

    /**
     * Takes rtid, ppid and a URL from the caller. shareText starts null and is filled only by
     * onShareInfoLoaded, and chapterName stays null.
     */
    public ShareDialog2(
            Context context,
            String bookName, String authorId,
            String shareType, String contentId, String chapterId, String rtid,
            String ppid, String mType, String url) {
        super(context, R.style.sharePop);
        this.context = context;
        shareText = null;
        this.bookName = bookName;
        this.authorId = authorId;
        this.shareType = shareType;
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.rtid = rtid;
        this.ppid = ppid;
        std = null;
        this.mType = mType;
        this.url = url;
        status = null;
        extend = null;
        smsEnabled = true;
    }

    /**
     * 回收分享弹框资源
     *
     */
    public final void releaseViews() {
        // Removes the rows' children and drops the references; each step checks for null, so a
        // repeat call changes nothing. Afterwards onWindowFocusChanged no longer sets icons,
        // because its icon references are null.
        if (qzoneLayoutArea != null) {
            qzoneLayoutArea.removeAllViews();
            qzoneLayoutArea = null;
        }
        if (qqLayoutArea != null) {
            qqLayoutArea.removeAllViews();
            qqLayoutArea = null;
        }
        if (hefetionArea != null) {
            hefetionArea.removeAllViews();
            hefetionArea = null;
        }
        if (crowdArea != null) {
            crowdArea.removeAllViews();
            crowdArea = null;
        }
        if (wxArea != null) {
            wxArea.removeAllViews();
            wxArea = null;
        }
        if (sinaArea != null) {
            sinaArea.removeAllViews();
            sinaArea = null;
        }
        if (qrArea != null) {
            qrArea.removeAllViews();
            qrArea = null;
        }
        if (sinaIcon != null) {
            sinaIcon.setBackgroundDrawable(null);
            sinaIcon = null;
        }
        if (wxIcon != null) {
            wxIcon.setBackgroundDrawable(null);
            wxIcon = null;
        }
        if (crowdIcon != null) {
            crowdIcon.setBackgroundDrawable(null);
            crowdIcon = null;
        }
    }
}
