/*
 * Shows the detail page of a physical book and answers the results of its network requests.
 * onResume starts the first load through requestData. requestData shows a loading dialog, sends
 * cached request 102 and queues the content id with pushPending. handleResult takes each finished
 * request by id and pops that queue entry. A good 102 result is parsed into bookInfo, which
 * resetBlocks and initViews use to rebuild the page, and it triggers an authorisation request 30.
 * Other ids cover comment posting, the purchase check that opens RecipientInfo, adding to the cart
 * and sharing. setupMenu and setCenterMenuFail build the popup that shares menuView,
 * menuLayoutParams and clickListener.
 */
package com.renvilia.reader.ui.bookabstract;

import com.renvilia.reader.ui.NLog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.RecipientInfo;
import com.renvilia.reader.ui.ShareWeiboActivity;
import com.renvilia.reader.ui.block.ChapterGroupBlock;
import com.renvilia.reader.ui.block.ChapterListBlock;
import com.renvilia.reader.ui.block.CommentBlock;
import com.renvilia.reader.ui.block.CommentListBlock;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.data.AddressHelper;
import com.renvilia.reader.ui.data.BookComment;
import com.renvilia.reader.ui.data.BookInfo2;
import com.renvilia.reader.ui.data.BookParser;
import com.renvilia.reader.ui.data.ChapterGroup;
import com.renvilia.reader.ui.data.ChapterItem;
import com.renvilia.reader.ui.data.ContentGroup;
import com.renvilia.reader.ui.data.ContentItem;
import com.renvilia.reader.ui.data.ContentListSource;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;

import java.util.ArrayList;

/**
 * Extends AbsBookAbstract. Fields and methods used here but not declared here, such as menuView,
 * blocks, dialogs, fromAction and pollPending, come from that parent. This class fills the
 * parent's blocks list for a physical book and handles every request id this page sends.
 */
public class PhysicalBookAbstract extends AbsBookAbstract {
    /**
     * Holds the parsed book record. handleResult replaces it on each successful 102 response, just
     * before resetBlocks and initViews. initViews and initBlocks both read it, so they must not
     * run while it is null.
     */
    BookInfo2 bookInfo;

    /** block: buy.<br/>*/
    BuyBlock buyBlock;

    /** block: coordination real goods, buy the package.<br/>*/
    private PurchaseBlock purchaseBlock;

    /** block: related.<br/>*/
    private RelatedBlock relatedBlock;

    /** block: directory.<br/>*/
    private ChapterListBlock chapterListBlock;

    /** address id.<br/>*/
    private String addressId = "-1";

    /**
     * menu click handling.
     */
    protected View.OnClickListener clickListener = new OnClickHandler(this);

    /**
     * login callback.
     */
    LoginCallback loginCallback = new LoginHandler(this);

    /**
     * logout callback.
     */
    LoginCallback logoutCallback = new LogoutHandler(this);

    // -----------------------------------------------------------------
    // | protected method area.
    // -----------------------------------------------------------------
    @Override
    protected final void setupMenu() {

        // initial menu lists of two kinds of states.
        if (this.menuView != null) {
            // Dropping the old popup forces a new one on every call, so the menu always matches
            // the current login option; the null check that follows is therefore always true.
            this.menuView = null;
        }
        
        if (this.menuView == null) {
            // Chooses the menu resource by login state; any other option leaves menuResId at
            // whatever value it already held.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    menuResId = 33;
                    break;

                case OPTION_LOGOUT:
                    menuResId = 47;
                    break;

                default:
                    break;
            }
            // MenuData loads the chosen resource, and its icons, labels and ids are passed to
            // MenuPopup as parallel lists, one entry per menu item.
            menuModel = new MenuData();

            menuModel.loadMenu(menuResId);

            // create menu list.
            this.menuView = new MenuPopup(this.context,
                    menuModel.getIcons(), menuModel.getLabels(),
                    menuModel.getIds());
            // Both login states select the first item, so the switch below gives the same result
            // either way.
            this.menuView.setVisibility(View.VISIBLE);

            // set menu state.
            switch (LoginManager.getLoginOption()) {
                case OPTION_LOGIN:
                    this.menuView.setSelectedItem(0);
                    break;

                case OPTION_LOGOUT:
                    this.menuView.setSelectedItem(0);
                    break;

                default:
                    break;
            }

            // The popup is added through the activity's window manager as a sub-window of a width
            // from MenuPopup and wrapping height. FLAG_ALT_FOCUSABLE_IM flips the input-method
            // focus behaviour, and the transparent pixel format lets it draw over the page.
            this.menuView.setWindowManager(getWindowManager());
            // menu layout.
            int menuWidth = MenuPopup.getMenuWidth(this.context);
            this.menuLayoutParams = new WindowManager.LayoutParams(menuWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                    0, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            this.menuLayoutParams.gravity = Gravity.CENTER;

            // set click listener.
            this.menuView.setItemClickListener(clickListener);
        }
    }

