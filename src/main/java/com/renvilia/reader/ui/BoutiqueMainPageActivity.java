/*
 * Shows the boutique catalog page. loadPage takes the page id from BottomMenu, sends page request
 * 17 for it and records the id in the static pendingRequests queue. onResult is called with a
 * finished request's id: for 17 it builds BaseBlock views from the cached response and stacks them
 * inside the scroll view. It also handles reservation results (52) and block refreshes (30), and
 * sends error codes to toasts or a retry dialog. onCreate must run first because it finds the
 * views and creates the loading dialog that loadPage and onResult use, and onResume then starts
 * the first load through the dataLoaded flag.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BookReserveBlock;
import com.renvilia.reader.ui.block.BoutiqueReserveBlock;
import com.renvilia.reader.ui.block.SearchBar;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.login.LoginOption;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressWarnings("unchecked")
public class BoutiqueMainPageActivity extends ScreenManager  {
    /**
     * Set in onCreate and onResume but not cleared in onDestroy; callers can recognise a destroyed
     * page because getState then returns 0.
     */
    static BoutiqueMainPageActivity instance;
    /**
     * Set true in onCreate so the first onResume loads. loadPage sets it false when it sends a
     * request, and after that onResume reloads only while contentShown is still false.
     */
    boolean dataLoaded;
    /**
     * Static, so every instance shares it. loadPage appends each requested page id and
     * removePendingHead polls the oldest; onResult itself never removes entries.
     */
    private static LinkedList pendingRequests = new LinkedList();
    private LoadingDialog loadingHelper;

    private String catalogParam;
    private boolean sortFlag;

    private TextView titleView;
    private LinearLayout otherPageLayout;
    private ScrollView scrollView;
    /**
     * Filled by BlockListBuilder in onResult for request 17. Entries may be null, so every loop
     * over it skips nulls, and onDestroy sets the list itself to null.
     */
    private ArrayList blocks = new ArrayList();

    private LinearLayout pageContainer; // 页面容器
    private LoadingCancelView cancelView;

    private LayoutInflater inflater;
    private final String pageTag = "BoutiqueMainPage";
    private String pageUrl;

    /**
     * Becomes true once a page response has been rendered. While it is false, an offline load
     * replaces the page with the cancel view and onResume keeps retrying.
     */
    boolean contentShown = false;
    private String catalogName = "";
    private boolean advertising = false;
    /**
     * True after the offline cancel view has been shown, false again after a page renders.
     */
    boolean loadFailed = false;
    private TextView loadingCancelText = null;

    /**
     * 1 after onCreate, 0 after onDestroy; read through getState.
     */
    private int activityState=0;
    private int pageSize=20;
    //菜单生成点击参数定义
    MenuPopup popupMenu;
    /**
     * Kept between menu presses: when the login option maps to neither 1 nor 2, the previous value
     * (initially 0) is reused.
     */
    private int menuType;
    private MenuData menuData;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * 获取本页面实例
     */
    public static BoutiqueMainPageActivity getInstance() {
        return instance;
    }
 
    /**
     *  页面初始化
     */
    private void initViews() {
        // Called from onCreate and again after each rendered page, so the cancel view is inflated
        // anew each time. titleView must already have been looked up before this runs.
        otherPageLayout = (LinearLayout) findViewById(R.id.rank_other_page_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cancelView = (LoadingCancelView)inflater.inflate(R.layout.loading_data_cancel_view,null);
        cancelView.setVisibility(View.GONE);
        loadingCancelText = (TextView)cancelView.findViewById(R.id.loading_data_cancel_view2);
        // getStringExtra gives null when the intent carries no catalogName, so a missing extra
        // hides the title instead of showing empty text.
        if (catalogName != null) {
        	titleView.setText(catalogName);
        }
        else{
        	titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载页面数据，网络不可用时显示取消加载界面
     */
    private void loadPage() {    
        RequestType type= RequestType.BOUTIQUE_MAINACTIVITY;
        boolean isCached = CM_Utility.hasCachedData(17, pageUrl);
        boolean isInproccessing = loadingHelper.isLoading();
        
        // Whether or not cached data exists, the dialog is shown whenever it is not already
        // showing.
        if (!NetworkUtil.isNetworkUnavailable(BoutiqueMainPageActivity.this)) {
            if (!isInproccessing && !isCached) {
                loadingHelper.showLoading();
            } else if (!isInproccessing) {
                loadingHelper.showLoading();
            }
            // DOWNLOAD DATA
            dataLoaded = false;
              // The page id becomes pageUrl, which onResult uses as the key to read request 17's
              // response, so it is assigned before the request is sent.
              String pageId = BottomMenu.getInstance().getPageId("boutique");
              pageUrl=pageId;
              RequestBuilder.getInstance();
              String requestId = RequestBuilder.buildBoutiquePageUrl(pageId,catalogParam);
              // Sends under id 17, the same id onResult checks to render the page.
              CM_Utility.sendPageRequest(17, requestId,type,false, pageId, null);
              pendingRequests.add(pageId);
        } else {
            Toast toast = null;
            toast = Toast.makeText(BoutiqueMainPageActivity.this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT);
            toast.show();
            if (loadingHelper != null) {
                if (loadingHelper.isLoading()) {
                    loadingHelper.hideLoading();
                }
            }
            // Only a page that has never rendered is swapped for the cancel view. A page already
            // on screen stays there, and the toast alone reports the failure.
            if (!contentShown){
                pageContainer.removeAllViews();
                cancelView.setVisibility(View.VISIBLE);
                pageContainer.addView(cancelView);
                // The extra cancel text is hidden for the WIFI and NET proxy types and shown for
                // any other proxy type.
                if (CM_Utility.getProxyType()== CM_ProxyType.PROXY_WIFI  || CM_Utility.getProxyType()==CM_ProxyType.PROXY_NET)
                    loadingCancelText.setVisibility(View.GONE);
                else 
                    loadingCancelText.setVisibility(View.VISIBLE);
                LoadingCancelView cancelView_layout=(LoadingCancelView)cancelView.findViewById(R.id.loading_data_cancel_view_layout);
                cancelView_layout.refreshView();
                loadFailed=true;
            }
            
        }
    }

    LoginCallback loginListener = new LoginListener(this);

    /**
     * Lets other classes restart the load; it behaves exactly like loadPage, offline branch
     * included.
     */
    public final void reload() {
        loadPage();
    }
    /**
     * 获取当前Activity的状态
     * @return 返回当前Activity的状态（onCreate:1,onDestroy:0）
     */
    public final int getState()
    {
        return activityState;
    }
    
    /**
     * Returns true on every path. Result codes are checked before the request id, so a -2, -1 or
     * 7071 code never reaches the per-request branches, and request id 0 with any other code does
     * nothing.
     */
    public final synchronized  boolean onResult(int requestId) {

        boolean canRefreshUi = true;
        String errorCode = CM_Utility.getResultCode(requestId);

        if (errorCode != null && errorCode.equals("-2")) {
            if (loadingHelper.isLoading()) {
                loadingHelper.hideLoading();
            }
            Toast toast = null;
            toast = Toast.makeText(this, CM_Utility.getErrorMessage(errorCode), Toast.LENGTH_SHORT);
            toast.show();
        } else if (errorCode != null
                && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
            if (loadingHelper.isLoading()) {
                loadingHelper.hideLoading();
            }
            // At most one error dialog is shown at a time; RetryListener2 receives the failed
            // request id.
            if (!ErrorDialogHelper.isShowing(this)) {

                ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(this);
                errorDialogHelper.showError(errorCode, new RetryListener2(this, requestId));
            }
            return canRefreshUi;

        } else if (requestId != 0) {

            Response response = null;

            if (requestId == 17) {
                // Looked up by the pageUrl that loadPage stored, so the key matches the request
                // that was sent.
                response = CM_Utility.getResponse(17, pageUrl);
                if (response == null) {
                    if (loadingHelper.isLoading()) {
                        loadingHelper.hideLoading();
                    }
                    Toast.makeText(this, getText(R.string.server_busy), Toast.LENGTH_LONG).show();
                    canRefreshUi = true;
                    return canRefreshUi;                   
                }
                BlockListBuilder builder = new BlockListBuilder(this, response,
                        RequestType.BOUTIQUE_MAINACTIVITY,pageUrl, "");
                blocks = builder.buildBlocks(pageTag,sortFlag);
                // Rebuilding the container removes any cancel view loadPage put there and restores
                // the title and scroll view. initViews then looks up otherPageLayout again before
                // the blocks are added.
                pageContainer.removeAllViews();
                pageContainer.addView(titleView);
                pageContainer.addView(scrollView);
                initViews();
                loadFailed = false;
                otherPageLayout.removeAllViews();
                if (blocks != null) {
                    for (int i = 0; i < blocks.size(); i++) {
                        if (blocks.get(i) != null) {
                            // Each non-null block's content view is appended in list order.
                            otherPageLayout.addView(((BaseBlock) blocks.get(i)).getContentView());
                        }
                    }
                }
                contentShown = true;
                if (loadingHelper.isLoading()) {
                    loadingHelper.hideLoading();
                }
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);

                }
            }
            // Reservation result. Both reserve blocks update their state first; the book name is
            // taken from BoutiqueReserveBlock when set, otherwise from BookReserveBlock, otherwise
            // it is empty.
            if (requestId == 52) {
            	BookReserveBlock.updateReserveState();
            	BoutiqueReserveBlock.updateReserveState();
                String errorMessage = CM_Utility.getErrorMessage(errorCode);
                String bookName = "";
                if(BoutiqueReserveBlock.reserveBookName!=null){
                	bookName = BoutiqueReserveBlock.reserveBookName;
                } else if(BookReserveBlock.reserveBookName!=null){
                	bookName = BookReserveBlock.reserveBookName;
                }
                // Code 0 builds its toast as success prefix + book name + suffix, then reloads the
                // page.
                if (errorCode != null && errorCode.equalsIgnoreCase("0")) {
                	Toast.makeText(this,new StringBuilder(String.valueOf(getString(R.string.boutique_reserve_success1))).append(bookName).append(getString(R.string.boutique_reserve_success_boutiquesales2)).toString(),Toast.LENGTH_SHORT).show();
                	loadPage();
                } else if(errorCode != null && errorCode.equalsIgnoreCase("2049")){
                	Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                } else if(errorCode != null && errorCode.equalsIgnoreCase("2027")){
                    Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();               
                }else if (errorCode != null && !errorCode.equalsIgnoreCase("-1") && (errorMessage != null && errorMessage.length() > 0)) {
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT);
                        toast.show();
                    }

            }
            // Request 30 asks every non-null block to refresh itself.
            if (requestId == 30) {
                if (blocks != null) {
                    for (int i = 0; i < blocks.size(); i++) {
                        if (blocks.get(i) != null) {
                            ((BaseBlock) blocks.get(i)).refresh();
                        }
                    }
                }

            }

        }
        return canRefreshUi;
    }


    /**
     * Lazy table from LoginOption ordinal to 1 (login), 2 (logout) or 3 (none), built by
     * getLoginOptionOrdinals.
     */
    private static int[] loginOptionOrdinals;

    /**
     * Handed to each popup menu built in dispatchKeyEvent.
     */
    protected View.OnClickListener clickListener = new ClickListener2(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both down and up, but only the down event builds and shows
        // the popup. Every other key goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                popupMenu = null;
                // OPTION_LOGIN selects menu 22 and OPTION_LOGOUT selects 51. OPTION_NONE (3), or
                // an option left at 0 in the table, keeps the earlier menuType.
                switch (getLoginOptionOrdinals()[LoginManager.getLoginOption().ordinal()]) {
                case 1:
                    menuType = 22;
                    break;
                case 2:
                    menuType = 51;
                    break;
                }
                menuData = new MenuData();
                menuData.init(menuType);
                Integer[] menuTextIds = menuData.getTextIds();
                Integer[] menuImageIds = menuData.getImageIds();
                Integer[] menuMaskImageIds = menuData.getMaskImageIds();
                popupMenu = new MenuPopup(this, menuTextIds, menuImageIds, menuMaskImageIds);
                popupMenu.setVisibility(View.VISIBLE);
                // Both mapped options select the first item; any other option leaves the popup's
                // own default selection.
                switch (getLoginOptionOrdinals()[LoginManager.getLoginOption().ordinal()]) {
                case 1:
                    popupMenu.setSelectedIndex(0);
                    break;
                case 2:
                    popupMenu.setSelectedIndex(0);
                    break;
                }

                windowManager = getWindowManager();
                popupMenu.setWindowManager(windowManager);

                final int w = MenuPopup.getMenuWidth(this);
                final int h = WindowManager.LayoutParams.WRAP_CONTENT;
                // The menu is added as an application panel window, with MenuPopup's width and
                // wrapped height, centred on screen.
                layoutParams = new WindowManager.LayoutParams(w, h, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, -2);
                layoutParams.gravity = Gravity.CENTER;
                popupMenu.setMenuClickListener(clickListener);
                // A new popup is created on each press, so this check only stops the same view
                // from being added twice.
                if (popupMenu.getParent() == null) {
                    windowManager.addView(popupMenu, layoutParams);
                }

            }
           
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * onCreate,做一些初始化工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        instance = this;
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rank_other_page);

        getWindow().setBackgroundDrawableResource(R.color.background_color_oct);
        pageContainer = (LinearLayout) findViewById(R.id.rank_other_page);
        scrollView =(ScrollView)findViewById(R.id.Rank_other_page_scrollview);
        titleView = (TextView) findViewById(R.id.rank_other_page_title);
        // Starting at true makes the first onResume call loadPage.
        dataLoaded = true;
        sortFlag = false;
        advertising = getIntent().getBooleanExtra("isAdvertsing",false);
        catalogName = getIntent().getStringExtra("catalogName");
        loadingHelper = new LoadingDialog(this, false);
        LoadingDialog.prepare();
        loadingHelper.setCancelListener(new com.renvilia.reader.ui.DataListener(this));
        // Runs after titleView has been found, because initViews sets or hides it based on
        // catalogName.
        initViews();
        activityState=1;

    }
    
    /**
     * Each assignment has its own NoSuchFieldError catch, so a constant missing from LoginOption
     * at run time leaves its slot at 0 while the others still fill. Building the table twice gives
     * the same result, so the unsynchronized lazy setup only repeats work.
     */
    private static int[] getLoginOptionOrdinals() {
    	int[] tmp = loginOptionOrdinals;
        if (tmp == null) {
             tmp = new int[LoginOption.values().length];
            
            try {
            	   tmp[LoginOption.OPTION_LOGIN.ordinal()] =1;
			} catch (NoSuchFieldError e) {
			}
			try { 
				tmp[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try { 
				tmp[LoginOption.OPTION_NONE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			loginOptionOrdinals =tmp;
        }
		return tmp;
	}

	/**
     * onDestory
     */ 
    @Override
    public void onDestroy() {
        // Releases each non-null block and drops the view references. instance is kept, but
        // getState then returns 0.
        super.onDestroy();
        activityState=0;
        inflater = null;
        scrollView = null;
        otherPageLayout = null;
        cancelView=null;
        if (blocks != null && !blocks.isEmpty()) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i) != null) {
                    ((BaseBlock) blocks.get(i)).release();
                }
            }
            blocks.clear();
            // After this, blocks is null; onPause and onResult check for null before looping over
            // it.
            blocks = null;

        }

        if (loadingHelper != null) {
            if (loadingHelper.isLoading()) {
                loadingHelper.hideLoading();
            }
            loadingHelper = null;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingHelper != null) {
            loadingHelper.hideLoading();
        }
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                // For each SearchBar block with an input view, the view is made unfocusable and
                // the soft keyboard is asked to hide through both InputMethodManager calls.
                if ((blocks.get(i) != null) && (blocks.get(i) instanceof SearchBar)) {
                    if (((SearchBar) blocks.get(i)).getInputView() != null) {
                        ((SearchBar) blocks.get(i)).getInputView().setFocusable(false);
                        InputMethodManager imm = (InputMethodManager) (((SearchBar) blocks.get(i))
                                .getInputView().getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((SearchBar) blocks.get(i)).getInputView().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        imm.hideSoftInputFromInputMethod(((SearchBar) blocks.get(i)).getInputView()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        if(scrollView!=null){
          scrollView.requestLayout();
        }
     
        instance = this;
        // With the flags as onCreate and loadPage set them, at most one loadPage runs per resume.
        // The first resume sees dataLoaded true. Once a request has been sent dataLoaded is false,
        // so later resumes reload only until a page has been shown.
        if (dataLoaded == false && contentShown == false) {
            if (loadFailed == false) {
                loadFailed = false;
            }
            loadPage();
        }

        if (dataLoaded == true) {
            if (loadFailed == false) {
                loadFailed=false;
            }
            loadPage();
        }

    }

    /** 移除最早的待处理请求 */
    public static void removePendingHead() {

        // Drops the oldest pending page id; does nothing on an empty queue.
        if (pendingRequests != null && pendingRequests.size() > 0) {
            pendingRequests.poll();
        }

    }

}
