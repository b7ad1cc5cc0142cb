/*
 * Builds a list block that shows one line of text per row and can page, adding a tappable "more"
 * row while further records remain. A subclass reacts to row taps, while long presses are
 * consumed. The constructors record their options (height sizing, paging total, comment mode) and
 * then call initView. initView fills the list from mLinearLayout, which initLinearLayout inflates,
 * and in comment mode appends a text box whose send button posts the text through CM_Utility.Post.
 * clearDump drops the held references, and the null checks in the later methods guard against
 * that.
 */
package com.renvilia.reader.ui.block;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public abstract class ListWithOneTextBlock extends BaseBlock {

    /**
     * The "more" row is offered only once the list holds at least this many items, so a list of 19
     * or fewer is shown as complete whatever mTotalCount says.
     */
    private final static int DEFAULT_RECORD_NUM = 20;

    private Context mContext;

    protected ListView mListView;

    private ListWithOneTextBlockAdapter mAdapter;
    private ListWithOneTextBlockAdapter2 mAdapter2;

    // Is height set
    private boolean mIsSetHeight = true;

    private Button mCommentBtn;

    private EditText mCommentText;

    // Comment
    private LinearLayout mCommentIssueEnter;

    private ProgressDialog mCommentLoadingDialog;

    /**
     * The content the comment is posted against; only the isAbstract constructor sets it, so it
     * stays null in every other mode.
     */
    private String mContentID;

    private boolean mIsAbstractComment = false;

    /**
     * Set only by the paging constructor and 0 otherwise, which keeps the "more" row hidden
     * because a list size is never below 0.
     */
    private int mTotalCount = 0;

    /**
     * Attached to the "more" row in getView; it stays null outside the paging constructor.
     */
    View.OnClickListener mNextListPageListener = null;
    
    public ListWithOneTextBlock(Context context, String name, ArrayList<String> dataList, boolean mode) {
        super(context, name, mode);
        mContext = context;

        initView(context, dataList);

        // The base class gets the plain adapter while the ListView itself shows mAdapter; with a
        // null dataList both adapters stay null.
        super.mAdapter = mAdapter2;

    }

    public ListWithOneTextBlock(Context context, String name, ArrayList<String> dataList, boolean mode,
            String catalogID) {
        super(context, name, mode, catalogID);
        mContext = context;

        initView(context, dataList);

        super.mAdapter = mAdapter2;

    }

    public ListWithOneTextBlock(Context context, String name, ArrayList<String> dataList, boolean mode, String contentID, boolean isAbstract) {
        super(context, name, mode);
        mContext = context;
        mContentID = contentID;

        // Both fields must be assigned before initView, because initView reads mIsAbstractComment
        // to decide whether to add the comment entry.
        mIsAbstractComment = isAbstract;

        initView(context, dataList);

        super.mAdapter = mAdapter2;

    }
    
    public ListWithOneTextBlock(Context context, String name, ArrayList<String> dataList, boolean mode,
            boolean isHeightSet) {
        super(context, name, mode);
        mContext = context;

        // Assigned before initView, which reads it to decide whether to fix the list height.
        mIsSetHeight = isHeightSet;

        initView(context, dataList);

        super.mAdapter = mAdapter2;

    }

    public ListWithOneTextBlock(Context context, String name, ArrayList<String> dataList, boolean mode,
            boolean isHeightSet, AbsListView.OnScrollListener touchListener, View.OnClickListener nextPageListener, int totalCount) {

        super(context, name, mode);
        mContext = context;
        mIsSetHeight = isHeightSet;
        mTotalCount = totalCount;
        mNextListPageListener = nextPageListener;

        // The paging overload has no null branch, so dataList must be non-null here, and no
        // comment entry is built.
        initView(context, dataList, touchListener, totalCount);

        super.mAdapter = mAdapter2;

    }

    @Override
    public void clearDump() {
        super.clearDump();
        mListView = null;
        mContext = null;
        mContentID = null;

        mAdapter = null;
        mAdapter2 = null;
        
        mNextListPageListener = null;
    }

    @Override
    protected void initLinearLayout() {

        // initView later looks up block_inner_list inside this layout, so it must be inflated
        // before any constructor reaches initView.
        mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.single_list, null);
    }

    private void initView(Context context, ArrayList<String> dataList) {
        if (dataList != null) {
            mListView = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
            mListView.setFocusable(false);

            mAdapter = new ListWithOneTextBlockAdapter(context, dataList);
            mAdapter2 = new ListWithOneTextBlockAdapter2(context, dataList);
            // The list displays mAdapter, the one that can add a "more" row; mAdapter2 is only
            // handed to the base class.
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);

            if (mIsSetHeight) {
                // The cast applies to the dimension before the multiply, so a 60.5 px row height
                // with 5 items gives 60 × 5 = 300 px, which is tall enough to show every row
                // without scrolling.
                mListView.getLayoutParams().height = (int) mContext.getResources().getDimension(
                        R.dimen.comment_list_height) * dataList.size();
            }
            // Returning true marks every long press as handled, so no long-click action follows
            // it.
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return true;
                }
            });
        } else {
            mListView = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
            // A null list hides only the ListView; in comment mode the comment entry is still
            // added below it.
            mListView.setVisibility(View.GONE);
        }

        // comment
        if (mIsAbstractComment) {
            mCommentIssueEnter = (LinearLayout) mInflater.inflate(R.layout.bookabstract_commentissue_enter, null);
            mCommentText = (EditText) mCommentIssueEnter.findViewById(R.id.bookabstract_commentissue_content);
            // The box starts unfocusable so it does not take focus or raise the keyboard when the
            // block appears; the first tap enables focus.
            mCommentText.setFocusable(false);
            mCommentText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCommentText.setFocusable(true);
                    mCommentText.setFocusableInTouchMode(true);
                    mCommentText.requestFocus();
                    mCommentText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // Puts the cursor after any text already typed instead of at the tap point.
                    if (mCommentText.getText().length() != 0) {
                        mCommentText.setSelection(mCommentText.getText().length());
                    }
                    InputMethodManager imm = (InputMethodManager) mCommentText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mCommentText, 0);
                }
            });

            mCommentBtn = (Button) mCommentIssueEnter.findViewById(R.id.bookabstract_commentissue_send);
            mCommentBtn.setFocusable(false);
            mCommentBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Focus goes back to the box before the keyboard is hidden through its window
                    // token.
                    mCommentText.requestFocus();

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromInputMethod(mCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    submitComment(mCommentText);

                }
            });

            if (mLinearLayout != null) {
                // Added as the last child, so the entry sits below the list.
                mLinearLayout.addView(mCommentIssueEnter, mLinearLayout.getChildCount());
            }

        }

    }

    /**
     * Unlike the other overload, this one always wires the list and never builds the comment
     * entry.
     */
    private void initView(Context context, ArrayList<String> dataList, AbsListView.OnScrollListener touchListener,
            int totalCount) {
        mTotalCount = totalCount;
        mListView = (ListView) mLinearLayout.findViewById(R.id.block_inner_list);
        mListView.setFocusable(false);

        mAdapter = new ListWithOneTextBlockAdapter(context, dataList);
        mAdapter2 = new ListWithOneTextBlockAdapter2(context, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The caller's scroll listener receives the list's scroll events, alongside the "more"
        // row's click listener.
        mListView.setOnScrollListener(touchListener);

        if (mIsSetHeight) {
            mListView.getLayoutParams().height = (int) mContext.getResources().getDimension(
                    R.dimen.comment_list_height) * dataList.size();
        }
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on every row, including the "more" row, go to the subclass with the raw
            // position.
            listViewItemClickEvent(parent, view, position, id);
        }
    };

    protected abstract void listViewItemClickEvent(AdapterView<?> parent, View view, int position, long id);

    /**
     * Adds a trailing "more" row and must be an inner class because it reads mTotalCount and
     * mNextListPageListener from the block.
     */
    private final class ListWithOneTextBlockAdapter extends BaseAdapter {
        private ArrayList<String> mItems;

        private Context mContext;

        private LayoutInflater mInflater;

        public ListWithOneTextBlockAdapter(Context context, ArrayList<String> items) {

            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;

        }

        @Override
        public int getCount() {
            // With 20 items and a total of 45 this returns 21, the extra row being "more"; with 15
            // items and a total of 45 it returns 15, and with 45 of 45 it returns 45.
            return mItems.size() < mTotalCount && mItems.size()>=DEFAULT_RECORD_NUM ? mItems.size() + 1 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;

            // Repeats the getCount test, so this branch is taken only for the one extra position
            // past the last item.
            if (position == mItems.size() && mItems.size()>=DEFAULT_RECORD_NUM &&  mItems.size() < mTotalCount) {

                LinearLayout moreText = (LinearLayout) mInflater.inflate(
                        R.layout.bookmark_item_more, parent, false);
                TextView text = (TextView) moreText.findViewById(R.id.more);
                text.setText(R.string.more_content);
                moreText.setOnClickListener(mNextListPageListener);
                // The String tag lets a recycled view be recognised as the "more" row later.
                moreText.setTag("more");
                v = moreText;
                
            } else {

                ViewCache views = null;
                if (convertView == null) {
                    views = new ViewCache();
                    v = mInflater.inflate(R.layout.text_list_item, parent, false);
                } else {
                    v = convertView;
                    // A recycled "more" row has a String tag rather than a ViewCache and a
                    // different layout, so a fresh text row is inflated instead of reusing it.
                    if ((v.getTag() instanceof String) && ((String) v.getTag()).equals("more")) {
                        views = new ViewCache();
                        v = mInflater.inflate(R.layout.text_list_item, parent, false);
                    } else {
                        views = (ViewCache) v.getTag();
                    }
                }
                // The label is looked up on every call, even for a reused view, so the cache only
                // ferries it to setTag.
                views.label = (TextView) v.findViewById(R.id.text_list_item);

                v.setTag(views);

                views.label.setText(mItems.get(position));
                v.setBackgroundResource(R.drawable.list_item_bg);
            }
            return v;
        }

        class ViewCache {
            public TextView label;
        }

        public void updateData(ArrayList<String> dataList) {
            mItems = dataList;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Plain adapter with exactly one row per item and no "more" row; it keeps the list it was
     * built with.
     */
    private final static class ListWithOneTextBlockAdapter2 extends BaseAdapter {
        private ArrayList<String> mItems;

        private Context mContext;

        /**
         * Holds whichever row's TextView was bound last; it is overwritten on every getView call.
         */
        private TextView mTextView;

        private LayoutInflater mInflater;

        public ListWithOneTextBlockAdapter2(Context context, ArrayList<String> items) {

            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;

        }

        @Override
        public int getCount() {

            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The tag stores the TextView itself, so a recycled view gives its label back
                // through getTag.
                convertView = mInflater.inflate(R.layout.text_list_item2, null);
                mTextView = (TextView) convertView.findViewById(R.id.text_list_item);
                convertView.setTag(mTextView);
            } else {
                mTextView = (TextView) convertView.getTag();
            }

            mTextView.setText(mItems.get(position));
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            convertView.setFocusable(false);
            return convertView;
        }
    }

    @Override
    public void setFocusFalse() {
        if (mListView != null) {
            mListView.setFocusable(false);
        }
    }

    @Override
    public void setFocusTrue() {
        if (mListView != null) {
            mListView.setFocusable(true);
        }
    }

    /**
     * Only the displayed adapter gets the new list; mAdapter2 keeps the list it was built with.
     * scrollTo(0, 0) moves no rows of the list, so a page appended while paging
     * (BoutiqueNewsletter) keeps the reader's place. After clearDump this does nothing.
     */
    public void updateDataList(ArrayList<String> dataList) {
        // mAdapter is also null when the block was built with a null list, which skips the update.
        if (mAdapter != null) {
            this.mAdapter.updateData(dataList);
            mListView.scrollTo(0, 0);
        }
    }

    /**
     * Show loading dialog
     */
    private void showCommentLoadingDialog() {
        // The final two flags make the dialog indeterminate and cancelable, so the back key can
        // close it before any reply.
        mCommentLoadingDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.modify_to_server), true, true);
    }

    /**
     * Dismiss loading dialog
     */
    public void dismissCommentLoadingDialog() {
        // Clearing the field makes a second call do nothing.
        if (mCommentLoadingDialog != null) {

            mCommentLoadingDialog.dismiss();
            mCommentLoadingDialog = null;

        }
    }

    /**
     * An empty box shows an alert; otherwise a loading dialog is shown and the text is posted.
     * Nothing in this class closes that dialog; it stays up until dismissCommentLoadingDialog is
     * called.
     */
    protected void submitComment(final EditText mCommentText) {
        String text = mCommentText.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (text.equalsIgnoreCase("")) {
            View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
            TextView information = (TextView) dialogLayout.findViewById(R.id.alert_text);
            String alertmsg = mContext.getResources().getString(R.string.comment_issue_not_empty);
            information.setText(alertmsg + "     ");
            ((ImageView) dialogLayout.findViewById(R.id.alert_icon))
                    .setImageResource(R.drawable.cmcc_dialog_information);
            new AlertDialog.Builder(mContextBlock).setView(dialogLayout).setPositiveButton(
                    mContextBlock.getString(R.string.button_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming the alert returns focus to the box so the user can type
                            // straight away.
                            mCommentText.requestFocus();
                        }
                    }).show();
        } else {

            showCommentLoadingDialog();
            // mContentID comes from the isAbstract constructor, the only one that builds the send
            // button that reaches here.
            CM_Utility.Post(61, CM_Utility.buildSubmitCommentParam(mContentID, -1, text, "1", "", false),
                    CM_ActivityList.BOOK_ABSTRACT);

            // The box is cleared as soon as the request is sent, without waiting for the reply.
            mCommentText.setText("");
        }

    }

}
