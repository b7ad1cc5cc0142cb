/*
 * Dialog-style activity shown on leaving the reader, offering present, recommend, flower vote and
 * comment actions plus a "do not show again" check box. Intent extras read in initData feed the
 * click handlers, which either start another activity or, for the flower, show a progress dialog
 * and issue request 62. handleResult later receives that request's outcome, dismisses the progress
 * dialog, and either offers a retry through ErrorDialog or shows a toast and refreshes the vote
 * count in BookAbstract. The cancel button and the back key both store the inverted check box
 * state and then finish. The static mSelf lets other code reach the live instance through
 * Instance().
 */
package com.renvilia.reader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

/**
 * Hint dialog offering 'present book to other', 'recommend', 'good flower',
 * 'comment', and a 'do not show again' check box.
 */
public class ReaderExitHint extends ScreenManager {

    /**
     * Set to the newest instance in onCreate, which first finishes any earlier one. onDestroy
     * leaves it set and only resets status, so callers of Instance() can use status() to tell a
     * destroyed instance apart.
     */
    private static ReaderExitHint mSelf = null;

    // ******************* data **************************************************//

    private Context mContext;
    /**
     * Each of these four extras is null when the starting intent did not supply it.
     */
    private String mBookName = null;
    private String mContentID = null;
    private String mChapterID = null;
    /**
     * Only the value "1", in any letter case, keeps the present option visible.
     */
    private String mChargeMode = null;
    /**
     * Created by showProgressDialog and set back to null by dismissProgressDialog.
     */
    private ProgressDialog mProgressDialog = null;
    // ************************ View ********************************************//

    // Present to other
    private LinearLayout mPresentBookLayout = null;

    // Recommend
    private LinearLayout mRecommendLayout = null;

    private LinearLayout mFlowerLayout = null;

    private LinearLayout mCommentLayout = null;

    private LinearLayout mHintLayout = null;

    private CheckBox mHintCheckBox = null;

    private Button mCancelButton = null;

    /**
     * Set on back key down, so onKeyUp only acts on a press that began while this activity had
     * focus.
     */
    private boolean mIsKeyDown = false;
    // 0 = destroyed, 1 = created
    private int status = 0;

