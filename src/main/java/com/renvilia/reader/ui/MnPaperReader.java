/*
 * Displays newspaper articles in a WebView and lets the reader flip to the previous or next
 * article, change font size and brightness, switch night mode and toggle full screen. openPaper
 * either shows an article already cached in the PaperManager or sends a network request and
 * records it as a PaperRequest. handleResult receives each response, parses it and, depending on
 * the recorded request type, shows the article or only caches it. Article HTML comes from
 * paperManager.buildHtml, is rewritten in place by applyFontSize, applyHrStyle and
 * applyTitleColor, and is loaded through loadHtml, which restores the scroll position through a
 * delayed handler message. Font size, night mode, line height, brightness and auto-subscribe live
 * in DataManager: onCreate and onResume read them, and the toolbar and dialogs write them back.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.book.BottomToolbar;
import com.renvilia.reader.ui.book.ToolbarAction;
import com.renvilia.reader.ui.book.ToolbarActionEvent;
import com.renvilia.reader.ui.book.ToolbarItem;
import com.renvilia.reader.ui.common.ConfigStore;
import com.renvilia.reader.ui.common.MiguAnimationLayout;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.common.ScreenStateTracker;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginHelper;
import com.renvilia.reader.ui.mnpaper.FontSizeUtil;
import com.renvilia.reader.ui.mnpaper.MnPaperReaderToolbar;
import com.renvilia.reader.ui.mnpaper.MnPaperScrollWebView;
import com.renvilia.reader.ui.mnpaper.PageFlipListener;
import com.renvilia.reader.ui.mnpaper.PaperImage;
import com.renvilia.reader.ui.mnpaper.PaperManager;
import com.renvilia.reader.ui.mnpaper.PaperParser;
import com.renvilia.reader.ui.mnpaper.PaperRequest;
import com.renvilia.reader.ui.mnpaper.PaperResponse;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing PageFlipListener lets the MnPaperScrollWebView call showNextPaper and
 * showPreviousPaper directly; the bottom toolbar's next and previous actions call the same two
 * methods, so both paths share one navigation routine.
 */
public class MnPaperReader extends ScreenManager implements PageFlipListener
{

    /**
     * Set in onCreate, which first finishes any earlier live reader, and cleared in onDestroy only
     * while it still points at the destroyed activity. showNextPaper and showPreviousPaper use it
     * as the toast context.
     */
    public static MnPaperReader instance = null;

    /** * 普通报纸 */
    public static final int          PAPER_TYPE_NORMAL                   = 0;

    /** * 在线报纸 */
    public static final int          PAPER_TYPE_ONLINE                   = 1;

    /** * 订阅报纸 */
    public static final int          PAPER_TYPE_SUBSCRIBE                = 2;

    /** * 报纸请求类型 */
    private static final int         REQUEST_PRELOAD_PREV                = 999;
    /**
     * Each request type is stored on a PaperRequest and later passed to paperManager.putPaper. In
     * handleResult, OPEN, PREV and NEXT responses are displayed at once, while the two PRELOAD
     * types are only cached unless a flip is waiting on them.
     */
    private static final int         REQUEST_OPEN                        = 1000;
    private static final int         REQUEST_PRELOAD_NEXT                = 1001;
    private static final int         REQUEST_PREV                        = 1999;
    private static final int         REQUEST_NEXT                        = 2001;

    /** * 请求事件ID */
    private static final int         EVENT_NEWS_IMAGE                    = 30;
    /**
     * EVENT_NEWS_IMAGE, this ID and EVENT_NEWS_CONTENT are handed to CM_Utility when requests are
     * sent and come back as the requestType argument of handleResult, whose switch dispatches on
     * them.
     */
    private static final int         EVENT_SUBSCRIBE                     = 159;
    private static final int         EVENT_NEWS_CONTENT                  = 162;

    /** * 对话框ID */
    private static final int         DIALOG_SHOW_DETAIN                  = 301;
    /**
     * Dialog IDs handled by onCreateDialog; onKeyUp asks for the detain dialog through showDialog
     * when the reader leaves a subscribed paper.
     */
    private static final int         DIALOG_SHOW_PRICE                   = 302;

    /** * 菜单类型 */
    private static final int         MENU_TYPE_PAPER                     = 65;
    /**
     * Passed to MenuData.setMenuType in dispatchKeyEvent: NORMAL papers get the paper menu and
     * every other type gets the online menu.
     */
    private static final int         MENU_TYPE_ONLINE                    = 64;

    /**
     * Bundle key that carries the scroll fraction from loadHtml to webViewHandler.
     */
    private static final String      UPDATE_WEBVIEW_HANDLER_TIME_KEY     = "UPDATE_WEBVIEW_HANDLER_TIME_KEY";
    /**
     * Milliseconds that loadHtml waits before webViewHandler restores the scroll position, so the
     * fraction is applied to the height of the newly loaded content.
     */
    private static final long        DELAY                               = 250L;

    /**
     * Bundle keys for the message that handleResult posts to imageHandler: the local cached file
     * path and the image address it replaces in the HTML.
     */
    public static String             imagePathKey                        = "IMAGE_PATH";
    public static String             altPathKey                          = "ALT_PATH";
    public static long               updateDelayMs                       = 3000;
    /**
     * Used as msg.what for image messages; imageHandler only acts on case 1, so changing this
     * value alone would stop cached images from being swapped into the page.
     */
    public static int                imageMessageType                    = 1;
    /**
     * 是否有下一张
     */
    private boolean                  hasNextKey                          = false;

    /**
     * 是否有上一张
     */
    private boolean                  hasPrevKey                          = false;

    /**
     * Stays true until the first dismissLoading call. While it is true, dismissLoading hides the
     * loading animation instead of a popup, the menu key is ignored, and openPaper shows no
     * loading popup for OPEN, PREV or NEXT requests.
     */
    boolean                          initialLoad                         = true;

    /**
     * 是否是夜间模式
     */
    boolean                          nightMode                           = false;

    /**
     * 为true时全屏显示，底部工具条隐藏
     */
    private boolean                  toolbarVisible                      = true;

    /**
     * Height of webLayout sampled at the start of each toggleFullScreen call. The global layout
     * listener compares it with the root layout height and skips repositioning the popups when the
     * two match.
     */
    private int                      fullHeight;
    /**
     * 工具条高
     */
    private int                      toolbarHeight;

    /**
     * 状态条高
     */
    private int                      statusBarHeight;
    /**
     * Read from DataManager in onResume and written by setAutoSubscribe. Together with SUBSCRIBE
     * type, a network, a loaded paper and no earlier subscribe attempt, it makes the back key show
     * the detain dialog instead of finishing.
     */
    boolean                          autoSubscribe                       = false;

    /**
     * Becomes true at the end of the first successful showCurrentPaper. Most error paths finish
     * the activity only while it is false, so a failure after an article is on screen leaves the
     * reader open.
     */
    boolean                          contentLoaded                       = false;
    /**
     * Set on back key down and consumed on the matching key up, so onKeyUp only finishes the
     * activity for a back press that started in this window.
     */
    private boolean                  backPressed                         = false;
    /**
     * Set by subscribe before any check, so once a subscribe attempt starts (even one that fails
     * for lack of network) the detain dialog is not offered again on exit.
     */
    boolean                          detainShown                         = false;
    /**
     * Set when the detain dialog is created; the EVENT_SUBSCRIBE branch of handleResult then
     * finishes the activity after showing the subscription result.
     */
    boolean                          finishAfterAction                   = false;

    /**
     * 标记是否点击了前一页
     */
    private boolean                  waitingPrevPage                     = false;

    /**
     * 标记是否点击了后一页
     */
    private boolean                  waitingNextPage                     = false;

    /**
     * WebView是否加载数据
     */
    boolean                          webViewLoading                      = false;

    /**
     * Copied from DataManager.isResetRequested in onCreate; when true it forces firstLaunch, so
     * the next showCurrentPaper resets the font size to 18.
     */
    private boolean                  resetOnResume                       = false;

    /**
     * 两次按下事件之间的最小间隔（毫秒），间隔过短的按下事件被忽略
     */
    private static final long        INVALID_TOUCH_TIME                  = 500;

    /**
     * 上次触摸的时间
     */
    private long                     lastTouchTime;
    /**
     * Created in onCreate with the application context; onResume reads its state and applies it,
     * and onPause and onDestroy hand the saved value back through restore.
     */
    private ScreenStateTracker       screenState;
    /**
     * Request type of the most recent successful content response, which decides in handleResult
     * whether the parsed paper is shown or only cached.
     */
    private int                      lastRequestType                     = -1;