    /**
     * Builds the same kind of popup as setupMenu, but always from menu resource 25 whatever the
     * login state, and with no item preselected. Clicks go to the same clickListener.
     */
    @Override
    protected final void setCenterMenuFail() {

        // initial center menu list.
        if (this.menuView != null) {
            this.menuView = null;
        }
        if (this.menuView == null) {
            menuModel = new MenuData();
            menuModel.loadMenu(25);
            // create menu list.
            this.menuView = new MenuPopup(this.context,
                    menuModel.getIcons(), menuModel.getLabels(),
                    menuModel.getIds());
            this.menuView.setVisibility(View.VISIBLE);
            this.menuView.setWindowManager(getWindowManager());
            // menu layout.
            int menuWidth = MenuPopup.getMenuWidth(this.context);
            this.menuLayoutParams = new WindowManager.LayoutParams(menuWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                    0, WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            this.menuLayoutParams.gravity = Gravity.CENTER;
            
            // set click listener.
            this.menuView.setItemClickListener(clickListener);
        }
    }

    @Override
    protected final void initViews() {
         // Runs the parent's view setup before the title is set from bookInfo. A null bookInfo
         // here would throw at getName.
         super.initViews();

        titleView.setText(bookInfo.getName());
        
        // The shared Loading instance may be absent, so its loading state is finished only when
        // one exists.
        Loading loading = Loading.getInstance();
        if (loading != null) {
        	loading.finishLoading();
        }
    }

    /**
     * Appends blocks to the inherited list in a fixed order: buy, purchase, related and intro.
     * After them come a chapter list when chapters exist, the comment blocks, and one block per
     * related group that has items.
     */
    @Override
    protected final void initBlocks() {

        // initialize buy block.
        this.buyBlock = new BuyBlock(this,
                this.bookInfo.getName(), this.bookInfo,
                this.pageId, this.blockId);
        blocks.add(this.buyBlock);
        // buy for real goods block.
        ArrayList purchList = this.bookInfo.getPurchaseList();
        // The purchase list comes from bookInfo as a raw ArrayList and goes to PurchaseBlock
        // unchanged.
        this.purchaseBlock = new PurchaseBlock(this,
                getString(R.string.bookabstract_physical_purchase),
                purchList);
        blocks.add(this.purchaseBlock);

        // related block.
        this.relatedBlock = new RelatedBlock(this,
                this.bookInfo, this.pageId, this.blockId);
        blocks.add(this.relatedBlock);

        // profile block.
        this.introBlock = new IntroBlock(this,
                getString(R.string.abstract_introduction),
                this.bookInfo, this.pageId, this.blockId);
        blocks.add(introBlock);

        // directory.
        if (this.bookInfo.getContentCount() > 0) {
            // List1 collects every chapter item across all groups, for the full list. List2
            // collects at most the first three across groups, for the preview.
            ArrayList<ContentItem> mChapterInfoList1 = new ArrayList<ContentItem>();
            ArrayList<ContentItem> mChapterInfoList2 = new ArrayList<ContentItem>();
            boolean morePage = false;
            ContentListSource contentListSource = new ContentListSource();
            contentListSource.setCount(bookInfo.getContentCount());
            contentListSource.setData(bookInfo.getContentData());
            ArrayList<ContentGroup> contentGroupList = contentListSource.getGroups();
            if (contentGroupList != null) {
                int groupLength = contentGroupList.size();
                int countNum = 0;
                // the first three entries across all groups
                for (int i = 0; i < groupLength; i++) {
                    // Takes up to three items per group, then trims the group that crosses three.
                    // Example with group sizes 2 and 5: the first group gives getSize 2 and
                    // countNum 2. The second gives getSize 3 and countNum 5, trimmed to 3-(5-3)=1,
                    // for three items in all, and the loop breaks.
                    int getSize = contentGroupList.get(i).getItems().size() <= 3 ? contentGroupList
                            .get(i).getItems().size() : 3;
                    countNum += getSize;
                    if (countNum > 3) {
                        getSize = 3 - (countNum - getSize);
                    }
                    for (int j = 0; j < getSize; j++) {
                        ContentItem conItem = (ContentItem) contentGroupList.get(i).getItems()
                                .get(j);
                        mChapterInfoList2.add(conItem);
                    }
                    if (countNum >= 3) {
                        break;
                    }
                }
                // The second pass copies every item and counts them. morePage becomes true only
                // when the total exceeds the three shown in the preview.
                int counNum2 = 0;
                for (int i = 0; i < groupLength; i++) {
                    for (int j = 0; j < contentGroupList.get(i).getItems().size(); j++) {
                        counNum2++;
                        ContentItem conItem = (ContentItem) contentGroupList.get(i).getItems()
                                .get(j);
                        mChapterInfoList1.add(conItem);
                    }
                }
                if (counNum2 > 3) {
                    morePage = true;
                }
            }

            NLog.e("reader_dev",
                    "mChapterInfoList1.size() ==== "
                            + mChapterInfoList1.size());
            
            // The preview list, the full list and morePage go to the block together with the
            // literal "47" and the book, product, page and block ids.
            this.chapterListBlock = new ChapterListBlock(this,
                    this.bookInfo.getName(),
                    getString(R.string.abstract_contentlist_2),
                    mChapterInfoList2,
                    this.bookInfo.getBookId(), morePage, "47",
                    this.bookInfo.getProductId(), this.pageId,
                    this.blockId, mChapterInfoList1);
            blocks.add(this.chapterListBlock);
        }

        // all comments.
        ArrayList<BookComment> commentList = this.bookInfo.getComments();
        if (commentList != null) {
            ArrayList<String> filterList = new ArrayList<String>();
            BookComment mComment = null;
            // At most the first three comments are formatted. Each is the floor number, the floor
            // label and two spaces, then the nickname when it is non-empty, then the content.
            int num = commentList.size() < 3 ? commentList.size() : 3;
            for (int i = 0; i < num; i++) {
                mComment = commentList.get(i);
                if (mComment.getNickName() == null
                        || mComment.getNickName().equals("")) {
                    filterList
                            .add(String.valueOf(mComment
                                    .getFloor())
                                    + getString(R.string.comment_floorNumber)
                                    + "  " + mComment.getContent());
                } else {
                    filterList.add(String.valueOf(mComment
                            .getFloor())
                            + getString(R.string.comment_floorNumber)
                            + "  " + mComment.getNickName()
                            + mComment.getContent());
                }
            }
            // The comment list block is added only when comments exist. The CommentBlock stored in
            // progressBlock is always added, with no title when the list block precedes it and
            // with the comment list title otherwise.
            if (commentList.size() > 0) {
                this.commentListBlock = new CommentListBlock(this,
                        getString(R.string.abstract_commentlist), filterList,
                        this.bookInfo.getBookId(), commentList, true);
                blocks.add(this.commentListBlock);
            }
            this.progressBlock = new CommentBlock(this, null,
                    this.bookInfo.getBookId(), true, false);
            blocks.add(this.progressBlock);
        } else {
            this.progressBlock = new CommentBlock(this,
                    getString(R.string.abstract_commentlist),
                    this.bookInfo.getBookId(), true, false);
            blocks.add(this.progressBlock);
        }

        // related groups block.
        ArrayList<ChapterGroup> chapterModelList = this.bookInfo.getRelatedGroups();

        // Each related group becomes a ChapterGroupBlock. Groups whose item list is null or empty
        // are skipped.
        if (chapterModelList != null) {
            for (int i = 0; i < chapterModelList.size(); i++) {
                ChapterGroup mChapter = chapterModelList.get(i);
                ArrayList<String> list1 = new ArrayList<String>();
                ArrayList<String> list2 = new ArrayList<String>();
                String modelTitle = mChapter.getTitle();
                ArrayList<ChapterItem> modelList = mChapter.getItems();
                if (modelList != null) {
                    int length = modelList.size();
                    for (int j = 0; j < length; j++) {
                        ChapterItem textmodel = modelList.get(j);
                        list1.add(textmodel.getTitle());
                        // List2 keeps the first three titles. For a group of 5 items, list2 holds
                        // 3 titles and list1 holds all 5.
                        if (j < 3) {
                            list2.add(textmodel.getTitle());
                        }
                    }
                }
                if (list1.size() != 0) {
                    // Groups with more than three titles use the constructor that also takes the
                    // full title list. Groups with three or fewer pass list1 as the shown titles.
                    ChapterGroupBlock containerBlock = list1.size() > 3 ? new ChapterGroupBlock(
                            this, modelTitle,
                            list2, modelList,
                            this.pageId, this.blockId, list1)
                            : new ChapterGroupBlock(this, modelTitle,
                                    list1, modelList,
                                    this.pageId, this.blockId);
                    blocks.add(containerBlock);
                }
            }
        }
    }
    
    /**
     * Dispatches by request id after an early exit for results that arrive before requestData has
     * run. It returns false only when a 102 result has an unaccepted status or cannot be parsed,
     * and true in every other case.
     */
    @Override
    public final boolean handleResult(final int reqId) {
        if (this.dataRequested != true) {
            return true;
        }
    	// The status string is looked up by request id. It may be null, and each branch below
    	// checks for that or compares with the literal on the left.
    	String status = CM_Utility.getStatus(reqId);
        
        // restore button states.
        if (this.buyBlock != null) {
            // The buy, purchase and comment blocks are reset before any branch runs, whatever the
            // request id or outcome.
            this.buyBlock.resetState();
        }
        if (this.purchaseBlock != null) {
            this.purchaseBlock.resetState();
        }
        if (this.progressBlock != null) {
            this.progressBlock.resetState();
        }
        // server anomaly.
        if (status != null
                && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
            // polling queue closets this request.
            pollPending();

            // cancel pop up.
            dismissDialogs();
            
            // Reached for status "-1" or "7071" on any request, after the pending entry is popped
            // and dialogs are dismissed. When the page was opened from an action, a retry dialog
            // is shown, or the page exits if an error dialog is already up. Otherwise an error
            // dialog is shown only when none is showing.
            if (fromAction) {
                if (!ErrorDialogHelper.isDialogShowing(this)) {
                    new ErrorDialogHelper(PhysicalBookAbstract.this)
                    .showRetryDialog(status, new ErrorRetryListener(PhysicalBookAbstract.this, reqId));
                } else {
                    // return to home page.
                    exitAbstract();
                }
                
            } else {
                if (!ErrorDialogHelper.isDialogShowing(this)) {
                    new ErrorDialogHelper(PhysicalBookAbstract.this)
                    .showErrorDialog(status, new ErrorDialogListener(PhysicalBookAbstract.this, reqId));
                }
            }
        } else if (status != null && status.equals("-2")) {
            // polling queue closets this request.
            pollPending();

            // Status "-2" either exits the page, when it was opened from an action, or shows that
            // status's message as a toast. requestData shows the same "-2" message when the device
            // is offline.
            if (fromAction) {
                // return to home page.
                exitAbstract();
                dismissDialogs();
            } else {
                dismissDialogs();
                Toast.makeText(PhysicalBookAbstract.this, CM_Utility.getErrorMessage(status),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (reqId == 102) {
        	// A 102 result first checks connectivity. Without it, the pending entry is popped and
        	// the page either exits or shows a toast and finishes.
        	if (!canConnect(this)) {
        		// polling queue closets this request.
        		pollPending();

        		// return to home page.
        		if (fromAction) {
        			exitAbstract();
        		} else {
        			Toast.makeText(PhysicalBookAbstract.this, R.string.server_response_error, Toast.LENGTH_SHORT).show();
        			// close page.
        			PhysicalBookAbstract.this.finish();
        		}
        		return true;
        	}

            // pollPending returns the content id that requestData queued. A mismatch with the
            // current contentId means the response belongs to other content, so it is dropped
            // without parsing.
            String contentId = pollPending();
        	
            // ignore responses that belong to another content.
            if (!this.contentId.equalsIgnoreCase(contentId)) {
                if (fromAction) {
                    // return to home page.
                    exitAbstract();
                }
                dismissDialogs();
                return true;
            }
            
            // deal with mistakes.
            if (status != null
                    && !status.equalsIgnoreCase("0")
                    && !status.equalsIgnoreCase("20003")) {
                // return to home page.
                if (fromAction) {
                    // return to home page.
                    exitAbstract();
                }
                // Reached for any non-null status other than "0" and "20003", the two accepted
                // values. The page exits when opened from an action, and false is returned.
                dismissDialogs();
                return false;
            }
            // fetch processing results.
            Response response = CM_Utility.getResponse(reqId,
                    this.contentId);
            // With no stored response, dataLoaded is cleared. This makes the next requestData show
            // the secondary dialog instead of the primary one.
            if (response == null) {
                dataLoaded = false;
                // return to home page.
                if (fromAction) {
                    // return to home page.
                    exitAbstract();
                } else {
                    // show error.
                    Toast.makeText(PhysicalBookAbstract.this,
                    		R.string.server_busy, Toast.LENGTH_LONG).show();
                }
                dismissDialogs();
                return true;
            }
            // parse processing results.
            BookParser.getInstance();
            // parse is called statically, and the getInstance result above is not kept.
            this.bookInfo = BookParser.parse(response);
            if (this.bookInfo != null) {
                // rebuild page.
                this.resetBlocks();
                this.initViews();
                // cancel pop up.
                dismissDialogs();
                dataLoaded = true;
                this.currentContentId = this.contentId;
                // check user authorisation.
                RequestBuilder.getInstance();
                // Chains authorisation request 30 for the product, reusing the pageCache flag that
                // requestData chose. Its result arrives in the reqId 30 branch, which calls
                // buyBlock.onAuthResult.
                CM_Utility.sendRequest(30,
                        RequestBuilder.buildCheckAuthRequest(this.bookInfo
                                .getProductId()),
                        RequestType.PHYSICAL_BOOK_ABSTRACT, this.pageCache,
                        this.contentId, 4);
            } else {
                // A response that does not parse either exits the page, when opened from an
                // action, or shows a load-failed dialog and finishes the activity. Both paths
                // return false.
                if (this.fromAction) {
                    // return to home page.
                    exitAbstract();
                    dismissDialogs();
                } else {
                    dismissDialogs();
                    new ErrorDialogHelper(PhysicalBookAbstract.this).showLoadFailed(false);
                    
                    // close page.
                    PhysicalBookAbstract.this.finish();
                }
                return false;
            }
        } else if (reqId == 30) {
            // The buy block may be null if no book has been parsed yet, hence the check.
            if (this.buyBlock != null) {
                this.buyBlock.onAuthResult();
            }
            dismissDialogs();
        } else if (reqId == 130) {
            // A comment-post result. Any non-zero status shows its error message, unless that text
            // is blank or the literal "null". Status "0" confirms the post, and the whole branch
            // catches exceptions and shows a server-busy toast.
            progressBlock.resetState();
            NLog.d("reader_dev", "go into  PhysicalBookAbstract when request  == 130");
            NLog.d("reader_dev", "status == " + status);

            try {
                if ((status != null && !status.equalsIgnoreCase("0"))) {
                    NLog.e("reader_dev", "status T_T  = " + status);
                    String msg = CM_Utility.getErrorMessage(status);
                    if (null != msg && !"".equals(msg.trim()) && !("null").equalsIgnoreCase(msg)) {
                        Toast.makeText(PhysicalBookAbstract.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else if (status != null && status.equalsIgnoreCase("0")) {
                    // When the comment block holds a share platform, success asks in a dialog
                    // whether to share; the confirm and cancel listeners handle the answer. With
                    // an empty platform, only a success toast is shown.
                    if (!"".equals(this.progressBlock.sharePlatform)) {
                        LayoutInflater mInflater = LayoutInflater.from(this);
                        View view = mInflater.inflate(R.layout.alert_dialog_no_title,
                                null);
                        TextView alertTextView = (TextView) view
                                .findViewById(R.id.alert_text);
                        ImageView alertIcon = (ImageView) view
                                .findViewById(R.id.alert_icon);
                        String msg = getString(R.string.comment_issue_success)
                                + getString(R.string.comment_issue_comma)
                                + ShareWeiboActivity
                                        .getPlatformName(
                                                PhysicalBookAbstract.this,
                                                this.progressBlock.sharePlatform)
                                + getString(R.string.comment_issue_success_is_share);
                        alertTextView.setText(msg);
                        alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
                        new AlertDialog.Builder(this).setView(view).setPositiveButton(
                                R.string.button_confirm,
                                new CommentShareConfirmListener(this)).setNegativeButton(R.string.button_cancel,
                                new CommentShareCancelListener(this)).show();

                    } else {
                        Toast.makeText(PhysicalBookAbstract.this,
                                R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
                    }
                    // The comment input is cleared only after a successful post, so failed text
                    // stays editable.
                    this.progressBlock.commentInput.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PhysicalBookAbstract.this,
                        R.string.server_busy, Toast.LENGTH_SHORT).show();
            }
        } else if (reqId == 113) {

        	// A purchase-check result. On any status other than "0", dialogs are dismissed and the
        	// pending entry is popped before the specific status is handled.
        	if (!"0".equals(status)) {

        		// polling queue closets this request.
        		dismissDialogs();
        		pollPending();

        		// Status "20068" shows a refusal message that includes the purchase block's
        		// provider name. It returns at once, without opening the recipient page.
        		if ("20068".equalsIgnoreCase(status)) {
        			// purchase refused: message with the provider name as a link.
        			final String temp = getString(R.string.check_user_auth_message_20068_1)
        					+ this.purchaseBlock.getProviderName()
        					+ getString(R.string.check_user_auth_message_20068_2);
        			LinkSpan linkSpan = new LinkSpan(PhysicalBookAbstract.this);
        			SpannableStringBuilder style = new SpannableStringBuilder(temp);
        			ForegroundColorSpan fcs = new ForegroundColorSpan(this.getResources().getColor(
        					R.color.new_linktext_color_phy));
        			// The link and colour spans run from the first 'h' through the first 'b' in
        			// the composed text. EXCLUSIVE_INCLUSIVE means text inserted at the span's end
        			// would join it.
        			style.setSpan(linkSpan, temp.indexOf("h"),
        					temp.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        			style.setSpan(fcs, temp.indexOf("h"),
        					temp.indexOf("b") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        			// pop-up layer.
        			LayoutInflater factoristrs = LayoutInflater.from(this.context);
        			View view = factoristrs.inflate(R.layout.alert_dialog_no_title, null);
        			TextView alertTextView = (TextView) view.findViewById(R.id.alert_text);
        			ImageView alertIcon = (ImageView) view.findViewById(R.id.alert_icon);
        			// The icon is hidden. LinkMovementMethod is needed for the LinkSpan inside the
        			// text to receive taps.
        			alertIcon.setVisibility(View.GONE);
        			alertTextView.setText(style);
        			alertTextView.setMovementMethod(LinkMovementMethod.getInstance());
        			// The dialog is not cancellable, so it closes only through its single button,
        			// which AuthDialogListener handles.
        			new AlertDialog.Builder(PhysicalBookAbstract.this)
        			.setTitle(getString(R.string.check_user_auth_message_title_20068))
        			.setIcon(R.drawable.cmcc_dialog_information)
        			.setView(view)
        			.setPositiveButton(getString(R.string.paperbookprice_dialog_button),
        					new AuthDialogListener(this)).setCancelable(false).show();

        			return true;

        		}
        		if ("20069".equalsIgnoreCase(status)) {
        			// Statuses "20069", "20067" and "0" read the stored 113 response under the key
        			// "null". They take its address id and open RecipientInfo with addressId,
        			// contentId, type "1" and the provider's cpId.
        			Response mResponse = CM_Utility.getResponse(113, "null");
        			if (mResponse == null) {
        				dismissDialogs();
        				Toast.makeText(PhysicalBookAbstract.this,
        						getString(R.string.server_busy), Toast.LENGTH_LONG)
        						.show();
        				return true;
        			}
        			// Replaces the "-1" default address id with the one parsed from this response.
        			storeAddressId(mResponse);
        			Intent intent = new Intent(PhysicalBookAbstract.this,
        					RecipientInfo.class);
        			intent.putExtra("addressId", this.addressId);
        			intent.putExtra("contentId", this.contentId);
        			intent.putExtra("type", "1");
        			// provider id.
        			final String defaultCpId = this.purchaseBlock.getCpId();
        			intent.putExtra("cpId", defaultCpId);
        			startActivity(intent);
        		} else if ("20018".equalsIgnoreCase(status)) {
        			// Status "20018" only shows its fixed message and returns.
        			Toast
        			.makeText(PhysicalBookAbstract.this,
        					getString(R.string.check_user_auth_message_20018),
        					Toast.LENGTH_SHORT).show();                
        			return true;
        		} else if ("20067".equalsIgnoreCase(status)) {
        			Response mResponse = CM_Utility.getResponse(113, "null");
        			if (mResponse == null) {
        				dismissDialogs();
        				Toast.makeText(PhysicalBookAbstract.this,
        						getString(R.string.server_busy), Toast.LENGTH_LONG)
        						.show();
        				return true;
        			}
        			storeAddressId(mResponse);
        			Intent intent = new Intent(PhysicalBookAbstract.this,
        					RecipientInfo.class);
        			intent.putExtra("addressId", this.addressId);
        			intent.putExtra("contentId", this.contentId);
        			intent.putExtra("type", "1");
        			// provider id.
        			final String defaultCpId = this.purchaseBlock.getCpId();
        			intent.putExtra("cpId", defaultCpId);
        			startActivity(intent);
        		} else {
        			// Any other status shows its error message when one exists and is non-empty.
        			String str = CM_Utility.getErrorMessage(status);
        			if (str != null && !"".equals(str)) {
        				Toast.makeText(PhysicalBookAbstract.this, str,
        						Toast.LENGTH_SHORT).show();
        			}
        		}
        	} else {

        		Response mResponse = CM_Utility.getResponse(113, "null");
        		if (mResponse == null) {
        			dismissDialogs();
        			Toast.makeText(PhysicalBookAbstract.this,
        					getString(R.string.server_busy), Toast.LENGTH_LONG)
        					.show();
        			return true;
        		}
        		storeAddressId(mResponse);
        		Intent intent = new Intent(PhysicalBookAbstract.this,
        				RecipientInfo.class);
        		intent.putExtra("addressId", this.addressId);
        		intent.putExtra("contentId", this.contentId);
        		intent.putExtra("type", "1");
        		// provider id.
        		final String defaultCpId = this.purchaseBlock.getCpId();
        		intent.putExtra("cpId", defaultCpId);
        		startActivity(intent);
        	}
        } else if (reqId == 103) {
        	// An add-to-cart result. Status "0" marks the buy block as added and shows a success
        	// toast.
        	if ("0".equals(status)) {
        		this.buyBlock.setAddedToCart(true);
        		Toast.makeText(
    					PhysicalBookAbstract.this,
    					getString(R.string.check_user_addtocart_success),
    					Toast.LENGTH_SHORT).show();
        	} else {
        		// cancel pop up.
    			dismissDialogs();
    			
    			// On failure the cart message, if any, is shown, the pending entry is popped, and
    			// the buy block is marked not added so its cart button returns.
    			String msg = CM_Utility.getErrorMessage(status);
				if (msg != null && !"".equals(msg)) {
					Toast.makeText(PhysicalBookAbstract.this, msg,
							Toast.LENGTH_SHORT).show();
				}
				
    			// polling queue closets this request.
    			pollPending();
    			
    			// restore cart button.
    			this.buyBlock.setAddedToCart(false);
    			return true;
        	}
        } else if (reqId == 98) {
            // A share result. Status "0" shows a success toast and returns.
            progressBlock.resetState();
            if ("0".equalsIgnoreCase(status)) {
                Toast.makeText(PhysicalBookAbstract.this,
                        R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Status "9006" asks in a dialog whether to bind the chosen share platform, whose name
            // comes from the share activity. Confirm and cancel are handled by the bind listeners.
            if ("9006".equalsIgnoreCase(status)) {
                
                LayoutInflater mInflater = LayoutInflater.from(this);
                View view = mInflater.inflate(R.layout.alert_dialog_no_title,
                        null);
                TextView alertTextView = (TextView) view
                        .findViewById(R.id.alert_text);
                ImageView alertIcon = (ImageView) view
                        .findViewById(R.id.alert_icon);
                String msg = getString(R.string.platform_bind_affirm1)
                        + ShareWeiboActivity.getPlatformName(
                                PhysicalBookAbstract.this, progressBlock.sharePlatform)
                        + getString(R.string.platform_bind_affirm2);
                alertTextView.setText(msg);
                alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
                new AlertDialog.Builder(this).setView(view).setPositiveButton(
                        R.string.button_confirm,
                        new BindConfirmListener(this)).setNegativeButton(R.string.button_cancel,
                        new BindCancelListener(this)).show();
            } else {
                // Other statuses show their error message unless it is blank or the literal
                // "null".
                String msg = CM_Utility.getErrorMessage(status);
                if (null != msg && !"".equals(msg)
                        && !("null").equalsIgnoreCase(msg)) {
                    Toast.makeText(PhysicalBookAbstract.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }
     
    @Override
    protected void onResume() {
    	// Only the first resume, before any request, swaps in the loading-with-cancel layout and
    	// starts the load. Later resumes reuse the page because dataRequested stays true.
    	if (this.dataRequested != true) {
			setContentView(R.layout.loading_data_cancel_view);
			LoadingCancelView lcv = (LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout);
			lcv.showProgress();
	        
			// A page opened from an action asks for cached data. Other openings ask for a refresh.
			if (this.fromAction) {
				requestData(false);
			} else {
				requestData(true);
			}
		}
    	
    	super.onResume();
    }
    
    
    // -----------------------------------------------------------------
    // | private method area.
    // -----------------------------------------------------------------
    
    private void storeAddressId(Response response) {
        // Parses the address id from the purchase-check response into addressId, which is then
        // sent to RecipientInfo as an extra.
        AddressHelper mHelper = new AddressHelper();
        this.addressId = mHelper.parseAddressId(response);
    }

    /**
     * Sends the abstract request 102 for contentId and chooses which loading dialog to show.
     */
    private void requestData(boolean refresh) {
        RequestType requestType = RequestType.PHYSICAL_BOOK_ABSTRACT;
        boolean withPageCache = CM_Utility.hasCache(102, contentId);
        boolean withPrimaryDialog = primaryDialog.isShowing();
        
        // A cached 102 result whose last status was not "0" cancels the refresh, so the cache is
        // used instead.
        if (withPageCache && !"0".equalsIgnoreCase(CM_Utility.getStatus(102))) {
        	refresh = false;
        } 
        
        // The final refresh choice is kept in pageCache, which handleResult passes on to the
        // authorisation request.
        this.pageCache = refresh;
        
        // When offline, nothing is sent and dataRequested stays false. The "-2" message is shown,
        // and the page exits if it was opened from an action.
        if (NetworkUtil.isOffline(PhysicalBookAbstract.this)) {
    		Toast.makeText(PhysicalBookAbstract.this, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
    		if (this.fromAction) {
    			exitAbstract();
    		}
            dismissDialogs();
    	} else {
            // With data already loaded, the primary dialog is shown unless it is already up, or
            // unless a cache exists and a refresh was requested. Example: cache present, refresh
            // true, dialog hidden gives no dialog; no cache and dialog hidden shows it. A first
            // load always uses the secondary dialog.
            if (dataLoaded) {
                if (withPrimaryDialog || withPageCache) {
                    if (!refresh && !withPrimaryDialog) {
                        primaryDialog.show();
                    }
                } else {
                    primaryDialog.show();
                }
            } else {
                secondaryDialog.show();
            }

            // Set before sending so handleResult accepts the coming result and onResume does not
            // start a second load.
            this.dataRequested = true;

            RequestBuilder.getInstance();
            // blockId must hold a decimal integer, or Integer.parseInt throws before the request
            // is sent.
            CM_Utility.sendCachedRequest(102,
                    RequestBuilder.buildAbstractRequest(this.catalogId, this.contentId, this.pageId, Integer.parseInt(this.blockId), CM_Utility.getClientParam()),
                    requestType, refresh, contentId, null);
            
            // Queues the content id. handleResult's pollPending returns it to check that a 102
            // response still matches the shown content.
            pushPending(contentId);
        }
    }
}