    // ******************* Activity life cycle ***************************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        // no title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.readonline_hint_dialog);
        // status create
        this.status = 1;
        // only one instance is kept alive
        if (mSelf != null) {
            // Finishing the old instance before taking its place keeps at most one hint dialog
            // open.
            mSelf.finish();
            mSelf = null;
        }
        mSelf = this;
        // Init Data
        this.initData();
        // Init view
        this.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.status = 0;
    }

    // ******************* public functions **************************************//

    public static ReaderExitHint Instance() {
        return mSelf;
    }

    public int status() {
        return this.status;
    }

    // ******************* init functions **************************************//

    private void initData() {
        Intent intent = this.getIntent();

        mBookName = intent.getStringExtra("BOOKNAME_TAG");
        mContentID = intent.getStringExtra("CONTENT_ID_TAG");
        mChapterID = intent.getStringExtra("CHAPTER_ID_TAG");
        mChargeMode = intent.getStringExtra("CHARGEMODE");
    }

    private void initView() {

        mPresentBookLayout = (LinearLayout)this.findViewById(R.id.present_book_layout);
        mPresentBookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PresentBook.class);
                intent.putExtra("book_name", mBookName);
                intent.putExtra("book_id", mContentID);
                ReaderExitHint.this.startActivity(intent);
            }
        });
        // just charge content can present
        if(mChargeMode == null || !mChargeMode.equalsIgnoreCase("1")) {
            // A null charge mode also hides the option, because of the null check before the
            // comparison.
            mPresentBookLayout.setVisibility(View.GONE);
        }
        // recommend to friends
        mRecommendLayout = (LinearLayout)this.findViewById(R.id.recommend_layout);
        mRecommendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecommendBook.class);
                intent.putExtra("BOOKNAME", mBookName);
                intent.putExtra("CONTENTID", mContentID);
                intent.putExtra("CHAPTERID", mChapterID);
                ReaderExitHint.this.startActivity(intent);
            }
        });

        // send flower
        mFlowerLayout = (LinearLayout)this.findViewById(R.id.flower_layout);
        mFlowerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Request id 62 is the same id handleResult checks to dismiss the progress dialog
                // and read the vote response. The parameters are built from the content id and
                // "1".
                CM_Utility.Get(62,
                        CM_Utility.buildSubmitVoteParam(mContentID, "1"),
                        CM_ActivityList.READ_EXIT);
            }
        });

        // comment
        mCommentLayout = (LinearLayout)this.findViewById(R.id.comment_layout);
        mCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentIssue.class);
                intent.putExtra("CONTENTID", mContentID);
                ReaderExitHint.this.startActivity(intent);
            }
        });

        mHintCheckBox = (CheckBox)this.findViewById(R.id.hint_checkbox);
        mHintLayout = (LinearLayout)this.findViewById(R.id.hint_layout);
        // clicking the row toggles the check box
        mHintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling by hand lets the whole row act as the check box's touch target.
                mHintCheckBox.setChecked(!mHintCheckBox.isChecked());
            }
        });

        mCancelButton = (Button)this.findViewById(R.id.cancel_button);
        // Full-width spaces on both sides pad the label, which widens the button.
        mCancelButton.setText("　" + this.getString(R.string.readonline_cancel_button) + "　");
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A checked box means "do not show again", so the stored flag is its inverse. The
                // back key path in onKeyUp repeats the same save.
                ReaderPreferences.setShowHintWindow(!mHintCheckBox.isChecked());
                ReaderPreferences.save();
                ReaderExitHint.this.finish();
            }
        });

    }

    // *****************************************************************//
    private void showProgressDialog() {
        // The final two arguments make the dialog indeterminate and cancelable. A second call
        // replaces the reference without dismissing the dialog that is already showing.
        mProgressDialog= ProgressDialog.show(ReaderExitHint.this, "",
                ReaderExitHint.this.getString(R.string.boutique_reserve_progress_info), true, true);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Returns true for every input. A request of 0 is ignored without looking up a response code.
     */
    public boolean handleResult(final int request) {
        if (request == 0) {
            return true;
        }
        String id = CM_Utility.getResponseCode(request);
        // Only response codes "-1" and "7071" take the disconnect path. Any other code, including
        // null, falls to the else branch.
        if (id != null && (id.equalsIgnoreCase("-1") || id.equalsIgnoreCase("7071"))) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                dismissProgressDialog();
            }
            if (!ErrorDialog.isDisconnectDialogShowing()) {
                ErrorDialog errDialog = new ErrorDialog(this);
                // Passing true to the callback retries only request 62, with the same parameters
                // used in the flower click handler.
                errDialog.showDisconnectDialog(true, id, new ErrorDialogCallback() {
                    public void resendRequest(boolean value) {
                        if (value) {
                            if (request == 62) {
                                showProgressDialog();
                                CM_Utility.Get(62,
                                        CM_Utility.buildSubmitVoteParam(mContentID, "1"), CM_ActivityList.READ_EXIT);
                            }
                        }
                    }
                });
            }
        } else {
            if (request == 62) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    dismissProgressDialog();
                }
                // A null id also fails the "0" test on the next line, so getResponseInfo is called
                // with null.
                String cur = id;
                if (!"0".equalsIgnoreCase(cur)) {
                    String strResult = CM_Utility.getResponseInfo(id);
                    Toast.makeText(this, strResult, Toast.LENGTH_SHORT).show();
                } else {
                    // The toast text joins the flower string and the success string with nothing
                    // between them.
                    Toast.makeText(
                            this,
                            new StringBuilder().append(this.getString(R.string.uilit_send_flower)).append(this.getString(R.string.success)).toString(),
                            Toast.LENGTH_SHORT).show();
                    // refresh the show
                    try {
                        // The vote count is only refreshed when a BookAbstract instance exists.
                        // Any parsing failure is swallowed, so the success toast stays and the
                        // count is left unchanged.
                        if(BookAbstract.Instance() != null) {
                            SubmitVoteRsp_XMLDataParser parser = new SubmitVoteRsp_XMLDataParser(CM_Utility.getSaxData(request, "null"));
                            BookAbstract.Instance().updateVoteNum(parser.getSubmitVoteRsp().getFlowerValue());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return true;
    }
    // *****************************************************************//

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down so the default back handling never finishes the activity
        // before the preference is saved on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mIsKeyDown = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // back key up
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // A key up without a matching key down seen here is still consumed, but it does
            // nothing.
            if (mIsKeyDown) {
                mIsKeyDown = false;
                ReaderPreferences.setShowHintWindow(!mHintCheckBox.isChecked());
                ReaderPreferences.save();
                this.finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    // *****************************************************************//
}