    /**
     * Uses the 0 to 255 scale and is divided by 255 to give the window's screenBrightness;
     * refreshLightButtons clamps it to 30 to 255 and disables the button at each end.
     */
    int                              brightness;
    /**
     * 初始化字体大小，字体变化
     */
    int                              fontSize                            = 15;
    /**
     * Holds the value returned by screenState.getState() in onResume and is given back to
     * screenState in onPause and onDestroy; this class never uses it as a WebView offset.
     */
    private int                      scrollPosition                      = 0;
    /**
     * Starts at 20 and is replaced by DataManager.getLineHeight() in onResume; it is passed to
     * buildHtml and written into the div style by applyFontSize.
     */
    private float                    lineHeight                          = 20f;
    /**
     * Counts consecutive "-1" content results; any other status resets it to 0, and on the third
     * consecutive "-1" the reader stops retrying.
     */
    private int                      retryCount                          = 0;
    /**
     * Overwritten from the "MN_PAPER_DEMO_PAPER_KEY" extra in onCreate; for ONLINE and SUBSCRIBE
     * papers it becomes the first key opened.
     */
    String                           demoKey                             = "10000";
    /**
     * Key under which openPaper puts the news key into the request bundle; handleResult reads it
     * back from responseData to match each response with its PaperRequest.
     */
    static final String              BUNDLE_KEY                          = "BUNDLE_KEY";
    /**
     * First key to open, taken from the intent. handleResult also sets it to the key of the
     * request just answered, and showCurrentPaper reopens it when the manager has no current
     * paper.
     */
    private String                   pendingKey                          = null;
    /**
     * Title shown in the top bar: the intent title for NORMAL papers, otherwise the paper's own
     * title or a default string.
     */
    private String                   titleText                           = null;
    /**
     * prevKey and nextKey are copied from the displayed paper in showCurrentPaper and drive
     * preloading of the neighbouring articles.
     */
    private String                   prevKey                             = null;
    private String                   nextKey                             = null;
    /**
     * HTML currently loaded in the WebView. applyFontSize and imageHandler rewrite it in place, so
     * each edit builds on the previous ones rather than on freshly built HTML.
     */
    String                           htmlContent                         = null;
    /**
     * Built in onCreate from three string resources around the product name and price; null extras
     * appear as the text "null" through string concatenation.
     */
    private String                   detainMessage                       = null;
    /**
     * Text of the price dialog, taken from the "MN_PAPER_PRICE_MESSAGE" intent extra.
     */
    String                           priceMessage                        = null;
    /** * 报纸类型 */
    int                              paperType;
    /** * 产品ID */
    String                           productId                           = null;
    /**
     * Passed with productId to ProductPaperList when a subscribe response returns "30016" or
     * "30017".
     */
    private String                   productName                         = null;
    /** * 付费标志 */
    String                           payFlag;
    /**
     * Refreshed from paperManager.getCurrentPaper() in showCurrentPaper; showNextPaper and
     * showPreviousPaper take their keys from it.
     */
    private PaperResponse            currentPaper                        = null;
    /**
     * Holds cached papers, the request queue and images, and builds the HTML; it is released and
     * cleared in onDestroy.
     */
    private PaperManager             paperManager                        = null;
    /**
     * Taken out of readerToolbar in onCreate and added directly to rootLayout, aligned to the
     * bottom, so its visibility can be toggled on its own.
     */
    private BottomToolbar            bottomToolbar                       = null;
    MnPaperScrollWebView             webView                             = null;
    /**
     * Loading popup shown by showSettingsPopup while toolbarVisible is true; its onShow positions
     * it against the top bar or the reader toolbar.
     */
    LoadingDialog                    contentsPopup                       = null;
    /**
     * Loading popup shown by showSettingsPopup while toolbarVisible is false, positioned the same
     * way as contentsPopup.
     */
    LoadingDialog                    settingsPopup                       = null;
    private MnPaperReaderToolbar     readerToolbar;
    RelativeLayout                   rootLayout;
    private RelativeLayout           topLayout;
    private TextView                 titleView;
    private Button                   subscribeButton;
    /**
     * Created only for non-NORMAL papers and laid over the whole root layout; while it is shown,
     * showSettingsPopup does nothing, and the first dismissLoading hides it.
     */
    MiguAnimationLayout              loadingLayout;
    protected View                   dialogView                          = null;
    /**
     * windowManager and popupLayoutParams are set up when the menu popup is built in
     * dispatchKeyEvent and reused to attach it to the window.
     */
    private WindowManager            windowManager                       = null;
    private WindowManager.LayoutParams popupLayoutParams                 = null;
    /**
     * Container of the WebView whose height toggleFullScreen changes by the toolbar and status bar
     * heights.
     */
    RelativeLayout                   webLayout;

    private MenuData                 menuData;
    /**
     * Rebuilt on every accepted menu key press and dismissed by menuItemListener, by its own key
     * listener and in onDestroy.
     */
    MenuPopup                        menuPopup;

    private int                      screenDensityDpi;
    /**
     * Kept so onKeyUp can dismiss it when back is pressed while it is showing.
     */
    public AlertDialog               detainDialog;

    /**
     * Taken from DataManager.isResetPending() or forced by resetOnResume in onCreate, and cleared
     * by showCurrentPaper after it resets the font size to 18; onResume also clears it when it
     * handles a reset request.
     */
    private boolean                  firstLaunch;

    /**
     * Returns the reader registered in onCreate, or null once it has been destroyed.
     */
    public static MnPaperReader getInstance()
    {
        return instance;
    }

    private View.OnClickListener subscribeClickListener = new View.OnClickListener()
                                                    {

                                                        // Attached only to the subscribe button, which
                                                        // onCreate shows for SUBSCRIBE papers.
                                                        public void onClick(View v)
                                                        {
                                                            subscribe();
                                                        }

                                                    };

    /** * 消息响应机制 */
    private Handler          webViewHandler                      = new Handler()
                                                                 {
                                                                     // Handles the message that loadHtml posts DELAY ms
                                                                     // after loading. It re-enables network images and
                                                                     // scrolls to the saved fraction of the new content
                                                                     // height. For example, a fraction of 0.5 with
                                                                     // content height 2000 and scale 1.5 scrolls to 1500.
                                                                     // It then clears webViewLoading, which re-enables
                                                                     // the font buttons.
                                                                     public void handleMessage(
                                                                             Message msg)
                                                                     {
                                                                         switch (msg.what)
                                                                         {
                                                                             case 0:

                                                                                 // 恢复加载网络图片
                                                                                 webView.getSettings()
                                                                                         .setBlockNetworkImage(
                                                                                                 false);
                                                                                 Bundle bundle = msg
                                                                                         .getData();
                                                                                 float y = bundle
                                                                                         .getFloat(UPDATE_WEBVIEW_HANDLER_TIME_KEY);
                                                                                 // A NaN fraction from a zero content height becomes
                                                                                 // 0 through the int cast, so the page stays at the
                                                                                 // top.
                                                                                 webView.scrollTo(
                                                                                         0,
                                                                                         (int) (y * (webView
                                                                                                 .getContentHeight() * webView
                                                                                                 .getScale())));
                                                                                 webViewLoading = false;
                                                                                 break;
                                                                             default:
                                                                                 break;
                                                                         }
                                                                     }
                                                                 };

    /** * 菜单项事件处理 */
    protected View.OnClickListener menuItemListener      = new View.OnClickListener()
                                                    {

                                                        // Every menu item is handled the same way: the view
                                                        // ID is not examined, the menu is closed and full
                                                        // screen is toggled.
                                                        public void onClick(View v)
                                                        {
                                                            // 关闭菜单并切换工具条
                                                            if (menuPopup != null)
                                                            {
                                                                menuPopup.dismiss();
                                                            }
                                                            toggleFullScreen();
                                                        }
                                                    };

    /**
     * 登录回调
     */
    LoginCallback            loginListener                       = new LoginCallback()
                                                                 {

                                                                     public void loginCanceled(
                                                                             boolean finishParentAty)
                                                                     {
                                                                         dismissLoading();
                                                                     }

                                                                     public void loginFailed(
                                                                             int eventId, Bundle bdl)
                                                                     {
                                                                         dismissLoading();
                                                                     }

                                                                     // Only a successful login goes on to send the
                                                                     // subscribe request; every other outcome just hides
                                                                     // the loading popup.
                                                                     public void loginSucceed(
                                                                             int eventId, Bundle bdl)
                                                                     {
                                                                         dismissLoading();
                                                                         sendSubscribeRequest();
                                                                     }

                                                                     public void sessionInvalidation(
                                                                             int eventId, Bundle bdl)
                                                                     {
                                                                         dismissLoading();
                                                                     }

                                                                     public void updateAccoutInfo(
                                                                             int eventId, Bundle bdl)
                                                                     {
                                                                         dismissLoading();
                                                                     }

                                                                 };

    private final Handler    delayHandler                        = new Handler()
                                                                 {
                                                                     // Message 0 comes from the first dismissLoading call
                                                                     // with zero delay, so the loading animation is
                                                                     // hidden on the next pass of the main loop;
                                                                     // onDestroy removes any pending one.
                                                                     public void handleMessage(
                                                                             Message msg)
                                                                     {
                                                                         // 隐藏首次加载动画
                                                                         if (msg.what == 0
                                                                                 && loadingLayout != null)
                                                                         {
                                                                             loadingLayout
                                                                                     .setVisibility(View.GONE);
                                                                         }

                                                                     }
                                                                 };

    /** * 异步图片消息响应机制 */
    Handler                  imageHandler                        = new Handler()
                                                                 {
                                                                     // Handles image messages that handleResult posts
                                                                     // after an image response.
                                                                     public void handleMessage(
                                                                             Message msg)
                                                                     {
                                                                         switch (msg.what)
                                                                         {
                                                                             case 1:
                                                                                 Bundle data = msg
                                                                                         .getData();
                                                                                 String path = data
                                                                                         .getString(imagePathKey);
                                                                                 String altPath = data
                                                                                         .getString(altPathKey);
                                                                                 // All inputs must be present and the address
                                                                                 // non-empty; an empty address would make replace
                                                                                 // insert the path between every character of the
                                                                                 // page.
                                                                                 if (null != path
                                                                                         && null != altPath
                                                                                         && !"".equals(altPath.trim())
                                                                                         && null != htmlContent
                                                                                         && null != webView)
                                                                                 {
                                                                                     // 用已下载的本地图片替换原地址并重新加载
                                                                                     htmlContent = htmlContent
                                                                                             .replace(altPath, path);
                                                                                     loadHtml(htmlContent,
                                                                                             webView.getScrollY());
                                                                                 }

                                                                                 break;
                                                                             default:
                                                                                 break;
                                                                         }
                                                                     }
                                                                 };

