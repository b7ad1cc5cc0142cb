/*
 * Shows a rotating bookshelf ad banner that is either collapsed to a title line or expanded with
 * an activity image or a book title, summary and cover. Ads live in the static adList shared by
 * all instances. updateAdList replaces it with a parsed AdListResult, loadLocalAds merges
 * SystemMessageStore records, and insertAd adds one message; duplicates are found by jump URL.
 * bindCurrentAd copies the ad at currentIndex into fields, derives an expanded height from the
 * summary's line count, and asks ImageDownloadPresenter for the image or cover. It then collapses
 * or expands by show type. showNextAd steps the static adIndex while autoScroll is on, and
 * markAdRead marks a local record read and sends a report. One receiver for three actions is
 * paired with attach and detach.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.daoframework.SystemMessage;
import com.obletec.bplusc.db.SystemMessageStore;
import com.obletec.utils.DownloadTypes;
import com.obletec.bplusc.httpservice.util.UrlPathUtil;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.ImageDownloadPresenter;
import com.obletec.bplusc.presenter.RecommendMsgReportPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.renvilia.reader.ui.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalAdvertiseView extends RelativeLayout {

    /**
     * Static and replaced wholesale by updateAdList, so an instance's currentIndex can point past
     * its end; reads check the size first.
     */
    static ArrayList adList = new ArrayList();
    
    /**
     * Shared position used by showNextAd and insertAd; currentIndex is this instance's copy of it.
     */
    static int adIndex = 0;

    /**
     * Rows from SystemMessageStore; markAdRead matches message ids against it, so it has to be
     * loaded by loadLocalAds or reloadRecords first.
     */
    List recordList = new ArrayList();

    private int currentIndex = 0;

    /**
     * showNextAd does nothing until enableAutoScroll sets this.
     */
    boolean autoScroll = false;

    private String title;

    private String summary;

    /**
     * "0" collapses, "1" expands or collapses depending on the image, and any other value leaves
     * the view as it is.
     */
    String showType;

    private String imageUrl;

    private RelativeLayout shrinkTitleLayout;

    private TextView shrinkTitle;

    private ImageView arrowhead;

    private RelativeLayout expandLayout;

    ImageView expandActivityImage;

    private TextView expandBookTitle;

    private TextView expandBookSummary;

    ImageView expandBookCover;

    /**
     * Chosen per ad from the summary's line count, and used only in the compressed expanded view
     * that has no cover.
     */
    private int expandContentHeight;

    private int shrinkHeight;

    /**
     * Pixel height of the expanded view: the expanded content dimension plus shrinkHeight.
     */
    private int expandHeight;

    private int screenWidth;

    String jumpUrl;

    private String fallbackUrl;

    /**
     * Approximate number of summary characters per line, used to estimate how many lines the
     * summary takes.
     */
    private int charsPerLine;

    private ImageDownloadPresenter loader;

    private Handler handler = new AdHandler(this);

    /**
     * True when the current ad has its own image URL; otherwise the book cover URL is requested
     * instead.
     */
    boolean hasImageUrl = false;

    /**
     * Reset for each ad and set through markCoverLoaded; it decides whether expand shows the full
     * view with the cover.
     */
    boolean coverLoaded = false;

    boolean expanded = false;

    /**
     * URL of the image last requested; getCurrentImagePath maps it to a local path.
     */
    String currentUrl;

    /**
     * A SoftReference lets the garbage collector drop the cached bitmap under memory pressure.
     */
    SoftReference coverCache;

    BroadcastReceiver receiver = new AdUpdateReceiver(this);

    private IntentFilter adFilter;

    private boolean receiverRegistered = false;

    Context context;

    public LocalAdvertiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Set before initialize, which reads AppConfig.getScreenWidth.
        AppConfig.setAppContext(this.context.getApplicationContext());
        setBackgroundColor(Color.WHITE);
        initialize();
    }

    public LocalAdvertiseView(Context context) {
        super(context);
        this.context = context;
        AppConfig.setAppContext(this.context.getApplicationContext());
        setBackgroundColor(Color.WHITE);
        initialize();
    }

    public LocalAdvertiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        AppConfig.setAppContext(this.context.getApplicationContext());
        setBackgroundColor(Color.WHITE);
        initialize();
    }

    private void initialize() {
        screenWidth = AppConfig.getScreenWidth();

        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.advertiseView_padding_left);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.advertiseView_padding_right);
        int contentFieldSize = getResources().getDimensionPixelSize(R.dimen.advertiseView_summary_size);

        // Integer division, e.g. width 480, paddings 20 and 20, field size 20 gives (480 - 20 -
        // 20) / 20 = 22 characters per line.
        charsPerLine = (screenWidth - paddingLeft - paddingRight) / contentFieldSize;

        // initial fix height at xml and load from resources here
        shrinkHeight = (int) getResources().getDimension(R.dimen.advertiseView_shrink_content_height);
        // E.g. shrink height 40 and expanded content 200 give an expandHeight of 240.
        expandHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height) + shrinkHeight;

        // One filter carries all three actions, so a single registration of the receiver covers
        // them.
        adFilter = new IntentFilter();
        adFilter.addAction("GET_RECOMMENDMSG_SUCCESScom.ophone.reader.ui");
        adFilter.addAction("action_local_advertise_updatecom.ophone.reader.ui");
        adFilter.addAction("GET_RECOMMENDMSG_CHANGE_TO_NIGHTcom.ophone.reader.ui");

        if (receiver != null) {
            context.registerReceiver(receiver, adFilter);
            receiverRegistered = true;
        }

        // Created once and reused by every bindCurrentAd call; it is given this view's handler.
        loader = new ImageDownloadPresenter(handler, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (receiver != null && !receiverRegistered) {
            context.registerReceiver(receiver, adFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiver != null && receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shrinkTitleLayout = (RelativeLayout) findViewById(R.id.shrink_title_Layout);
        expandLayout = (RelativeLayout) findViewById(R.id.expand_relativeLayout);

        shrinkTitle = (TextView) findViewById(R.id.shrink_title);
        arrowhead = (ImageView) findViewById(R.id.arrowhead);
        expandActivityImage = (ImageView) findViewById(R.id.expand_activity_image);
        expandBookTitle = (TextView) findViewById(R.id.expand_book_title);
        expandBookSummary = (TextView) findViewById(R.id.expand_book_summary);
        expandBookCover = (ImageView) findViewById(R.id.expand_book_cover);

        // Stays hidden until collapse or expand sets it visible.
        setVisibility(View.GONE);
        setLongClickable(false);

        // The arrow, the collapsed title bar and the expanded area each get their own listener
        // bound to this view.
        arrowhead.setOnClickListener(new ArrowClickListener(this));

        shrinkTitleLayout.setOnClickListener(new ShrinkClickListener(this));

        expandLayout.setOnClickListener(new ExpandClickListener(this));

    }

    /**
     * Static entry point to the private loadBitmap; it returns null when decoding fails.
     */
    static Bitmap decodeBitmap(LocalAdvertiseView view, String url) {
        return view.loadBitmap(url);
    }

    // show the error code dialog unless one is already showing
    static void showErrorDialog(LocalAdvertiseView view, Message message) {
        // A new dialog is only opened when dismissDialogs(null) returns false; message.arg1
        // carries the error code, passed on as a string.
        if (!ErrorDialogManager.dismissDialogs(null)) {
            new ErrorDialogManager(view.context).handleErrorStatus(String.valueOf(message.arg1), new ErrorDialogListener(view));
        }
    }

    static void updateAdList(AdListResult result) {
        // A null result leaves the shared list unchanged; otherwise the whole list is replaced,
        // and adIndex is not reset.
        if (result != null && adList != null) {
            adList = new RecommendMsgParser(result).parse();
        }
    }

    // open the current ad's url and mark it as read
    static void openAd(LocalAdvertiseView view) {
        PerformanceTracker.getInstance();
        PerformanceTracker.trackEventWithLabel(view.context, "bs_market_click", "");
        // Opens SMS_wakeup with the current jumpUrl, then markAdRead reports that ad and marks it
        // read.
        Intent intent = new Intent(view.context, SMS_wakeup.class);
        intent.putExtra("jump_detailed_information", true);
        intent.putExtra("URL", view.jumpUrl);
        view.context.startActivity(intent);
        view.markAdRead();
    }

    static String getCurrentImagePath(LocalAdvertiseView view) {
        return UrlPathUtil.toLocalPath(view.currentUrl, "");
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean markCoverLoaded(LocalAdvertiseView view) {
        view.coverLoaded = true;
        return true;
    }

    static void reloadRecords(LocalAdvertiseView view) {
        view.recordList = SystemMessageStore.getInstance().queryAll();
    }

    /**
     * Always returns true after turning auto scroll on.
     */
    static boolean enableAutoScroll(LocalAdvertiseView view) {
        view.autoScroll = true;
        return true;
    }

    // add the locally stored messages to the ad list and sort it
    static void loadLocalAds(LocalAdvertiseView view) {
        // Walks the records from last to first; these items get type -1, so markAdRead reports
        // them but never updates their store record, and the final sort uses AdItem's own
        // ordering.
        view.recordList = SystemMessageStore.getInstance().queryAll();
        for (int index = view.recordList.size() - 1; index >= 0; index--) {
            SystemMessage systemMsg = (SystemMessage) view.recordList.get(index);
            AdItem item = new AdItem();
            item.setContentId(systemMsg.getContentId());
            item.setMsgId(systemMsg.getMsgId());
            item.setRecommendType(systemMsg.getRecommendType());
            item.setTitle(systemMsg.getTitle());
            item.setSummary(systemMsg.getSummary());
            item.setImageUrl(systemMsg.getImageUrl());
            item.setJumpUrl(systemMsg.getJumpUrl());
            item.setType(-1);
            item.setCoverUrl(systemMsg.getCoverUrl());
            item.setShowType(systemMsg.getShowType());
            // An ad whose jump URL is already in the list, e.g. one from the server result, is not
            // added again.
            if (!containsAd(adList, item)) {
                adList.add(item);
            }
        }
        Collections.sort(adList);
    }

    // insert a new message right after the current ad
    static void insertAd(SystemMessage systemMsg) {
        // Type 0 marks the items that markAdRead looks up in recordList to set as read.
        AdItem item = new AdItem();
        item.setContentId(systemMsg.getContentId());
        item.setMsgId(systemMsg.getMsgId());
        item.setRecommendType(systemMsg.getRecommendType());
        item.setTitle(systemMsg.getTitle());
        item.setSummary(systemMsg.getSummary());
        item.setImageUrl(systemMsg.getImageUrl());
        item.setJumpUrl(systemMsg.getJumpUrl());
        item.setType(0);
        item.setCoverUrl(systemMsg.getCoverUrl());
        item.setShowType(systemMsg.getShowType());
        if (adList != null && !containsAd(adList, item)) {
            // Placed right after the current ad so the next showNextAd shows it; e.g. adIndex 2
            // with 5 ads inserts at 3, while adIndex 4 (the last) appends at 5, which is also the
            // next index.
            if (adIndex < adList.size() - 1) {
                adList.add(adIndex + 1, item);
            } else {
                adList.add(item);
            }
        }
    }

    /**
     * Linear scan comparing jump URLs, with equals called on each cached item's URL.
     */
    static boolean containsAd(ArrayList list, AdItem item) {
        String messageId = item.getJumpUrl();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AdItem cachedItem = (AdItem) iterator.next();
            String itemMsgId = cachedItem.getJumpUrl();
            if (itemMsgId.equals(messageId)) {
                return true;
            }
        }
        return false;
    }

    final void markAdRead() {

        // adList is static and can be replaced by a shorter one, so the bounds check is
        // needed before get().
        if (adList != null && !adList.isEmpty() && currentIndex < adList.size()) {
            String msgId = ((AdItem) adList.get(currentIndex)).getMsgId();

            // mark the matching local record as read
            if (((AdItem) adList.get(currentIndex)).getType() == 0) {

             // check local cache.
                Iterator iterator = recordList.iterator();
                while (iterator.hasNext()) {
                    SystemMessage systemMsg = (SystemMessage) iterator.next();
                    if (systemMsg.getMsgId().equals(msgId)) {
                        systemMsg.setReadStatus("1");
                        SystemMessageStore.getInstance().update(systemMsg);
                        break;
                    }
                }
            }

            // report
            requestDetail((AdItem) adList.get(currentIndex));
        }
    }

    /**
     * Rebinds the first ad; adIndex is left as it is, so the next showNextAd continues from
     * adIndex + 1.
     */
    public final void resetAds() {
        if (adList != null && !adList.isEmpty()) {
            currentIndex = 0;
            bindCurrentAd();
        }

    }

    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Screens narrower than 480 pixels decode with the factor 2 passed to
            // BitmapUtil.decodeFile, wider ones with 1.
            if (screenWidth < 480) {
                bitmap = BitmapUtil.decodeFile(url, 2);
            }
            else {
                bitmap = BitmapUtil.decodeFile(url, 1);
            }
        }
        catch (OutOfMemoryError e) {
        }

        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    public final void requestDetail(AdItem item) {
        RecommendMsgReportPresenter requester = new RecommendMsgReportPresenter(handler);
        if (item != null) {
            String recommendMsgId = item.getMsgId();
            String contentType = item.getContentType();
            String recommendType = item.getRecommendType();
            String contentID = item.getContentId();
            String jumpURL = item.getJumpUrl();
            // contentId and the jump URL are only added when non-null; the key "uesUrl" is sent as
            // written.
            Bundle param = new Bundle();
            param.putString("recommendMsgId", recommendMsgId);
            param.putString("recommendType", recommendType);
            param.putString("contentType", contentType);
            if (contentID != null) {
                param.putString("contentId", contentID);
            }
            if (jumpURL != null) {
                param.putString("uesUrl", jumpURL);
            }
            requester.sendRequest(param);
        }

    }

    /**
     * Wraps around; e.g. with 3 ads, adIndex 2 becomes 3 and is reset to 0.
     */
    public final void showNextAd() {
        if (autoScroll && adList != null && !adList.isEmpty()) {
            adIndex++;
            if (adIndex >= adList.size()) {
                adIndex = 0;
            }
            currentIndex = adIndex;
            bindCurrentAd();
        }
    }

    private void bindCurrentAd() {

        // Reset so the image and cover state of the previous ad does not carry over.
        hasImageUrl = false;
        coverLoaded = false;

        // not every record has an image_url,default will use book's cover
        // assign each record's attribute
        if (currentIndex < adList.size()) {
            AdItem item = (AdItem) adList.get(currentIndex);
            imageUrl = item.getImageUrl();
            fallbackUrl = item.getCoverUrl();
            showType = item.getShowType();
            jumpUrl = item.getJumpUrl();
        }

        if (adList == null || adList.size() == 0) {
        }
        else {
            if (currentIndex < adList.size()) {
                title = ((AdItem) adList.get(currentIndex)).getTitle();
                summary = ((AdItem) adList.get(currentIndex)).getSummary();
            }

            // Ceiling division: 45 characters at 22 per line gives 45 % 22 = 1, so 45 / 22 + 1 = 3
            // lines; 44 gives exactly 2. Three or more lines all use the height3 dimension.
            int linesNum = summary.length() % charsPerLine == 0 ? summary.length() / charsPerLine
                    : summary.length() / charsPerLine + 1;
            switch (linesNum) {
            case 1:
                expandContentHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height1);
                break;

            case 2:
                expandContentHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height2);
                break;

            case 3:
                expandContentHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height3);
                break;
            default:
                expandContentHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height3);
                break;
            }
        }

        Bundle param = new Bundle();
        // The ad's own image takes priority over the cover; with neither URL, no request is sent
        // and currentUrl keeps the previous ad's value.
        if (imageUrl != null && !"".equals(imageUrl)) {
            hasImageUrl = true;
            currentUrl = imageUrl;
            param.putString("url", imageUrl);
            loader.sendRequest(param);
        }
        else if (fallbackUrl != null && !"".equals(fallbackUrl)) {
            currentUrl = fallbackUrl;
            param.putString("url", fallbackUrl);
            loader.sendRequest(param);
        }

        // show type other than 0 and 1 leaves the view as it is
        if (!"0".equals(showType)) {

            // show type 1 without an image url expands the content
            if ("1".equals(showType)) {

                if (!hasImageUrl) {
                    expand();
                }
                else {
                    collapse();
                }
            }
            else {
                return;
            }

        }
        else {
            collapse();
        }

    }

    /**
     * Changes the existing layout params in place, so the view must already have them from its
     * parent; requestLayout applies the new height.
     */
    public final void collapse() {
        expanded = false;
        // collapse the detail view
        getLayoutParams().height = shrinkHeight;

        shrinkTitle.setText(title);
        arrowhead.setImageDrawable(getResources().getDrawable(R.drawable.down_arrowhead));
        shrinkTitle.setVisibility(View.VISIBLE);
        expandLayout.setVisibility(View.GONE);
        requestLayout();

        setVisibility(View.VISIBLE);
    }

    public final void expand() {
        expanded = true;
        // An ad image gets the fixed expandHeight and shows only the activity image, hiding the
        // book title, summary and cover.
        if (hasImageUrl) // do not show book content
        {
            getLayoutParams().height = expandHeight;
            expandLayout.getLayoutParams().height = (int) getResources().getDimension(
                    R.dimen.advertiseView_expand_relativeLayout_height);
            expandBookCover.setVisibility(View.GONE);
            expandBookTitle.setVisibility(View.GONE);
            expandBookSummary.setVisibility(View.GONE);
            expandActivityImage.setVisibility(View.VISIBLE);
        }
        else {
            expandBookTitle.setText(title);
            expandBookSummary.setText(summary);
            expandBookTitle.setVisibility(View.VISIBLE);
            expandBookSummary.setVisibility(View.VISIBLE);
            expandActivityImage.setVisibility(View.GONE);

            // full view
            if (coverLoaded) {
                getLayoutParams().height = expandHeight;
                expandLayout.getLayoutParams().height = (int) getResources().getDimension(
                        R.dimen.advertiseView_expand_relativeLayout_height);
                expandBookCover.setVisibility(View.VISIBLE);
            }
            else // compressed full view.
            {
                getLayoutParams().height = expandContentHeight + shrinkHeight
                        + (int) getResources().getDimension(R.dimen.advertiseView_dotted_line_height);
                expandLayout.getLayoutParams().height = expandContentHeight;
                expandBookCover.setVisibility(View.GONE);
            }

        }
        shrinkTitle.setVisibility(View.GONE);
        arrowhead.setImageDrawable(getResources().getDrawable(R.drawable.up_arrowhead));
        expandLayout.setVisibility(View.VISIBLE);
        requestLayout();
        setVisibility(View.VISIBLE);
    }

    /**
     * Reflects the cover state of the ad bound last, since bindCurrentAd clears it.
     */
    public final boolean isCoverLoaded() {
        return coverLoaded;
    }

    public final boolean hasImage() {
        return hasImageUrl;
    }
}
