/*
 * Abstract page for one product. onResume shows a loading view and sends the product info request.
 * handleResult parses the answer into a ProductInfo, builds the purchase, intro and product list
 * blocks, shows them, and then sends a resource request whose answer updates every block. The same
 * handleResult also handles subscribe and comment answers and the shared error statuses, closing
 * the screen when nothing has been shown yet. The pending id queue from the base class ties each
 * product info answer to the requested id, so an answer for a different id is not shown.
 */
package com.renvilia.reader.ui.bookabstract;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.ProductPaperList;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.BlockItem;
import com.renvilia.reader.ui.block.ProductListBlock;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.login.LoginOption;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;
import com.renvilia.reader.ui.model.BlockData;
import com.renvilia.reader.ui.model.BlockItemData;
import com.renvilia.reader.ui.model.ProductInfo;
import com.renvilia.reader.ui.model.ProductInfoFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class MnAbstract extends AbsBookAbstract {

    /**
     * Product category sent with every product info request.
     */
    private static int productCategory = 4;
    /**
     * Set once a product has been shown; error paths finish the screen only while this is false,
     * so an error after a successful load leaves the page open.
     */
    boolean dataShown = false;

    private PurchaseBlock purchaseBlock;
    private ProductInfo productInfo;
    protected View.OnClickListener menuClickListener = new MenuClickListener(this);
    LoginCallback loginListener = new LoginOptionListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Runs once per intent rather than on every resume. A screen started by an action asks for
        // data with pageCache false; other screens allow the cache.
        if (!dataRequested) {
            setContentView(R.layout.loading_data_cancel_view);
            LoadingCancelView loadingView = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
            loadingView.hideCancelViews();
            if (fromAction) {
                requestProductInfo(false);
            } else {
                requestProductInfo(true);
            }
        }
        super.onResume();
    }

    @Override
    protected final void setCenterMenuFail() {
        NLog.debug("PaperAbstract", "MnAbstract.setCenterMenuPanelFail() enter");
    }

    @Override
    protected final void setupMenu() {

        // Each menu key press builds a new model and popup.
        menuView = null;
        menuModel = new MenuData();

        // loginOptionOrdinals turns the login option into 1, 2 or 3. Login selects menu resource
        // 70 and logout selects 71; none leaves menuResId at its previous value, which is 0 on a
        // fresh screen.
        switch (loginOptionOrdinals()[LoginManager.getLoginOption().ordinal()]) {

            case 1:
                menuResId = 70;
                break;
            case 2:
                menuResId = 71;
                break;
            case 3:
                break;
        }

        menuModel.load(menuResId);
        menuView = new MenuPopup(context, menuModel.getIconIds(), menuModel.getTitleIds(),
                        menuModel.getItemIds());

        // Login and logout both start with the first item selected; none sets no selection.
        switch (loginOptionOrdinals()[LoginManager.getLoginOption().ordinal()]) {

            case 1:
                menuView.setSelection(0);
                break;
            case 2:
                menuView.setSelection(0);
                break;
            case 3:
                break;
        }

        menuView.setVisibility(View.VISIBLE);
        menuView.setWindowManager(getWindowManager());
        int width = MenuPopup.getPopupWidth(context);
        // A centered, transparent application panel, as wide as MenuPopup reports and as tall as
        // its content; dispatchKeyEvent adds it to the window with these params.
        menuLayoutParams = new WindowManager.LayoutParams(width,
                        WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                        | WindowManager.LayoutParams.FLAG_DITHER,
                        PixelFormat.TRANSPARENT);
        menuLayoutParams.gravity = Gravity.CENTER;
        menuView.setOnItemClickListener(menuClickListener);
    }

    /**
     * Needs productInfo to be parsed first and is reached through resetBlocks. The purchase and
     * intro blocks come first, then one ProductListBlock for each block data whose type is 1006;
     * other types add nothing. Integer.parseInt throws on a type string that is not numeric.
     */
    @Override
    protected final void initBlocks() {
        NLog.debug("PaperAbstract", "MnAbstract. initBlocks enter");

        purchaseBlock = new PurchaseBlock(this, productInfo.getOrderInfo(), productInfo, pageId, blockId);
        blocks.add(purchaseBlock);

        introBlock = new IntroBlock(this, getString(R.string.abstract_introduction),
                        productInfo, pageId, blockId);
        blocks.add(introBlock);

        BlockData data;
        ArrayList listData = productInfo.getBlocks();
        if (listData != null) {
            int blockCount = listData.size();
            NLog.debug("PaperAbstract", "MnAbstract.block count:" + blockCount);
            for (int i = 0; i < blockCount; i++) {
                data = (BlockData) listData.get(i);
                String blockIdTemp = data.id;
                String blockTypeTemp = data.type;
                String title = data.title;
                boolean isNeedMore = false;
                // Only the exact string 1 turns on the more link; null or any other value leaves
                // it off.
                if (data.moreFlag != null && data.moreFlag.equals("1")) {
                    isNeedMore = true;
                }
                Log.d("PaperAbstract", "MnAbstract.block type: " + blockTypeTemp);

                switch (Integer.parseInt(blockTypeTemp)) {

                    case 1006:
                        ArrayList productListData = new ArrayList();
                        BlockItem item = null;
                        // Each item copies five string attributes plus the content id; a null
                        // items list gives an empty product list block.
                        if (data.items != null) {
                            int productCount = data.items.size();
                            for (int j = 0; j < productCount; j++) {
                                item = new BlockItem();
                                BlockItemData blockItemData = (BlockItemData) data.items
                                                .get(j);
                                item.bigLogo = (String) blockItemData.attributes.get("bigLogo");
                                item.name = (String) blockItemData.attributes.get("name");
                                item.info = (String) blockItemData.attributes.get("info");
                                item.price = (String) blockItemData.attributes.get("price");
                                item.praise = (String) blockItemData.attributes.get("praise");
                                item.contentId = blockItemData.contentId;
                                productListData.add(item);
                            }
                        }

                        ProductListBlock block = new ProductListBlock(context,
                                        blockIdTemp, isNeedMore, productListData,
                                        catalogId);
                        block.hideLoading();
                        block.setTitle(title);
                        block.setType(blockTypeTemp);
                        block.setPageId(pageId);

                        blocks.add(block);
                        break;
                }
            }
        }
    }

    /**
     * Handles the answer to the resource request sent after a successful product load. It
     * refreshes the purchase state, calls onResourceLoaded on every non-null block, then closes
     * the dialogs.
     */
    private boolean handleResourceResponse() {
        NLog.debug("PaperAbstract", "MnAbstract. handle get resource response");
        if (purchaseBlock != null) {
            purchaseBlock.updateState();
        }

        if (blocks != null) {
            BaseBlock block = null;
            Iterator iter = blocks.iterator();
            for (; iter.hasNext();) {
                block = (BaseBlock) iter.next();
                if (block != null) {
                    block.onResourceLoaded();
                }
            }
        }
        dismissDialogs();
        return true;
    }

    /**
     * Status 0 is success. The success toast appears only when a parsed response is returned, and
     * an exception while reading it gives the busy toast. Any other code shows the message
     * CM_Utility gives for it.
     */
    private boolean handleCommentResponse(int requestType, String code) {
        NLog.debug("PaperAbstract", "MnAbstract. handle Submit Comment resp");
        progressBlock.hideLoading();
        if (code != null && code.equalsIgnoreCase("0")) {
            try {
                Response jsonObj = CM_Utility.getResponse(requestType, "null");
                if (jsonObj != null) {
                    Toast.makeText(this, R.string.comment_issue_success,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.server_busy, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Returns true only for the shared error statuses -1, 7071 and -2, and false for everything
     * else, including the per-request errors handled in the switch.
     */
    @Override
    public final boolean handleResult(int requestType) {
        NLog.info("PaperAbstract", "BookAbstract.handleResult(request="
                        + requestType + ") entered");
        boolean showOption = true;
        String code = CM_Utility.getStatus(requestType);
        NLog.debug("PaperAbstract", "MnAbstract.status: " + code);
        // -1 and 7071 drop the oldest pending id and show an error dialog unless one is already
        // showing. On an action-started screen, a dialog that is already showing makes the screen
        // exit instead.
        if (code != null
                && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            pollPending();
            if (bottomBar != null) {
                progressBlock.hideLoading();
            }
            if (purchaseBlock != null) {
                purchaseBlock.hideLoading();
            }

            dismissDialogs();

            if (fromAction) {
                if (!ErrorDialogHelper.isDialogShowing(this)) {
                    new ErrorDialogHelper(this).showActionError(code, new ResultCallbackA(this, requestType));

                } else {
                    exitAbstract();
                }
            } else {
                if (!ErrorDialogHelper.isDialogShowing(this)) {
                    new ErrorDialogHelper(this).showError(code, new ResultCallbackB(this, requestType));
                }
            }
        } else if (code != null && code.equals("-2")) {
            NLog.debug("PaperAbstract", "MnAbstract. handle network error");
            if (bottomBar != null) {
                progressBlock.hideLoading();
            }
            pollPending();
            if (fromAction) {
                exitAbstract();
                dismissDialogs();

            } else {
                dismissDialogs();
                Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                if (!dataShown) {
                    finish();
                }
            }
        } else {

            switch (requestType) {

                case 158:// production info
                {
                    NLog.debug("PaperAbstract", "MnAbstract. handle production info resp");
                    // The oldest pending id must equal the current content id; a null or different
                    // id means the answer is for another request, so it is ignored and the screen
                    // closes only if nothing has been shown.
                    String id = pollPending();
                    if (contentId.equalsIgnoreCase(id)) {
                        if (code != null && !code.equalsIgnoreCase("0")) {
                            NLog.debug("PaperAbstract", "MnAbstract. error occurs code: "
                                            + code);
                            if (fromAction) {
                                exitAbstract();
                            }
                            dismissDialogs();
                            Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT)
                                            .show();
                            if (!dataShown) {
                                finish();
                            }
                        } else {
                            // A null response gives no product: dataLoaded becomes false, and the
                            // break skips the parse checks below.
                            Response jsonObj = CM_Utility.getResponse(requestType, contentId);
                            if (jsonObj != null) {
                                productInfo = ProductInfoFactory.getInstance(contentId)
                                                .parse(jsonObj);
                            } else {
                                dataLoaded = false;
                                if (fromAction) {
                                    exitAbstract();
                                } else {
                                    Toast.makeText(this, R.string.server_busy,
                                            Toast.LENGTH_LONG).show();
                                }
                                dismissDialogs();

                                if (!dataShown) {
                                    finish();
                                }
                                break;
                            }
                            // A parse that gives null closes the screen with a content error
                            // dialog, or exits the abstract for action starts.
                            if (productInfo == null) {
                                if (!fromAction) {
                                    dismissDialogs();
                                    ErrorDialogHelper errDialaog = new ErrorDialogHelper(this);
                                    errDialaog.showContentError(false);
                                    finish();
                                } else {
                                    exitAbstract();
                                    dismissDialogs();
                                }
                            } else {
                                // Blocks are rebuilt from the new productInfo before initViews
                                // places them. fromAction is cleared so that later errors take the
                                // ordinary paths instead of exiting.
                                resetBlocks();
                                initViews();
                                dismissDialogs();
                                dataShown = true;
                                dataLoaded = true;
                                fromAction = false;
                                currentContentId = contentId;
                                // request the resources of the product
                                RequestBuilder.getInstance();
                                // The resource request reuses the pageCache value of the product
                                // request; 0x1e equals 30, the case that calls
                                // handleResourceResponse.
                                String nUrl = RequestBuilder
                                                .buildResourceUrl(productInfo
                                                                .getResourceUrl());
                                CM_Utility.sendRequest(0x1e, nUrl,
                                                RequestType.MNPAPER_ABSTRACT, pageCache,
                                                contentId, 4);
                            }
                        }
                    } else {
                        if (!fromAction) {
                            dismissDialogs();
                            if (!dataShown) {
                                finish();
                            }
                        }
                    }
                    break;
                }
                case 30:
                    handleResourceResponse();
                    break;
                case 159:
                    NLog.debug("PaperAbstract", "MnAbstract. handle subscribe  response");
                    dismissDialogs();
                    purchaseBlock.hideLoading();
                    if (code != null && code.equalsIgnoreCase("0")) {
                        Toast.makeText(this, R.string.mn_abstract_subscribe_confirm,
                                        Toast.LENGTH_SHORT).show();
                    } else if (code != null && code.equalsIgnoreCase("30016")) {
                        Intent intent = new Intent(context, ProductPaperList.class);
                        intent.putExtra("ProductId", productInfo.getId());
                        intent.putExtra("ProductName", productInfo.getName());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(this, CM_Utility.getErrorMessage(code),
                                        Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 61: // submit comment
                    handleCommentResponse(requestType, code);
                    break;
                default:
                    break;

            }
            showOption = false;
        }
        return showOption;
    }

    /**
     * Shows the loading dialog if hidden, sends the request, then queues the content id so
     * handleResult can match the answer. 0x9e equals 158, the first case in handleResult.
     */
    private void requestProductInfo(boolean pageCache) {
        NLog.debug("PaperAbstract", "MnAbstract.sendRequestProductionInfo enter ");
        this.pageCache = pageCache;
        if (secondaryDialog != null) {
            if (!secondaryDialog.isShowing()) {
                secondaryDialog.show();
            }
        }
        dataRequested = true;
        RequestBuilder.getInstance();
        String url = RequestBuilder.buildProductInfoUrl(catalogId,
                        contentId, productCategory, blockId);
        CM_Utility.sendRequest(0x9e, url, RequestType.MNPAPER_ABSTRACT,
                        pageCache, contentId, 4);
        pushPending(contentId);
        NLog.info("PaperAbstract", "Mn_abstract.sendRequest(isPageCache=" + pageCache
                        + ")" + "send ProductionInfo requst by mCatalogID=" + catalogId
                        + ", productID=" + contentId + ", mPageId=" + pageId
                        + ", mBlockId=" + blockId);
    }
    
    
    /**
     * Lazily filled table from LoginOption ordinal to the numbers setupMenu switches on: login 1,
     * logout 2, none 3. A constant missing at run time throws NoSuchFieldError, which is caught,
     * so its slot stays 0 and matches no case.
     */
    private static int[] switchMap;
    private static int[] loginOptionOrdinals() {
        if (switchMap != null)
            return switchMap;
        int[] temp = new int[LoginOption.values().length];
        try {
            temp[LoginOption.OPTION_LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            temp[LoginOption.OPTION_LOGOUT.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            temp[LoginOption.OPTION_NONE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        switchMap = temp;
        return switchMap;
    }

    /**
     * productInfo must be set before this runs, since the title is taken from its name.
     */
    @Override
    protected final void initViews() {
        super.initViews();
        titleView.setText(productInfo.getName());
    }
}
