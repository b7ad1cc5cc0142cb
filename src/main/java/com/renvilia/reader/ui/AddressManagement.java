/*
 * Shows the user's delivery addresses, loaded with request code 120, and offers a long-press menu
 * to edit an entry in RecipientInfo, delete it (121) or make it the default (122). Every request
 * goes out through CM_Utility.Get tagged with CM_ActivityList.ADDRESS_MANAGEMENT, and replies are
 * handled in handleResult. For 120, handleResult parses the reply into mAddressList, rebinds the
 * adapter and toggles the empty view. A successful delete or default change sends 120 again, so
 * the list order comes from the server, and its first entry is treated as the default. Tapping an
 * entry opens PaperBookCreatOrder with that address, and the back key stores the first address id
 * as the activity result.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

/**
 * Lists the user's delivery addresses and lets them be added, edited,
 * deleted or made the default.
 */
public class AddressManagement extends ScreenManager {

	/**
	 * Item ids for the context menu; onContextItemSelected switches on these values, so they must
	 * stay distinct.
	 */
	private static final int CONTEXT_MENU_DEFAULT_ID = 0;
	private static final int CONTEXT_MENU_UPDATE_ID = 1;
	private static final int CONTEXT_MENU_DELETE_ID = 2;

	private AddManageBlockAdapter mAdapter;

	private ListView mListView;

	private LinearLayout mLinearLayout;

	private Button mAddButton;

	/** Set when the back key went down, so the matching key up finishes the activity. */
	private boolean mIsKeyDown = false;

	/** Shown when there are no addresses. */
	private TextView mEmptyView = null;

	/**
	 * The same list instance the adapter holds, so a list position and an adapter position always
	 * name the same address; index 0 is treated as the default address throughout.
	 */
	private ArrayList<AddressInfo> mAddressList;
	
	private String mAddressListTitle;
	
	private TextView mListViewTitle;

	/**
	 * The cancellable progress dialog covers loading the list, while mLoadingDialog covers delete
	 * and set-default requests until their replies arrive.
	 */
	private ProgressAlertDialog mProgressDialog;

	private ProgressDialog mLoadingDialog;
	
	/**
	 * Keeps "-1" when the starting intent lacks the extra; initData overrides it, and the value is
	 * forwarded unchanged to PaperBookCreatOrder and to the activity result.
	 */
	private String mType = "-1";

	private String mContentId = "-1";

	/**
	 * Stays null when the intent has no cpId extra; it is sent with every address-list request and
	 * passed on to RecipientInfo.
	 */
	private String mCpId;

	private String mOrderId = "-1";

	/** Id of the default (first) address, "-2" when there is none. */
	private String mAddressId = "-2";

	/**
	 * Latest created instance, exposed through Instance(); onCreate finishes any older instance
	 * before replacing it, and onDestroy clears the field only if it still points to this one.
	 */
	private static AddressManagement mSelf;

	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy, and read through status(); handleResult
	 * declares a local of the same name that shadows this field.
	 */
	private int status = 0;

	/**
	 * Never set to false in this class, so a failed reconnect in the disconnect dialog finishes
	 * the activity.
	 */
	private boolean mFirstLoading = true;

	/**
	 * Set when the progress dialog is cancelled and never reset, after which handleResult returns
	 * at once for every response.
	 */
	private boolean mIsCancel = false;

	/**
	 * Never set to true in this class, so cancelling the progress dialog takes the finish branch.
	 */
	private boolean mIsTurnPage = false;
	
	private boolean mIsRefresh = false;

