/*
 * Shows one content block as a paged list, fetched from the server 20 records per page. onCreate
 * reads the block id, type and name from the intent, shows the loading dialog and sends request
 * 156 for the first page. The reply comes back through handleResult, which parses the items and
 * total count, maps each item to a BlockItem by block type, and builds or refreshes a single list
 * block inside contentLayout. An upward swipe in dispatchTouchEvent advances the page counters,
 * recomputes startIndex and calls loadPage, while canTurnPage holds back further swipes until a
 * reply or error arrives. The menu key opens a MenuPopup in its own window, and onDestroy releases
 * everything and clears the static instance.
 */
package com.renvilia.reader.ui.block;

import com.renvilia.reader.ui.NLog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.BlockListBuilder;
import com.renvilia.reader.ui.LoadingDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;
import com.renvilia.reader.ui.model.BlockData;
import com.renvilia.reader.ui.model.BlockItemData;

import java.util.ArrayList;

public class PaperMoreActionView extends ScreenManager {
    /**
     * Set at the end of a successful onCreate and cleared in onDestroy, so getInstance returns
     * null before the first request is sent and after the screen is destroyed.
     */
    private static PaperMoreActionView instance = null;
    private TextView titleView =null;
    /**
     * Taken from the intent extra "blockID" and sent with every content request; blockType must be
     * numeric text because handleResult parses it with Integer.parseInt outside any try block.
     */
    String blockId;
    private BaseBlock currentPage = null;

    String blockType;
    private String blockName;
    private String catalogId;

    /**
     * 1-based index of the first record to request; page n starts at (n - 1) * 20 + 1.
     */
    int startIndex;
    /**
     * Number of 20-record pages, recomputed from totalRecords on each content reply and compared
     * against pageCounter before a swipe may load more.
     */
    int pageCount;
    private int totalRecords;
    private ArrayList cachedItems = new ArrayList();
    private LinearLayout contentLayout;
    private int lifecycleState = 0;
    LoadingDialog loadingController;
    private int menuStyle;
    private WindowManager.LayoutParams popupParams;
    private WindowManager windowManager;
    private MenuData menuDataProvider;
    /**
     * Accumulates BlockItems across pages; each reply appends to it unless needsReset asks for it
     * to be cleared first.
     */
    ArrayList pageItems = new ArrayList();
    /**
     * True until the first non-empty reply of a handled block type creates the list block; later
     * replies only refresh that block's adapter.
     */
    private boolean firstLoad = true;
    
    private boolean unusedFlag = true;
    BaseBlock adapterView = null;
    /**
     * Marks the pending request as a next-page load, so that a failed reply rolls pageIndex and
     * pageCounter back.
     */
    boolean loadingMore = false;
    
    /**
     * Records whether a content reply has arrived; loadPage closes the screen when offline only
     * while this is still false.
     */
    private boolean hasLoaded = false;
    
    /**
     * Drives startIndex; it moves in step with pageCounter on every swipe and on every rollback.
     */
    int pageIndex;
    boolean isLoading = false;
    int reserved;
    // 是否需要删除整个ArrayList
    boolean needsReset;
    /**
     * Cleared right after a swipe sends a page request and set back on any reply or error, so one
     * swipe can trigger only one pending request.
     */
    boolean canTurnPage = true;
    /**
     * Compared with pageCount to decide whether another page exists; starts at 1 for the first
     * page loaded by onCreate.
     */
    int pageCounter = 1;
    
    Context hostContext;
    private String pageIdTag;
    private String changeTitle;
    /**
     * Y position of the last ACTION_DOWN, reset to 0 on every ACTION_UP.
     */
    private float touchStartY = 0.0F;
    /**
     * Swipe paging in dispatchTouchEvent runs only while this is true; it starts false.
     */
    boolean pageTurnEnabled = false;