    /**
     * Finds the first h3 opening tag (lower or upper case), takes the "COLOR" or "color"
     * declaration inside it up to the next ';', and replaces it with a fixed day or night colour.
     * For example, at night '<h3 style="COLOR:#000000;font-weight:bold">' becomes '<h3
     * style="COLOR:#424242;font-weight:bold">'. Null or blank content returns null. A missing h3,
     * missing colour or missing ';' makes substring throw inside the try, and the content is
     * returned unchanged.
     */
    private static String           applyTitleColor(String content, boolean nightMode) {

    	try {
    		
	        if (content == null || "".equals(content.trim()))
	            return null;
	
	        int titleStart = content.indexOf("<h3");
	
	        if (titleStart == -1) {
	            titleStart = content.indexOf("<H3");
	        }
	
	        // indexOf(">", -1) searches from the start, so without an h3 the following substring
	        // starts at -1 and throws into the catch.
	        int titleEnd = content.indexOf(">", titleStart) + 1;
	
	        if (titleEnd == 0) {
	            titleEnd = content.indexOf(">", titleStart) + 1;
	        }
	
	        String title = content.substring(titleStart, titleEnd);
	
	        String colorStart = "";
	
	        int colorIndex = title.indexOf("COLOR");
	
	        if (colorIndex == -1) {
	            colorIndex = title.indexOf("color");
	        }
	
	        // indexOf with a start of -1 searches the whole tag, so a tag without a colour still
	        // reaches substring with a negative start and throws.
	        int colorEnd = title.indexOf(";", colorIndex);
	
	        colorStart = title.substring(colorIndex, colorEnd + 1);
	
	        String titleMessage = "";
	
	        if (!"".equals(colorStart.trim())) {
	
	            if (nightMode) {
	                titleMessage = "COLOR:#424242;";
	            } else {
	                titleMessage = "COLOR:#4A3831;";
	            }
	
	        }
	
	        String titlSubstitutionMessage = titleMessage;
	
	        if (!"".equals(titleMessage.trim())) {
	            titlSubstitutionMessage = title.replace(colorStart, titleMessage);
	        }
	
	        // String.replace rewrites every identical copy of the h3 opening tag, not only the
	        // first one.
	        if (!"".equals(titlSubstitutionMessage.trim()) && !"".equals(title)) {
	            content = content.replace(title, titlSubstitutionMessage);
	        }
	        
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return content;

    }

    /**
     * Rewrites the first div opening tag of htmlContent with a style built from the requested
     * size, lineHeight, the paper manager's padding and the day or night colour, replacing any
     * attributes the tag had. For NORMAL papers it also restyles the first hr and h3, then swaps
     * the placeholder image name, reloads while keeping the scroll position, reapplies the top bar
     * theme and persists the size and night mode. The HTML must contain a div tag, because nothing
     * here catches a substring failure.
     */
    final void applyFontSize(int defaultfont)
    {

        NLog.debug("zc1", "707.webview.getscrolly()=" + webView.getScrollY());

        // Null or empty HTML returns before anything is stored, so a font change made before any
        // paper has loaded is not persisted here.
        if (htmlContent == null || htmlContent.equals(""))
        {
            return;
        }
        webLayout.invalidate();
        int fontStart = htmlContent.indexOf("<div");
        if (fontStart == -1)
        {
            fontStart = htmlContent.indexOf("<DIV");
        }

        int fontEnd = htmlContent.indexOf(">", fontStart);

        String font = htmlContent.substring(fontStart, fontEnd + 1);

        // For example, with lineHeight 20 the style reads "LINE-HEIGHT: 20.0", because the float
        // is converted to text as 20.0. The pixel size comes from FontSizeUtil applied to the
        // requested size.
        String fontSizeStart = "<div style=\"FONT-SIZE: "
                + FontSizeUtil.toPixelSize(FontSizeUtil.getScaledSize(defaultfont))
                + "px; LINE-HEIGHT: "
                + lineHeight
                + "; position:relative; padding-left:"
                + paperManager.getPaddingLeft() + "; padding-right:" + paperManager.getPaddingRight() + "; ";

        String fontSizeStartWithColor = (nightMode) ? fontSizeStart + "COLOR:#424242;"
                : fontSizeStart + "COLOR:#4A3831;";

        String titleMessage = fontSizeStartWithColor + "\">";
        // Taken before the reload so loadHtml can turn it into a fraction of the current content
        // height.
        int y = webView.getScrollY();

        // The captured tag is quoted, so characters in it with regex meaning are matched
        // literally.
        htmlContent = htmlContent.replaceFirst(Pattern.quote(font),
                Matcher.quoteReplacement(titleMessage));

        NLog.debug("MnPaperReader", "font_content00=" + htmlContent);

        // Only NORMAL papers get the hr and title recolouring, matching the day or night colour
        // just written into the div.
        if (paperType == PAPER_TYPE_NORMAL)
        {
            htmlContent = applyHrStyle(htmlContent, nightMode);
            NLog.debug("MnPaperReader", "hr_content =" + htmlContent);
            htmlContent = applyTitleColor(htmlContent, nightMode);
            NLog.debug("MnPaperReader", "title_content =" + htmlContent);
        }
        // Swaps the placeholder image name in both directions, so switching night mode back and
        // forth always leaves the placeholders matching the current theme.
        if (nightMode)
        {
            htmlContent = htmlContent.replaceAll("mnpaper_day_default_image",
                    "mnpaper_night_default_image");
        }
        else
        {
            htmlContent = htmlContent.replaceAll("mnpaper_night_default_image",
                    "mnpaper_day_default_image");
        }
        // Passing false makes the scroll restore happen DELAY ms later through webViewHandler and
        // marks the WebView as loading until then.
        loadHtml(htmlContent, y, false);
        applyNightTheme();
        // Stored after the reload; the HTML already used defaultfont, and the field now matches
        // what is persisted.
        fontSize = defaultfont;

        DataManager.setFontSize(fontSize);
        DataManager.setNightMode(nightMode);
        DataManager.save();
    }

    /**
     * Shows or fetches the paper for newsKey. An empty key finishes the activity if nothing has
     * been shown yet and is ignored afterwards. A cached paper is filed under requestType and
     * displayed at once. Otherwise one request per key is sent; OPEN, PREV and NEXT requests show
     * a loading popup once the first load is over. If a request for the key is already in flight,
     * a NORMAL-paper PREV or NEXT only sets the matching waiting flag, and the pending preload
     * response completes the flip.
     */
    private void openPaper(int requestType, String newsKey)
    {

        if (newsKey == null || "".equals(newsKey))
        {
            if (contentLoaded)
                return;
            finish();
            return;
        }

        PaperResponse tmpContent = paperManager.getPaper(newsKey);

        if (null != tmpContent)
        {
            NLog.debug("zc3", "145..tmpContent=" + tmpContent);
            // All five known types make the same putPaper call; an unknown type skips putPaper but
            // still calls showCurrentPaper.
            switch (requestType)
            {
                case REQUEST_PRELOAD_PREV:
                    paperManager.putPaper(requestType, tmpContent);
                    break;
                case REQUEST_OPEN:
                    paperManager.putPaper(requestType, tmpContent);
                    break;
                case REQUEST_PRELOAD_NEXT:
                    paperManager.putPaper(requestType, tmpContent);
                    break;
                case REQUEST_PREV:
                    paperManager.putPaper(requestType, tmpContent);
                    break;
                case REQUEST_NEXT:
                    paperManager.putPaper(requestType, tmpContent);
                    break;
                default:
                    break;
            }
            showCurrentPaper();
        }
        else
        {
            NLog.debug("zc3", "175...newskey=" + newsKey);

            // Checking for an in-flight request keeps preloading and a user flip from sending the
            // same key twice.
            if (!paperManager.isRequesting(newsKey))
            {
                Bundle bdl = new Bundle();
                bdl.putString(BUNDLE_KEY, newsKey);
                RequestBuilder requestBuilder = RequestBuilder.getInstance();

                // The bundle travels with the request and returns as responseData, where
                // handleResult reads the key back under BUNDLE_KEY.
                CM_Utility.sendRequest(EVENT_NEWS_CONTENT,
                        requestBuilder.buildNewsContentUrl(newsKey),
                        RequestType.MNPAPER_READ_ONLINE, false, newsKey, bdl);
                paperManager.onRequestSent();

                NLog.debug("zc3", "186...paperRuestType=" + requestType + ", newsKey=" + newsKey);
                // The request is queued after sending so handleResult can later look up its type
                // by key.
                paperManager.addRequest(new PaperRequest(requestType, newsKey));
                NLog.debug("zc3", "199.." + paperManager.getRequestQueue().toString());

                if (requestType == REQUEST_OPEN
                        || requestType == REQUEST_PREV
                        || requestType == REQUEST_NEXT)
                {
                    NLog.debug("zc3", "206..sendrequestType=" + requestType);
                    if (!initialLoad)
                        showSettingsPopup();
                }
            }
            else
            {
                if (paperType == PAPER_TYPE_NORMAL)
                {
                    // Sets a waiting flag that handleResult checks when the preload for this key
                    // answers, so the preload result is turned into a visible flip.
                    if (requestType == REQUEST_NEXT)
                    {
                        waitingNextPage = true;
                        showSettingsPopup();
                    }
                    else
                    {
                        if (requestType == REQUEST_PREV)
                        {
                            waitingPrevPage = true;
                            showSettingsPopup();
                        }
                    }
                }
            }

        }

    }

    /**
     * 发起订阅，需先登录
     */
    private void subscribe()
    {
        // detainShown is set first, so any subscribe attempt suppresses the detain dialog later,
        // even when the network check fails.
        detainShown = true;
        // Only SUBSCRIBE papers with a network go on to the login check; any other case, including
        // other paper types, shows the send-request error toast.
        if (paperType == PAPER_TYPE_SUBSCRIBE && NetworkUtil.isNetworkAvailable(N))
        {
            // checkLogin reports through this callback; a successful login sends the subscribe
            // request and every outcome hides the loading popup.
            LoginHelper.checkLogin(this, new LoginCallback()
            {
                public void loginCanceled(boolean finishParentAty)
                {
                    dismissLoading();
                }

                public void loginFailed(int eventId, Bundle bdl)
                {
                    dismissLoading();
                }

                public void loginSucceed(int eventId, Bundle bdl)
                {
                    dismissLoading();
                    sendSubscribeRequest();
                }

                public void sessionInvalidation(int eventId, Bundle bdl)
                {
                    dismissLoading();
                }

                public void updateAccoutInfo(int eventId, Bundle bdl)
                {
                    dismissLoading();
                }
            });
        }
        else
        {
            Toast.makeText(N, N.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads with a delayed proportional scroll restore and marks the WebView as loading until it
     * completes.
     */
    private void loadHtml(String htmlStr, int scrollY)
    {
        loadHtml(htmlStr, scrollY, false);
    }

    /**
     * 加载H5类容到webview
     * 
     * @param htmlStr 页面内容
     * @param scrollY 滚动位置
     * @param restoreImage 为true时直接滚动到指定位置，否则延时按比例恢复滚动位置
     */
    final void loadHtml(String htmlStr, int scrollY, boolean restoreImage)
    {

        NLog.debug("zc1", "reader..631...y=" + scrollY + ", mWebView.getContentHeight()="
                + webView.getContentHeight() * webView.getScale());

        // A content height of 0 gives NaN for scrollY 0 or Infinity otherwise; the handler's int
        // cast turns NaN into 0.
        float y = scrollY / (float) (webView.getContentHeight() * webView.getScale());

        // Set before loading so the font buttons ignore presses until the delayed handler or the
        // immediate branch clears it.
        webViewLoading = true;
        webView.loadDataWithBaseURL("", htmlStr, "text/html", "utf-8", "");

        webView.invalidate();
        webView.requestLayout();

        // Only the restoreImage false path posts to webViewHandler, so images blocked by
        // showCurrentPaper stay blocked until a later false-mode load.
        if (restoreImage)
        {
            webView.scrollTo(0, scrollY);
            webViewLoading = false;
        }
        else
        {
            Bundle data = new Bundle();
            data.putFloat(UPDATE_WEBVIEW_HANDLER_TIME_KEY, y);
            Message msg = webViewHandler.obtainMessage();
            msg.setData(data);
            webViewHandler.sendMessageDelayed(msg, DELAY);
        }
    }

    /**
     * Replaces the first hr tag (lower or upper case) with one carrying a fixed day or night
     * border colour; for example, "<hr>" at night becomes '<hr style="border:1px solid
     * #242424"/>'. Null or blank content returns null. Without an hr, substring starts at -1 and
     * throws inside the try, so the content is returned unchanged.
     */
    private static String applyHrStyle(String content, boolean nightMode) {
    	
    	try {
    		
	        if (content == null || "".equals(content.trim()))
	            return null;
	
	        int hrStart = content.indexOf("<hr");
	
	        if (hrStart == -1) {
	            hrStart = content.indexOf("<HR");
	        }
	
	        int titleEnd = content.indexOf(">", hrStart) + 1;
	
	        String hr = content.substring(hrStart, titleEnd);
	
	        String hrStyle = "";
	
	        if (!"".equals(hr.trim())) {
	
	            if (nightMode) {
	                hrStyle = "<hr style=\"border:1px solid #242424\"/>";
	            } else {
	                hrStyle = "<hr style=\"border:1px solid #c6c6c6\"/>";
	            }
	
	        }
	
	        if (!"".equals(hrStyle.trim()))
	            content = content.replaceFirst(hr, hrStyle);
	        
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return content;
    }

    /**
     * Updates the field and persists it immediately, so the choice survives even if the activity
     * finishes right afterwards, as the detain dialog buttons do.
     */
    private void setAutoSubscribe(boolean autoSubscribe)
    {
        this.autoSubscribe = autoSubscribe;
        DataManager.setAutoSubscribe(autoSubscribe);
        DataManager.save();
    }

    /**
     * Switches the top bar background between day and night resources. The button and title
     * colours are only changed when the subscribe button was found in the layout.
     */
    private void applyNightTheme()
    {
        if (nightMode)
        {
            topLayout.setBackgroundResource(R.drawable.gallery_tab_background_night);
            if (null != subscribeButton)
            {
                subscribeButton.setBackgroundResource(R.drawable.issue_button_night_background);
                subscribeButton.setTextColor(N.getResources().getColor(
                        R.color.mnpaper_night_titlebar_textcolor));
                titleView.setTextColor(N.getResources().getColor(
                        R.color.mnpaper_night_titlebar_textcolor));
            }
        }
        else
        {
            topLayout.setBackgroundResource(R.drawable.gallery_tab_background);
            if (null != subscribeButton)
            {
                subscribeButton.setBackgroundResource(R.drawable.issue_button_background);
                subscribeButton.setTextColor(Color.WHITE);
                titleView.setTextColor(Color.WHITE);
            }

        }
    }

    /**
     * Shows one loading popup for a pending fetch. It does nothing while the first-load animation
     * is visible or the chosen popup is already up. contentsPopup is used while toolbarVisible is
     * true and settingsPopup while it is false.
     */
    final void showSettingsPopup()
    {
        if (loadingLayout != null && loadingLayout.isShown())
        {
            return;
        }

        if (contentsPopup != null && !contentsPopup.isPopupShowing() && toolbarVisible)
        {
            contentsPopup.showPopup();
        }
        else
        {
            if (settingsPopup != null && !settingsPopup.isPopupShowing() && !toolbarVisible)
            {
                settingsPopup.showPopup();
            }
        }
    }
    
    /**
     * Displays the paper the manager holds as current. With no current paper or no WebView, it
     * reopens pendingKey or finishes when there is none. Otherwise it applies a pending font
     * reset, sets the title, builds the HTML, loads it at the top with network images blocked,
     * records the neighbour keys and preloads any neighbour not yet cached. contentLoaded is set
     * only after all of this.
     */
    private void showCurrentPaper()
    {

        currentPaper = paperManager.getCurrentPaper();

        if (currentPaper == null || null == webView)
        {
            if (pendingKey != null && !"".equals(pendingKey.trim()))
            {
                openPaper(REQUEST_OPEN, pendingKey);
            }
            else
            {
                finish();
            }
            return;
        }

        // A pending reset (see onCreate) sets the font to 18 and clears both reset flags before
        // the HTML is built, so the first page already uses the reset size.
        if (firstLaunch)
        {
            DataManager.setFontSize(18);
            fontSize = 18;
            DataManager.setResetPending(false);
            DataManager.setResetRequested(false);
            DataManager.save();
            firstLaunch = false;
        }
        NLog.debug("zc5", "428..mCurrentPaperRsp.currentKey=" + currentPaper.getKey() + ", mNextkey="
                + currentPaper.getNextKey() + ", mPrevKey=" + currentPaper.getPrevKey());

        PaperResponse tmpContent = currentPaper;

        // NORMAL papers keep the title passed in the intent; other types show the paper's own
        // title or a default name when it is blank.
        if (paperType != PAPER_TYPE_NORMAL)
        {
            if (tmpContent.getTitle() == null || "".equals(tmpContent.getTitle().trim()))
            {
                titleText = getResources().getString(R.string.mnpaper_default_name);
            }
            else
            {
                titleText = tmpContent.getTitle();
            }
        }

        titleView.setText(titleText);
        // The top bar is made visible for every type here, including SUBSCRIBE and ONLINE, whose
        // bar onCreate hid until content arrived.
        topLayout.setVisibility(View.VISIBLE);
        applyNightTheme();
        htmlContent = paperManager.buildHtml(tmpContent, fontSize, lineHeight, nightMode, paperType);

        // Network images are blocked during the load; only a later load that goes through
        // webViewHandler unblocks them.
        webView.getSettings().setBlockNetworkImage(true);
        loadHtml(htmlContent, 0, true);

        prevKey = tmpContent.getPrevKey();
        nextKey = tmpContent.getNextKey();

        hasPrevKey = (prevKey != null && !"".equals(prevKey.trim()));

        hasNextKey = (nextKey != null && !"".equals(nextKey.trim()));

        // 预加载报纸
        String key = nextKey;
        // Preloads run only for keys that are non-empty, not cached and reachable over the
        // network; openPaper shows no popup for the preload types.
        if (paperManager.getPaper(key) == null && NetworkUtil.isNetworkAvailable(MnPaperReader.this)
                && key != null && !"".equals(key.trim()))
        {
            openPaper(REQUEST_PRELOAD_NEXT, key);
        }

        key = prevKey;
        if (paperManager.getPaper(key) == null && NetworkUtil.isNetworkAvailable(MnPaperReader.this)
                && key != null && !"".equals(key.trim()))
        {
            openPaper(REQUEST_PRELOAD_PREV, key);
        }
        contentLoaded = true;

    }

    /**
     * Measures the status bar height from the top of the visible window frame and the toolbar
     * height from the toolbar view, falling back to the dimension resource while the toolbar has
     * no height yet. Each value is kept once it is non-zero.
     */
    private void measureToolbars()
    {
        if (statusBarHeight == 0)
        {
            Rect rect = new Rect();
            webLayout.getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }

        if (toolbarHeight == 0)
        {
            toolbarHeight = bottomToolbar.getHeight();

            if (toolbarHeight == 0)
            {
                toolbarHeight = (int) getResources()
                        .getDimension(R.dimen.reader_toolbar_height);
            }
        }

    }

    /** * 刷新字体大小设置 */
    final void refreshFontButtons()
    {
        if (fontSize >= 35)
        {
            fontSize = 35;
            bottomToolbar.setItemEnabled(ToolbarItem.FONT_INCREASE, false);
        }
        else
        {
            bottomToolbar.setItemEnabled(ToolbarItem.FONT_INCREASE, true);
        }

        if (fontSize <= 12)
        {
            fontSize = 12;
            bottomToolbar.setItemEnabled(ToolbarItem.FONT_DECREASE, false);
        }
        else
        {
            bottomToolbar.setItemEnabled(ToolbarItem.FONT_DECREASE, true);
        }
    }

    /** * 刷新亮度设置 */
    final void refreshLightButtons()
    {
        if (brightness >= 255)
        {
            brightness = 255;
            bottomToolbar.setItemEnabled(ToolbarItem.LIGHT_UP, false);
        }
        else
        {
            bottomToolbar.setItemEnabled(ToolbarItem.LIGHT_UP, true);
        }

        if (brightness <= 30)
        {
            brightness = 30;
            bottomToolbar.setItemEnabled(ToolbarItem.LIGHT_DOWN, false);
        }
        else
        {
            bottomToolbar.setItemEnabled(ToolbarItem.LIGHT_DOWN, true);
        }
    }

    /**
     * Gives both the container and the WebView the day or night background so no contrasting edge
     * shows around the page, and passes the mode on to the toolbar.
     */
    final void applyBackgroundColor()
    {
        if (nightMode)
        {

            webLayout.setBackgroundColor(this.getResources().getColor(R.color.mnpaper_reader_night_bg));
            webView.setBackgroundColor(this.getResources().getColor(R.color.mnpaper_reader_night_bg));
        }
        else
        {
            webLayout.setBackgroundColor(this.getResources().getColor(R.color.mnpaper_reader_day_bg));
            webView.setBackgroundColor(this.getResources().getColor(R.color.mnpaper_reader_day_bg));
        }
        bottomToolbar.setNightMode(nightMode);
    }

    /**
     * Posts the subscription for productId; the answer returns to handleResult as EVENT_SUBSCRIBE.
     */
    private void sendSubscribeRequest()
    {
        RequestBuilder requestBuilder = RequestBuilder.getInstance();
        CM_Utility.postRequest(EVENT_SUBSCRIBE, requestBuilder.buildSubscribeUrl(productId),
                RequestType.MNPAPER_READ_ONLINE);
    }

    /**
     * Dispatches every network response by event ID, with the status string from
     * CM_Utility.getResultStatus deciding the branch. A requestType of 0 only hides the loading
     * popup. Content responses are parsed and shown or cached, or reported with retries, toasts or
     * an exit. Subscribe responses are reported and may finish or redirect. Image responses pass a
     * local file path to imageHandler. The method returns true on every path.
     */
    public final boolean handleResult(int requestType, Bundle responseData)
    {
        if (requestType == 0)
        {
            dismissLoading();
        }
        else
        {
            String result = CM_Utility.getResultStatus(requestType);
            
            NLog.debug("MnPaperReader", "handleResult....status=" + result);
    
            switch (requestType)
            {
    
                case EVENT_NEWS_CONTENT:
    
                    // The key the request was sent with, used to find, finish or remove its queued
                    // PaperRequest.
                    String bundleKey = responseData.getString(BUNDLE_KEY);
                    
                    NLog.debug("zc3", "handleresult.content.status=" + result);
                    // For statuses "-1" and "7071" the last queued request is taken before the
                    // failed key is removed, and that request is what the error dialog's confirm
                    // button and the automatic retries reopen.
                    if (result != null
                            && (result.equalsIgnoreCase("-1") || result
                                    .equalsIgnoreCase("7071")))
                    {
    
                        final PaperRequest tempElement = paperManager
                                .getLastRequest();
    
                        paperManager.removeRequest(bundleKey);
    
                        dismissLoading();
                        // 检测是否已经存在对话框了
                        if (!ErrorDialogHelper.isDialogShowing(MnPaperReader.this))
                        {
                            ErrorDialogHelper ehelper = new ErrorDialogHelper(
                                    MnPaperReader.this);
                            ehelper.showError(result,
                                    new ErrorDialogCallback()
                                    {

                                        @Override
                                        public void onConfirm()
                                        {
                                            if (tempElement != null)
                                            {
                                                openPaper(tempElement.getType(),
                                                        tempElement.getKey());
                                            }
                                        }
                                    });

                            // Only "-1" retries automatically: the first two consecutive failures
                            // reopen the request, and the third shows a toast and finishes if no
                            // paper has been shown yet.
                            if ("-1".equals(result))
                            {
                                retryCount++;
                                if (retryCount < 3)
                                {
                                    openPaper(tempElement.getType(),
                                            tempElement.getKey());
                                }
                                else
                                {
                                    if (!contentLoaded)
                                    {
                                        Toast.makeText(this,
                                                CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT)
                                                .show();

                                        finish();
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    else
                    {
                        // 请求成功后重置重试次数
                        retryCount = 0;
                    }
    
                    // Only status "0" counts as success and goes on to parsing.
                    if (result != null && result.equalsIgnoreCase("0"))
                    {
                        if (result != "0")
                            dismissLoading();
    
                        PaperParser parser = PaperParser.getInstance();
                        PaperResponse tmpContent = parser.parse(
                                CM_Utility.getResponseData(requestType, bundleKey));
                        // A parse failure shows a format error only when no paper is displayed,
                        // finishes only before the first load, and drops the request so the key
                        // can be requested again.
                        if (tmpContent != null)
                        {
                            tmpContent.setKey(bundleKey);
                        }
                        else
                        {
                            if (currentPaper == null)
                            {
                                Toast.makeText(this,
                                        getString(R.string.bookreader_format_error),
                                        Toast.LENGTH_SHORT).show();
                                if (!contentLoaded)
                                {
                                    finish();
                                }
    
                            }
    
                            paperManager.removeRequest(bundleKey);
                            dismissLoading();
                            return true;
                        }
                        // The request is read before finishRequest so its type is still known when
                        // the parsed paper is filed.
                        PaperRequest tempElement = paperManager.getRequest(bundleKey);
    
                        paperManager.finishRequest(bundleKey);
    
                        if (null != tempElement)
                        {
                            lastRequestType = tempElement.getType();
                            pendingKey = tempElement.getKey();
                            NLog.debug("zc5",
                                    "184..bundleKey=" + bundleKey + ", nextKey="
                                            + tmpContent.getNextKey() + ", prevKey="
                                            + tmpContent.getPrevKey() + ", requestType"
                                            + lastRequestType);
                            paperManager
                                    .putPaper(lastRequestType, tmpContent);
    
                            // OPEN, NEXT and PREV responses are shown at once; a preload response
                            // is only cached unless the user pressed next or previous while it was
                            // in flight.
                            if (lastRequestType == REQUEST_OPEN
                                    || lastRequestType == REQUEST_NEXT
                                    || lastRequestType == REQUEST_PREV)
                            {
                                showCurrentPaper();
                            }
                            else if (lastRequestType == REQUEST_PRELOAD_NEXT
                                    && waitingNextPage)
                            {
                                openPaper(REQUEST_NEXT,
                                        tmpContent.getKey());
                                waitingNextPage = false;
                            }
                            else if (lastRequestType == REQUEST_PRELOAD_PREV
                                    && waitingPrevPage)
                            {
                                openPaper(REQUEST_PREV,
                                        tmpContent.getKey());
                                waitingPrevPage = false;
                            }
    
                        }
                    }
                    else
                    {
                        dismissLoading();
    
                        // The last queued request is used to tailor the "30012" message to the
                        // direction the user was moving.
                        PaperRequest tempElement = paperManager.getLastRequest();
    
                        // These three statuses show the CM_Utility message; the exit below applies
                        // only if nothing has been shown yet.
                        if ("39999".equals(result) || "30014".equals(result)
                                || "-3".equals(result))
                        {
                            
                            Toast.makeText(this, CM_Utility.getErrorMessage(result),
                                    Toast.LENGTH_SHORT).show();
                            if (!contentLoaded)
                            {
                                finish();
                            }
                        }
                        else
                        {
                            if ("30012".equals(result))
                            {
                                if (tempElement != null)
                                {
                                    int requestType_1 = tempElement.getType();
                                    pendingKey = tempElement.getKey();
                                    NLog.debug("MnPaperReader", "tempElement="
                                            + tempElement);
                                    // A next-type request, or a next preload the user was waiting
                                    // on, gets the "no next" toast and its waiting flag is
                                    // cleared; the previous direction is handled the same way
                                    // below.
                                    if ((waitingNextPage
                                            && requestType_1 == REQUEST_PRELOAD_NEXT)
                                            || requestType_1 == REQUEST_NEXT)
                                    {
                                        Toast.makeText(
                                                this,
                                                getString(R.string.mnpaper_have_no_next),
                                                Toast.LENGTH_SHORT).show();
                                        waitingNextPage = false;
                                    }
                                    else
                                    {
                                        if ((waitingPrevPage
                                                && requestType_1 == REQUEST_PRELOAD_PREV)
                                                || requestType_1 == REQUEST_PREV)
                                        {
                                            Toast.makeText(
                                                    this,
                                                    getString(R.string.mnpaper_have_no_previous),
                                                    Toast.LENGTH_SHORT).show();
                                            waitingPrevPage = false;
                                        }
                                        else
                                        {
                                            if (requestType_1 == REQUEST_OPEN)
                                            {
                                                Toast.makeText(this,
                                                        CM_Utility.getErrorMessage(result),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
    
                                }
                            }
                            else
                            {
                                if ("30002".equals(CM_Utility.getErrorMessage(result)))
                                {
                                    Toast.makeText(this, CM_Utility.getErrorMessage(result),
                                            Toast.LENGTH_SHORT).show();
    
                                }
                                else
                                {
                                    // The network error dialog appears only when the status itself
                                    // is null; otherwise the mapped message is shown when there is
                                    // one.
                                    if (CM_Utility.getErrorMessage(result) != null)
                                    {
                                        Toast.makeText(this, CM_Utility.getErrorMessage(result),
                                                Toast.LENGTH_SHORT).show();
    
                                    }
                                    else if (result == null)
                                    {
                                        ErrorDialogHelper ederrhelper = new ErrorDialogHelper(
                                                this);
    
                                        ederrhelper.showNetworkError(false);
    
                                    }
                                }
    
                            }
                        }
                        // Any non-success content status closes the reader when it still has
                        // nothing to show.
                        if (!contentLoaded)
                        {
                            finish();
                        }
                    }
                    break;
                // Subscribe results: "30001" and "0" show a toast and finish only when the detain
                // dialog started the action. "30016" and "30017" open ProductPaperList for this
                // product and always finish. Any other status shows its mapped message.
                case EVENT_SUBSCRIBE:
    
                    dismissLoading();
                    if (result != null && "30001".equals(result))
                    {
                        Toast.makeText(this, R.string.server_response_30001,
                                Toast.LENGTH_SHORT).show();
                        if (finishAfterAction)
                        {
                            finish();
                        }
                        return true;
                    }
                    else if (result != null && result.equalsIgnoreCase("0"))
                    {
                        Toast.makeText(this, R.string.mn_abstract_subscribe_confirm,
                                Toast.LENGTH_SHORT).show();
                        if (finishAfterAction)
                        {
                            finish();
                        }
    
                        return true;
                    }
                    else if (result != null && ("30016".equalsIgnoreCase(result)
                            || "30017".equals(result)))
                    {
                        Intent reintent = new Intent(N, ProductPaperList.class);
                        reintent.putExtra("ProductId", productId);
                        reintent.putExtra("ProductName", productName);
                        startActivity(reintent);
                        finish();
                    }
                    else
                    {
                        String errorMessage = CM_Utility.getErrorMessage(result);
                        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                        if (finishAfterAction)
                        {
                            finish();
                        }
                        return true;
                    }
                    break;
    
                // The response carries the news key under its own bundle name; the matching
                // PaperImage supplies the remote address, and the local path is the cache
                // directory plus the file name from that address.
                case EVENT_NEWS_IMAGE:
    
                    bundleKey = responseData.getString("MNPAPER_GETRESOURCE_CURRENTNEWSKEY");
                    NLog.debug("MnPaperReader", "key..=" + bundleKey);
                    PaperImage tempImage = paperManager
                            .getImage(bundleKey);
                    NLog.debug("MnPaperReader", "image..=" + tempImage + ", key="
                            + bundleKey);
                    if (null != tempImage)
                    {
                        String imageUrl = tempImage.getUrl();
                        String altUrl = tempImage.getAltUrl();
                        NLog.debug("MnPaperReader", "710....url=" + imageUrl + ", alturl="
                                + altUrl + ", imageUrlSize="
                                + paperManager.getImageCount());
                        if (null != imageUrl && !imageUrl.equals(""))
                        {
                            String path =  CM_Utility.getCacheDirectory()
                                    +  CM_Utility.getFileNameFromUrl(imageUrl);
                            Bundle data = new Bundle();
                            data.putString(imagePathKey, path);
                            data.putString(altPathKey, altUrl);
                            Message msg = imageHandler.obtainMessage();
                            // imageMessageType must match the case handled in imageHandler for the
                            // swap to happen.
                            msg.what = imageMessageType;
                            msg.setData(data);
                            imageHandler.sendMessage(msg);
    
                        }
                    }
                    break;
                default:
                    break;
    
            }
        }
        return true;

    }

    /**
     * The first call only hides the loading animation (through delayHandler) and ends the initial
     * load. Later calls hide at most one popup, contentsPopup first, so if both are showing a
     * second call is needed for settingsPopup.
     */
    public final void dismissLoading()
    {
        if (initialLoad)
        {
            delayHandler.sendEmptyMessageDelayed(0, 0);
            initialLoad = false;
        }
        else if (contentsPopup != null && contentsPopup.isPopupShowing())
        {
            contentsPopup.hidePopup();
        }
        else if (settingsPopup != null && settingsPopup.isPopupShowing())
        {
            settingsPopup.hidePopup();
        }
    }

    /**
     * Flips forward only when the displayed paper has a next key and the network is up. A missing
     * key shows a toast only for NORMAL papers, and a missing network shows the send-request
     * error.
     */
    @Override
    public final void showNextPaper()
    {
        if (currentPaper == null
                || currentPaper.getNextKey() == null
                || "".equals(currentPaper.getNextKey()))
        {
            if (currentPaper != null)
            {
                NLog.debug("zc3", "1014..nextKey=" + currentPaper.getNextKey() + "++");
            }
            if (paperType == PAPER_TYPE_NORMAL)
            {
                Toast.makeText(instance, R.string.mnpaper_have_no_next,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (!NetworkUtil.isNetworkAvailable(this))
            {
                Toast.makeText(this, getString(R.string.sendRequest_Error),
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                NLog.debug("zc3", "1330..nextKey=" + currentPaper.getNextKey() + "++");
                openPaper(REQUEST_NEXT, currentPaper.getNextKey());
                NLog.debug("zc3", "1332..nextKey=" + currentPaper.getNextKey() + "++");
            }
        }
    }

    /**
     * Mirrors showNextPaper for the previous key, with the same checks and toasts.
     */
    @Override
    public final void showPreviousPaper()
    {
        if (currentPaper != null)
        {
            NLog.debug("MnPaperReader", "1014..previousKey=" + currentPaper.getPrevKey()
                    + "++");
        }
        if (currentPaper == null
                || currentPaper.getPrevKey() == null
                || "".equals(currentPaper.getPrevKey()))
        {
            if (paperType == PAPER_TYPE_NORMAL)
            {
                Toast.makeText(instance, R.string.mnpaper_have_no_previous,
                        Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            if (!NetworkUtil.isNetworkAvailable(this))
            {
                Toast.makeText(this, getString(R.string.sendRequest_Error),
                        Toast.LENGTH_LONG).show();

            }
            else
            {
                NLog.debug("zc3", "1433..previousKey=" + currentPaper.getNextKey() + "++");
                openPaper(REQUEST_PREV, currentPaper.getPrevKey());
                NLog.debug("zc3", "1435..previousKey=" + currentPaper.getNextKey() + "++");
            }
        }
    }

    /**
     * Back clears focus from the focused view. A menu key press, once the first load is over,
     * rebuilds the menu popup every time, so its menu type always follows the current paper type,
     * and attaches it to the window if it is not attached yet. Every key event is still passed to
     * the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getCurrentFocus() != null)
        {
            getCurrentFocus().clearFocus();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !initialLoad)
            {

                // Discarding the old popup forces the rebuild below on every press.
                if (menuPopup != null)
                    menuPopup = null;

                if (menuPopup == null)
                {
                    menuData = new MenuData();
                    if (paperType == PAPER_TYPE_NORMAL)
                    { // 阅读普通报纸

                        menuData.setMenuType(MENU_TYPE_PAPER);

                    }
                    else
                    { // 在线报纸
                        menuData.setMenuType(MENU_TYPE_ONLINE);

                    }
                    menuPopup = new MenuPopup(
                            N, menuData.getIcons(), menuData.getTitles(),
                            menuData.getItemIds());
                    menuPopup.setVisibility(View.VISIBLE);

                    menuPopup.setMenuKeyListener(new View.OnKeyListener() {
                        // Closing on key up of menu or back lets the same keys that opened the
                        // menu dismiss it.
                        public boolean onKey(View v, int keyCode, KeyEvent keyEvent)
                        {
                            // 再次按菜单键或返回键时关闭菜单
                            if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                                    && keyEvent.getAction() == KeyEvent.ACTION_UP)
                            {
                                menuPopup.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    windowManager = getWindowManager();
                    menuPopup.setWindowManager(windowManager);

                    int width = MenuPopup.getPopupWidth(this);

                    // Width comes from MenuPopup, height wraps the content and position is 0,0;
                    // FLAG_ALT_FOCUSABLE_IM and FLAG_DITHER are combined, and the pixel format is
                    // transparent.
                    popupLayoutParams = new WindowManager.LayoutParams(width,
                            WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                    | WindowManager.LayoutParams.FLAG_DITHER,
                            PixelFormat.TRANSPARENT);

                    popupLayoutParams.gravity = Gravity.CENTER;

                    menuPopup.setOnItemClickListener(menuItemListener);

                }

                // The parent check keeps a popup that is already attached from being added to the
                // window a second time.
                if (menuPopup.getParent() == null)
                {
                    windowManager.addView(menuPopup, popupLayoutParams);
                }

            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Drops any touch-down that comes within INVALID_TOUCH_TIME of the last accepted one and
     * returns false for it; all other actions always pass through. For example, downs at 0, 300
     * and 600 ms: 0 is accepted, 300 is dropped and 600 is accepted because 600 − 0 > 500. Time
     * comes from the wall clock via Date.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean rc = false;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                long currentTime = new Date().getTime();
                if ((currentTime - lastTouchTime) > INVALID_TOUCH_TIME)
                {
                    lastTouchTime = currentTime;
                    rc = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                rc = super.dispatchTouchEvent(ev);
                break;
        }
        return rc;
    }

    /**
     * Switches between full screen and windowed mode. toolbarVisible true means full screen: the
     * flag is cleared, the toolbar is shown and the web area shrinks. Otherwise the reverse. For
     * example, with full height 1280, toolbar 96 and status bar 50, the web area becomes 1280 − 96
     * − 50 = 1134, and switching back gives 1134 + 96 + 50 = 1280.
     */
    @Override
    public final void toggleFullScreen()
     {
        if (toolbarVisible)
        {
            // Sampled before any change so the new height is computed from the current one.
            fullHeight = webLayout.getHeight();

            toolbarVisible = false;

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            bottomToolbar.setVisibility(View.VISIBLE);

            // Measured after the toolbar is made visible so its real height can be read when
            // available.
            measureToolbars();

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webLayout
                    .getLayoutParams();
            
            NLog.debug("MnPaperReader", "1298.nofull..=" + fullHeight + ":::"
                    + toolbarHeight + ":::" + statusBarHeight);
            
            param.height = fullHeight - toolbarHeight - statusBarHeight;
            webLayout.setLayoutParams(param);
            // Posting requestLayout runs it after the current layout pass, so the new height takes
            // effect once the flag change has settled.
            webLayout.post(new Runnable() {

                public void run() {
                    webLayout.requestLayout();
                }
            });
        }
        else
        {
            fullHeight = webLayout.getHeight();
            toolbarVisible = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            bottomToolbar.setVisibility(View.GONE);

            measureToolbars();

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webLayout
                    .getLayoutParams();
            
            NLog.debug("MnPaperReader", "1314.full..=" + fullHeight + ":::" + toolbarHeight
                    + ":::" + statusBarHeight);
            
            param.height = fullHeight + toolbarHeight + statusBarHeight;
            webLayout.setLayoutParams(param);
            webLayout.post(new Runnable() {

                public void run() {
                    webLayout.requestLayout();
                }
            });
        }
        
    }

    /**
     * Builds the reader in a fixed order. It sets up the window, context, single-instance
     * bookkeeping and DataManager, then reads the intent and persisted settings. Next it inflates
     * and arranges the views, configures the WebView, creates the two loading popups and the
     * optional loading animation, and wires the layout listener and toolbar actions. The first
     * paper is opened only at the end, once every view it uses exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // N holds the application context used for toasts, the screen state tracker, login and the
        // menu popup.
        N = getApplicationContext();
        screenState = new ScreenStateTracker(N);

        // Only one reader stays alive: a previous instance is finished before this one takes its
        // place.
        if (instance != null && instance != this)
        {
            instance.finish();
        }
        instance = this;
        // DataManager is initialised before any settings are read below.
        DataManager.init(this);
        paperManager = new PaperManager(instance);

        NLog.debug("zc", "210...width=" + CM_Utility.getDisplayMetrics(instance).widthPixels);

        Intent intent = getIntent();
        
        paperType = intent.getIntExtra("MN_PAPER_TYPE", PAPER_TYPE_NORMAL);
        productId = intent.getStringExtra("MN_PAPER_PRODUCT_ID");
        productName = intent.getStringExtra("MN_PAPER_PRODUCT_NAME");
        String price = intent.getStringExtra("MN_PAPER_PRICE");
        titleText = intent.getStringExtra("MN_PAPER_TITLE");
        pendingKey = intent.getStringExtra("MN_PAPER_KEY");
        demoKey = intent.getStringExtra("MN_PAPER_DEMO_PAPER_KEY");
        // ONLINE and SUBSCRIBE papers open the demo key instead of the "MN_PAPER_KEY" extra.
        if (paperType == PAPER_TYPE_SUBSCRIBE || paperType == PAPER_TYPE_ONLINE)
        {
            pendingKey = demoKey;
        }

        detainMessage = getResources().getString(R.string.mnpape_detain_message01)
                + productName + getResources().getString(R.string.mnpape_detain_message02)
                + price
                + getResources().getString(R.string.mnpape_detain_message03);

        priceMessage = intent.getStringExtra("MN_PAPER_PRICE_MESSAGE");

        // NORMAL papers leave payFlag unset.
        if (paperType == PAPER_TYPE_ONLINE)
        {
            payFlag = "1";
        }
        else if (paperType == PAPER_TYPE_SUBSCRIBE)
        {
            payFlag = "0";
        }
        setContentView(R.layout.mn_paper_readonline);

        this.nightMode = DataManager.isNightMode();
        this.firstLaunch = DataManager.isResetPending();

        this.resetOnResume = DataManager.isResetRequested();
        // A reset request from storage turns into a pending reset, which showCurrentPaper applies
        // with the first page.
        if (resetOnResume)
        {
            DataManager.setResetPending(true);

            this.firstLaunch = true;
            DataManager.save();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
        topLayout = (RelativeLayout) rootLayout.findViewById(R.id.mnpaper_top_layout);
        titleView = (TextView) topLayout.findViewById(R.id.mnpaper_top_title);

        subscribeButton = (Button) topLayout.findViewById(R.id.mnpaper_top_subscribe_button);

        // For SUBSCRIBE papers the button is shown and wired, the title width is capped and the
        // title gets a left margin equal to the button's layout width. The whole top bar stays
        // hidden until showCurrentPaper makes it visible.
        if (paperType == PAPER_TYPE_SUBSCRIBE)
        {
            subscribeButton.setVisibility(View.VISIBLE);

            int paddingleft = (int) getResources().getDimension(
                    R.dimen.MnPaper_top_title_maxwidth);

            titleView.setMaxWidth(paddingleft);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView
                    .getLayoutParams();
            int left = subscribeButton.getLayoutParams().width;
            params.setMargins(left, 0, 0, 0);

            titleView.setLayoutParams(params);
            subscribeButton.setOnClickListener(subscribeClickListener);

            topLayout.setVisibility(View.GONE);
        }
        else if (paperType == PAPER_TYPE_NORMAL)
        {
            subscribeButton.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            titleView.setText(this.titleText);
            titleView.setVisibility(View.VISIBLE);
            NLog.debug("MnPaperReader", "421...mReadonlineTitle is Visible");
        }
        else
        { // On-line
            subscribeButton.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);

        }
        applyNightTheme();
        readerToolbar = (MnPaperReaderToolbar) rootLayout
                .findViewById(R.id.readerToolbar);

        bottomToolbar = (BottomToolbar) readerToolbar.findViewById(R.id.bottomtoolbar);

        // The layout params are copied before the toolbar is detached from readerToolbar, then
        // re-attached to the root aligned to the bottom and hidden until full screen is toggled
        // off.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottomToolbar
                .getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        readerToolbar.removeView(bottomToolbar);
        rootLayout.addView(bottomToolbar, params);
        bottomToolbar.setVisibility(View.GONE);
        bottomToolbar.clearFocus();
        bottomToolbar.setNightMode(nightMode);

        webLayout = (RelativeLayout) rootLayout.findViewById(R.id.readonline_webview_layout);
        webView = (MnPaperScrollWebView) webLayout.findViewById(R.id.readerWebView);
        WebSettings webSettings = webView.getSettings();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenDensityDpi = metrics.densityDpi;

        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        // Maps the screen density to a zoom density: low uses CLOSE, high and extra-high use FAR,
        // and medium and anything else use MEDIUM.
        switch (screenDensityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;

                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;

                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;

                break;
            case DisplayMetrics.DENSITY_XHIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;

                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;

                break;
        }

        NLog.debug("MnPaperReader", "zoomDensity=" + zoomDensity);

        // Zoom and JavaScript are off and the layout is single-column; the page is plain HTML
        // loaded from a string.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setPageFlipListener(this);

        // Returning true consumes long clicks, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                return true;
            }
        });

        applyBackgroundColor();

        // LoadingDialog.prepare is called after each construction; both popups share the same
        // listener pattern for positioning.
        contentsPopup = new LoadingDialog(instance, true);
        LoadingDialog.prepare();

        contentsPopup.setLoadingListener(new LoadingListener()
        {
            // Each time the popup is shown it is placed against the top bar in windowed mode or
            // against the reader toolbar in full screen, because the visible bar changes with
            // toolbarVisible.
            @Override
            public void onShow()
            {
                if (contentsPopup != null)
                {
                    if (!toolbarVisible)
                    {
                        contentsPopup.setYPosition(topLayout);
                    }
                    else
                    {
                        contentsPopup.setYPosition(readerToolbar);
                    }
                }

            }

            @Override
            public void onHide()
            {


            }
        });

        settingsPopup = new LoadingDialog(instance, false);
        LoadingDialog.prepare();

        settingsPopup.setLoadingListener(new LoadingListener()
        {
            @Override
            public void onShow()
            {
                if (settingsPopup != null)
                {
                    if (!toolbarVisible)
                    {
                        settingsPopup.setYPosition(topLayout);
                    }
                    else
                    {
                        settingsPopup.setYPosition(readerToolbar);
                    }
                }

            }

            @Override
            public void onHide()
            {


            }
        });

        // Only non-NORMAL papers get the full-screen loading animation, which the first
        // dismissLoading hides.
        if (paperType != PAPER_TYPE_NORMAL)
        {
            loadingLayout = new MiguAnimationLayout(this);
            rootLayout.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewTreeObserver.OnGlobalLayoutListener globallayoutlistener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Repeated layout passes at the same height are skipped; otherwise the font
                // buttons are refreshed and both popups are moved to the bar that is currently
                // visible.
                if (fullHeight == rootLayout.getHeight())
                {
                    return;
                }

                refreshFontButtons();
                if (contentsPopup != null)
                {
                    if (!toolbarVisible)
                    {
                        contentsPopup.setYPosition(topLayout);
                    }
                    else
                    {
                        contentsPopup.setYPosition(readerToolbar);
                    }
                }

                if (settingsPopup != null)
                {
                    if (!toolbarVisible)
                    {
                        settingsPopup.setYPosition(topLayout);
                    }
                    else
                    {
                        settingsPopup.setYPosition(readerToolbar);
                    }
                }

            }
        };

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globallayoutlistener);

        // 设置底部工具条监听事件
        bottomToolbar.setToolbarAction(new ToolbarAction()
        {
            // Maps toolbar buttons to actions: next and previous flip papers, chapters toggles
            // full screen, light buttons change brightness by 25, and font buttons change the size
            // by 1. Every event is reported as handled.
            public boolean doAction(ToolbarActionEvent event)
            {
                switch (event.getAction())
                {
                	case ToolbarActionEvent.ACTION_NEXTPAGE:
                	{
                		showNextPaper();
                	}
                	break;
                	case ToolbarActionEvent.ACTION_PREVPAGE:
                	{
                		showPreviousPaper();
                	}
                	break;
                    case ToolbarActionEvent.ACTION_CHAPTERS:
                        toggleFullScreen();
                        break;
                    case ToolbarActionEvent.ACTION_LIGHTUP:
                        // Brightness is capped at 255 here before the window is updated;
                        // refreshLightButtons then sets the buttons' enabled state.
                        MnPaperReader.this.brightness += 25;
                        if (MnPaperReader.this.brightness > 255)
                            MnPaperReader.this.brightness = 255;
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = MnPaperReader.this.brightness / 255.0f;
                        getWindow().setAttributes(lp);
                        MnPaperReader.this.refreshLightButtons();
                        break;
                    case ToolbarActionEvent.ACTION_LIGHTDOWN:
                        MnPaperReader.this.brightness -= 25;
                        if (MnPaperReader.this.brightness < 1)
                            MnPaperReader.this.brightness = 1;
                        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                        lp1.screenBrightness = MnPaperReader.this.brightness / 255.0f;
                        getWindow().setAttributes(lp1);
                        MnPaperReader.this.refreshLightButtons();
                        break;
                    case ToolbarActionEvent.ACTION_FONT_DECREASE:

                        // Font changes are ignored while a load is waiting for its delayed scroll
                        // restore, so resizing cannot overlap an unfinished reload.
                        if (!webViewLoading)
                        {
                            // For example, at 12 a decrease gives 11, which is set back to 12 with
                            // the button disabled and no reload; a normal step reloads the page at
                            // the new size.
                            fontSize--;
                            if (fontSize < 12)
                            {
                                bottomToolbar.setItemEnabled(ToolbarItem.FONT_DECREASE, false);
                                fontSize = 12;
                            }
                            else
                            {
                                applyFontSize(fontSize);
                                refreshFontButtons();
                            }
                        }
                        break;
                    case ToolbarActionEvent.ACTION_FONT_INCREASE:

                        if (!webViewLoading)
                        {
                            fontSize++;
                            if (fontSize > 35)
                            {
                                bottomToolbar.setItemEnabled(ToolbarItem.FONT_INCREASE, false);
                                fontSize = 35;
                            }
                            else
                            {

                                applyFontSize(fontSize);
                                refreshFontButtons();

                            }
                        }
                        break;

                }
                return true;
            }

        });

        // Opened last so every view, popup and listener that showCurrentPaper or the request path
        // uses is already set up.
        openPaper(REQUEST_OPEN, pendingKey);

    }

    /**
     * Builds the detain dialog, which asks whether to subscribe before leaving, and the price
     * dialog. In the detain dialog, confirming stores auto-subscribe as the opposite of the
     * checkbox and subscribes. Declining turns auto-subscribe off if the box is checked and
     * finishes. Cancelling only turns auto-subscribe off if the box is checked. The price case
     * shows its dialog at once and returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DIALOG_SHOW_DETAIN:
            // 显示订阅挽留提示
        {
            // 订阅操作完成后关闭页面
            finishAfterAction = true;
            // Setting finishAfterAction here makes handleResult close the reader after the
            // subscribe result this dialog may trigger.
            dialogView = LayoutInflater.from(this).inflate(R.layout.mnpaper_detain_message_alert_dialog,
                    null);

            ((TextView) dialogView.findViewById(R.id.alert_text)).setText(detainMessage);
            final CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.hint_checkbox);

            this.detainDialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setPositiveButton(getString(R.string.mnpaper_detain_yes),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    setAutoSubscribe(!checkbox.isChecked());
                                    subscribe();
                                }

                            }).setNegativeButton(getString(R.string.mnpaper_detain_no),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    if (checkbox.isChecked()) {
                                        setAutoSubscribe(false);
                                    }
                                    MnPaperReader.this.finish();
                                }

                            }).create();

            this.detainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 取消时，如果选中复选框，不再提示
                    if (checkbox.isChecked()) {
                        setAutoSubscribe(false);
                    }
                }

            });

            WindowManager.LayoutParams params = this.detainDialog
                    .getWindow().getAttributes();
            this.detainDialog.getWindow().setAttributes(params);
            // 最后 设置dialog的透明度
            params.alpha = 0.9f;
            return this.detainDialog;
        }
        case DIALOG_SHOW_PRICE:
        // 显示价格信息
        {
            View layout = LayoutInflater.from(instance).inflate(
                    R.layout.alert_dialog_no_title, null);
            TextView textView = (TextView) layout.findViewById(R.id.alert_text);
            ImageView imageView = (ImageView) layout.findViewById(R.id.alert_icon);
            textView.setText(priceMessage);
            imageView.setImageResource(R.drawable.cmcc_dialog_question);
            // This dialog is shown directly rather than returned, so the activity's dialog
            // management does not track it.
            new AlertDialog.Builder(instance)
                    .setView(layout)
                    .setPositiveButton(R.string.button_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    subscribe();
                                }
                            })

                    .setNegativeButton(R.string.button_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })

                    .show();

        }
    }
        return null;

    }

    /**
     * Returns the superclass result; the custom menu is built in dispatchKeyEvent instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Tears down in order. It restores the screen state and cancels pending handler messages,
     * dismisses the menu and destroys the WebView. It then empties the WebView cache directory and
     * drops session cookies, each guarded by a try, and hides any loading popup. Finally it
     * releases the paper manager, drops the popups and toolbar callback, and clears the static
     * instance if it still points here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (screenState != null)
        {
            screenState.restore(scrollPosition);
        }

        if (delayHandler != null)
        {
            delayHandler.removeMessages(0);
        }
        
        if (imageHandler != null)
        {
            imageHandler.removeMessages(0);
            // Clearing the handlers makes webViewHandler and imageHandler null for the rest of
            // teardown.
            imageHandler = null;
        }

        if (webViewHandler != null)
        {
            webViewHandler.removeMessages(0);
            webViewHandler = null;
        }

        
        if (menuPopup != null)
        {
            menuPopup.dismiss();
        }

        try
        {
            if (webView != null)
            {
                webView.clearCache(true);
                webView.clearHistory();
                
                webView.destroy();
                webView = null;
            }
            
            // The inner try keeps a cache directory failure from skipping the cookie cleanup that
            // follows.
            try
            {
                File file = CacheManager.getCacheFileBaseDir();
                if (file != null && file.exists())
                {
                    if (file.isDirectory())
                    {
                        File files[] = file.listFiles();
                        // Each file directly inside the cache directory is deleted before the
                        // directory itself.
                        for (File f : files)
                        {
                            f.delete();
                        }
                        file.delete();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Session cookies are removed through the sync manager when the reader closes.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        dismissLoading();
        dialogView = null;
        
        if (paperManager != null)
        {
            paperManager.release();
            paperManager = null;
        }

        contentsPopup = null;
        settingsPopup = null;

        // Removing the toolbar action drops the listener that refers back to this activity.
        bottomToolbar.setToolbarAction(null);

        if (this == instance)
        {
            instance = null;

        }

    }

    /**
     * Back key down is consumed and only flagged; the exit decision is made on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean status = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            status = true;
            backPressed = true;
        }
        else
        {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    /**
     * On back, an open detain dialog is dismissed first. Otherwise, a back press whose down was
     * seen here shows the detain dialog when its conditions hold and finishes the activity when
     * they do not. Back key-up events are consumed in all cases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (detainDialog!=null && detainDialog.isShowing())
            {
                detainDialog.dismiss();
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (backPressed)
                {
                	
                    backPressed = false; 

                    // 订阅报纸退出时显示挽留提示
                    if ((paperType == PAPER_TYPE_SUBSCRIBE && autoSubscribe && NetworkUtil.isNetworkAvailable(this)
                            && contentLoaded && !detainShown)) {                            

                        this.showDialog(DIALOG_SHOW_DETAIN);
                        return true;
                    }
                    this.finish();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hands the saved screen state back to the tracker and hides any loading popup when the reader
     * leaves the foreground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (screenState != null)
        {
            screenState.restore(scrollPosition);
        }
        dismissLoading();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (BookReader.c() != null)
        {
            BookReader.c().finish();
        }
        if (ComicReader.f() != null)
        {
            ComicReader.f().finish();
        }
        if (ListeningBookActivity.d() != null)
        {
            ListeningBookActivity.d().finish();
        }
        if (MagzineReader.a() != null)
        {
            MagzineReader.a().finish();
        }

        // The state read here is applied at once and kept for onPause and onDestroy to hand back.
        if (screenState != null)
        {
            scrollPosition = screenState.getState();
            screenState.apply(scrollPosition);
        }

        boolean needUpdateConfiguration = false;

        float tmpLineHeight = DataManager.getLineHeight();
        // A pending reset sets the stored font to 18 before it is read below, so the comparison
        // picks up the reset size.
        if (DataManager.isResetRequested())
        {
            DataManager.setFontSize(18);
            DataManager.setResetPending(false);
            DataManager.setResetRequested(false);
            DataManager.save();
            this.firstLaunch = false;
        }
        int tmpFontSize = DataManager.getFontSize();

        boolean tmpNightMode = DataManager.isNightMode();

        // Any difference in line height, font size or night mode from the stored values reloads
        // the page through applyFontSize; with no HTML yet it returns early and only the buttons
        // are refreshed.
        if (tmpLineHeight != this.lineHeight || tmpFontSize != this.fontSize
                || tmpNightMode != this.nightMode)
        {
            needUpdateConfiguration = true;
            this.lineHeight = tmpLineHeight;
            this.fontSize = tmpFontSize;
            this.nightMode = tmpNightMode;
        }

        autoSubscribe = DataManager.isAutoSubscribe();

        if (needUpdateConfiguration)
        {
            applyFontSize(fontSize);

            refreshFontButtons();
            refreshLightButtons();
        }

        // Brightness mode 0 applies the stored brightness to this window; any other mode lets the
        // toolbar switch to automatic brightness.
        boolean isManualBrightness = (ConfigStore.getBrightnessMode(this) == 0);
        if (isManualBrightness)
        {
            brightness = DataManager.getBrightness();
            refreshLightButtons();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = brightness / 255.0f;
            getWindow().setAttributes(lp);
        }
        else
        {
            bottomToolbar.onAutoBrightness();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Measured whenever focus changes, since by then the window has a visible frame and the
        // toolbar may have a measured height.
        measureToolbars();
        super.onWindowFocusChanged(hasFocus);
    }

}
