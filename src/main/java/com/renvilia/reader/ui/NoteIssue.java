/*
 * Runs the screen where a note on a content item is written, edited or deleted, and then offered
 * for sharing. The newest screen is kept in a static field, so listeners and dialogs built
 * elsewhere can reach it. onCreate reads the mode, ids and starting text from the launching
 * Intent. The static helpers show the loading and delete dialogs and send an add request (code
 * 136) or an update request (code 135). handleResponse later takes such a code, looks up its
 * status through CM_Utility, and then shows toasts or confirmation dialogs and usually finishes.
 * The back key is split across onKeyDown and onKeyUp so that unsaved text is confirmed before
 * leaving.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.component.LoadingDialog;

import java.util.ArrayList;
import java.util.Hashtable;

public class NoteIssue extends ScreenManager {

	private final static String tag = "NoteIssue";

	/**
	 * Holds the most recently created screen, or null once that screen is destroyed; dialogs in
	 * handleResponse use it as their Context.
	 */
	private static NoteIssue instance = null;

	/**
	 * If any of these four flags is true when an add or update succeeds, a share prompt appears
	 * instead of the screen finishing at once.
	 */
	boolean shareSina = false;
	boolean shareTencent = false;
	boolean shareRenren = false;
	boolean shareKaixin = false;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy; getState exposes it.
	 */
	private int state = 0;
	int pendingCode = 0;

	private LinearLayout shareBlogLayout;
	ImageView sinaLogo, tencentLogo, renrenLogo, kaixinLogo;
	EditText contentEdit;
	private LinearLayout deleteLayout;
	ImageView deleteIcon;

	LoadingDialog loadingDialog;
	private ErrorDialogHelper shareHelper;

	float touchX = 0;
	float touchY = 0;

    /**
     * mode equal to "update" selects editing behaviour and becomes "-1" when the Intent has none;
     * spaceFlag equal to "space" keeps NoteManager from being opened after an update or delete.
     */
    String mode, spaceFlag;
    /**
     * shareType is passed to ShareWeiboActivity.getPlatformName to fill the platform name into the
     * share and bind prompts.
     */
    String contentId, noteId = "", content, shareType = "2";
    /**
     * Set only by a back ACTION_DOWN seen by this screen, so onKeyUp ignores a back release whose
     * press went elsewhere.
     */
    private boolean backPressed = false;
    /**
     * The text the editor starts with; in update mode an unchanged, trimmed edit is compared
     * against it to skip the leave prompt.
     */
    private String originalContent = "";
	
	public static NoteIssue getInstance() {
		return instance;
	}

	/**
	 * Always returns true, and a code of 0 does nothing. Statuses "-1" and "7071" open a single
	 * retry dialog. Status "-2" shows the same message checkNoNetwork uses. Any other status goes
	 * to the per-code switch.
	 */
	public final boolean handleResponse(int code) {

		if (code != 0) {

			String status = CM_Utility.getResponseStatus(code);
			NLog.d(tag, "handleResult ResponseCode status is :" + status);
			if (status != null
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				dismissLoadingDialog();
				// Guards against stacking a second retry dialog when several failed responses
				// arrive.
				if (!ErrorDialogHelper.isDialogShowing(this)) {
					new ErrorDialogHelper(this).show(status, new RetryListener(this, code));
				}

			} else if (status != null && status.equals("-2")) {
				dismissLoadingDialog();
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_SHORT)
						.show();

			} else {
				// 136 and 135 are the add and update codes sent by sendNoteRequest; the other
				// cases handle codes this class does not send itself.
				switch (code) {
				case 136:
					dismissLoadingDialog();
					if (status != null && status.equalsIgnoreCase("0")) {
						try {
							dismissLoadingDialog();
							// Any share flag set: ask via dialog whether to share now, with the
							// add-specific confirm and cancel listeners taking over. Otherwise
							// toast and finish.
							if (shareSina || shareTencent || shareRenren
									|| shareKaixin) {

								LayoutInflater mInflater = LayoutInflater
										.from(NoteIssue.instance);
								View dialogView = mInflater
										.inflate(
												R.layout.alert_dialog_no_title,
												null);

								TextView alertText = (TextView) dialogView
										.findViewById(R.id.alert_text);
								ImageView alertIcon = (ImageView) dialogView
										.findViewById(R.id.alert_icon);

								alertText
										.setText(new StringBuilder(
												this.getString(R.string.note_issue_success1))
												.append(ShareWeiboActivity
														.getPlatformName(
																NoteIssue.instance,
																shareType))
												.append(this
														.getString(R.string.note_issue_success2))
												.toString());
								alertIcon
										.setImageResource(R.drawable.cmcc_dialog_question);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										NoteIssue.instance)
										.setView(dialogView)
										.setPositiveButton(
												R.string.button_confirm,
												new NoteAddShareConfirmListener(this))
										.setNegativeButton(
												R.string.button_cancel,
												new NoteAddShareCancelListener(this));
								builder.show();

							} else {
								Toast.makeText(this,
										R.string.note_issue_success_no_share,
										Toast.LENGTH_LONG).show();
								finish();
							}

						} catch (Exception e) {
							// An exception while building the prompt falls back to an error
							// dialog; shareHelper is kept so onDestroy can dismiss it.
							dismissLoadingDialog();
							shareHelper = new ErrorDialogHelper(
									this);
							shareHelper
									.show(false);
							e.printStackTrace();
						}
					} else if (status != null && status.equalsIgnoreCase("7103")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
					} else {
						if (CM_Utility.getErrorMessage(status) != null
								&& !"".equals(CM_Utility.getErrorMessage(status))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(status),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 135:
					dismissLoadingDialog();
					if (status != null && status.equalsIgnoreCase("0")) {

						dismissLoadingDialog();
						try {

							// Same prompt as the add case, but wired to the update listeners so
							// they can take the update-specific exit path.
							if (shareSina || shareTencent || shareRenren
									|| shareKaixin) {

								LayoutInflater mInflater = LayoutInflater
										.from(NoteIssue.instance);
								View dialogView = mInflater
										.inflate(
												R.layout.alert_dialog_no_title,
												null);
								TextView alertText = (TextView) dialogView
										.findViewById(R.id.alert_text);
								ImageView alertIcon = (ImageView) dialogView
										.findViewById(R.id.alert_icon);
								alertText
										.setText(new StringBuilder(
												this.getString(R.string.note_issue_success1))
												.append(ShareWeiboActivity
														.getPlatformName(
																NoteIssue.instance,
																shareType))
												.append(this
														.getString(R.string.note_issue_success2))
												.toString());
								alertIcon
										.setImageResource(R.drawable.cmcc_dialog_question);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										NoteIssue.instance)
										.setView(dialogView)
										.setPositiveButton(
												R.string.button_confirm,
												new NoteUpdateShareConfirmListener(this))
										.setNegativeButton(
												R.string.button_cancel,
												new NoteUpdateShareCancelListener(this));

								builder.show();
							} else {

								Toast.makeText(this,
										R.string.note_issue_success_no_share,
										Toast.LENGTH_LONG).show();
								// Leaving an update that did not come from "space" opens
								// NoteManager for the same contentId; otherwise the caller
								// receives result 1.
								if (mode.equals("update") && !spaceFlag.equals("space")) {
									Intent myIntent = new Intent(this, NoteManager.class);
									myIntent.putExtra("CONTENT_ID_TAG", contentId);
									startActivity(myIntent);
								} else {
									setResult(1, getIntent());
								}
								finish();
							}

						} catch (Exception e) {
							dismissLoadingDialog();
							shareHelper = new ErrorDialogHelper(
									this);
							shareHelper
									.show(false);
							e.printStackTrace();
						}
					} else {
						if (CM_Utility.getErrorMessage(status) != null
								&& !"".equals(CM_Utility.getErrorMessage(status))) {
							Toast.makeText(this, CM_Utility.getErrorMessage(status),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 137:
					dismissLoadingDialog();
					if (status != null && status.equalsIgnoreCase("0")) {

						dismissLoadingDialog();
						Toast.makeText(this, R.string.note_manager_delete_success3,
								Toast.LENGTH_LONG).show();

						// Unlike the update case, result 1 is set even when NoteManager is
						// started, so the caller is told either way.
						if (mode.equals("update") && !spaceFlag.equals("space")) {
							Intent myIntent = new Intent(this, NoteManager.class);
							myIntent.putExtra("CONTENT_ID_TAG", contentId);
							startActivity(myIntent);
						}
						setResult(1, getIntent());
						this.finish();
					} else if (CM_Utility.getErrorMessage(status) != null
							&& !"".equals(CM_Utility.getErrorMessage(status))) {
						Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_LONG)
								.show();
						// dismissLoadingDialog already ran at the top of this case and nulled the
						// field, so this check normally finds nothing to dismiss.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

					}
					break;
				case 8:
					try {
						// Reads the stored response for this code and copies the bindSinawibo
						// parameter into DataManager: "1" stores true and any other value stores
						// false. When the parameter is absent nothing is saved.
						Response response = CM_Utility.getResponse(code, "null");
						if (response != null) {
							Hashtable parameList = parseParameters(response);

							if (parameList.get("bindSinawibo") != null) {
								if (((String) parameList.get("bindSinawibo"))
										.equals("1")) {

									DataManager.setBindSinaWeibo(true);
								} else {
									DataManager.setBindSinaWeibo(false);
								}
								DataManager.save();
							}

						} else {
							// The loading dialog is dismissed only when no response is found;
							// after a successful read it stays up.
							dismissLoadingDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 98:

					dismissLoadingDialog();
					if (status != null && status.equalsIgnoreCase("0")) {
						Toast.makeText(this, R.string.sharewibo_success,
								Toast.LENGTH_SHORT).show();
						setResult(1, getIntent());
						this.finish();

					} else if (status != null && status.equalsIgnoreCase("9006")) {

						// Status "9006" asks whether to bind the platform named by shareType,
						// handing the choice to the bind listeners.
						LayoutInflater mInflater = LayoutInflater
								.from(NoteIssue.instance);
						View dialogView = mInflater.inflate(
								R.layout.alert_dialog_no_title, null);

						TextView alertText = (TextView) dialogView
								.findViewById(R.id.alert_text);
						ImageView alertIcon = (ImageView) dialogView
								.findViewById(R.id.alert_icon);

						alertText
								.setText(new StringBuilder(
										this.getString(R.string.platform_bind_affirm1))
										.append(ShareWeiboActivity
												.getPlatformName(
														NoteIssue.instance,
														shareType))
										.append(this
												.getString(R.string.platform_bind_affirm2))
										.toString());
						alertIcon
								.setImageResource(R.drawable.cmcc_dialog_question);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								NoteIssue.instance)
								.setView(dialogView)
								.setPositiveButton(
										R.string.button_confirm,
										new BindConfirmListener(this))
								.setNegativeButton(
										R.string.button_cancel,
										new BindCancelListener(this));
						builder.show();

					} else {
						Toast.makeText(this, CM_Utility.getErrorMessage(status),
								Toast.LENGTH_SHORT).show();
					}

					break;
				default:
					break;
				}
			}
		}

		return true;
	}

	/**
	 * Replaces any dialog held in loadingDialog without dismissing it, and makes the new one
	 * non-cancelable so it stays until a response handler dismisses it.
	 */
	static void showLoadingDialog(NoteIssue issue) {
		issue.loadingDialog = LoadingDialogFactory.create(issue);
		issue.loadingDialog.setMessageText(issue.getString(R.string.modify_to_server));
		issue.loadingDialog.setCancelable(false);
		issue.loadingDialog.show();
	}

	/**
	 * Reads issue.content, so the caller must set it first. Update is chosen only when mode is
	 * "update" and noteId is not "-1". An update screen opened without a note id therefore sends
	 * an add request.
	 */
	static void sendNoteRequest(NoteIssue issue) {
		String content = issue.content;
		// Truncate overly long notes before sending
		if (content.length() >= 512) {
			// A 600-character note is cut to its first 511 characters. A note of exactly 512
			// characters also becomes 511, while a 511-character note is sent unchanged.
			content = content.substring(0, 511);
		}
		if (issue.mode.equals("update") && !issue.noteId.equalsIgnoreCase("-1")) {
			NLog.d(tag, "send request update note");
			RequestBuilder.getInstance();
			CM_Utility.sendRequest(135,
					RequestBuilder.buildNoteUpdateRequest(issue.contentId, issue.noteId, content),
					RequestType.NOTE_ISSUE);
		} else {
			NLog.d(tag, "send request add note");
			RequestBuilder.getInstance();
			CM_Utility.sendRequest(136,
					RequestBuilder.buildNoteAddRequest(issue.contentId, content),
					RequestType.NOTE_ISSUE);
		}
	}

	/**
	 * Only builds and shows the prompt; the actual delete and its outcome are left to
	 * DeleteConfirmListener and DeleteCancelListener.
	 */
	static void showDeleteConfirmDialog(NoteIssue issue) {
		View dialogView = LayoutInflater.from(issue).inflate(
				R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) dialogView
				.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) dialogView
				.findViewById(R.id.alert_icon);
		alertText.setText(issue.getResources().getString(
				R.string.note_manager_delete_alert3));
		alertIcon.setImageResource(R.drawable.cmcc_dialog_question);
		new AlertDialog.Builder(issue).setView(dialogView)
				.setPositiveButton(R.string.button_confirm, new DeleteConfirmListener(issue))
				.setNegativeButton(R.string.button_cancel, new DeleteCancelListener(issue))
				.show();
	}

	/**
	 * Returns true after showing the "-2" error message when NetworkUtil reports no network, so
	 * callers can stop before sending a request.
	 */
	static boolean checkNoNetwork(NoteIssue issue) {
		boolean noNetwork = false;
		if (NetworkUtil.isNetworkUnavailable(issue)) {
			Toast.makeText(issue, CM_Utility.getErrorMessage("-2"),
					Toast.LENGTH_SHORT).show();
			noNetwork = true;
		}
		return noNetwork;
	}

	/**
	 * Builds a name-to-value table from the Parameter nodes under GetUserInfoRsp. Each node
	 * contributes its first name and first value child. A repeated name keeps the last value,
	 * pairs with a null side are skipped, and no matching nodes gives an empty table.
	 */
	private Hashtable parseParameters(Response resp) {
		Hashtable parameList = null;

		try {
			parameList = new Hashtable();
			ArrayList parameters = resp
					.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (parameters != null && parameters.size() > 0) {
				int c = parameters.size();
				for (int i = 0; i < c; i++) {
					ResponseNode parameter = (ResponseNode) parameters.get(i);
					if (parameter != null) {
						ArrayList nameList = parameter.getChildren("name");
						String name = ((ResponseNode) nameList.get(0)).getText();
						ArrayList valueList = parameter.getChildren("value");
						String value = ((ResponseNode) valueList.get(0)).getText();
						if (name != null && value != null) {
							parameList.put(name, value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.server_busy),
					Toast.LENGTH_LONG).show();
		}

		return parameList;

	}

	/**
	 * Nulls the field after dismissing, so repeated calls in one handler are harmless no-ops.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public final int getState() {
		return state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, which is why it precedes super.onCreate and
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_issue);

		// Only one screen is kept alive: an older one is finished before this one becomes the
		// static instance.
		if (instance != null && instance != this) {
			NoteIssue.instance.finish();
			NoteIssue.instance = null;
		}
		instance = this;
        state = 1;
        mode = getIntent().getStringExtra("mIsUpdateFlag");
        if (mode == null || mode.equals("")) {
            mode = "-1";
        }
        spaceFlag = getIntent().getStringExtra("mIsSpaceNoteFlag");
        if(spaceFlag == null || spaceFlag.equals("")){
        	spaceFlag = "-1";
        }
        // The note text comes from different extras by mode, "NOTE_CONTENT_ID" for update and
        // "CONTENT_TAG" otherwise; noteId defaults to "-1" so sendNoteRequest falls back to
        // adding.
        if (mode.equals("update")) {
            contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
            noteId = getIntent().getStringExtra("NOTE_ID_TAG");
            if (noteId == null || noteId.equals("")) {
                noteId = "-1";
            }
            originalContent = getIntent().getStringExtra("NOTE_CONTENT_ID");
        } else {
            contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
            originalContent = getIntent().getStringExtra("CONTENT_TAG");
        }

        TextView titleText = (TextView) this.findViewById(R.id.note_issue_title);
        Button saveButton = (Button) this.findViewById(R.id.note_issue_save);
        shareBlogLayout = (LinearLayout) this.findViewById(R.id.note_issue_shareblog_layout);
        sinaLogo = (ImageView) this.findViewById(R.id.note_issue_sina_logo);
        tencentLogo = (ImageView) this.findViewById(R.id.note_issue_tencent_logo);
        renrenLogo = (ImageView) this.findViewById(R.id.note_issue_renren_logo);
        kaixinLogo = (ImageView) this.findViewById(R.id.note_issue_kaixin_logo);
        deleteLayout = (LinearLayout) this.findViewById(R.id.note_issue_delete_layout);
        deleteIcon = (ImageView) this.findViewById(R.id.note_issue_delete);
        contentEdit = (EditText) this.findViewById(R.id.note_issue_info);

        titleText.setText(R.string.note_issue_title);
        saveButton.setText(R.string.note_issue_button_save);
        // Keeps the save button from taking focus away from the text field.
        saveButton.setFocusable(false);

        saveButton.setOnClickListener(saveListener);
        shareBlogLayout.setVisibility(View.VISIBLE);

        sinaLogo.setOnClickListener(sinaListener);
        tencentLogo.setOnClickListener(tencentListener);
        renrenLogo.setOnClickListener(renrenListener);
        kaixinLogo.setOnClickListener(kaixinListener);

        if (mode.equals("update")) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        deleteLayout.setOnTouchListener(deleteTouchListener);

        contentEdit.setText(originalContent);
        // Places the cursor after the prefilled text so typing continues at its end.
        contentEdit.setSelection(contentEdit.getText().length());
        // Sets the portrait height first and then overrides it when the screen starts in
        // landscape.
        contentEdit.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentEdit.setHeight((int)this.getResources().getDimension(R.dimen.CommentIssue_Edit_LANDSCAPE_SizeY));
        }
        contentEdit.setOnTouchListener(contentTouchListener);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// From here on getInstance returns null, unless a newer screen has taken over.
		if (instance == this) {
			instance = null;
		}

		// Views and strings are dropped so that listeners or dialogs still holding this screen do
		// not keep them alive.
		shareBlogLayout = null;
		sinaLogo = null;
		tencentLogo = null;
		renrenLogo = null;
		kaixinLogo = null;

		contentEdit = null;

		deleteLayout = null;
		deleteIcon = null;

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		// shareHelper is set only when a share prompt failed; the static dismissDialog closes
		// whatever error dialog ErrorDialogHelper is showing.
		if(shareHelper != null){
			ErrorDialogHelper.dismissDialog();
			shareHelper = null;
		}

        state = 0;
        contentId = null;
        noteId = null;
        originalContent = null;
        content = null;
        mode = null;
        spaceFlag = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Every back event is consumed here; the decision is made on release in onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
            	backPressed = true;
            }
		} else {
		    result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result = true;
		String content = null;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
                // Trimmed text that is empty leaves at once with result 1. An update whose trimmed
                // text equals originalContent also leaves directly. Any other text asks first,
                // with button text chosen by mode.
                if (backPressed) {
                	backPressed = false;
                    content = contentEdit.getText().toString().trim();
                    if (content != null && content.length() > 0) {

                        LayoutInflater mInflater = LayoutInflater.from(this);
                        View dialogView = mInflater.inflate(R.layout.alert_dialog_no_title, null);

                        TextView alertText = (TextView) dialogView.findViewById(R.id.alert_text);
                        ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.alert_icon);

                        String confirmButtonText = null;
                        if (mode.equals("update")) {
                            confirmButtonText = this.getResources().getString(R.string.button_confirm);
                            alertText.setText(this.getResources().getString(R.string.note_issue_back_alert2));
                        } else {
                            confirmButtonText = this.getResources().getString(R.string.note_issue_button_verify);
                            alertText.setText(this.getResources().getString(R.string.note_issue_back_alert));
                        }

                        if (mode.equals("update")
                        		&& this.contentEdit.getText().toString().trim().equals(originalContent)) {
                            setResult(1, getIntent());
                            finish();
                        } else {
                            alertIcon.setImageResource(R.drawable.cmcc_dialog_question);

                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setView(dialogView)
                                    .setPositiveButton(confirmButtonText, new BackConfirmListener(this))
                                    .setNegativeButton(R.string.button_cancel, new BackCancelListener(this));
                            builder.show();
                        }
                    } else {
                        setResult(1, getIntent());
                        finish();
                    }
                }
		} else {
			// Non-back keys, and back events that are not ACTION_UP, go to the default handling.
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        InputMethodManager manager = (InputMethodManager) NoteIssue.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard whenever the screen pauses, both through the window and through
        // the input method, using the editor's window token.
        manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        manager.hideSoftInputFromInputMethod(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Listeners are built as field initializers, so they exist with this screen before onCreate
     * attaches them to the views.
     */
    private View.OnClickListener saveListener = new SaveNoteClickListener(this);

    private View.OnClickListener sinaListener = new SinaLogoClickListener(this);

    private View.OnClickListener tencentListener = new TencentLogoClickListener(this);

    private View.OnClickListener renrenListener = new RenrenLogoClickListener(this);

    private View.OnClickListener kaixinListener = new KaixinLogoClickListener(this);

    private View.OnTouchListener deleteTouchListener = new DeleteTouchListener(this);

    private View.OnTouchListener contentTouchListener = new ContentTouchListener(this);
}