    /**
     * Each handler is built with this screen so its callbacks can reach the screen's fields and
     * methods.
     */
    private View.OnClickListener itemClickListener = new ItemClickHandler(this);
    private AbsListView.OnScrollListener scrollListener = new ScrollHandler(this);
    protected View.OnClickListener menuClickListener = new MenuClickHandler(this);;
    MenuPopup actionPopup;
    LoginCallback loginCallback = new LoginStateHandler(this);
    
    public static PaperMoreActionView getInstance() {
        return instance;
    }

    /**
     * Returns null when the response has no ContentInfoList nodes or when parsing throws; the
     * exception case also shows the server_busy toast.
     */
    private ArrayList parseItems(Response response) {
        ArrayList block = null;
        try {
            ArrayList infoList = response.getNodes("GetBlockContentRsp.Block.ContentInfoList");
            if (infoList != null && infoList.size() > 0) {
                BlockListBuilder builder = new BlockListBuilder(this, RequestType.PAPER_MORE_ACTION_VIEW);
                BlockData blockData = new BlockData();
                blockData.blockType = blockType;
                // Only the first ContentInfoList node is built into items; blockData carries just
                // the block type so the builder can pick the item layout.
                block = builder.build((ResponseNode) infoList.get(0), blockData, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
        }
        return block;
    }

    /**
     * Returns 0 on any failure, including a missing or non-numeric count node; a count of 0 gives
     * pageCount 0, which stops swipe paging.
     */
    private int parseTotalCount(Response response) {
        int count = 0;
        try {
            ArrayList countList = response.getNodes("GetBlockContentRsp.totalRecordCount");
            count = Integer.parseInt(((ResponseNode) countList.get(0)).getValue());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
        }
        return count;
    }

    /**
     * Sends the content request for the current startIndex; the caller must have set startIndex
     * and the page counters first.
     */
    final void loadPage() {
        if (hasNetworkError()) {
            if (loadingController != null) {
                if (loadingController.isShowing()) {
                    loadingController.dismiss();
                }
            }
            // A first load that fails offline leaves nothing to show, so the screen closes instead
            // of staying empty.
            if (hasLoaded == false)
                finish();
            // Re-enables swiping so the user can try the same gesture again once the network is
            // back.
            if (canTurnPage == false)
                canTurnPage = true;
            return;
        }
        isLoading = false;
        loadingController.show();
        // The builder state is reset before each request so parameters from an earlier request are
        // not carried over.
        RequestBuilder.reset();
        CM_Utility.sendRequest(156, RequestBuilder.buildBlockContentRequest(blockId, blockType, startIndex), RequestType.PAPER_MORE_ACTION_VIEW);
    }

    /**
     * Returns true and shows the "-2" error text as a toast when NetworkUtil reports no
     * connection, otherwise false with no side effect.
     */
    final boolean hasNetworkError() {
        boolean faileState = false;
        if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            faileState = true;
        }
        return faileState;
    }

    private ArrayList contentItems;// 每次得到的结果
    
    /**
     * Sets loadingMore on the given view, the same flag the swipe path sets before it requests the
     * next page.
     */
    static void access$1200(PaperMoreActionView view) {
        view.loadingMore = true;
    }
    
    /**
     * Called with the id of a finished request; every path returns true, and the method is
     * synchronized so replies are handled one at a time.
     */
    public final synchronized boolean handleResult(int requestId) {
        boolean rv = true;
        // Id 0 or an isLoading screen means there is nothing to handle for this reply.
        if (requestId == 0 || isLoading) {
            return rv;
        }
        String resultCode = CM_Utility.getResultCode(requestId);
        // For result codes "-1" and "7071" the loader is closed, a failed next-page load is
        // undone, and an error dialog offers a retry through NetworkRetryHandler.
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            if (loadingController.isShowing()) {
                loadingController.dismiss();
            }
            // Undoing the counters lets the next swipe request the same page again; e.g. a failed
            // move from page 2 to 3 returns pageIndex and pageCounter to 2.
            if (loadingMore && needsReset == false) {
                pageIndex--;
                pageCounter--;

                if (canTurnPage == false)
                    canTurnPage = true;
            }
            // The dialog is shown only when none is already visible, so repeated failures do not
            // stack dialogs.
            if (!ErrorDialogHelper.isShown(this)) {
                ErrorDialogHelper dialogHelper = new ErrorDialogHelper(this);
                dialogHelper.show(resultCode, new NetworkRetryHandler(this));
            }
        } else if (resultCode != null && resultCode.equals("-2")) {
            if (loadingController.isShowing()) {
                loadingController.dismiss();
            }
            Toast.makeText(this, CM_Utility.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (requestId == 156) {
                Response response = CM_Utility.getResponse(156, "null");

                // Any reply to request 156, good or empty, ends the pending page request and
                // unlocks swiping.
                if (canTurnPage == false)
                    canTurnPage = true;
                // A missing response marks nothing as loaded and leaves the current list as it
                // was.
                if (response == null) {
                    if (loadingController.isShowing()) {
                        loadingController.dismiss();
                    }
                    hasLoaded = false;
                    Toast.makeText(this, R.string.server_busy, Toast.LENGTH_LONG).show();
                    return rv;
                }
                contentItems = parseItems(response);
                totalRecords = parseTotalCount(response);
                // 每页20条
                pageCount = totalRecords / 20;
                if (totalRecords % 20 != 0)
                    pageCount++;
                if (contentItems == null || contentItems.size() == 0)
                    currentPage = null;
                else {

                    // On a reset, earlier pages are dropped so that this reply becomes the whole
                    // list.
                    if (needsReset == true && pageItems != null &&!pageItems.isEmpty() ) {
                       pageItems.clear();
                    }

                    // 按区块类型生成列表项
                    switch (Integer.parseInt(blockType)) {
                    // For this type, bigLogo, title, abstract and publishTime fill the item; a
                    // missing key leaves that BlockItem field at its default, and items with null
                    // data or attributes are skipped.
                    case 1004:
                        int iSize = contentItems.size();
                        for (int i = 0; i < iSize; i++) {
                            BlockItem item = new BlockItem();
                            BlockItemData itemData = (BlockItemData) contentItems.get(i);
                            if (itemData != null && itemData.attributes != null) {
                                if (itemData.attributes.get("bigLogo") != null) {
                                    item.logoUrl =  (String) itemData.attributes.get("bigLogo");
                                }
                                if (itemData.attributes.get("title") != null) {
                                    item.title =  (String) itemData.attributes.get("title");
                                }
                                if (itemData.attributes.get("abstract") != null) {
                                    item.subtitle = (String) itemData.attributes.get("abstract");
                                }
                                if (itemData.attributes.get("publishTime") != null) {
                                    item.extraInfo = (String) itemData.attributes.get("publishTime");
                                }
                                item.itemId = itemData.contentId;
                                pageItems.add(item);
                            }
                        }

                        // The list block is created once with pageItems; later replies change
                        // pageItems and only notify the existing adapter.
                        if (firstLoad == true) {
                            adapterView = new ArticleListBlock(this, "", pageItems, "-99", itemClickListener, scrollListener,
                                    totalRecords, pageIdTag, blockId, changeTitle);
                            firstLoad = false;
                        } else {
                            // The cast holds because adapterView was created as this same class on
                            // the first load for this blockType.
                            ArticleListBlock temp = (ArticleListBlock) adapterView;
                            if (needsReset && temp != null) {
                                temp.resetData();
                            }
                            adapterView.adapter.notifyDataSetChanged();
                        }
                        break;
                    // Same flow as above, but the title comes from name, the subtitle from
                    // productName and the extra text from productCount.
                    case 1005:
                        int iSize2 = contentItems.size();
                        for (int i = 0; i < iSize2; i++) {
                            BlockItem item = new BlockItem();
                            BlockItemData itemData = (BlockItemData) contentItems.get(i);
                            if (itemData != null && itemData.attributes != null) {
                                if (itemData.attributes.get("bigLogo") != null) {
                                    item.logoUrl =  (String) itemData.attributes.get("bigLogo");
                                }
                                if (itemData.attributes.get("name") != null) {
                                    item.title =  (String) itemData.attributes.get("name");
                                }
                                if (itemData.attributes.get("productName") != null) {
                                    item.subtitle = (String) itemData.attributes.get("productName");
                                }
                                if (itemData.attributes.get("productCount") != null) {
                                    item.extraInfo = (String) itemData.attributes.get("productCount");
                                }
                                item.itemId = itemData.contentId;
                                pageItems.add(item);
                            }
                        }

                        if (firstLoad == true) {
                            adapterView = new ShopListBlock(this, "", pageItems, "-99", itemClickListener, scrollListener, totalRecords,
                                    pageIdTag, blockId);
                            firstLoad = false;
                        } else {
                            ShopListBlock temp = (ShopListBlock) adapterView;
                            if (needsReset && temp != null) {
                                temp.resetData();
                            }
                            adapterView.adapter.notifyDataSetChanged();
                        }
                        break;
                    // This type fills price and praise in place of extra text, with title from
                    // name and subtitle from info.
                    case 1006:
                        int iSize3 = contentItems.size();
                        for (int i = 0; i < iSize3; i++) {
                            BlockItem item = new BlockItem();
                            BlockItemData itemData = (BlockItemData) contentItems.get(i);
                            if (itemData != null && itemData.attributes != null) {
                                if (itemData.attributes.get("bigLogo") != null) {
                                    item.logoUrl =  (String) itemData.attributes.get("bigLogo");
                                }
                                if (itemData.attributes.get("name") != null) {
                                    item.title =  (String) itemData.attributes.get("name");
                                }
                                if (itemData.attributes.get("info") != null) {
                                    item.subtitle = (String) itemData.attributes.get("info");
                                }
                                if (itemData.attributes.get("price") != null) {
                                    item.price = (String) itemData.attributes.get("price");
                                }
                                if (itemData.attributes.get("praise") != null) {
                                    item.praise = (String) itemData.attributes.get("praise");
                                }
                                item.itemId = itemData.contentId;
                                pageItems.add(item);
                            }
                        }

                        if (firstLoad == true) {
                            adapterView = new ProductListBlock(this, "", pageItems, "-99", itemClickListener, scrollListener,
                                    totalRecords, pageIdTag, blockId);
                            firstLoad = false;
                        } else {
                            ProductListBlock temp8 = (ProductListBlock) adapterView;
                            if (needsReset && temp8 != null) {
                                temp8.resetData();
                            }
                            adapterView.adapter.notifyDataSetChanged();
                        }
                        break;
                    // Only the name is copied for this type, into BlockItem.name rather than
                    // title.
                    case 1008:
                        int iSize4 = contentItems.size();
                        for (int i = 0; i < iSize4; i++) {
                            BlockItem item = new BlockItem();
                            BlockItemData itemData = (BlockItemData) contentItems.get(i);
                            if (itemData != null && itemData.attributes != null) {
                                if (itemData.attributes.get("name") != null) {
                                    item.name = (String) itemData.attributes.get("name");
                                }
                                item.itemId = itemData.contentId;
                                pageItems.add(item);
                            }
                        }

                        if (firstLoad == true) {
                            adapterView = new ChannelListBlock(this, "", pageItems, "-99", itemClickListener, scrollListener,
                                    totalRecords, pageIdTag, blockId);
                            firstLoad = false;
                        } else {
                            ChannelListBlock temp3 = (ChannelListBlock) adapterView;
                            if (needsReset && temp3 != null) {
                                temp3.resetData();
                            }
                            adapterView.adapter.notifyDataSetChanged();
                        }
                        break;
                    }

                    // For a block type not handled above, adapterView keeps its earlier value,
                    // which is null before any handled reply.
                    currentPage = adapterView;
                }
                // The title stays hidden from onCreate until the first content reply arrives.
                hasLoaded = true;
                titleView.setVisibility(View.VISIBLE);
                // The block's view is removed and added again on each reply; when the parsed list
                // is empty, currentPage is null and the layout is left with no child.
                contentLayout.removeAllViews();
                if (currentPage != null)
                    contentLayout.addView(currentPage.getView());

                // A reset applies to a single reply only.
                needsReset = false;
                if (loadingController.isShowing()) {
                    loadingController.dismiss();
                }
            }
            // Request 30 only asks the block on screen to refresh; it does not change the list
            // data.
            if (requestId == 30) {
                if (currentPage != null)
                    currentPage.refresh();
            }
        }
        return rv;
    }

    /**
     * Returns 1 from the end of a successful onCreate until onDestroy, and 0 otherwise.
     */
    public final int getLifecycleState() {
        return lifecycleState;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both press and release, so the default options menu is not
        // opened by it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionPopup != null) {
                    actionPopup = null;
                }
                if (actionPopup == null) {
                    // The login option picks the menu style; any other option keeps the previous
                    // menuStyle, which starts at 0.
                    switch (LoginManager.getOption()) {
                    case OPTION_LOGIN:
                        menuStyle = 22;
                        break;
                    case OPTION_LOGOUT:
                        menuStyle = 51;
                        break;
                    default:
                        break;
                    }
                    menuDataProvider = new MenuData();
                    menuDataProvider.setMenuStyle(menuStyle);
                    Integer[] iconIds = menuDataProvider.getIconIds();
                    Integer[] titleIds = menuDataProvider.getTitleIds();
                    Integer[] itemIds = menuDataProvider.getItemIds();
                    // A new popup is built on each press of the menu key, with icons, titles and
                    // ids from MenuData for the chosen style.
                    actionPopup = new MenuPopup(this, iconIds, titleIds, itemIds);
                    actionPopup.setVisibility(View.VISIBLE);
                    switch (LoginManager.getOption()) {
                    case OPTION_LOGIN:
                        actionPopup.selectItem(0);
                        break;
                    case OPTION_LOGOUT:
                        actionPopup.selectItem(0);
                        break;
                    default:
                        break;
                    }
                    // The popup needs the activity's window manager both for attachTo and for
                    // addView below.
                    windowManager = getWindowManager();
                    actionPopup.attachTo(windowManager);
                    int width = MenuPopup.measureWidth(this);
                    // The popup gets the width measured by MenuPopup and wraps its content in
                    // height, and is shown as an application panel over this window.
                    popupParams = new WindowManager.LayoutParams(width,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            0, 0,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            135168,
                            PixelFormat.TRANSPARENT);
                    popupParams.gravity = Gravity.CENTER;
                    actionPopup.setOnMenuClickListener(menuClickListener);
                }
                // The popup is added only when it has no parent, so a popup that is already shown
                // is not added twice.
                if (actionPopup.getParent() == null) {
                    windowManager.addView(actionPopup, popupParams);
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Paging is checked only on ACTION_UP, by comparing its Y with the Y saved on ACTION_DOWN.
        if (pageTurnEnabled == true) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                NLog.d("paper_more", "savedY = " + touchStartY + " ; heightPixel/20 = "
                        + getResources().getDisplayMetrics().heightPixels / 20);
                // 上滑超过屏幕高度的1/20时加载下一页
                if ((touchStartY - event.getY()) > ((double) getResources().getDisplayMetrics().heightPixels) / 20) {
                    NLog.i("paper_more", "Count = " + pageCounter + " ; pageCount = " + pageCount + " ; CanTurn = " + canTurnPage);
                    // Another page exists only while pageCounter < pageCount; e.g. with pageCount
                    // 3, a swipe on page 3 does nothing.
                    if (pageCounter < pageCount) {
                        // 表示可以成功翻页
                        if (canTurnPage == true && !hasNetworkError()) {
                            // Both counters move before the request, and handleResult moves them
                            // back if it fails.
                            loadingMore = true;
                            pageIndex++;
                            pageCounter++;

                            // For example pageIndex 2 gives (2 - 1) * 20 + 1 = 21, the first
                            // record of the second page.
                            startIndex = (pageIndex - 1) * 20 + 1;

                            loadPage();
                            // Locks further swipes until handleResult or loadPage sets canTurnPage
                            // back to true.
                            canTurnPage = false;
                        }
                    }
                }
            }
        }
        // Clearing the start point after each release means a later ACTION_UP without its own
        // ACTION_DOWN cannot reuse an old position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchStartY = 0.0F;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Android requires window features to be requested before content is set, so this must
        // stay before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.new_book_main_page);
        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        // The first page starts at record 1, matching the formula used for later pages.
        startIndex = 1;
        pageIndex = 1;
        // Block id, type, name, catalog id, page tag and title text all come from the starting
        // intent; a missing extra leaves the field null.
        blockId = getIntent().getStringExtra("blockID");
        blockType = getIntent().getStringExtra("blockType");
        blockName = getIntent().getStringExtra("blockName");
        catalogId = getIntent().getStringExtra("CATALOGID");
        pageIdTag = getIntent().getStringExtra("PAGE_ID_TAG");
        changeTitle = getIntent().getStringExtra("CHANGE_TITLE");
        contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
      
