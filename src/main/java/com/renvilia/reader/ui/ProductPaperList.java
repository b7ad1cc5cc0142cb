/*
 * Shows a product's paper list in a grid. onResume calls sendRequest until a load has succeeded;
 * it sends request 160 for the productId from the intent and shows a loading dialog. The result
 * returns through handleResult, which parses it into PaperItem objects, queues image downloads as
 * request 30, fills the PaperAdapter and rebuilds the views through initViews. The resultEnabled
 * flag ties the back key to result handling: dismissing the loading dialog turns it off, so a late
 * result is dropped. The next sendRequest turns it back on.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.bookabstract.AbsBookAbstract;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.login.LoginListener;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.parser.PaperItem;
import com.renvilia.reader.ui.parser.PaperListParser;

import java.util.ArrayList;

public class ProductPaperList extends AbsBookAbstract
{

    /**
     * Set to this activity in onCreate and passed to the adapter and the menu popup, so both are
     * null until onCreate has run.
     */
    public Context context2;
    private TextView titleText;
    private GridView gridView;
    /**
     * Offset sent with the list request and used to pick the response key in handleResult. Zero
     * means a fresh list that replaces papers; any other value means the page is appended.
     */
    int start;
    String productId;
    /**
     * Total count from the last response's PaperCount node, or 0 when that node is missing or
     * empty.
     */
    int paperCount;
    /**
     * Starts at 1, goes up by one after each appended page and goes back to 1 after a fresh load.
     */
    int page;
    private final int pageSize = 18;
    /**
     * Gate read by handleResult. It is set true by sendRequest and set false when the back key
     * dismisses the primary dialog.
     */
    boolean resultEnabled;
    /**
     * Becomes true after the first successful parse. Until then, most failures close the activity,
     * and onResume keeps resending the request.
     */
    private boolean loaded;
    /**
     * List shared with the adapter. A fresh load replaces it with the parser's list, and a later
     * page appends to it.
     */
    private ArrayList papers;
    private Response response;
    private PaperListParser parser;
    private PaperAdapter adapter;
    private String productName;
    /**
     * Set in onCreate, so getInstance returns null until an instance has been created, and returns
     * the latest one after that until it is destroyed.
     */
    static ProductPaperList instance2 = null;
    String tag;
    private WindowManager windowManager;
    private MenuPopup menuView2;
    private WindowManager.LayoutParams layoutParams;
    private MenuData menuData;
    protected View.OnClickListener clickListener;
    LoginListener loginListener;
    LoginListener logoutListener;

    public ProductPaperList()
    {
        start = 0;
        productId = "";
        paperCount = 0;
        page = 1;
        resultEnabled = true;
        loaded = false;
        productName = "";
        tag = "ProductPaperList";
        clickListener = new PaperClickListener(this);
        loginListener = new PaperLoginCallback(this);
        logoutListener = new PaperLogoutCallback(this);
    }

    public static ProductPaperList getInstance()
    {
        return instance2;
    }

    /**
     * Does nothing but toast when the network is down. Otherwise it shows a loading dialog and
     * sends request 160 with the cache turned off. The cache key is productId plus "_null", which
     * handleResult rebuilds while start is 0.
     */
    final void sendRequest()
    {
        if (NetworkUtil.isNetworkUnavailable(this)){
        	 Toast.makeText(this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
        }else {
        	 RequestType requestType = RequestType.PRODUCT_PAPER_LIST;
             boolean cached = CM_Utility.hasCache(160, productId);
             if (cached)
             {
                 "0".equalsIgnoreCase(CM_Utility.getStatus(160));
             }
             boolean loginStatus = primaryDialog.isShowing();
             useCache = false;
             // After the first load, the primary dialog is shown only if it is not already
             // showing. Before the first load, the secondary dialog is shown instead.
             if (loaded)
             {
                 if (!loginStatus && !cached)
                     primaryDialog.show();
                 else if (!loginStatus)
                     primaryDialog.show();
             } else
             {
                 secondaryDialog.show();
             }
             // Turns result handling back on in case an earlier back-key press turned it off.
             resultEnabled = true;
             start = 0;
             NLog.d(tag, (new StringBuilder("sendRequest: ")).append(useCache).toString());
             RequestBuilder.getInstance();
             CM_Utility.sendRequest(160, RequestBuilder.buildProductPaperListUrl(productId, start), RequestType.PRODUCT_PAPER_LIST, useCache, (new StringBuilder(String.valueOf(productId))).append("_null").toString());
          
        }
    }

    @Override
    protected final void initViews()
    {
        super.initViews();
        NLog.d(tag, "initView");
        setContentView(R.layout.product_paper_layout);
        titleText = (TextView)findViewById(R.id.productpaper_view_title_text);
        if (productName != null)
            titleText.setText(productName);
        gridView = (GridView)findViewById(R.id.product_paper_gridView);
        if (adapter != null)
            gridView.setAdapter(adapter);
    }

    /**
     * Sorts each result by its status string. Status "-1" or "7071" opens one retry error dialog.
     * A null or "0" status takes the success path. Any other status shows a toast and closes the
     * activity if nothing has loaded yet. For request 160 the response is parsed into the grid;
     * request 30 only refreshes the adapter; other request ids return without refreshing. The
     * method always returns true.
     */
    @Override
    public final synchronized boolean handleResult(int request)
    {
        boolean bflag = true;
        boolean flag1 = resultEnabled;
        if (flag1)
        {
            String result = CM_Utility.getStatus(request);
            if (result != null)
                NLog.d(tag, (new StringBuilder("handleResult: status: ")).append(result).append(" request: ").append(request).toString());
            // A null status goes to the success branch, not to the error dialog.
            if (result == null || !result.equalsIgnoreCase("-1") && !result.equalsIgnoreCase("7071"))
            {
                if (result == null || result.equals("0"))
                {
                    switch (request)
                    {
                    default:
                        return bflag;

                    case 160: // '\240'
                        // The key must match the one sendRequest used. For productId "P1" with
                        // start 0, the key is "P1_null"; with any other start it is just "P1".
                        response = CM_Utility.getResponse(request, start != 0 ? productId : (new StringBuilder(String.valueOf(productId))).append("_null").toString());
                        if (response == null)
                        {
                            if (!loaded)
                                finish();
                            return bflag;
                        } else
                        {
                            parser = new PaperListParser(response);
                            if (parser == null)
                            {
                                if (!loaded)
                                {
                                    finish();
                                    return bflag;
                                } else
                                {
                                    finishLoading();
                                    return bflag;
                                }
                            }
                            int paperCount = 0;
                            ArrayList resultCount = null;
                            if (response != null)
                                resultCount = response.getNodes("Response.MnspRsp.Content.GetMnProductPaperListRsp.PaperCount");
                            // Integer.parseInt throws on a non-numeric value, so the PaperCount
                            // node must hold digits whenever it is present.
                            if (resultCount != null && resultCount.size() > 0 && ((ResponseNode)resultCount.get(0)).getValue() != null)
                                paperCount = Integer.parseInt(((ResponseNode)resultCount.get(0)).getValue());
                            this.paperCount = paperCount;
                            // With start 0 the parser's list becomes the shared list itself. With
                            // a non-zero start, each parsed item is appended to the list already
                            // held.
                            if (start == 0)
                            {
                                papers = null;
                                papers = new ArrayList();
                                papers = parser.getProductPaperList();
                            } else
                            {
                                NLog.d(tag, (new StringBuilder("mMnProductPaperListRsp_XMLDataParser.getProductPaperList().size(): ")).append(parser.getProductPaperList().size()).toString());
                                for (int i = 0; i < parser.getProductPaperList().size(); i++)
                                    papers.add((PaperItem)parser.getProductPaperList().get(i));

                            }
                            // Queues a download as request 30 for each new item that has an image
                            // URL. Those results come back here and only trigger
                            // notifyDataSetChanged.
                            for (int i = 0; i < parser.getProductPaperList().size(); i++)
                            {
                                Object obj = parser.getProductPaperList().get(i);
                                if (((PaperItem) (obj)).getImageUrl() == null)
                                    continue;
                                RequestBuilder.getInstance();
                                CM_Utility.enqueueRequest(30, RequestBuilder.buildDownloadUrl(((PaperItem) (obj)).getImageUrl()), RequestType.PRODUCT_PAPER_LIST);
                            }

                            NLog.d(tag, (new StringBuilder("mStart: ")).append(start).toString());
                            // The adapter is built once, on the first fresh load. After that it
                            // only gets the new list, so the same adapter stays on the grid.
                            if (adapter == null && start == 0)
                                adapter = new PaperAdapter(this, context2, papers);
                            else
                                adapter.setData(papers);
                            initViews();
                            // For example, after a fresh load page is 1, and if a later result
                            // arrives with start 10 it becomes 2. start is then reset to 0.
                            if (start != 0)
                                page = page + 1;
                            else
                                page = 1;
                            start = 0;
                            loaded = true;
                            finishLoading();
                            break;
                        }

                    // Breaks out so that the adapter refresh below runs for image-download
                    // results.
                    case 30: // '\036'
                        break;
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else
                {
                    // A status other than "0" closes the loading dialog first. The error text then
                    // comes from CM_Utility, or falls back to a message built from resources.
                    finishLoading();
                    String string = null;
                    if (result != null)
                    {
                        String str = CM_Utility.getErrorMessage(result);
                        if (str != null)
                        {
                            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            // For status "5001" the text is the server_exception string, then
                            // fix2, then "5001", then fix3.
                            StringBuilder stringBuilder = new StringBuilder(getResources().getString(R.string.server_exception));
                            String strFix2 = getResources().getString(R.string.bookabstract_purchase_fix2);
                            StringBuilder stringBuilder1 = stringBuilder.append(strFix2);
                            StringBuilder stringBuilder2 = stringBuilder1.append(result);
                            String strFix3 = getResources().getString(R.string.bookabstract_purchase_fix3);
                            string = stringBuilder2.append(strFix3).toString();
                            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (!loaded)
                        finish();
                }
            } else
            {
                // An error dialog is opened only if none is already showing, so repeated failures
                // do not stack dialogs. Its retry callback is given the request id.
                finishLoading();
                if (!ErrorDialogHelper.isShowing(this))
                {
                    ErrorDialogHelper dialogHelper = new ErrorDialogHelper(this);
                    PaperErrorRetryCallback retryCallback = new PaperErrorRetryCallback(this, request);
                    dialogHelper.show(result, retryCallback);
                }
            }
        }
        return bflag;
    }

    @Override
    protected final void initBlocks()
    {
    }

    /**
     * Rebuilds the popup on each call. The menuType value follows the login option, while the
     * entries, icons and enabled states come from menu data set 67. The popup is centered, sized
     * by MenuPopup.getMenuWidth and sends clicks to clickListener.
     */
    @Override
    protected final void setupMenu()
    {
        if (menuView2 != null)
            menuView2 = null;
        if (menuView2 == null)
        {
            switch (LoginManager.getLoginOption())
            {
            case OPTION_LOGIN:
                menuType = 68;
                break;

            case OPTION_LOGOUT:
                menuType = 69;
                break;

            default:
                break;
            }
            menuData = new MenuData();
            menuData.load(67);
            Integer mDrawList[] = menuData.getTextIds();
            Integer menuDrawList[] = menuData.getIconIds();
            Integer menuEnable[] = menuData.getEnabledStates();
            menuView2 = new MenuPopup(this.context2, mDrawList, menuDrawList, menuEnable);
            menuView2.setVisibility(View.VISIBLE);
            switch (LoginManager.getLoginOption())
            {
            case OPTION_LOGIN:
                menuView2.setSelectedIndex(0);
                break;

            case OPTION_LOGOUT:
                menuView2.setSelectedIndex(0);
                break;

            default:
                break;
            }
            windowManager = getWindowManager();
            menuView2.setWindowManager(windowManager);
            Context context1 = context2;
            int width = MenuPopup.getMenuWidth(context1);
            layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER;
            menuView2.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            // The menu opens once per press. The popup is added to the
            // window only if it is not already attached.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                setupMenu();
                if (menuView2.getParent() == null)
                    windowManager.addView(menuView2, layoutParams);
            }
        } else
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action == 0)
            if (primaryDialog != null && primaryDialog.isShowing())
            {
                resultEnabled = false;
                primaryDialog.dismiss();
            } else
            {
                finish();
            }
        // Returns true for the menu and back keys; other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void setCenterMenuFail()
    {
    }

    /**
     * Reads productId and productName from the intent extras "ProductId" and "ProductName". A
     * missing name stays null, and initViews then leaves the title unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        NLog.d(tag, "onCreate");
        context2 = this;
        instance2 = this;
        Window window = getWindow();
        int backgroundId = R.color.white;
        window.setBackgroundDrawableResource(backgroundId);
        Intent intent = getIntent();
        productId = intent.getStringExtra("ProductId");
        productName = intent.getStringExtra("ProductName");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        NLog.d(tag, "onDestroy");
        // Clears the static instance only if it still points to this activity, so a newer instance
        // stays reachable.
        if (instance2 == this)
            instance2 = null;
        adapter = null;
        papers = null;
        finish();
    }

    /**
     * Resends the request on each resume until a load has succeeded.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NLog.d(tag, "onResume");
        if (!loaded)
            sendRequest();
    }
}
