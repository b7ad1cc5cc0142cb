/*
 * Shows a ranking or catalog page built from a list of blocks for the catalogId and otherId given
 * in the intent. onResume calls requestData, which sends request 17 and adds the catalogId to a
 * static FIFO, pendingRequests. handleResult takes the head of that FIFO and drops the result
 * unless it matches this page's catalogId. On success, BlockListBuilder turns the response into
 * BaseBlock objects whose views fill pageLayout. Request 52 reports a reservation result and
 * reloads the page, and request 30 refreshes every block.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import com.renvilia.reader.ui.block.BoutiqueBlock;
import com.renvilia.reader.ui.block.ReserveBlock;
import com.renvilia.reader.ui.block.SearchBar;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.login.LoginListener;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;

import java.util.ArrayList;
import java.util.LinkedList;

public class RankOtherPage extends ScreenManager
{
	/**
	 * Read from the "mOtherID" extra. handleResult calls equalsIgnoreCase on it, so it must be
	 * non-null by the time request 17 succeeds.
	 */
	public String otherId;
	private MenuData menuData;
	private int menuTheme;
    /**
     * Set to 1 at the end of onCreate and to 0 in onDestroy; exposed through getState.
     */
    private int state;
    private ArrayList blocks;
    private LinearLayout pageLayout;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LoadingDialog loadingController;
    private TextView titleView;
    private String catalogId;
    private String catalogName;
    /**
     * Static, so it is shared by every instance. requestData adds each sent catalogId in order,
     * and handleResult or removeFirstPending removes the head.
     */
    private static LinkedList pendingRequests = new LinkedList();
    private TextView cancelTextView;
    boolean loadingShown;
    private boolean isAdvertising;
    boolean contentLoaded;
    /**
     * Always false in this class; passed to BlockListBuilder.buildBlocks as a Boolean.
     */
    private boolean forceReload;
    /**
     * True from onCreate until requestData actually sends a request. While true, handleResult
     * ignores request 17 results, and onResume sends with flag true.
     */
    boolean pendingLoad;
    private LoadingCancelView loadingView;
	private final String tag;
	 MenuPopup menuView;
	 static RankOtherPage instance;
	 protected View.OnClickListener clickListener;
	 LoginListener loginListener;
	    
    public RankOtherPage()
    {
        state = 0;
        blocks = new ArrayList();
        cancelTextView = null;
        loadingShown = false;
        isAdvertising = false;
        contentLoaded = false;
        catalogName = "";
        tag = "BookOtherPage";
        clickListener = new RankClickListener(this);
        loginListener = new RankLoginCallback(this);
    }

    /**
     * flag is passed to sendRequestWithKey and also decides whether the loading dialog is shown.
     * The dialog appears when it is not already showing, except when a cached result exists for
     * catalogId and flag is true. loadingController is read before the network check, so onCreate
     * must have built it.
     */
    private void requestData(boolean flag)
    {
        RequestType requestType = RequestType.RANK_OTHERPAGE;
        boolean flag1 = CM_Utility.hasCache(17, catalogId);
        boolean flag2 = loadingController.isShowing();
        if (NetworkUtil.isNetworkUnavailable(this))
        {
            Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            if (loadingController != null && loadingController.isShowing())
                loadingController.dismiss();
            // Only a page with no content yet swaps its body for the loading view with cancel
            // controls. A page that already has content just shows the toast and keeps that
            // content.
            if (!contentLoaded)
            {
                contentLayout.removeAllViews();
                loadingView.setVisibility(View.VISIBLE);
                contentLayout.addView(loadingView);
                // The cancel text is hidden on the Wi-Fi and net proxy types and shown on any
                // other proxy type.
                if (CM_Utility.getProxyType() == CM_ProxyType.PROXY_WIFI || CM_Utility.getProxyType() == CM_ProxyType.PROXY_NET)
                    cancelTextView.setVisibility(View.GONE);
                else
                    cancelTextView.setVisibility(View.VISIBLE);
                LoadingCancelView cancelview = (LoadingCancelView)loadingView.findViewById(R.id.loading_data_cancel_view_layout);
                cancelview.showCancelViews();
                loadingShown = true;
            }
        } else
        {
            if (!flag2 && !flag1)
                loadingController.show();
            else
            if (!flag && !flag2)
                loadingController.show();
            // pendingLoad is cleared only when a request is really sent. If the network is down it
            // stays true, so the next onResume tries again with flag true.
            pendingLoad = false;
            RequestBuilder.getInstance();
            CM_Utility.sendRequestWithKey(17, RequestBuilder.buildCatalogUrl(catalogId, null), RequestType.RANK_OTHERPAGE, flag, catalogId, null);
            pendingRequests.add(catalogId);
        }
    }

    public static RankOtherPage getInstance()
    {
        return instance;
    }

    /**
     * Drops the oldest queued catalogId, if there is one, without checking which catalog it
     * belongs to.
     */
    public static void removeFirstPending()
    {
        if (pendingRequests != null && pendingRequests.size() > 0)
            pendingRequests.poll();
    }

    /**
     * Runs again after each successful load because the content layout is rebuilt. Each run
     * inflates a new loading view that starts hidden. A null catalogName hides the title rather
     * than leaving it blank.
     */
    private void initViews()
    {
        pageLayout = (LinearLayout)findViewById(R.id.rank_other_page_layout);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingView = (LoadingCancelView)inflater.inflate(R.layout.loading_data_cancel_view, null);
        loadingView.setVisibility(View.GONE);
        cancelTextView = (TextView)loadingView.findViewById(R.id.loading_data_cancel_view2);
        if (catalogName != null)
            titleView.setText(catalogName);
        else
            titleView.setVisibility(View.GONE);
    }

    public final void reload()
    {
        requestData(false);
    }

    /**
     * Every request 17 result takes one entry off the queue. poll returns null on an empty queue,
     * and equalsIgnoreCase(null) is false, so that result is ignored. Status "-2" gives a network
     * toast, and "-1" or "7071" opens one retry dialog. Any other status goes on to handling by
     * request id. The method always returns true.
     */
    public final synchronized boolean handleResult(int requestId)
    {
        String pendingId;
        String result;
        if (requestId == 17)
        {
            pendingId = (String)pendingRequests.poll();
            if (!catalogId.equalsIgnoreCase(pendingId) || pendingLoad)
            {
                return true;
            }
        }
        
        result = CM_Utility.getStatus(requestId);
        if (result != null && result.equals("-2"))
        {
            if (loadingController.isShowing())
                loadingController.dismiss();
            Toast.makeText(this, CM_Utility.getErrorMessage(result), Toast.LENGTH_SHORT).show();
        } else
        {
            if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")))
            {
                if (loadingController.isShowing())
                    loadingController.dismiss();
                if (!ErrorDialogHelper.isShowing(this))
                {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(this);
                    RankErrorRetryCallback retryCallback = new RankErrorRetryCallback(this, requestId);
                    errorDialogHelper.show(result, retryCallback);
                }
            } else
            {
                
                if (requestId == 17)
                {	
                	// The cached response is looked up by catalogId, the same key requestData
                	// used.
                	Response strResponse = CM_Utility.getResponse(17, catalogId);
                	if (strResponse == null)
                    {
                        if (loadingController.isShowing())
                            loadingController.dismiss();
                        Toast.makeText(this, getText(R.string.server_busy), Toast.LENGTH_LONG).show();
                       return true; 
                    }
                
                	Boolean forceDownload = Boolean.valueOf(forceReload);
                	// Every branch builds the blocks the same way, from the same response,
                	// catalogId and tag. The branches differ only in which otherId value they
                	// match, and the value passed is equal to otherId in each.
                	if (otherId.equalsIgnoreCase("1") || otherId.equalsIgnoreCase("48"))
                	{
                		BlockListBuilder otherparser=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, otherId);
                		blocks = otherparser.buildBlocks("BookOtherPage", forceDownload);
                	}
                    else
                    if (otherId.equalsIgnoreCase("2"))
                    {
                    	BlockListBuilder otherparser1=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, otherId);
                        blocks = otherparser1.buildBlocks("BookOtherPage", forceDownload);
                    } else
                    if (otherId.equalsIgnoreCase("3"))
                    {
                    	BlockListBuilder otherparser2=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, otherId);
                        blocks = otherparser2.buildBlocks("BookOtherPage", forceDownload);
                    } else
                    if (otherId.equalsIgnoreCase("4"))
                    {
                    	BlockListBuilder otherparser3=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, "4");
                        blocks = otherparser3.buildBlocks("BookOtherPage", forceDownload);
                    } else
                    if (otherId.equalsIgnoreCase("5"))
                    {
                    	BlockListBuilder otherparser4=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, "5");
                        blocks = otherparser4.buildBlocks("BookOtherPage", forceDownload);
                    }
                    else{
                    	
                    	BlockListBuilder otherparser5=new BlockListBuilder(this, strResponse,RequestType.RANK_OTHERPAGE, catalogId, otherId);
                        blocks = otherparser5.buildBlocks("BookOtherPage", forceDownload);
                    }
                   
                    // Putting the title and scroll view back removes any loading view added while
                    // the network was down. initViews then looks up pageLayout again in the
                    // restored layout.
                    contentLayout.removeAllViews();
                    contentLayout.addView(titleView);
                    contentLayout.addView(scrollView);
                    initViews();
                    loadingShown = false;
                    pageLayout.removeAllViews();
                    // Block views are added in list order, and null entries are skipped.
                    if (blocks != null)
                    {
                        for (int i = 0; i < blocks.size(); i++)
                            if (blocks.get(i) != null)
                                pageLayout.addView(((com.renvilia.reader.ui.block.BaseBlock)blocks.get(i)).getView());

                    }
                    contentLoaded = true;
                    if (loadingController.isShowing())
                        loadingController.dismiss();
                    if (scrollView != null)
                        scrollView.scrollTo(0, 0);
                }
                // Request 52 clears the ReserveBlock and BoutiqueBlock caches whatever the status.
                // Status "0" shows a success toast naming the catalog, sets RESULT_OK and requests
                // the page again. "2049" and "2027" have their own messages. Other statuses show
                // CM_Utility's description when it is non-empty, or a generic failure message
                // otherwise.
                if (requestId == 52)
                {
                    ReserveBlock.clearCache();
                    BoutiqueBlock.clearCache();
                    String boutiqueStatusDesc = CM_Utility.getErrorMessage(result);
                    if (result != null && result.equalsIgnoreCase("0"))
                    {
                        Toast.makeText(this, (new StringBuilder(String.valueOf(getString(R.string.boutique_reserve_success1)))).append(catalogName).append(getString(R.string.boutique_reserve_success2)).toString(), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        requestData(false);
                    }  else
                    if (result != null && result.equalsIgnoreCase("2049"))
                    {
                        Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
                    } else
                    if (result != null && result.equalsIgnoreCase("2027"))
                    {
                        Toast.makeText(this, getString(R.string.subscribe_catalog_limit_non_cm_user), Toast.LENGTH_LONG).show();
                    } else
                    if (result == null || result.equalsIgnoreCase("-1") || boutiqueStatusDesc == null || boutiqueStatusDesc.length() <= 0)
                    {
                        Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(this, boutiqueStatusDesc, Toast.LENGTH_SHORT).show();
                    }
                }
                // Request 30 results make every block refresh its view.
                if (requestId == 30 && blocks != null)
                {
                    for (int i = 0; i < blocks.size(); i++)
                        if (blocks.get(i) != null)
                            ((com.renvilia.reader.ui.block.BaseBlock)blocks.get(i)).refresh();

                }
            }
        }
        return true;
    }

    public final int getState()
    {
        return state;
    }

    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean flag1 = true;
        // The popup is rebuilt on each menu key down, with theme 22 for the login option and 51
        // for logout. Any other option keeps the previous menuTheme, which starts at 0. flag1
        // stays true, so both menu-key events are consumed and only other keys reach the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                menuView = null;
                switch (LoginManager.getLoginOption())
                {
                case OPTION_LOGIN:
                	menuTheme = 22;
					break;
				case OPTION_LOGOUT:
					menuTheme = 51;
					break;
				default:
					
					break;
				}
                menuData = new MenuData();
                menuData.load(menuTheme);
                Integer textList[] = menuData.getTextIds();
                Integer drawList[] = menuData.getIconIds();
                Integer menuEnable[] = menuData.getEnabledStates();
                menuView = new MenuPopup(this, textList, drawList, menuEnable);
                menuView.setVisibility(View.VISIBLE);
                
                switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuView.setSelectedIndex(0);
                    break;
                case OPTION_LOGOUT:
                    menuView.setSelectedIndex(0);
                    break;
 
                default:
                    break;
                }
                windowManager = getWindowManager();
                menuView.setWindowManager(windowManager);
                int width = MenuPopup.getMenuWidth(this);
                layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSPARENT);
                layoutParams.gravity = Gravity.CENTER;
                menuView.setOnItemClickListener(clickListener);
                if (menuView.getParent() == null)
                    windowManager.addView(menuView, layoutParams);
            }
        } else
        {
            flag1 = super.dispatchKeyEvent(event);
        }
        return flag1;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The static instance is set before super.onCreate. The title feature is requested before
        // setContentView, which Android requires.
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_other_page);
        Window window = getWindow();
        int backgroundId = R.color.background_color_oct;
        window.setBackgroundDrawableResource(backgroundId);
        contentLayout = (LinearLayout)findViewById(R.id.rank_other_page);
        scrollView = (ScrollView)findViewById(R.id.Rank_other_page_scrollview);
        titleView = (TextView)findViewById(R.id.rank_other_page_title);
        // With pendingLoad true, the first onResume calls requestData(true).
        pendingLoad = true;
        forceReload = false;
        Intent intent = getIntent();
        catalogId = intent.getStringExtra("catalogID");
        otherId = intent.getStringExtra("mOtherID");
        isAdvertising = intent.getBooleanExtra("isAdvertsing", false);
        catalogName = intent.getStringExtra("catalogName");
        loadingController = new LoadingDialog(this, false);
        loadingController.prepare();
        loadingController.setListener(new RankLoadingListener(this));
        initViews();
        state = 1;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        state = 0;
        inflater = null;
        scrollView = null;
        pageLayout = null;
        loadingView = null;
        // Each block is destroyed before the list is dropped. The loading dialog is dismissed if
        // it is showing, so no dialog is left attached to a destroyed window.
        if (blocks != null && !blocks.isEmpty())
        {
            for (int i = 0; i < blocks.size(); i++)
                if (blocks.get(i) != null)
                    ((BaseBlock)blocks.get(i)).destroy();

            blocks.clear();
            blocks = null;
        }
        if (loadingController != null)
        {
            if (loadingController.isShowing())
                loadingController.dismiss();
            loadingController = null;
        }
    }
    
    @Override
    protected void onPause()
    {
        // Hides the soft keyboard for any SearchBar block that has an input view and makes that
        // view unfocusable. The value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        super.onPause();
        if (loadingController != null)
            loadingController.dismiss();
        if (blocks != null)
        {
            for (int i = 0; i < blocks.size(); i++)
                if (blocks.get(i) != null && blocks.get(i) instanceof SearchBar && ((SearchBar)blocks.get(i)).getInputView() != null)
                {
                    ((SearchBar)blocks.get(i)).getInputView().setFocusable(false);
                    InputMethodManager inputMethodManager = (InputMethodManager)((SearchBar)blocks.get(i)).getInputView().getContext().getSystemService("input_method");
                    inputMethodManager.hideSoftInputFromWindow(((SearchBar)blocks.get(i)).getInputView().getWindowToken(), 2);
                    inputMethodManager.hideSoftInputFromInputMethod(((SearchBar)blocks.get(i)).getInputView().getWindowToken(), 2);
                }

        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (scrollView != null)
            scrollView.requestLayout();
        instance = this;
        // Only one branch can run. A page that was sent a request but has no content yet retries
        // with flag false, and a page that has sent nothing yet sends with flag true.
        if (!pendingLoad && !contentLoaded)
            requestData(false);
        if (pendingLoad)
            requestData(true);
    }
}