        // The cancel buttons of the loading view are hidden on this screen.
        LoadingCancelView cancelView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
        cancelView.hideCancelViews();
        titleView =(TextView) findViewById(R.id.new_more_view_title);
        titleView.setText(blockName);
        // The title is hidden until handleResult receives the first reply.
        titleView.setVisibility(View.GONE);
        // Cancelling the loader is routed to LoadingCancelHandler bound to this screen.
        loadingController = new LoadingDialog(this, false);
        LoadingDialog.init();
        loadingController.setCancelHandler(new LoadingCancelHandler(this));
        hostContext = this;

        // With no network the screen closes before any request is sent, so instance stays null and
        // lifecycleState stays 0.
        if (hasNetworkError()) {
            if (loadingController != null) {
                if (loadingController.isShowing()) {
                    loadingController.dismiss();
                }
            }
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The first page request is sent the same way loadPage sends later ones, with startIndex
        // 1.
        loadingController.show();
        RequestBuilder.reset();
        CM_Utility.sendRequest(156, RequestBuilder.buildBlockContentRequest(blockId, blockType, startIndex), RequestType.PAPER_MORE_ACTION_VIEW);
        instance = this;
        lifecycleState = 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Static and shared state is cleared after the superclass call, so getInstance returns
        // null once destruction starts.
        super.onDestroy();
        instance = null;
        lifecycleState = 0;
        contentLayout = null;
        blockId = null;
        blockType = null;
        blockName = null;
        // currentPage and adapterView are released separately; either may be null, for example
        // when no reply arrived.
        if (currentPage != null)
            currentPage.release();
        currentPage = null;
        if (adapterView != null)
            adapterView.release();
        adapterView = null;
        blockName = null;
        catalogId = null;
        if (actionPopup != null) {
            actionPopup.removeAllViews();
            actionPopup.release();
            actionPopup = null;
        }
        if (menuDataProvider != null) {
            menuDataProvider.release();
            menuDataProvider = null;
        }
        windowManager = null;
        popupParams = null;
        // The lists are cleared and set to null only when they hold entries; an empty list keeps
        // its reference.
        if (pageItems != null && !pageItems.isEmpty()) {
            pageItems.clear();
            pageItems = null;
        }
        if (contentItems != null && !contentItems.isEmpty()) {
            contentItems.clear();
            contentItems = null;
        }
        if (cachedItems != null && !cachedItems.isEmpty()) {
            cachedItems.clear();
            cachedItems = null;
        }
        if (loadingController != null) {
            if (loadingController.isShowing()) {
                loadingController.dismiss();
            }
            loadingController = null;
        }
        pageIdTag =null;
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
