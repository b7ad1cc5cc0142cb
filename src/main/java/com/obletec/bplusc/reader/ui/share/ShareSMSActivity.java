/*
 * Lets the user pick or type SMS recipients, edit a short share message, and hand the actual
 * sending to SendSMSService. onCreate reads the share parameters from the launching intent and
 * wires the views to listener objects that are constructed with this activity. The send button
 * validates the SIM card, the recipients and the text. It then either requests a short link
 * through ShareLinkRequest, whose response applyShareLinkResponse appends to the message, or
 * appends the intent's link directly and asks for SEND_SMS permission. startSendSmsService packs
 * the session fields into an Intent, stores the recent contacts in shared preferences and
 * finishes.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.permission.PermissionHelper;

import com.neusoft.track.util.Logger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.request.ShareLinkRequest;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private fields are read and written both by the static helpers at the end of the class
 * and by the listener objects built with this activity, so together they hold the state of one
 * share session.
 */
public class ShareSMSActivity extends SupportActivity implements
		View.OnClickListener {

	/***
	 * 分享内容
	 */
	String shareMsg;

	/***
	 * 收件人号码
	 */
	String contact;
	/**
	 * Recipient input; when it has focus and contact is empty, a delete key press removes the last
	 * selected contact instead of editing text (see dispatchKeyEvent).
	 */
	EditTextWithDel contactEditText;
	EditText contentEditText;

	/**
	 * Shows the content length followed by a fixed label, built as HTML in onCreate.
	 */
	TextView numberText;

	/**
	 * Hidden in onCreate; the back key hides it again while it is visible.
	 */
	LinearLayout searchListLayout;
	ListView searchListView;
	SearchResultAdapter contactAdapter;
	/**
	 * Loading dialog shown by requestShareLink and closed by dismissContactDialog or onDestroy.
	 */
	LoadingDialog contactDialog;
	/**
	 * A new request is created on every requestShareLink call; only the latest one is destroyed in
	 * onDestroy.
	 */
	private ShareLinkRequest shareLinkRequest;

	String scene;

	/**
	 * Interrupted and dropped in onDestroy.
	 */
	Thread worker;

	/**
	 * Matched in onActivityResult to recognise the result coming back from ContactsActivity.
	 */
	private static final int REQUST_CONTACT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(com.renvilia.reader.ui.R.layout.share_sms_layout);
		// Both lists exist before any listener or onActivityResult can read them; onDestroy clears
		// and nulls them.
		selectedContacts = new ArrayList<AddressInfo>();
		recentContacts = new ArrayList<AddressInfo>();
		Intent intent = getIntent();
		shareContent = intent.getStringExtra(IntentExtraKeys.SHARE_CONTENT);
		contentId = intent.getStringExtra("contentID");
		chapterId = intent.getStringExtra("chapterID");
		shareObj = intent.getStringExtra(IntentExtraKeys.SHARE_OBJ);
		rtid = intent.getStringExtra(IntentExtraKeys.RTID);
		ppid = intent.getStringExtra(IntentExtraKeys.PPID);
		std = intent.getStringExtra(IntentExtraKeys.STD);
		type = intent.getStringExtra(IntentExtraKeys.TYPE);
		fallbackShortLink = intent.getStringExtra(IntentExtraKeys.SHORT_LINK);
		recommendStatus = intent.getStringExtra(IntentExtraKeys.STATUS);
		extend = intent.getStringExtra(IntentExtraKeys.EXTEND);
		code = intent.getStringExtra(IntentExtraKeys.CODE);
		fromSelection = intent.getBooleanExtra(IntentExtraKeys.FROM_SELECTION, false);

		// Caps the initial text at 40 characters, so a 55-character text keeps only its first 40;
		// a null text stays null.
		if (shareContent != null && shareContent.length() > 40) {
			shareContent = shareContent.substring(0, 40);
		}
		
		scene = intent.getStringExtra("scene");

		// The dismiss listener receives this activity, so closing the loading dialog can drive the
		// next step of the send flow.
		contactDialog = new LoadingDialog(ShareSMSActivity.this, 0, false);
		contactDialog.setOnDismissListener(new SMSDialogCallback(this));

		// Used as the height of one row of selected contacts and as the unit for sizing
		// contactEditLayout.
		titleBarHeight = (int) this.getResources().getDimensionPixelSize(
				com.obletec.web.R.dimen.top_title_height);

		contactEditText = (EditTextWithDel) this
				.findViewById(com.renvilia.reader.ui.R.id.contact_edittext);
		contactEditText.setDrawables(null, false);
		contactEditText.setBackgroundDrawable(null);
		contentEditText = (EditText) this.findViewById(com.renvilia.reader.ui.R.id.content_edittext);
		selectContactButton = (ImageButton) this
				.findViewById(com.renvilia.reader.ui.R.id.select_contact);
		sendButton = (ImageButton) this.findViewById(com.renvilia.reader.ui.R.id.share_sms_send);
		numberText = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.number);

		searchListLayout = (LinearLayout) this
				.findViewById(com.renvilia.reader.ui.R.id.sms_search_listview_layout);
		searchListView = (ListView) this.findViewById(com.renvilia.reader.ui.R.id.sms_search_listview);
		searchListView.setVerticalScrollBarEnabled(false);
		selectedContactsLayout = (LinearLayout) this
				.findViewById(com.renvilia.reader.ui.R.id.contact_selected_layout);
		contactEditLayout = (RelativeLayout) this
				.findViewById(com.renvilia.reader.ui.R.id.contact_edit_layout);

		searchListLayout.setVisibility(View.GONE);

		setTitleBarText(this.getString(com.obletec.web.R.string.share_sms_title));
		Logger.debug("Haoran", "setTitle : " + getClass());

		selectContactButton.setOnClickListener(this);
		// The same left-padding dimension is applied to both the left and right sides.
		contactEditText.setPadding((int) getResources().getDimension(com.obletec.web.R.dimen.share_sms_content_padding_left),0,(int) getResources().getDimension(com.obletec.web.R.dimen.share_sms_content_padding_left),0);
		contactEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		contactEditText.setOnKeyListener(new SMSEnterKeyListener(this));

		contactEditText.addTextChangedListener(new SMSPhoneInputWatcher(this));
		contactEditText.setOnFocusChangeListener(new SMSInputFocusListener(
				this));

		contactAdapter = new SearchResultAdapter(getBaseContext());
		searchListView.setAdapter(contactAdapter);
		searchListView.setOnItemClickListener(new SMSContactItemClickListener(this));
		searchListView.setOnScrollListener(new SMSListScrollListener(this));

		// The cursor is moved to the end of the text; contentLength stays 0 when there is no
		// initial text.
		contentEditText.setText(shareContent);
		if (shareContent != null) {
			contentLength = shareContent.length();
			contentEditText.setSelection(shareContent.length());
		}

		// Added after setText, so the initial text does not reach this watcher.
		contentEditText.addTextChangedListener(new SMSInputTextWatcher(this));

		// For 40 characters this gives "40" followed by the label in a black font; it is rendered
		// through Html.fromHtml.
		final String totalTextSize = contentLength
				+ "<font color='#000000'>"
				+ getResources().getString(
						com.obletec.web.R.string.share_sms_total_text_size) + "</font>";
		numberText.setText(Html.fromHtml(totalTextSize));

		sendButton.setOnClickListener(this);

		// Focus starts on the recipient field, which dispatchKeyEvent relies on for deleting
		// selected contacts.
		contactEditText.requestFocus();
	}

	/**
	 * PermissionHelper reports the results of both the READ_CONTACTS and SEND_SMS requests to this
	 * single listener.
	 */
	private PermissionCallback permissionListener = new ShareSMSPermissionListener(
			this);

	/**
	 * Requests only on API 23 and above, where runtime permissions exist; on older devices the
	 * call does nothing.
	 */
	final void requestReadContactsPermission() {
		boolean shouldRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		if (shouldRequest) {
			PermissionHelper.requestPermission(this, permissionListener,
					Manifest.permission.READ_CONTACTS);
		}
	}

	Handler handler = new SMSContactsHandler(this);

	@Override
	protected void onDestroy() {
		// Releases views, lists and requests, dismissing the dialog before dropping it because a
		// showing dialog is tied to this window.
		super.onDestroy();

		if (null != contactDialog) {
			if (contactDialog.isShowing()) {
				contactDialog.dismiss();
			}
			contactDialog = null;
		}

		if (shareLinkRequest != null) {
			shareLinkRequest.destroy();
			shareLinkRequest = null;
		}

		if (selectedContacts != null) {
			selectedContacts.clear();
			selectedContacts = null;
		}

		if (recentContacts != null) {
			recentContacts.clear();
			recentContacts = null;
		}

		if (searchListLayout != null) {
			searchListLayout.removeAllViews();
			searchListLayout = null;
		}

		if (selectedContactsLayout != null) {
			selectedContactsLayout.removeAllViews();
			selectedContactsLayout = null;
		}

		if (contactEditLayout != null) {
			contactEditLayout.removeAllViews();
			contactEditLayout = null;
		}

		if (searchListView != null) {
			searchListView.setAdapter(null);
		}

		if (handler != null) {
			handler = null;
		}

		// Interrupting only signals the thread; the reference is dropped immediately afterwards.
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}

		searchListView = null;
		contactAdapter = null;
		contactEditText = null;
		contentEditText = null;
		selectContactButton = null;
		sendButton = null;
		numberText = null;

		permissionListener = null;

	}

	private ImageButton selectContactButton, sendButton;

	LinearLayout selectedContactsLayout;

	ArrayList<AddressInfo> selectedContacts;
	private ArrayList<AddressInfo> recentContacts;

	private RelativeLayout contactEditLayout;

	private int titleBarHeight = 0;

	/**
	 * Default of three contacts per row, recomputed from the screen width in showSelectedContacts.
	 */
	private int contactsPerRow = 3;

	/**
	 * Rebuilds the contact chips: it works out how many fit per row, resizes contactEditLayout for
	 * the row count, then inflates one chip per contact into horizontal rows. Callers remove the
	 * old rows first.
	 */
	final void showSelectedContacts(ArrayList<AddressInfo> result) {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// This exact 1152x1920 resolution always gets three per row, skipping the width
		// calculation.
		if (screenWidth == 1152 && screenHeight == 1920) {
			contactsPerRow = 3;
		} else {
			// The positive-width guard keeps the division below from dividing by zero.
			if (getResources().getDimension(
					com.obletec.web.R.dimen.share_sms_contact_selected_width) > 0) {
				// Example: width 1080, right margin 40, item margin 20, chip width 200 gives (1080
				// - (40 + 2*20)) / 200 = 5 per row.
				contactsPerRow = (int) ((dm.widthPixels - (getResources()
						.getDimension(com.obletec.web.R.dimen.share_sms_select_icon_margin_right) + 2 * getResources()
						.getDimension(
								com.obletec.web.R.dimen.share_sms_contact_select_item_margin_left))) / (getResources()
								.getDimension(com.obletec.web.R.dimen.share_sms_contact_selected_width)));
			}
		}

		int totalRow;
		// Ceiling division: 7 contacts at 3 per row give 7/3 + 1 = 3 rows; 6 contacts give exactly
		// 2.
		if (result.size() % contactsPerRow == 0) { // 行数
			totalRow = result.size() / contactsPerRow;
		} else {
			totalRow = result.size() / contactsPerRow + 1;
		}

		int round = 1;
		ViewGroup.LayoutParams lp = contactEditLayout.getLayoutParams();
		int leftHeight = (int) getResources().getDimension(com.obletec.web.R.dimen.share_sms_contact_edit_bg_margin_bottom);
        // Integer scaling, so a margin of 50 becomes 60 and a margin of 4 becomes 4.
        leftHeight = leftHeight*6/5;
		// Height is one title-bar height more than the row count, plus the scaled margin; from 4
		// rows on it stays at 4 heights, which equals the height for 3 rows.
		if (totalRow > 3) {
			lp.height = 4 * titleBarHeight + leftHeight;
		} else {
			lp.height = titleBarHeight * (totalRow + round) + leftHeight;
		}
		contactEditLayout.setLayoutParams(lp);

		LinearLayout layout = null;
		LinearLayout view = null;
		TextView selectedName = null;
		ImageView removeContact = null;
		// Handles at most indices 0 to 50, so at most 51 chips are drawn however many contacts are
		// selected.
		for (int i = 0; i < result.size() && i <= 50; i++) {
			// A new row starts at every multiple of contactsPerRow.
			if (i % contactsPerRow == 0) {
				layout = new LinearLayout(getBaseContext());
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}
			view = (LinearLayout) inflater.inflate(
					com.renvilia.reader.ui.R.layout.contact_selected, null, false);
			selectedName = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.contact_name);
			removeContact = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.remove_contact);
			selectedName.setText(result.get(i).getName());
			// The tag carries the AddressInfo so the remover knows which contact its chip belongs
			// to.
			removeContact.setTag(result.get(i));
			removeContact.setOnClickListener(new SMSSelectedContactRemover(this));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							com.obletec.web.R.dimen.share_sms_contact_selected_width),
					(int) getResources().getDimension(
							com.obletec.web.R.dimen.share_sms_contact_selected_height));
			params.setMargins((int) getResources().getDimension(
					com.obletec.web.R.dimen.share_sms_contact_select_item_margin_left), 0, 0, 0);
			params.gravity = Gravity.BOTTOM;
			layout.addView(view, params);
			// A row is attached when it is full, at the last contact, or at the index-50 limit;
			// with 5 contacts at 3 per row, rows attach at i=2 and i=4.
			if (i % contactsPerRow == (contactsPerRow - 1)
					|| i == result.size() - 1 || i == 50) {
				selectedContactsLayout.addView(layout);
			}
		}
		selectedContactsLayout.setGravity(Gravity.CENTER_VERTICAL);
		selectedContactsLayout.invalidate();
	}

	boolean reserved = false;

	/**
	 * Resets shareSent, shows the loading dialog and sends the short-link request; the response
	 * arrives through shareLinkCallback. shareObj must be non-null because it is dereferenced
	 * here.
	 */
	final void requestShareLink() {
		shareSent = false;
		contactDialog.show();
		Bundle bundle = new Bundle();
		shareLinkRequest = new ShareLinkRequest(shareLinkCallback,
				GetShareLinkResponse.class);
		// actionType is "2" for shareObj 6, 8, 9, 12 and 14, and "1" for every other value.
		if (shareObj.equalsIgnoreCase("6") || shareObj.equalsIgnoreCase("8")
				|| shareObj.equalsIgnoreCase("9")
				|| shareObj.equalsIgnoreCase("12")
				|| "14".equals(shareObj)) {
			bundle.putString("actionType", "2");
		} else {
			bundle.putString("actionType", "1");
		}
		bundle.putString("shareObj", shareObj);
		bundle.putString("bid", contentId);
		bundle.putString("cid", chapterId);
		bundle.putString("rtid", rtid);
		bundle.putString("ppid", ppid);
		bundle.putString("std", std);
		bundle.putString("type", type);
		bundle.putString("shareType", "1");
		bundle.putString("extend", this.extend);
		bundle.putString("code", this.code);
		bundle.putString("scene", this.scene);
		shareLinkRequest.sendRequest(bundle);
	}

	private RequestCallback shareLinkCallback = new SMSShareLinkResponseHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUST_CONTACT_CODE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (selectedContacts != null) {
					selectedContacts.clear();
				}
				// The picker's "result" list replaces the selection entirely, while the recent
				// list is replaced only when the picker returned one.
				selectedContacts = data
						.getParcelableArrayListExtra("result");
				ArrayList<AddressInfo> recentContactList = data
						.getParcelableArrayListExtra("recent");
				if (recentContactList != null) {
					recentContacts = data
							.getParcelableArrayListExtra("recent");
				}
				// Chips are rebuilt only for a non-empty selection, after removing any existing
				// rows.
				if (selectedContacts != null && selectedContacts.size() > 0) {
					if (selectedContactsLayout != null
							&& selectedContactsLayout.getChildCount() > 0) {
						selectedContactsLayout.removeAllViews();
					}

					showSelectedContacts(selectedContacts);
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Merges the selected contacts into the recent list, moves repeated contacts to the end, keeps
	 * the last three, and writes them as JSON to the "recent_contacts" preferences.
	 */
	final void saveRecentContacts() {
		// write the contact info into shared preference.
		if (selectedContacts != null && selectedContacts.size() > 0) {
			if (recentContacts != null && recentContacts.size() > 0) {
				// if sms to a user who is in recentContacts, change the list.
				for (int i = 0; i < selectedContacts.size(); i++) {
					boolean hasContact = false;
					int index = -1;
					for (int j = 0; j < recentContacts.size(); j++) {
						// Two contacts match when both name and phone number are equal, ignoring
						// case.
						if (recentContacts.get(j).getName()
								.equalsIgnoreCase(
										selectedContacts.get(i).getName())
								&& recentContacts
										.get(j)
										.getPhoneNumber()
										.equalsIgnoreCase(
												selectedContacts.get(i)
														.getPhoneNumber())) {
							hasContact = true;
							index = j;
							break;
						} else {
							continue;
						}
					}
					if (hasContact == true) {
						// remove and re-add the element, move it to the tail.
						recentContacts.remove(index);
					}
					// Example: recents [A,B,C] and selection [B,D] give [A,C,B] after moving B,
					// then [A,C,B,D].
					recentContacts.add(selectedContacts.get(i));
				}
			} else {
				// With no stored recents, the selection list itself becomes the recent list.
				recentContacts = selectedContacts;
			}
		}

		if (recentContacts != null && recentContacts.size() != 0) {
			if (recentContacts.size() > 3) {
				// keep only the 3 most recent contacts.
				int totalSize = recentContacts.size();
				ArrayList<AddressInfo> tmp = new ArrayList<AddressInfo>();
				for (int i = 0; i < 3; i++) {
					// totalSize - (3 - i) takes the last three: for four entries it keeps indices
					// 1, 2 and 3, so [A,C,B,D] becomes [C,B,D].
					tmp.add(recentContacts.get(totalSize - (3 - i)));
				}
				recentContacts.clear();
				recentContacts = tmp;
			}

			SharedPreferences sp = getSharedPreferences(
					"recent_contacts", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String value = null;
			String name = null;
			String phone = null;
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject mainObj = new JSONObject();
				AddressInfo info = null;
				for (int i = 0; i < recentContacts.size(); i++) {
					info = recentContacts.get(i);
					name = info.getName();
					phone = info.getPhoneNumber();
					JSONObject obj = new JSONObject();
					obj.put("name", name);
					obj.put("phone", phone);
					jsonArray.put(obj);
				}
				// Stored shape is {"recents":[{"name":...,"phone":...}, ...]}.
				mainObj.put("recents", jsonArray);
				value = mainObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				// On a JSON failure a null value is stored under the key.
				value = null;
			}
			// clear() removes every other key in this preferences file, so only "recent" remains.
			editor.clear();
			editor.putString("recent", value);
			// commit() writes synchronously before the activity finishes.
			editor.commit();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择联系人
		case com.renvilia.reader.ui.R.id.select_contact:
			// Without READ_CONTACTS, readContactsRequested marks the pending request and the
			// picker is not opened.
			if (!PermissionHelper.checkPermission(this,
					Manifest.permission.READ_CONTACTS)) {
				readContactsRequested = true;
				requestReadContactsPermission();
			} else {
				Intent it = new Intent(this.getBaseContext(),
						ContactsActivity.class);
				// The current selection is passed in so the picker can show it as already chosen.
				it.putExtra("selected", selectedContacts);
				it.putExtra("page_from", 1);
				startActivityForResult(it, REQUST_CONTACT_CODE);
			}
			break;
		// 发送
		case com.renvilia.reader.ui.R.id.share_sms_send:
			// Phone-state listening is started before the SIM check that reads it.
			DeviceInfo.getInstance().listenPhoneState();
			if (!DeviceInfo.getInstance().hasSimCard()) {
				ToastUtils.showToast(this, this.getString(com.renvilia.reader.ui.R.string.no_sim_card_found),
						1);
				return;
			}
			// Reads the edited text at send time, replacing the truncated initial content.
			shareContent = contentEditText.getText().toString();
			// The no-recipient toast only appears when the selection list exists but is empty and
			// nothing has been typed.
			if (selectedContacts != null && selectedContacts.size() == 0
					&& (contact == null || (contact != null && contact.length() <= 0))) {
				ToastUtils.showToast(
						this.getBaseContext(),
						this.getResources().getString(
								com.obletec.web.R.string.share_sms_no_receiver),
						1);
				return;
			}

			// A typed number must be digits only and at least 11 long: "12345" and "12345678901a"
			// are rejected, and "12345678901" passes.
			Pattern p = Pattern.compile("[0-9]*");
			if (contact != null
					&& !contact.equalsIgnoreCase("")
					&& (!p.matcher(contact).matches() || contact.length() < 11)) {
				ToastUtils.showToast(
						this.getBaseContext(),
						this.getResources().getString(
								com.obletec.web.R.string.share_sms_wrong_receiver),
						1);
				return;
			}

			if (shareContent == null || shareContent.length() == 0) {
				ToastUtils.showToast(
						this.getBaseContext(),
						this.getResources().getString(
								com.obletec.web.R.string.share_sms_no_share_content),
						1);
				return;
			} else {
				// The keyboard is hidden only once every check has passed.
				InputMethodManager manager = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
				}
			}
			// For shareObj 10, the link request is skipped and the link passed in the intent is
			// appended directly. All other types fetch a short link first through requestShareLink().
			if (!shareObj.equalsIgnoreCase("10")) {
				requestShareLink();
			} else {
				final String fullShortLink = fallbackShortLink;
				shareContent += fullShortLink;
				requestSendSmsPermission();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These flags mark which permission request is outstanding; the clear helpers reset them.
	 */
	boolean readContactsRequested;
	boolean sendSmsRequested;

	/**
	 * Unlike requestReadContactsPermission, this asks for SEND_SMS without an API-level check.
	 */
	final void requestSendSmsPermission() {
		sendSmsRequested = true;
		PermissionHelper.requestPermission(this, permissionListener,
				Manifest.permission.SEND_SMS);
	}

	/**
	 * Reset by requestShareLink and set by markShareSent.
	 */
	boolean shareSent = false;
	/**
	 * Set on the delete key's press so that the matching release knows whether to remove a
	 * contact.
	 */
	private boolean deletePending = false;

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (contactEditText.hasFocus()
						&& ((contact != null && contact.length() == 0) || contact == null)
						&& selectedContacts != null) {
					deletePending = true;
				} else {
					deletePending = false;
				}
			} else if (KeyEvent.ACTION_UP == event.getAction() && deletePending) {
				if (selectedContacts.size() > 0) {
					// Removes the most recent contact and redraws all rows from the shortened
					// list.
					selectedContacts.remove(selectedContacts.size() - 1);
					selectedContactsLayout.removeAllViews();
					showSelectedContacts(selectedContacts);
					deletePending = false;
					return true;
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int mode = getWindow().getAttributes().softInputMode;
			// Back is consumed only while the search list is visible and the window's soft input
			// mode is unspecified; otherwise normal back handling runs.
			if (searchListLayout.getVisibility() == View.VISIBLE
					&& mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				searchListLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * First read from the intent, then overwritten by the short-link response.
	 */
	String contentId;

	private String chapterId;

	String shareObj;
	private String rtid;
	private String ppid;
	private String std;
	private String type;
	private String extend;
	private String code;

	/**
	 * Filled by applyShareLinkResponse and forwarded to SendSMSService as extras.
	 */
	String transId = null;
	String recommendTime = null;
	String recommendType = null;
	/**
	 * Stays "1" unless a short-link response supplies another value.
	 */
	String recommendWay = "1";
	String portalType = null;
	String catalogId = null;

	/**
	 * Link from the intent, appended for shareObj 10 or when the response carries no short URL.
	 */
	String fallbackShortLink;

	String recommendStatus;

	String shareContent = null;

	String shareShortUrl = "";

	/**
	 * Length of the initial text, used for the counter shown in onCreate.
	 */
	int contentLength = 0;

	@Override
	public void finish() {
		super.finish();
		final ShareSMSActivity me = this;
		final EditTextWithDel message = this.contactEditText;
		if (null != me && null != message) {
			Timer timer = new Timer();
			timer.schedule(new HideKeyboardTask(me, message, timer), 300);
		}
	}

	boolean fromSelection = false;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results are routed to PermissionHelper, which reports them to the registered
		// PermissionCallback.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.handlePermissionResult(this, requestCode,
				permissions, grantResults);
	}

	/**
	 * Constructed with this activity, like the other handlers, so it can act on the activity's
	 * fields and views.
	 */
	private Handler resultHandler = new SMSErrorHandler(this);

	// 处理获取分享短链接的返回结果，并拼接到分享内容后
	static void applyShareLinkResponse(ShareSMSActivity activity,
			GetShareLinkResponse response) {
		activity.transId = response.getRecommendTrandBean().getTransId();
		activity.recommendTime = response.getRecommendTrandBean().getRecommendTime();
		activity.recommendType = response.getRecommendTrandBean().getRecommendType();
		activity.recommendWay = response.getRecommendTrandBean().getRecommendWay();
		activity.recommendStatus = response.getRecommendTrandBean().getStatus();
		activity.portalType = response.getRecommendTrandBean().getPortalType();
		// This replaces the contentId that came from the intent.
		activity.contentId = response.getRecommendTrandBean().getContentId();
		activity.catalogId = response.getRecommendTrandBean().getCatalogId();
		activity.shareShortUrl = response.getShareShortUrl();
		// Only shareObj 12 appends the server's message. If getShareMsg throws, the earlier
		// shareMsg value is used.
		if ("12".equals(activity.shareObj)) {
			try {
				activity.shareMsg = response.getShareMsg();
			} catch (Exception e) {
				Logger.error("SupportActivity",
						"mShareMsg parse exception, show default value");
			}
			if (!TextUtils.isEmpty(activity.shareMsg)) {
				activity.shareContent = activity.shareContent + activity.shareMsg;
			}
		}
		// Either the server URL or the intent link is appended, never both. Example: "Hello" plus
		// message " more" plus URL "/s" gives "Hello more/s". With neither link, a toast appears
		// and the text is left unchanged.
		if (!TextUtils.isEmpty(activity.shareShortUrl)) {
			activity.shareContent = activity.shareContent + activity.shareShortUrl;
		} else if (!TextUtils.isEmpty(activity.fallbackShortLink)) {
			activity.shareContent = activity.shareContent + activity.fallbackShortLink;
		} else {
			ToastUtils.showToast(activity.getBaseContext(),
					activity.getResources().getString(
							com.obletec.web.R.string.share_sms_get_short_link_failed));
		}
	}

	/**
	 * Clears the read-contacts flag and always returns false.
	 */
	static boolean clearReadContactsRequested(ShareSMSActivity activity) {
		activity.readContactsRequested = false;
		return false;
	}

	/**
	 * Clears the send-SMS flag and always returns false.
	 */
	static boolean clearSendSmsRequested(ShareSMSActivity activity) {
		activity.sendSmsRequested = false;
		return false;
	}

	// 启动短信发送服务，保存最近联系人并关闭页面
	static void startSendSmsService(ShareSMSActivity activity) {
		Intent intent = new Intent(activity, SendSMSService.class);
		intent.putExtra("transId", activity.transId);
		intent.putExtra("recommendTime", activity.recommendTime);
		intent.putExtra("recommendType", activity.recommendType);
		intent.putExtra("recommendWay", activity.recommendWay);
		intent.putExtra("status", activity.recommendStatus);
		intent.putExtra("portalType", activity.portalType);
		intent.putExtra("contentId", activity.contentId);
		intent.putExtra("catalogId", activity.catalogId);
		intent.putExtra("shareContent", activity.shareContent);
		intent.putExtra("result", activity.selectedContacts);
		intent.putExtra("shareObj", activity.shareObj);
		intent.putExtra(IntentExtraKeys.FROM_SELECTION, activity.fromSelection);
		intent.putExtra("scene", activity.scene);
		if (activity.contact != null) {
			intent.putExtra("contact", activity.contact);
		}
		activity.startService(intent);
		// Recent contacts are saved before finish(), while selectedContacts still holds the
		// choices that onDestroy later clears.
		activity.saveRecentContacts();
		activity.finish();
	}

	/**
	 * Shows a cancelable dialog that explains the read-contacts permission, with settings and
	 * cancel listeners, and records an analytics event.
	 */
	static void showReadContactsPermissionDialog(ShareSMSActivity activity) {
		CommonDialogs.showFullDialogCancelable(activity,
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_title),
				String.format(activity.getResources().getString(com.obletec.web.R.string.permission_dialog_message),
						activity.getResources().getString(
								com.obletec.web.R.string.permission_dialog_message_readcontact_permission)),
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_positive_button),
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_negative_button),
				new ContactsPermissionSettingsClickListener(activity), new ContactsPermissionCancelClickListener(activity),
				null, true);
		EventTracker.onEvent(activity, "CMReaderAlertDialog_onClick_READ_CONTACTS");
	}

	/**
	 * Same dialog for the SEND_SMS permission, with its own listeners and event name.
	 */
	static void showSendSmsPermissionDialog(ShareSMSActivity activity) {
		CommonDialogs.showFullDialogCancelable(activity,
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_title),
				String.format(activity.getResources().getString(com.obletec.web.R.string.permission_dialog_message),
						activity.getResources().getString(
								com.obletec.web.R.string.permission_dialog_message_sendSMS_permission)),
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_positive_button),
				activity.getResources().getString(com.obletec.web.R.string.permission_dialog_negative_button),
				new SMSPermissionSettingsClickListener(activity), new SMSPermissionCancelClickListener(activity),
				null, true);
		EventTracker.onEvent(activity, "CMReaderAlertDialog_onClick_SEND_SMS");
	}

	/**
	 * Marks the share as sent and always returns true.
	 */
	static boolean markShareSent(ShareSMSActivity activity) {
		activity.shareSent = true;
		return true;
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so it can be called more than once.
	 */
	static void dismissContactDialog(ShareSMSActivity activity) {
		if (activity.contactDialog != null && activity.contactDialog.isShowing()) {
			activity.contactDialog.dismiss();
		}
	}
    
}
