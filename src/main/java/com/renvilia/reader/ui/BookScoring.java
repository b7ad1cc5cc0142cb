/*
 * Lets the user pick a whole-number rating for one book, identified by the CONTENT_ID_TAG intent
 * extra, and handles the server's reply to rating request 140. The RatingBar listener keeps score
 * in step with the bar and enables OK only for a non-zero score; the OK and Cancel buttons use
 * separate listener classes that receive this screen. handleResult checks the status first, then
 * parses the MarkContentRsp nodes into myMark, contentMark, description and markUsersCount. It
 * then hands these back to the caller through setResult, shows the server's description, or shows
 * a status message. The static instance keeps only the most recent screen.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.bookabstract.BookAbstract;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;

public class BookScoring extends ScreenManager implements RatingBar.OnRatingBarChangeListener {

    /**
     * 1 from onCreate until onDestroy sets it to 0; read through getActiveState.
     */
    private int state = 0;
    private RatingBar ratingBar;
    static BookScoring instance = null;
    /**
     * Whole-star value of the bar, updated on every rating change.
     */
    int score;
    private TextView ratingText;
    private Button okButton;
    private Button cancelButton;
    String contentId;
    /**
     * Created by showProgressDialog and cleared by dismissDialog.
     */
    Dialog progressDialog;

	/**
	 * These four fields are filled by parseMarkContent; a field keeps its earlier value when a
	 * reply has no matching child.
	 */
	private String myMark;
	private String contentMark;
	private int markUsersCount;
	private String description;

    public static BookScoring getInstance() {
        return instance;
    }

    // 显示提交评分时的进度对话框
    static void showProgressDialog(BookScoring scoring) {
        // setCancelable(false) stops the back key from closing it, so dismissDialog is the way it
        // closes once a reply arrives.
        scoring.progressDialog = ProgressHelper.createDialog(scoring,
                scoring.getString(R.string.boutique_reserve_progress_info), true, false);
        scoring.progressDialog.setCancelable(false);
    }

    /**
     * 处理来自服务器的响应
     * 
     * @param request 请求的类型
     */
    public final boolean handleResult(final int request) {
        String status = null;
        if (request != 0) {
            status = CM_Utility.getStatus(request);
            // A missing status only closes the progress dialog; nothing is shown to the user.
            if (status == null) {
                dismissDialog();
                return true;
            }
            // -1 and 7071 offer a retry through ScoringRetryCallback, unless an error dialog is
            // already showing.
            if (status.equals("-1") || status.equalsIgnoreCase("7071")) {
                dismissDialog();
                // 错误处理方式，提示重试或者取消

                if(!ErrorDialogHelper.isShowing(this)){
                    new ErrorDialogHelper(this).show(status,new ScoringRetryCallback(this));
                }
                return true;
            } else if (status.equals("-2")) {
                dismissDialog();
                Toast.makeText(this, CM_Utility.getStatusMessage(status), Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
            // Only reply 140 is processed further; other codes with a normal status are ignored.
            if (request == 140) {
                dismissDialog();
                // finish() does not return, so for 7101 the code below still runs. The response is
                // parsed and, since 7101 is neither 0 nor 7102, its status message is also shown
                // as a toast; the same toast appears when BookAbstract has no instance.
                if (status.equalsIgnoreCase("7101") && BookAbstract.getInstance() != null) {
                    RequestType type = RequestType.BOOK_SCORING;
                    CM_Utility.updateContentMark(contentId);
                    BookAbstract.getInstance().refreshMark(contentId);
                    finish();
                }
                // A null response or a failed parse stops here, before any result is set.
                Response response =  CM_Utility.getResponse(request,"null");
                if (response != null){
                    if(this.parseMarkContent(response)<0) return true;
                } else
                    return true;

                // The parsed values go back to the caller as string extras. Example: a
                // markUsersCount of 12 is sent as "12", and it is sent even when it is 0.
                if (status.equalsIgnoreCase("0")) {
                    Intent mIntent = new Intent();
                    if (myMark != null)
                        mIntent.putExtra("myMark", myMark);
                    if (contentMark != null)
                        mIntent.putExtra("contentMark", contentMark);
                    mIntent.putExtra("markUsersCount", Integer.valueOf(markUsersCount).toString());
                    this.setResult(Activity.RESULT_OK, mIntent);
                    Toast.makeText(this, R.string.bookabstract_mark_success, Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                } else if (status.equalsIgnoreCase("7102")) {
                    // The dialog is skipped only for an empty description.
                    if (!"".equals(description)) {
                        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_no_title_icon, null);
                        ((TextView) layout.findViewById(R.id.alert_message)).setText(description);
                        new AlertDialog.Builder(this).setView(layout).setPositiveButton(R.string.button_confirm,
                                new ScoringConfirmClickListener(this)).show();
                    }
                } else {
                    Toast.makeText(this, CM_Utility.getStatusMessage(status), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Activity 所处的激活状态
     * 0 代表该Activity已被销毁
     * 1 代表该Activity处于激活状态
     */
    public final int getActiveState() {
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A different earlier screen is finished, so only one rating screen stays open.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        state = 1;

        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");

        setContentView(R.layout.ratingbar_scoring);

        ratingText = (TextView) findViewById(R.id.rating);
        ratingBar = (RatingBar) this.findViewById(R.id.bookabstract_score_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
        okButton = (Button) this.findViewById(R.id.scoring_ok);
        // OK starts disabled and grey until a non-zero rating is chosen.
        okButton.setEnabled(false);
        okButton.setTextColor(getResources().getColor(R.color.ltgray));
        okButton.setOnClickListener(okClickListener);
        cancelButton = (Button) this.findViewById(R.id.scoring_cancel);
        cancelButton.setOnClickListener(new ScoringCancelClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 0;
    }

    public final String okKey = "scoringok";
    public final String otherKey = "scoringother";

    /**
     * Walks every MarkContentRsp node and takes the first child with each field name, so when
     * several nodes are present, the last node that has a given child wins. Returns -1 after a
     * server-busy toast if any exception is thrown, and 0 otherwise.
     */
    private int parseMarkContent(Response response){
        NLog.i("lm","enter request == getMarkContentReq");
        try{
            ArrayList markSearchList = response.getNodes("Response.MarkContentRsp");
            if (markSearchList != null && markSearchList.size() > 0) {
                for (int i = 0; i < markSearchList.size(); i++) {
                    ResponseNode markPackageNode = (ResponseNode) markSearchList.get(i);
                    if (markPackageNode == null)
                        continue;
                    ArrayList tempList1 = markPackageNode.getChildren("myMark");
                    if (tempList1 != null)
                        if (tempList1.size() > 0) {
                            ResponseNode temp = (ResponseNode) tempList1.get(0);
                            myMark = temp.getValue();
                        }
                    tempList1 = markPackageNode.getChildren("contentMark");
                    if (tempList1 != null)
                        if (tempList1.size() > 0) {
                            ResponseNode temp = (ResponseNode) tempList1.get(0);
                            contentMark = temp.getValue();
                        }
                    tempList1 = markPackageNode.getChildren("description");
                    if (tempList1 != null)
                        if (tempList1.size() > 0) {
                            ResponseNode temp = (ResponseNode) tempList1.get(0);
                            description = temp.getValue();
                        }

                    tempList1 = markPackageNode.getChildren("markUsersCount");
                    if (tempList1 != null)
                        if (tempList1.size() > 0) {
                            String s = ((ResponseNode) tempList1.get(0)).getValue();

                            if (s != null) {
                                // Passes 0 as the fallback value to StringUtil.parseInt.
                                markUsersCount = StringUtil.parseInt(s, 0);
                            }
                        }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            return -1;
        }
        return 0;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        // Reads the bar rather than the rating argument and truncates it: 3.5 stars gives 3, and
        // 0.5 gives 0, which disables OK again.
        score = (int) ratingBar.getRating();
        if (score == 0) {
            okButton.setEnabled(false);
            okButton.setTextColor(getResources().getColor(R.color.ltgray));
            ratingText.setText(getString(R.string.bookabstract_mark_please));
        } else {
            // Opaque black, replacing the grey used while OK is disabled.
            okButton.setTextColor(0xff000000);
            okButton.setEnabled(true);
            // Example: a score of 4 shows 4 followed by the bookabstract_score_fen string.
            ratingText.setText(score + getString(R.string.bookabstract_score_fen));
        }
    }

    /**
     * Nulls the field after dismissing, so showProgressDialog builds a fresh dialog next time and
     * a repeated call does nothing.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * A field initializer runs while the object is constructed, so this listener exists before
     * onCreate attaches it to the OK button.
     */
    private View.OnClickListener okClickListener = new ScoringOkClickListener(this);

}
