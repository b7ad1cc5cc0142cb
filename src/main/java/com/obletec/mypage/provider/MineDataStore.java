/*
 * Caches the personal-center page in a content provider, keyed by an identification id, with one
 * table each for user info, message info, check-in state, asset items and behavior items.
 * savePageData replaces each section it is given by deleting that identity's rows and inserting
 * fresh ones. updatePageData only patches selected columns of rows that already exist. The getters
 * read one row, or a list, back into model objects, and hasCachedData checks that all five tables
 * hold rows for a user. Every public method except the constructor is synchronized on the
 * instance, so a save, an update and a read never interleave on the same store.
 */
package com.obletec.mypage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.BehavorDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.model.PartialPageModel;
import com.obletec.mypage.model.PersonalPageModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人中心数据库操作类
 */
public final class MineDataStore {

	/**
	 * Supplies the ContentResolver used for every provider call; it is kept for the whole life of
	 * the store.
	 */
	private Context context;

	public MineDataStore(Context context) {
		this.context = context;
	}

	/**
	 * 全量数据刷新
	 */
	public synchronized void savePageData(PersonalPageModel pageModel) {
		// A null page model does nothing. Each section below runs only when its model is present,
		// so a missing section leaves that table's cached rows as they were.
		if (pageModel != null) {
			UserInforModel inforModel = pageModel.userInfo;
			if (null != inforModel) {
				// Removes the current user row before inserting its replacement. The row is
				// matched by the identity currently held in LoginPreferences. A failure is only
				// printed, and the insert below still runs.
				try {
					context.getContentResolver().delete(
							MineProvider.USER_INFO_URI,
							UserInforModel.KEY_IDENTIFICATION_ID + "=?", new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each text field is written as an empty string when it is null or empty
				// (TextUtils.isEmpty), so these columns are never stored as null. For example, a
				// null userName is stored as "" and getUserInfo returns "".
				ContentValues values = new ContentValues();
				if(TextUtils.isEmpty(inforModel.identifiedId))
				{
					values.put(UserInforModel.KEY_IDENTIFICATION_ID, "");
				}
				else
				{
					values.put(UserInforModel.KEY_IDENTIFICATION_ID,
							inforModel.identifiedId);
				}
				if(TextUtils.isEmpty(inforModel.userName))
				{
					values.put(UserInforModel.KEY_USER_NAME, "");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_NAME,
							inforModel.userName);
				}
				if(TextUtils.isEmpty(inforModel.userHeadUrl))
				{
					values.put(UserInforModel.KEY_USER_HEAD, "");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_HEAD,
							inforModel.userHeadUrl);
				}
				// The rank and info-url columns are always blanked on a full save, so getUserInfo
				// returns "" for rankUrl and userInfoUrl after this runs.
				values.put(UserInforModel.KEY_RANK, "");
				values.put(UserInforModel.KEY_USER_INFO_URL,"");
				if(TextUtils.isEmpty(inforModel.userLevel))
				{
					values.put(UserInforModel.KEY_USER_LEVEL,"");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_LEVEL,inforModel.userLevel);
				}
				if(TextUtils.isEmpty(inforModel.memberLevelId))
				{
					values.put(UserInforModel.KEY_MEMBER_LEVEL_ID,"");
				}
				else
				{
					values.put(UserInforModel.KEY_MEMBER_LEVEL_ID,inforModel.memberLevelId);
				}
				if(TextUtils.isEmpty(inforModel.memberLevelName))
				{
					values.put(UserInforModel.KEY_MEMBER_LEVEL_NAME,"");
				}
				else
				{
					values.put(UserInforModel.KEY_MEMBER_LEVEL_NAME,inforModel.memberLevelName);
				}
			
				if(TextUtils.isEmpty(inforModel.userUpgradeLevel))
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_LEVEL,"");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_LEVEL,
							inforModel.userUpgradeLevel);
				}
				if(TextUtils.isEmpty(inforModel.userUpgradeDes))
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_DES,"");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_DES,
							inforModel.userUpgradeDes);
				}
				if(TextUtils.isEmpty(inforModel.userUpgradeTitle))
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_TITLE,"");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_UPGRADE_TITLE,
							inforModel.userUpgradeTitle);
				}
				if(TextUtils.isEmpty(inforModel.userMemberType))
				{
					values.put(UserInforModel.KEY_USER_MEMBER_TYPE,"");
				}
				else
				{
					values.put(UserInforModel.KEY_USER_MEMBER_TYPE,
							inforModel.userMemberType);
				}
				if(TextUtils.isEmpty(inforModel.experienceState))
				{
					values.put(UserInforModel.KEY_EXPERIENCE_STATE,"");
				}
				else
				{
					values.put(UserInforModel.KEY_EXPERIENCE_STATE,
							inforModel.experienceState);
				}

				// A failed insert is printed and swallowed, and the message, check-in and list
				// sections still run.
				try {
					context.getContentResolver().insert(
							MineProvider.USER_INFO_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Message info follows the same pattern: delete the rows for the login identity, then
			// insert one new row.
			MessageInfoModel messageInfoModel = pageModel.messageInfo;
			Log.i("MineDataStore", String.valueOf(messageInfoModel));
			if (null != messageInfoModel) {
				try {
					context.getContentResolver().delete(
							MineProvider.MESSAGE_INFO_URI,
							"identificationId=?", new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
				ContentValues values = new ContentValues();
				// The identity column is copied from the model as it is, without the empty-string
				// handling the other fields get. The delete above matched the login identity
				// instead.
				values.put("identificationId", messageInfoModel.identifiedId);
				if(TextUtils.isEmpty(messageInfoModel.messageTitle))
				{
					values.put("messageTitle", "");
				}
				else
				{
					values.put("messageTitle", messageInfoModel.messageTitle);
				}
				if(TextUtils.isEmpty(messageInfoModel.messageIconUrl))
				{
					values.put("messageIcon", "");
				}
				else
				{
					values.put("messageIcon", messageInfoModel.messageIconUrl);
				}
				if(TextUtils.isEmpty(messageInfoModel.messageDescription))
				{
					// Column names here are literal strings and must match those read in
					// getMessageInfo; "messagDescription" is spelled the same way in both places.
					values.put("messagDescription", "");
				}
				else
				{
					values.put("messagDescription",
							messageInfoModel.messageDescription);
				}
				if(TextUtils.isEmpty(messageInfoModel.messageDetailUrl))
				{
					values.put("messageUrl", "");
				}
				else
				{
					values.put("messageUrl", messageInfoModel.messageDetailUrl);
				}
				// The unread count is stored as it is; getMessageInfo reads it back with getInt.
				values.put("unreadMessage",
						messageInfoModel.unreadMessageCount);

				try {
					context.getContentResolver().insert(
							MineProvider.MESSAGE_INFO_URI, values);
				} catch (Exception e) {
					e.getMessage();
					e.printStackTrace();
				}
			}
			// Check-in rows are replaced the same way: delete by the login identity, then insert
			// one row built from the model.
			CheckInModel checkInModel = pageModel.checkInModel;
			if (null != checkInModel) {
				try {
					context.getContentResolver().delete(
							MineProvider.CHECK_IN_URI, "identificationId=?",
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
				ContentValues values = new ContentValues();
				values.put("identificationId", checkInModel.identifiedId);
				// getCheckInInfo reads this column back as a string and treats only the value 1 as
				// checked in.
				values.put("hasCheckIn", checkInModel.hasCheckIn);
				if(TextUtils.isEmpty(checkInModel.alreadyCheckedDays))
				{
					values.put("alreadyCheckedDays", "");
				}
				else
				{
					values.put("alreadyCheckedDays",
							checkInModel.alreadyCheckedDays);
				}
				if(TextUtils.isEmpty(checkInModel.lotteryNeedCheckDays))
				{
					values.put("lotteryNeedCheckDays", "");
				}
				else
				{
					values.put("lotteryNeedCheckDays", checkInModel.lotteryNeedCheckDays);		
				}
				// The prize and check-in URL columns are always blanked on a full save, and
				// getCheckInInfo returns them as "".
				values.put("prize", "");
					
				values.put("checkInUrl", "");

			
				if(TextUtils.isEmpty(checkInModel.signInDetailUrl))
				{
					values.put("SignInDetailUrl", "");
				}
				else
				{
					values.put("SignInDetailUrl",
							checkInModel.signInDetailUrl);		
				}
				if(TextUtils.isEmpty(checkInModel.lotteryUrl))
				{
					values.put("lotteryUrl", "");
				}
				else
				{
					values.put("lotteryUrl", checkInModel.lotteryUrl);
				}
				// Records when this row was written, as epoch milliseconds in a decimal string.
				// None of the getters here read it.
				values.put("checkInTime", String.valueOf(new Date().getTime()));

				try {
					context.getContentResolver().insert(
							MineProvider.CHECK_IN_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The list sections go through helpers that ignore a null or empty list, so an empty
			// list from the server keeps the previously cached items.
			saveAssets(pageModel.assetItems);
			saveBehaviors(pageModel.behaviorItems);
		}

	}

	/**
	 * 资产数据刷新
	 */
	private void saveAssets(List<AssetDataModel> assets) {
		// A null or empty list returns at once. Only a non-empty list deletes every asset row of
		// the login identity and then inserts one row per item.
		if (assets != null) {
			if (assets.size() != 0) {
				try {
					context.getContentResolver().delete(
							MineProvider.USER_ASSET_LIST_URI,
							AssetDataModel.IDENTIFICATION_ID_KEY + "=?",
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each item is inserted separately. A failing insert is printed and the loop moves
				// on, so the table can end up holding only some of the items.
				for (AssetDataModel asset : assets) {
					ContentValues values = new ContentValues();

					values.put(AssetDataModel.IDENTIFICATION_ID_KEY,
							asset.identifiedId);
					// assetId is the key that updateAssetBalances later matches together with the
					// identity, so it must be unique per identity for balance updates to hit one
					// row.
					values.put("assetId", asset.assetId);

					if(TextUtils.isEmpty(asset.iconUrl))
					{
						values.put("icon", "");
					}
					else 
					{
						values.put("icon", asset.iconUrl);
					}
					if(TextUtils.isEmpty(asset.title))
					{
						values.put("title", "");
					}
					else 
					{
						values.put("title", asset.title);
					}
					if(TextUtils.isEmpty(asset.balance))
					{
						values.put("balance", "");
					}
					else 
					{
						values.put("balance", asset.balance);
					}
					if(TextUtils.isEmpty(asset.assetUrl))
					{
						values.put("assetUrl", "");
					}
					else 
					{
						values.put("assetUrl", asset.assetUrl);
					}
					// The URL type fields are stored without any empty check; getAssets reads them
					// back with getInt.
					values.put("assetUrlType", asset.assetUrlType);
					if(TextUtils.isEmpty(asset.rechargeText))
					{
						values.put("rechargeButtonTxt", "");
					}
					else 
					{
						values.put("rechargeButtonTxt", asset.rechargeText);
					}
					if(TextUtils.isEmpty(asset.rechargeUrl))
					{
						values.put("rechargeUrl", "");
					}
					else 
					{
						values.put("rechargeUrl", asset.rechargeUrl);
					}
					values.put("rechargeUrlType", asset.rechargeUrlType);

					try {
						context.getContentResolver().insert(
								MineProvider.USER_ASSET_LIST_URI, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 行为数据刷新
	 */
	private void saveBehaviors(List<BehavorDataModel> behaviors) {
		// Same rule as saveAssets: a null or empty list leaves the cached behaviors alone, and a
		// non-empty list replaces all rows of the login identity.
		if (behaviors != null) {
			if (behaviors.size() != 0) {
				try {
					context.getContentResolver().delete(
							MineProvider.USER_BAHAVIOR_LIST_URI,
							BehavorDataModel.IDENTIFICATION_ID_KEY + "=?",
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}

				for (BehavorDataModel behavor : behaviors) {
					ContentValues values = new ContentValues();
					values.put(BehavorDataModel.IDENTIFICATION_ID_KEY,
							behavor.identifiedId);
					// behavorId is stored as it is; getBehaviors reads it back with getInt.
					values.put("behavorId", behavor.behavorId);

					if(TextUtils.isEmpty(behavor.iconUrl))
					{
						values.put("icon", "");
					}
					else 
					{
						values.put("icon", behavor.iconUrl);
					}
					if(TextUtils.isEmpty(behavor.title))
					{
						values.put("title", "");
					}
					else 
					{
						values.put("title", behavor.title);
					}
					if(TextUtils.isEmpty(behavor.description))
					{
						values.put("description", "");
					}
					else 
					{
						values.put("description", behavor.description);
					}
					if(TextUtils.isEmpty(behavor.behaviorUrl))
					{
						values.put("behaviorUrl", "");
					}
					else 
					{
						values.put("behaviorUrl", behavor.behaviorUrl);
					}
					values.put("behaviorUrlType", behavor.urlType);
					// Unlike the other text fields, an empty action type defaults to "0" instead
					// of "", so getBehaviors returns "0" when the server sent none.
					if(TextUtils.isEmpty(behavor.actionType))
					{
						values.put("actiontype", "0");
					}
					else 
					{
						values.put("actiontype", behavor.actionType);
					}

					try {
						context.getContentResolver().insert(
								MineProvider.USER_BAHAVIOR_LIST_URI, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 更新个人中心某一部分数据
	 */
	public synchronized void updatePageData(
			final PartialPageModel pageModel) {
		// Patches rows in place. It issues only update calls and never inserts, so a section
		// changes the cache only where a matching row already exists. Asset balances are the only
		// list data it changes; behaviors are left untouched.
		if (pageModel != null) {
			UserInforModel userInforModel = pageModel.userInfo;
			if (userInforModel != null) {
				// These values are put without empty checks, so a null field in the partial model
				// is written as null over the cached value. The identity and info-url columns are
				// not changed; rank is blanked.
				ContentValues values = new ContentValues();
				values.put(UserInforModel.KEY_USER_NAME,
						userInforModel.userName);
				values.put(UserInforModel.KEY_USER_HEAD,
						userInforModel.userHeadUrl);
				values.put(UserInforModel.KEY_RANK, "");
				values.put(UserInforModel.KEY_MEMBER_LEVEL_ID,
						userInforModel.memberLevelId);
				values.put(UserInforModel.KEY_MEMBER_LEVEL_NAME,
						userInforModel.memberLevelName);
				values.put(UserInforModel.KEY_USER_LEVEL,
						userInforModel.userLevel);
				values.put(UserInforModel.KEY_USER_UPGRADE_LEVEL,
						userInforModel.userUpgradeLevel);
				values.put(UserInforModel.KEY_USER_UPGRADE_DES,
						userInforModel.userUpgradeDes);
				values.put(UserInforModel.KEY_USER_UPGRADE_TITLE,
						userInforModel.userUpgradeTitle);
				values.put(UserInforModel.KEY_USER_MEMBER_TYPE,
						userInforModel.userMemberType);
				values.put(UserInforModel.KEY_EXPERIENCE_STATE,
						userInforModel.experienceState);
				// Restricts the update to rows whose identification column equals the login
				// identity from LoginPreferences.
				String where = UserInforModel.KEY_IDENTIFICATION_ID + "= ? ";

				try {
					context.getContentResolver().update(
							MineProvider.USER_INFO_URI, values, where,
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MessageInfoModel messageInfoModel = pageModel.messageInfo;
			if (null != messageInfoModel) {
				// Only the unread count is patched. Title, icon, description and URL keep the
				// values from the last full save.
				ContentValues values = new ContentValues();
				values.put("unreadMessage",
						messageInfoModel.unreadMessageCount);

				try {
					context.getContentResolver().update(
							MineProvider.MESSAGE_INFO_URI, values,
							"identificationId= ? ",
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CheckInModel checkInModel = pageModel.checkInModel;
			if (null != checkInModel) {
				// alreadyCheckedDays is written as it is, while lotteryNeedCheckDays is turned
				// into "" when it is empty. The URL and prize columns stay as they were.
				ContentValues values = new ContentValues();
				values.put("hasCheckIn", checkInModel.hasCheckIn);
				values.put("alreadyCheckedDays",
						checkInModel.alreadyCheckedDays);
				if(TextUtils.isEmpty(checkInModel.lotteryNeedCheckDays))
				{
					values.put("lotteryNeedCheckDays", "");
				}	
				else
				{
					values.put("lotteryNeedCheckDays", checkInModel.lotteryNeedCheckDays);		
				}
				
				// Refreshes the write time, the same way savePageData stamps it.
				values.put("checkInTime", String.valueOf(new Date().getTime()));

				// The column name comes from UserInforModel's key constant and is applied to the
				// check-in table.
				String where = UserInforModel.KEY_IDENTIFICATION_ID + "= ? ";
				try {
					context.getContentResolver().update(
							MineProvider.CHECK_IN_URI, values, where,
							new String[] {LoginPreferences.getIdentityId()});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only asset balances are refreshed. Assets that are missing from the cache are not
			// added by this path.
			updateAssetBalances(pageModel.assetItems);
		}

	}

	/**
	 * 更新资产余额
	 */
	private void updateAssetBalances(List<AssetDataModel> assets) {
		// A null list is a no-op and an empty list runs no iterations. Each asset updates only the
		// balance column of the row matching both the login identity and its assetId.
		if (assets != null) {
			for (AssetDataModel asset : assets) {
				ContentValues values = new ContentValues();
				values.put("balance", asset.balance);

				String where = AssetDataModel.IDENTIFICATION_ID_KEY
						+ "=? and assetId=?";
				try {
					context.getContentResolver().update(
							MineProvider.USER_ASSET_LIST_URI,
							values,
							where,
							new String[] {LoginPreferences.getIdentityId(), "" + asset.assetId});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the cached user row for the login identity. It returns null when the query yields a
	 * null or empty cursor. identifiedId is filled from LoginPreferences rather than read from the
	 * table.
	 */
	public synchronized UserInforModel getUserInfo() {
		String[] projection = { UserInforModel.KEY_USER_NAME,
				UserInforModel.KEY_USER_HEAD, UserInforModel.KEY_RANK,
				UserInforModel.KEY_USER_INFO_URL,
				UserInforModel.KEY_USER_LEVEL,
				UserInforModel.KEY_MEMBER_LEVEL_ID,
				UserInforModel.KEY_MEMBER_LEVEL_NAME,
				UserInforModel.KEY_USER_UPGRADE_LEVEL,
				UserInforModel.KEY_USER_UPGRADE_DES,
				UserInforModel.KEY_USER_UPGRADE_TITLE,
				UserInforModel.KEY_USER_MEMBER_TYPE,
				UserInforModel.KEY_EXPERIENCE_STATE };
		String where = UserInforModel.KEY_IDENTIFICATION_ID + " =?";
		String identificationId = LoginPreferences.getIdentityId();
		Cursor cursor = null;
		UserInforModel userInfoModel = null;
		try {
			cursor = context.getContentResolver().query(
					MineProvider.USER_INFO_URI, projection, where,
					new String[] { identificationId }, null);

			// moveToNext on a fresh cursor moves to the first row; any further rows are ignored.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				userInfoModel = new UserInforModel();
				userInfoModel.identifiedId = identificationId;
				userInfoModel.userName = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_USER_NAME));
				userInfoModel.userHeadUrl = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_USER_HEAD));
				userInfoModel.rankUrl = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_RANK));
				userInfoModel.userInfoUrl = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_USER_INFO_URL));
				userInfoModel.userLevel = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_USER_LEVEL));
				userInfoModel.memberLevelId = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_MEMBER_LEVEL_ID));
				userInfoModel.memberLevelName = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_MEMBER_LEVEL_NAME));
				userInfoModel.userUpgradeLevel = cursor
						.getString(cursor
								.getColumnIndex(UserInforModel.KEY_USER_UPGRADE_LEVEL));
				userInfoModel.userUpgradeDes = cursor.getString(cursor
						.getColumnIndex(UserInforModel.KEY_USER_UPGRADE_DES));
				userInfoModel.userUpgradeTitle = cursor
						.getString(cursor
								.getColumnIndex(UserInforModel.KEY_USER_UPGRADE_TITLE));
				userInfoModel.userMemberType = cursor
						.getString(cursor
								.getColumnIndex(UserInforModel.KEY_USER_MEMBER_TYPE));
				userInfoModel.experienceState = cursor
						.getString(cursor
								.getColumnIndex(UserInforModel.KEY_EXPERIENCE_STATE));
				new StringBuilder("getUserInfor---->userInfo=").append(userInfoModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception, and errors while
			// closing are only printed.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return userInfoModel;
	}

	/**
	 * Reads the cached message row for the login identity. It returns null when there is no row,
	 * and otherwise fills the model from the first row.
	 */
	public synchronized MessageInfoModel getMessageInfo() {
		String[] projection = { "messageTitle", "messageIcon",
				"messagDescription", "unreadMessage", "messageUrl" };
		String identificationId = LoginPreferences.getIdentityId();
		Cursor cursor = null;
		MessageInfoModel messageInfoModel = null;
		try {
			cursor = context.getContentResolver().query(
					MineProvider.MESSAGE_INFO_URI, projection, "identificationId =?",
					new String[] { identificationId }, null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				messageInfoModel = new MessageInfoModel();
				messageInfoModel.identifiedId = identificationId;
				messageInfoModel.messageTitle = cursor.getString(cursor
						.getColumnIndex("messageTitle"));
				messageInfoModel.messageDescription = cursor.getString(cursor.getColumnIndex("messagDescription"));
				messageInfoModel.messageIconUrl = cursor.getString(cursor
						.getColumnIndex("messageIcon"));
				messageInfoModel.messageDetailUrl = cursor.getString(cursor
						.getColumnIndex("messageUrl"));
				// The unread count is read as an int, matching the numeric value stored by
				// savePageData and updatePageData.
				messageInfoModel.unreadMessageCount = cursor.getInt(cursor
						.getColumnIndex("unreadMessage"));
				new StringBuilder("getMessageInfor---->messageInfor=").append(messageInfoModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return messageInfoModel;
	}

	/**
	 * Reads the cached check-in row for the login identity. It returns null when there is no row,
	 * and otherwise fills the model from the first row.
	 */
	public synchronized CheckInModel getCheckInInfo() {
		String[] projection = { "hasCheckIn", "alreadyCheckedDays",
				"lotteryNeedCheckDays", "checkInUrl", "prize",
				"SignInDetailUrl", "lotteryUrl" };
		String identificationId = LoginPreferences.getIdentityId();
		Cursor cursor = null;
		CheckInModel checkInModel = null;
		try {
			cursor = context.getContentResolver().query(
					MineProvider.CHECK_IN_URI, projection, "identificationId =?",
					new String[] { identificationId }, null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				checkInModel = new CheckInModel();
				String hasCheckIn = cursor.getString(cursor
						.getColumnIndex("hasCheckIn"));
				checkInModel.identifiedId = identificationId;
				// Only the value 1 means checked in; for example, "1" gives true and "0" gives
				// false. If parseInt throws, the catch prints the error and the model created
				// above is returned with only identifiedId set.
				if (Integer.parseInt(hasCheckIn) == 1) {
					checkInModel.hasCheckIn = true;
				} else {
					checkInModel.hasCheckIn = false;
				}
				checkInModel.alreadyCheckedDays = cursor.getString(cursor
						.getColumnIndex("alreadyCheckedDays"));
				checkInModel.lotteryNeedCheckDays = cursor.getString(cursor
						.getColumnIndex("lotteryNeedCheckDays"));
				checkInModel.checkInUrl = cursor.getString(cursor
						.getColumnIndex("checkInUrl"));
				checkInModel.prize = cursor.getString(cursor
						.getColumnIndex("prize"));
				checkInModel.signInDetailUrl = cursor.getString(cursor
						.getColumnIndex("SignInDetailUrl"));
				checkInModel.lotteryUrl = cursor.getString(cursor
						.getColumnIndex("lotteryUrl"));
				new StringBuilder("getCheckIn---->checkIn=").append(checkInModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return checkInModel;
	}

	/**
	 * Returns null rather than an empty list when the identity has no behavior rows, so callers
	 * must check for null. Otherwise the list holds one item per row, in the order the cursor
	 * returns them.
	 */
	public synchronized  List<BehavorDataModel> getBehaviors() {
		List<BehavorDataModel> behavors = null;
		String[] projection = { "behavorId", "icon", "title",
				"description", "behaviorUrl", "behaviorUrlType", "actiontype" };
		String where = BehavorDataModel.IDENTIFICATION_ID_KEY + " =?";
		String identificationId = LoginPreferences.getIdentityId();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MineProvider.USER_BAHAVIOR_LIST_URI, projection, where,
					new String[] { identificationId }, null);

			if (cursor != null && cursor.getCount() > 0) {
				behavors = new LinkedList<BehavorDataModel>();
				// moveToNext starts before the first row, so this loop visits every row exactly
				// once.
				while (cursor.moveToNext()) {
					BehavorDataModel behavor = new BehavorDataModel();
					behavor.identifiedId = identificationId;
					behavor.behavorId = cursor.getInt(cursor
							.getColumnIndex("behavorId"));
					behavor.iconUrl = cursor.getString(cursor
							.getColumnIndex("icon"));
					behavor.title = cursor.getString(cursor
							.getColumnIndex("title"));
					behavor.description = cursor.getString(cursor
							.getColumnIndex("description"));
					behavor.behaviorUrl = cursor.getString(cursor
							.getColumnIndex("behaviorUrl"));
					behavor.urlType = cursor.getInt(cursor
							.getColumnIndex("behaviorUrlType"));
					// actiontype comes back as text, and is "0" when savePageData defaulted it.
					behavor.actionType = cursor.getString(cursor.getColumnIndex("actiontype"));
					behavors.add(behavor);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		new StringBuilder("getBehavors---->behavors=").append(behavors);
		return behavors;
	}

	/**
	 * Same contract as getBehaviors: null when there are no asset rows, otherwise one item per row
	 * in cursor order.
	 */
	public synchronized List<AssetDataModel> getAssets() {

		List<AssetDataModel> assets = null;
		String[] projection = { "assetId", "icon", "title", "balance",
				"assetUrl", "assetUrlType", "rechargeButtonTxt",
				"rechargeUrl", "rechargeUrlType" };
		String where = AssetDataModel.IDENTIFICATION_ID_KEY + " =?";
		String identificationId = LoginPreferences.getIdentityId();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MineProvider.USER_ASSET_LIST_URI, projection, where,
					new String[] { identificationId }, null);

			if (cursor != null && cursor.getCount() > 0) {
				assets = new LinkedList<AssetDataModel>();
				while (cursor.moveToNext()) {
					AssetDataModel asset = new AssetDataModel();
					asset.identifiedId = identificationId;
					asset.assetId = cursor.getInt(cursor
							.getColumnIndex("assetId"));
					asset.iconUrl = cursor.getString(cursor
							.getColumnIndex("icon"));
					asset.title = cursor.getString(cursor
							.getColumnIndex("title"));
					asset.balance = cursor.getString(cursor
							.getColumnIndex("balance"));
					asset.assetUrl = cursor.getString(cursor
							.getColumnIndex("assetUrl"));
					asset.assetUrlType = cursor.getInt(cursor
							.getColumnIndex("assetUrlType"));
					asset.rechargeUrl = cursor.getString(cursor
							.getColumnIndex("rechargeUrl"));
					asset.rechargeUrlType = cursor.getInt(cursor
							.getColumnIndex("rechargeUrlType"));
					// The recharge text is stored under the column name rechargeButtonTxt, and
					// these names must match those used in saveAssets.
					asset.rechargeText = cursor
							.getString(cursor
									.getColumnIndex("rechargeButtonTxt"));
					assets.add(asset);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		new StringBuilder("getAssets---->assets=").append(assets);
		return assets;
	}

	/**
	 * Returns true only when the user info, message, check-in, behavior and asset tables each have
	 * at least one row for the given userId. The check uses the argument, not the login identity.
	 * The tables are checked in that order, and the first empty result, null cursor or exception
	 * returns false.
	 */
	public synchronized boolean hasCachedData(String userId) {
		Cursor userInfoCursor = null;
		Cursor messageInfoCursor = null;
		Cursor checkInCursor = null;
		Cursor assetCursor = null;
		Cursor behaviorCursor = null;

		// One selection string serves all five tables, so each table must have a column with this
		// name.
		String where = UserInforModel.KEY_IDENTIFICATION_ID + " =?";
		try {
			userInfoCursor = context.getContentResolver().query(
					MineProvider.USER_INFO_URI, null, where,
					new String[] { userId }, null);
			if (userInfoCursor != null) {
				if (userInfoCursor.getCount() == 0) {
					return false;
				}
			} else {
				return false;
			}
			messageInfoCursor = context.getContentResolver().query(
					MineProvider.MESSAGE_INFO_URI, null, where,
					new String[] { userId }, null);
			if (messageInfoCursor != null) {
				if (messageInfoCursor.getCount() == 0) {
					return false;
				}
			} else {
				return false;
			}
			checkInCursor = context.getContentResolver().query(
					MineProvider.CHECK_IN_URI, null, where,
					new String[] { userId }, null);
			if (checkInCursor != null) {
				if (checkInCursor.getCount() == 0) {
					return false;
				}
			} else {
				return false;
			}
			behaviorCursor = context.getContentResolver().query(
					MineProvider.USER_BAHAVIOR_LIST_URI, null, where,
					new String[] { userId }, null);
			if (behaviorCursor != null) {
				if (behaviorCursor.getCount() == 0) {
					return false;
				}
			} else {
				return false;
			}
			assetCursor = context.getContentResolver().query(
					MineProvider.USER_ASSET_LIST_URI, null, where,
					new String[] { userId }, null);
			if (assetCursor != null) {
				if (assetCursor.getCount() == 0) {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block runs after each early return too. It closes whichever cursors were
			// opened, and skips those still null because the check stopped before reaching them.
			if (userInfoCursor != null) {
				userInfoCursor.close();
			}
			if (messageInfoCursor != null) {
				messageInfoCursor.close();
			}
			if (checkInCursor != null) {
				checkInCursor.close();
			}
			if (behaviorCursor != null) {
				behaviorCursor.close();
			}
			if (assetCursor != null) {
				assetCursor.close();
			}
		}
		// Reached only when none of the five queries came back null or empty.
		return true;
	}
}