	@Override
	protected void onCreate(Bundle icicle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.address_management);
		// Keeps one live instance: an earlier instance that is still registered is finished before
		// this one takes its place.
		if(mSelf !=null && mSelf != this){
			mSelf.finish();
			mSelf =null;
		}
		mSelf = this;
		// isAirplaneMode also shows the no-network toast when it returns true.
		if(isAirplaneMode()){
			finish();
		}
		status = 1;
		setContentView(R.layout.address_management);
		initData();
		initView();
		// Only the dialog is shown here; the list request itself is sent from onResume when
		// CM_Utility.isScreenOn is false, or through sendRequest.
		mProgressDialog.show();
	}
	
	/**
	 * Requests the address list for mCpId with code 120; the reply is parsed in case 120 of
	 * handleResult.
	 */
	public void sendRequest(){
		// Request the user's address list
		CM_Utility.Get(120, CM_Utility.buildGetUserAddressListParam(mCpId),CM_ActivityList.ADDRESS_MANAGEMENT);
	}

	/**
	 * Returns null before any onCreate has run and after the current instance is destroyed.
	 */
	public static AddressManagement Instance() {
		return mSelf;
	}

	/**
	 * Each extra replaces its default only when present, so a missing one keeps "-1" (or null for
	 * cpId).
	 */
	private void initData() {
		mSelf = this;
		if (getIntent().getStringExtra("type") != null) {
			mType = getIntent().getStringExtra("type");
		}
		if (getIntent().getStringExtra("contentId") != null) {
			mContentId = getIntent().getStringExtra("contentId");
		}
		if (getIntent().getStringExtra("cpId") != null) {
			mCpId = getIntent().getStringExtra("cpId");
		}
		if (getIntent().getStringExtra("orderId") != null) {
			mOrderId = getIntent().getStringExtra("orderId");
		}
	}

	private void initView() {
		mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(this);
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			// Cancelling marks every later response as ignored and, since mIsTurnPage stays false,
			// finishes the activity.
			public void cacel() {
				mIsCancel = true;
				if (!mIsTurnPage) {
					finish();
				} else {
					mIsRefresh = false;
				}
			}
		});
		mLinearLayout = (LinearLayout) this
				.findViewById(R.id.address_management_layout);
		// Colour and focus are applied to the container around the list layout rather than to the
		// list, which is made non-focusable below.
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(getResources().getColor(
				R.color.new_background_color));
		mViewGroup.requestFocus();
		mListViewTitle = (TextView)this.findViewById(R.id.address_ListView_Title);
		mAddressListTitle = getString(R.string.address_management_info);
		mListViewTitle.setText(mAddressListTitle);
		mEmptyView = (TextView) this.findViewById(R.id.data_empty);
		mEmptyView.setText(R.string.address_save_none);
		mEmptyView.setVisibility(View.GONE);

		mAddButton = (Button) this.findViewById(R.id.address_management_add);
		mAddButton.setFocusable(false);
		mAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // In airplane mode the click does nothing beyond the toast shown by
				 // isAirplaneMode.
				 if (!isAirplaneMode()) {
					Intent intent = new Intent(AddressManagement.this,
							RecipientInfo.class);
					// RecipientInfo gets flag "add" here and flag "update" with an addressId from
					// the context menu.
					intent.putExtra("flag", "add");
					intent.putExtra("cpId", mCpId);
					startActivity(intent);
				 }
			}

		});

		mListView = (ListView) this.findViewById(R.id.address_list);
		mListView.setFocusable(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mAddressList directly, which matches the adapter because both
				// share the same list.
				AddressInfo address = mAddressList.get(position);
				Intent intent = new Intent(AddressManagement.this,
						PaperBookCreatOrder.class);
				intent.putExtra("addressId", address.addressId);
				intent.putExtra("name", address.name);
				intent.putExtra("phone", address.phone);
				intent.putExtra("provinceId", address.provinceId);
				intent.putExtra("cityId", address.cityId);
				intent.putExtra("areaId", address.areaId);
				intent.putExtra("address", address.address);
				intent.putExtra("zipCode", address.zipCode);
				intent.putExtra("type", mType);
				intent.putExtra("contentId", mContentId);
				intent.putExtra("cpId", mCpId);
				intent.putExtra("orderId", mOrderId);
				// The first entry is the default address
				if (position == 0) {
					intent.putExtra("defaultUserFlag", "true");
				} else {
					intent.putExtra("defaultUserFlag", "false");
				}
				startActivity(intent);
			}
		});
		registerForContextMenu(mListView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// If menuInfo is not an adapter menu info, the error is logged and no items are added.
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			NLog.e("AddressManagement", "bad menuInfo", e);
			return;
		}

		// The header shows the name of the long-pressed address, taken from the same position the
		// menu items act on.
		AddressInfo addressinfo = this.mAddressList.get(info.position);

		menu.setHeaderIcon(R.drawable.setting_title);
		menu.setHeaderTitle(addressinfo.name);
		menu.add(0, AddressManagement.CONTEXT_MENU_DEFAULT_ID, 0,
				R.string.context_menu_address_default);
		menu.add(0, AddressManagement.CONTEXT_MENU_UPDATE_ID, 0,
				R.string.context_menu_address_update);
		menu.add(0, AddressManagement.CONTEXT_MENU_DELETE_ID, 0,
				R.string.context_menu_address_delete);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {

			NLog.e("AddressManagement", "bad menuInfo", e);
			return false;
		}
		// result stays true for any item id, including ids the switch does not handle.
		boolean result = true;
		AddressInfo addressinfo = this.mAddressList.get(info.position);
		String addressId = addressinfo.addressId;
		switch (item.getItemId()) {
		case AddressManagement.CONTEXT_MENU_DEFAULT_ID:// set as default
			// The loading dialog shown here stays up on success until the reloaded list arrives in
			// case 120, and is dismissed in case 122 otherwise.
			if (!isAirplaneMode()) {
				mLoadingDialog.show();
				CM_Utility.Get(122,
						CM_Utility.buildSetDefaultUserAddressParam(addressId),CM_ActivityList.ADDRESS_MANAGEMENT);
			}
			break;
		case AddressManagement.CONTEXT_MENU_UPDATE_ID:// edit
			if (!isAirplaneMode()) {
				Intent intent = new Intent(this, RecipientInfo.class);
				intent.putExtra("flag", "update");
				intent.putExtra("addressId", addressId);
				intent.putExtra("cpId", mCpId);
				this.startActivity(intent);
			}
			break;
		case AddressManagement.CONTEXT_MENU_DELETE_ID:// delete
			if (!isAirplaneMode()) {
				showDeleteBookmarkDialog(addressId);
			}
			break;
		}

		return result;
	}

	/**
	 * Asks for confirmation before deleting the given address.
	 * 
	 * @param addrId
	 */
	private void showDeleteBookmarkDialog(final String addrId) {
		final String addressId = addrId;
		LayoutInflater inflater3 = LayoutInflater.from(this);
		View layout = inflater3.inflate(R.layout.alert_dialog_no_title, null);
		TextView DeleteMessage = (TextView) layout
				.findViewById(R.id.alert_text);
		ImageView DeleteImage = (ImageView) layout.findViewById(R.id.alert_icon);
		
		DeleteMessage.setText(" " + getString(R.string.address_delete_alert)+ "        ");
		DeleteImage.setImageResource(R.drawable.cmcc_dialog_question);

		new AlertDialog.Builder(this)
				.setView(layout)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button sends delete request 121; the cancel
								// button just closes the dialog.
								mLoadingDialog.show();
								CM_Utility.Get(121,
										CM_Utility.buildDeleteUserAddressParam(
												addressId),CM_ActivityList.ADDRESS_MANAGEMENT);
							}
						}).setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		status = 0;
		if (mSelf == this) {
			mSelf = null;
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// The list is cleared and nulled only when it has entries, so an empty list stays
		// referenced.
		if (mAddressList != null && !mAddressList.isEmpty()) {
			mAddressList.clear();
			mAddressList = null;
		}
		
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When CM_Utility.isScreenOn is false, each resume shows the progress dialog and requests
		// the list again, including the first resume and any return from RecipientInfo. When it is
		// true, no request is sent here.
		if(!CM_Utility.isScreenOn){
			mProgressDialog.show();
			CM_Utility.Get(120,
					CM_Utility.buildGetUserAddressListParam(mCpId),CM_ActivityList.ADDRESS_MANAGEMENT);
		}
	}

	/**
	 * Parses the address list response.
	 * 
	 * @param doc
	 * @return the parsed addresses, empty when there are none
	 */
	private ArrayList<AddressInfo> parseAddressListFormXml(XML.Doc doc) {
		// Returns an empty list for a null doc or no matching elements; if reading any entry
		// throws, a toast is shown and the entries parsed before it are returned.
		ArrayList<AddressInfo> addresslist = new ArrayList<AddressInfo>();
		try {
			if (doc != null) {
				// Each RecepterInfo under this path becomes one AddressInfo, taking the first
				// value of each child tag.
				ArrayList<XML.Doc.Element> list = doc
						.get("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						AddressInfo addressInfo = new AddressInfo();
						XML.Doc.Element content = list.get(i);
						addressInfo.addressId = content.get("addressId").get(0)
								.getValue();
						addressInfo.name = content.get("name").get(0).getValue();
						addressInfo.provinceId = content.get("provinceId")
								.get(0).getValue();
						addressInfo.province = content.get("provinceName").get(0)
								.getValue();
						addressInfo.cityId = content.get("cityId").get(0)
								.getValue();
						addressInfo.city = content.get("cityName").get(0).getValue();
						addressInfo.areaId = content.get("areaId").get(0).getValue();
						addressInfo.area = content.get("areaName").get(0).getValue();
						addressInfo.address = content.get("address").get(0)
								.getValue();
						addressInfo.phone = content.get("phone").get(0)
								.getValue();
						addressInfo.zipCode = content.get("zipCode").get(0)
								.getValue();
						addresslist.add(addressInfo);
					}
					return addresslist;
				} else {
					return addresslist;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,getString(R.string.client_tip_message_3),Toast.LENGTH_LONG).show();
		}
		return addresslist;
	}

	public boolean handleResult(final int request) {
		boolean bFinish = true;
		// Request 0 and any response after the progress dialog was cancelled are dropped but still
		// reported as handled.
		if (mIsCancel || request == 0) {
			return bFinish;
		}
		// Codes "-1" and "7071" are handled as a disconnect and "-2" as the no-network message
		// isAirplaneMode also uses; any other code is dispatched by request number.
		final String status = CM_Utility.getResponseCode(request);
		NLog.e("AddressManagement", "ResopnseCode" + status);
		if (status != null
				&& (status.equalsIgnoreCase("-1")
						|| status
						.equalsIgnoreCase("7071"))) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// Only one disconnect dialog is shown at a time; on reconnect only request 120 is sent
			// again, and nothing is re-sent for 121 or 122.
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				new ErrorDialog(AddressManagement.this)
						.showDisconnectDialog(true, status, new ErrorDialogCallback() {
							public void resendRequest(boolean isConnected) {
								if (isConnected) {
									if (request == 120) {
										// Reconnected: reload the address list
										mProgressDialog.show();
										CM_Utility.Get(120,
												CM_Utility
														.buildGetUserAddressListParam(mCpId),CM_ActivityList.ADDRESS_MANAGEMENT);
									}
								} else {
									if (mFirstLoading) {
										finish();
									}
								}
							}
						});
			}
		} else if (status != null && status.equals("-2")) {
            if(mProgressDialog.isShowing()){
            	mProgressDialog.dismiss();
            }
            if(mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
            Toast.makeText(AddressManagement.this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
		} else {
			switch (request) {

			case 120:// address list
				NLog.e("AddressManagement", "handleResult1111:");
				// A null doc shows the generic error toast and leaves the previous list and
				// empty-view state on screen.
				XML.Doc doc = CM_Utility.getSaxData(
						120, "null");
				if (doc == null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					Toast.makeText(AddressManagement.this,
							getString(R.string.client_tip_message_3),
							Toast.LENGTH_LONG).show();
				} else {
					// loadingData must run before refreshView, because refreshView reads the
					// mAddressList that loadingData rebuilds.
					loadingData(doc);
					refreshView();
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
				break;

			case 121:// delete address
				// A null or empty status skips every branch below, so the loading dialog is left
				// showing.
				if (status != null && status.length() > 0) {
					// On success sendRequest reloads the list and the loading dialog stays until
					// case 120 dismisses it; 20009 shows the server's message for that code, and
					// any other code shows a generic failure.
					if ("0".equals(status)) {
						Toast.makeText(this, R.string.address_delete_success,
								Toast.LENGTH_LONG).show();
						sendRequest();
					} else if ("20009".equals(status)) {
						String text = CM_Utility.getResponseInfo(status);
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}else{
						String text = getString(R.string.address_delete_faild);
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}
				}
				break;
				
			case 122:// set default address
				if (status != null && status.length() > 0) {
					if ("0".equals(status)) {
						Toast.makeText(this, R.string.address_default_success,
								Toast.LENGTH_LONG).show();
						sendRequest();
					} else if ("20009".equals(status)) {
						String text = CM_Utility.getResponseInfo(status);
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}else{
						String text = getString(R.string.address_delete_faild);
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}
				}
			// Case 122 falls through to here, which only breaks.
			default:
				break;
			}
		}
		return bFinish;

	}

	private void loadingData(XML.Doc doc) {
		// A fresh list and adapter are built for each reply. For example, a reply with entries A
		// and B sets mAddressId to A's id and A gets the default mark, while an empty reply sets
		// it to "-2".
		mAddressList = new ArrayList<AddressInfo>();
		ArrayList<AddressInfo> temp = parseAddressListFormXml(doc);
		if (temp != null && temp.size() != 0) {
			NLog.e("RecipientInfo", "not temp");
			mAddressList.addAll(temp);
			if (mAddressList.size() > 0) {
				mAddressId = mAddressList.get(0).addressId;
			}
			mAdapter = new AddManageBlockAdapter(this, mAddressList);
			mListView.setAdapter(mAdapter);
			// The layout is made visible only in this branch; the empty branch leaves its
			// visibility unchanged.
			mLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// No address available
			mAddressId = "-2";
			mAdapter = new AddManageBlockAdapter(this, mAddressList);
			mListView.setAdapter(mAdapter);
		}
	}

	private void refreshView() {
		if (mAddressList == null || mAddressList.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	public int status() {
		return status;
	}

	/**
	 * Returns true and shows a message when airplane mode is on.
	 */
	private boolean isAirplaneMode() {
		boolean b = AirplaneMode.isAirplaneModeOn(this);
		if (b) {
			Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
					Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	private void passResultData() {
		// Reuses the starting intent, so its other extras go back too, with these keys
		// overwritten.
		Intent intent = getIntent();
		intent.putExtra("type", mType);
		intent.putExtra("contentId", mContentId);
		intent.putExtra("cpId", mCpId);
		intent.putExtra("orderId", mOrderId);
		intent.putExtra("addressId", mAddressId);
		setResult(RESULT_OK, intent);
	}

	/**
	 * On KEYCODE_BACK, hands the current selection back as the result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Every back-key event seen here sets the result, but only ACTION_DOWN arms mIsKeyDown;
		// back is consumed without calling super, so finishing is left to onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			passResultData();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mIsKeyDown = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		// Finish only when the back key went down in this activity

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// A back key-up with no matching key-down in this activity is consumed without
			// finishing.
			if (mIsKeyDown) {
				mIsKeyDown = false;
				finish();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Adapter for the address ListView.
	 */
	final private class AddManageBlockAdapter extends BaseAdapter {
		protected Context mContext;

		protected LayoutInflater mInflater;

		protected ArrayList<AddressInfo> mItems;

		public AddManageBlockAdapter(Context context, ArrayList<AddressInfo> items) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItems = items;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new item view for the address at the given position
		 * and fills it through bindView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call and convertView is never reused, so the default
			// mark, which bindView can only turn on, starts from the layout's own visibility each
			// time.
			AddressInfo address = mItems.get(position);
			NLog.e("AddressManagement", position + "");

			ViewCache views = new ViewCache();
			View v = mInflater.inflate(R.layout.address_management_item, parent,
					false);

			views.name = (TextView) v
					.findViewById(R.id.address_management_name_item);

			views.address = (TextView) v
					.findViewById(R.id.address_management_address_item);

			views.phone = (TextView) v
					.findViewById(R.id.address_management_phone_item);
			
			views.defaultAdd = (ImageView)v.findViewById(R.id.default_address_sign);

			// The ViewCache tag is how bindView finds the child views of the row.
			v.setTag(views);

			bindView(v, address,position);

			return v;

		}

		/**
		 * Fills the item view with the address data; the first entry gets the default mark.
		 */
		protected void bindView(View v, final AddressInfo add,final int position) {
			ViewCache views = (ViewCache) v.getTag();
			views.name.setText(add.name);
			// The address line joins the prefix text, province, city, area and street with no
			// separators.
			views.address.setText(getString(R.string.address_management_add_pre)
					+ add.province + add.city + add.area
					+ add.address);
			views.phone.setText(getString(R.string.recipient_info_phone)
					+ add.phone);
			if(position == 0){
				views.defaultAdd.setVisibility(View.VISIBLE);
			}
		}

		class ViewCache {
			public TextView address;
			public TextView name;
			public TextView phone;
			public ImageView defaultAdd;
		}

	}

	/**
	 * Filled by parseAddressListFormXml. The id, contact and street fields are passed to
	 * PaperBookCreatOrder, while the province, city and area names are only used to build the
	 * displayed address line.
	 */
	static class AddressInfo {
		String addressId;

		String name;

		String provinceId;

		String province;
		
		String cityId;

		String city;
		
		String areaId;

		String area;

		String address;

		String phone;

		String zipCode;
	}

}
