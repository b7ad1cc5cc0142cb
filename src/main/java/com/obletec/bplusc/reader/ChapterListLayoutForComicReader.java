/*
 * Holds a comic's content and chapter details and turns them into two outgoing requests.
 * launchReader packs them into an Intent for the hosting context, and startDownload packs them
 * into a parameter map for DownloadContentController. handleChapterInfoResult links the two: on a
 * successful chapter-info reply it fills the chapter name and description fields from the parsed
 * response, then starts the download. The handler and listeners are built during field
 * initialization and are given this layout.
 */
package com.obletec.bplusc.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.common.presenter.xmlparser.ChapterInfoRsp_XMLDataParser;
import com.obletec.common.reader.IntentCallback;
import com.obletec.network.presenter.xml.parser.XmlNode;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ChapterInfoRsp;
import com.obletec.utils.result.ResultCodeParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterListLayoutForComicReader extends LinearLayout {

    private Context context;

    String contentId;

    private String contentName;

    String authorName;

    String bigLogo;

    String chargeMode;

    String contentType;

    private String pageId;

    private String blockId;

    String chapterId;

    String chapterName;

    String descriptionFirstItem;

    String descriptionSecondItem;

    String descriptionHead;

    private boolean downloadFlag;

    private final String logTag = "ChapterListLayoutForComicReader";

    private int listWidth = 49;

    private int listHeight = 39;

    public ArrayList<BaseItem> chapters = new ArrayList<BaseItem>();

    private TimeoutDialogManager dialog = null;

    ReadingListListener chapterListCallback;

    String description = null;

    private boolean comeFromOffline = false;

    private String fascicleId = null;

    public ChapterListLayoutForComicReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ChapterListLayoutForComicReader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // 跳转页面的时候会携带一些基本信息过去
    public final void launchReader() {
        // The host context must implement IntentCallback, since the Intent is handed to it through
        // a cast; any field still null is sent as a null extra.
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("FASCICLE_ID_TAG", fascicleId);
        ((IntentCallback) context).onIntent(intent);
    }

    /**
     * Like the listeners below, the handler is created during field initialization and given this
     * layout before either constructor body runs.
     */
    Handler handler = new ComicChapterHandler(this);

    String bookName;

    private String sourceTag = null;

    private AdapterView.OnItemClickListener itemClickListener = new ComicChapterItemListener(this);

    SparseBooleanArray chapterFlags = new SparseBooleanArray();

    private View.OnClickListener clickListener = new ComicChapterCheckListener(this);

    /***
     * 描述：启动下载
     */
    final void startDownload() {
        HashMap<String, String> downloadParams = new HashMap<String, String>();
        downloadParams.put("contentID", contentId);
        downloadParams.put("contentName", contentName);
        downloadParams.put("authorName", authorName);
        downloadParams.put("bigLogo", bigLogo);

        // A null, empty or literal "null" (in any case) charge mode is sent as "1"; any other
        // value is passed unchanged.
        if (chargeMode == null || "".equals(chargeMode) || "null".equalsIgnoreCase(chargeMode)) {
            downloadParams.put("chargeMode", "1");
        } else {
            downloadParams.put("chargeMode", chargeMode);
        }
        downloadParams.put("contentType", contentType);
        downloadParams.put("chapterID", chapterId);
        downloadParams.put("chapterName", chapterName);

        Bundle bundle = new Bundle();
        bundle.putSerializable("DownloadParams", downloadParams);
        bundle.putInt("DownloadType", 1);
        // contentType must be non-null here, since equalsIgnoreCase is called on it. Only type "5"
        // adds the description that handleChapterInfoResult builds.
        if (contentType.equalsIgnoreCase("5")) {
            downloadParams.put("description", description);
        }
        DownloadContentController.getInstance(this.context).addDownload(bundle);
    }

    /**
     * 处理章节信息请求的结果，成功时拼出描述后启动下载
     */
    static boolean handleChapterInfoResult(ChapterListLayoutForComicReader reader, String resultCode, Object data) {
        // ResultCodeParser turns the string code into the number the cases match; the method
        // returns true whatever the code.
        switch (ResultCodeParser.parse(resultCode)) {
            case 0: {
                ChapterInfoRsp chapterInfoRsp = ChapterInfoRsp_XMLDataParser.getInstance()
                        .getChapterInfoRsp((XmlNode) data);
                // A null parse result skips the download entirely.
                if (chapterInfoRsp != null) {
                    reader.descriptionFirstItem = chapterInfoRsp.getFirstDescriptionItem();
                    reader.descriptionSecondItem = chapterInfoRsp.getSecondDescriptionItem();
                    reader.chapterName = chapterInfoRsp.getChapterName();
                    reader.descriptionHead = chapterInfoRsp.getDescriptionHead();
                    // Joins the head and five parts. Example: head H, items a, b, c, d and chapter
                    // name Ch1 give "H||a,b,c,d,Ch1". Any null part appears as the text null.
                    reader.description = reader.descriptionHead + "||" + reader.descriptionFirstItem + ","
                            + reader.descriptionSecondItem + "," + chapterInfoRsp.getThirdDescriptionItem() + ","
                            + chapterInfoRsp.getFourthDescriptionItem() + "," + reader.chapterName;
                    reader.startDownload();
                }
                break;
            }
            // 该结果码下直接下载
            case 2016:
                // This code skips the chapter-info fields and downloads with whatever description
                // and chapter name the layout already holds.
                reader.startDownload();
                break;
            // Any other result code does nothing.
            default:
                break;
        }
        return true;
    }

}
