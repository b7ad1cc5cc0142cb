package com.renvilia.reader.ui.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class ApnOperationUtil {

	private static final boolean DEBUG = false;

	private static final String TAG = "CM_APN";

	private static final String MCC_VALUE = "460"; //移动国家代码（中国的为460）

	/**
	 * isPhoneIMSI accepts a SIM only when its MCC equals MCC_VALUE and its MNC equals one of these
	 * three codes.
	 */
	private static final String MNC_TD_VALUE = "00";//TD mnc 值为00
	private static final String MNC_GSM_VALUE = "02";//GSM mnc 值为02
	private static final String MNC_188_VALUE = "07";//188 mnc 值为07
	

	private static final String CMWAP_APNTYPE_NAME = "default";//WAP的apn类型

	private static final String CMWAP_APN_NAME = "cmreadwap";// WAP的apn名称移动阅读WAP添加

	private static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");

	/**
	 * Single-row view of the preferred APN: its _id is the selected entry, and writing apn_id to
	 * it changes the selection.
	 */
	private static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");


	private static final int[] ipOctets = new int[] { 10, 0, 0, 172 };

	/**
	 * Last preferred APN ID captured by saveOldAPNID. It stays 0 until a lookup finds a row, and
	 * it keeps its previous value when a later lookup finds none.
	 */
	private static int mOldApnID = 0;

	public static int getmOldApnID() {
		return mOldApnID;
	}

	/**
	 * 插入移动阅读WAP apn
	 * 
	 * @param context
	 * @return 新记录的_id，失败时返回0
	 */
	public static int createCMWapApn(Context context) {
		// The new row's MCC and MNC come from the SIM operator code, and numeric is rebuilt from
		// them. The inserted row is read back through its returned URI to get _id. Any exception,
		// or a null context, leaves the result at 0.
		int result = 0;
		if (context != null) {
			try {
				String numeric = getNumeric(context);
				ContentValues values = new ContentValues();
				values.put("name", CMWAP_APN_NAME);
				values.put("numeric", getMCC(numeric) + getMNC(numeric));
				values.put("mcc", getMCC(numeric));
				values.put("mnc", getMNC(numeric));
				values.put("apn", "cmwap");
				values.put("proxy", "10.0.0.172");
				values.put("port", "80");
				values.put("type", CMWAP_APNTYPE_NAME);
				values.put("current", 1);
				Uri uri = context.getContentResolver().insert(APN_URI, values);
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					result = cursor.getInt(cursor
							.getColumnIndex("_id"));
					cursor.close();
				}
			} catch (Exception e) {
				NLog.i("zzh", "ApnOperationUtil createCMWapApn Exception...");
				result = 0;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 请求使用移动网络，始终返回false
	 * 
	 * @param context
	 * @return false
	 */
	public static boolean checkPhoneNumber(Context context) {
		// The result of startUsingNetworkFeature is not used, so callers get false whatever the
		// request does.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		conn.startUsingNetworkFeature(
				ConnectivityManager.TYPE_MOBILE, "default");
		return false;
	}

	/**
	 * 更新已经存在的WAP APN的类型
	 * 
	 * @param _id
	 * @param context
	 */
	public static boolean updateExistCMwapAPN(int _id, Context context) {
		// Only the type column changes, on the row whose _id matches. False means the provider
		// reported zero updated rows, for example when no row has that _id.
		ContentValues values = new ContentValues();
		values.put("type", CMWAP_APNTYPE_NAME);// 设置类型为default
		int result = context.getContentResolver().update(APN_URI, values,
				"_id =" + _id, null);
		return result != 0;
	}

	/**
	 * 设置当前要使用的APN
	 * 
	 * @param _id
	 * @param context
	 */
	public static boolean setCurrentAPN(int _id, Context context) {
		boolean result = false;
		if (context != null) {
			try {
				// The preferred-APN URI takes the new selection as an apn_id value with no where
				// clause. True means at least one row was reported updated, and an exception gives
				// false.
				ContentValues values = new ContentValues();
				values.put("apn_id", _id);
				int nResult = context.getContentResolver().update(
						CURRENT_APN_URI,
						values,
						null,
						null);
				result = nResult > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 记录当前使用的APN ID
	 * 
	 * @param context
	 * @return 记录的APN ID
	 */
	public static int saveOldAPNID(Context context) {
		// The cursor is closed whether or not a row was found.
		Cursor c = context.getContentResolver().query(CURRENT_APN_URI, null,
				null, null, null);

		if (c != null && c.moveToFirst()) {
			// 设置原来的使用apn ID
			mOldApnID = c.getInt(c.getColumnIndex("_id"));
		}
		if (c != null) {
			c.close();
		}
		return mOldApnID;
	}

	/**
	 * 获取apn连接
	 * 
	 * @param context
	 * @return
	 */
	public static int requestCMwapAPN(Context context) {
		// Returns the result code of startUsingNetworkFeature, or 0 when no ConnectivityManager is
		// available.
		int result = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			result = connMgr.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE, "(unspecified)");
		}
		return result;
	}

	/**
	 * 检查当前SIM卡是否为中国移动的码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isPhoneIMSI(Context context) {
		boolean result;
		// The SIM code is read once for each part. If the code is null, empty or shorter than
		// three characters, getMCC returns null, the equals call throws and the catch returns
		// false. Example: "46002" gives MCC "460" and MNC "02", so the result is true.
		try {
			if(getMCC(getNumeric(context)).equals(MCC_VALUE)) {
				String mncTmp = getMNC(getNumeric(context));
				if(MNC_TD_VALUE.equals(mncTmp) || MNC_GSM_VALUE.equals(mncTmp) || MNC_188_VALUE.equals(mncTmp)) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			NLog.i("zzh", "ApnOperationUtil checkHasCMwapApn Exception...");
			result = false;
		}
		return result;
	}

	/**
	 * 测试是否已明确通过cmwap连上网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectedCMWapAPN(Context context) {
		// True only when there is an active network, its extra info is exactly "cmwap" and its
		// state is CONNECTED. A null active network gives false.
		boolean result = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null) {
			result = "cmwap".equals(
					info.getExtraInfo())
					&& info.getState() == NetworkInfo.State.CONNECTED;
		}
		return result;
	}

	// /////////////////////////////////////////
	// 私有方法
	// /////////////////////////////////////////

	/**
	 * 取得SIM卡运营商代码（MCC+MNC）
	 * 
	 * @param context
	 * @return
	 */
	private static String getNumeric(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getSimOperator();
	}

	private static String getMCC(String numeric) {
		// Null or empty input gives null. A string shorter than three characters makes substring
		// throw, and the catch turns that into null.
		String result = null;
		try {
			if (numeric != null && !"".equals(numeric))
				result = numeric.substring(0, 3);
		} catch (Exception e) {
			NLog.i("zzh", "ApnOperationUtil getMCC Exception...");
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private static String getMNC(String numeric) {
		// Takes characters 3 and 4, so "46007" gives "07". Only two MNC digits are kept, and codes
		// under five characters give null through the catch.
		String result = null;
		try {
			if (numeric != null && !"".equals(numeric))
				result = numeric.substring(3, 5);
		} catch (Exception e) {
			NLog.i("zzh", "ApnOperationUtil getMNC Exception...");
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static boolean checkHasCMwapApn(Context context) {
		try {

			String strApn = "cmwap";
			String strMnc = "";
			boolean isHasApn = false;
			String type = null;
			String mcc = null;
			String mnc = null;
			String name = null;
			String apn = null;
			String strProxy = null;
			String strPort = null;
			String strCurrent = null;

			Cursor cr = context.getContentResolver().query(APN_URI, null, null,
					null, null);
			String imsi = getNumeric(context);

			if (null != imsi && !"".equals(imsi))
				strMnc = getMNC(imsi);
			while (null != cr && cr.moveToNext()) {
				name = cr.getString(cr.getColumnIndex("name"));
				apn = cr.getString(cr.getColumnIndex("apn"));
				strProxy = cr.getString(cr.getColumnIndex("proxy"));
				strPort = cr.getString(cr.getColumnIndex("port"));
				type = cr.getString(cr.getColumnIndex("type"));
				mcc = cr.getString(cr.getColumnIndex("mcc"));
				mnc = cr.getString(cr.getColumnIndex("mnc"));
				strCurrent = cr.getString(cr.getColumnIndex("current"));//是否正在使用

				if (CMWAP_APN_NAME.equalsIgnoreCase(name) && strApn.equals(apn)
						&& checkIp(strProxy) && "80".equals(strPort)
						&& "1".equals(strCurrent)
						&& MCC_VALUE.equalsIgnoreCase(mcc) && strMnc != null
						&& strMnc.equals(mnc) && type != null && type.indexOf(CMWAP_APNTYPE_NAME) != -1) {
					isHasApn = true;
					break;
				}
			}
			if (null != cr)
				cr.close();

			return isHasApn;
		} catch (Exception e) {
			e.printStackTrace();
			NLog.i("zzh", "ApnOperationUtil checkHasCMwapApn Exception...");
			return false;
		}

	}

//	检查是否存在默认的wap APN
	public static boolean checkHasDefaultWapApn(Context context) {
		// Same scan and tests as checkHasCMwapApn, except that the row name is not checked, so any
		// "cmwap" entry with the expected proxy, port, codes and type counts.
		try {

			String strApn = "cmwap";
			String strMnc = "";
			boolean isHasApn = false;
			String type = null;
			String mcc = null;
			String mnc = null;
			String apn = null;
			String strProxy = null;
			String strPort = null;
			String strCurrent = null;

			Cursor cr = context.getContentResolver().query(APN_URI, null, null,
					null, null);
			String imsi = getNumeric(context);

			if (null != imsi && !"".equals(imsi))
				strMnc = getMNC(imsi);
			while (null != cr && cr.moveToNext()) {
				apn = cr.getString(cr.getColumnIndex("apn"));
				strProxy = cr.getString(cr.getColumnIndex("proxy"));
				strPort = cr.getString(cr.getColumnIndex("port"));
				type = cr.getString(cr.getColumnIndex("type"));
				mcc = cr.getString(cr.getColumnIndex("mcc"));
				mnc = cr.getString(cr.getColumnIndex("mnc"));
				strCurrent = cr.getString(cr.getColumnIndex("current"));//是否正在使用

				if (strApn.equals(apn)
						&& checkIp(strProxy) && "80".equals(strPort)
						&& "1".equals(strCurrent)
						&& MCC_VALUE.equalsIgnoreCase(mcc) && strMnc != null
						&& strMnc.equals(mnc) && type != null && type.indexOf(CMWAP_APNTYPE_NAME) != -1) {
					isHasApn = true;
					break;
				}
			}
			if (null != cr)
				cr.close();

			return isHasApn;
		} catch (Exception e) {
			e.printStackTrace();
			NLog.i("zzh", "ApnOperationUtil checkHasCMwapApn Exception...");
			return false;
		}

	}
	/**
	 * 判断是否已经存在cmwap下的wap apn
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Integer> isExistCMwapAPN(Context context) {
		// The MCC filter runs in the provider query and the other tests run per row. Every
		// matching _id is collected rather than stopping at the first. MNC is not compared, so
		// rows for any network under MCC 460 can match. An empty list means no match.
		ArrayList<Integer> arrayListId = new ArrayList<Integer>();
		Cursor c = context.getContentResolver().query(APN_URI, null,
				"mcc = '" + MCC_VALUE + "'", null, null);
		String mProxy = null;
		String mPort = null;
		String mType = null;
		String strApn = "cmwap";
		String strTypeDeafuilt = "default";
		String strCurrent = null;
		String strApnTmp = null;
		int result_id = 0;
		while (null != c && c.moveToNext()) {
			// 查询apn中是否存在
			mProxy = c.getString(c.getColumnIndex("proxy"));
			mPort = c.getString(c.getColumnIndex("port"));
			mType = c.getString(c.getColumnIndex("type"));
			strApnTmp = c.getString(c.getColumnIndex("apn"));
			strCurrent = c.getString(c.getColumnIndex("current"));
			if (null != mProxy && null != mPort && null != mType
					&& strApn.equals(strApnTmp) && checkIp(mProxy) && "80".equals(mPort) 
					&& mType.indexOf(strTypeDeafuilt) != -1 && "1".equals(strCurrent)) {
				result_id = c.getInt(c.getColumnIndex("_id"));
				arrayListId.add(result_id);
			}
		}
		if (null != c) {
			c.close();
		}
		return arrayListId;
	}

//	查找名为移动阅读WAP的cmwap apn
	public static ArrayList<Integer> isExistCMReadwapAPN(Context context) {
		// Like isExistCMwapAPN, but also requires the name CMWAP_APN_NAME and an mnc equal to the
		// SIM's. A non-empty SIM code under five characters makes strMnc null, and then no row is
		// added.
		ArrayList<Integer> arrayListId = new ArrayList<Integer>();
		Cursor c = context.getContentResolver().query(APN_URI, null,
				"mcc = '" + MCC_VALUE + "'", null, null);
		String mProxy = null;
		String mPort = null;
		String mType = null;
		String mName = null;
		String strApn = "cmwap";
		String strTypeDeafuilt = "default";
		String strCurrent = null;
		String strApnTmp = null;
		String strMnc = "";
		String imsi = getNumeric(context);
		String mnc = null;
		if (null != imsi && !"".equals(imsi))
			strMnc = getMNC(imsi);
		int result_id = 0;
		while (null != c && c.moveToNext()) {
			// 查询apn中是否存在
			mProxy = c.getString(c.getColumnIndex("proxy"));
			mPort = c.getString(c.getColumnIndex("port"));
			mType = c.getString(c.getColumnIndex("type"));
			mName = c.getString(c.getColumnIndex("name"));
			strApnTmp = c.getString(c.getColumnIndex("apn"));
			mnc = c.getString(c.getColumnIndex("mnc"));
			strCurrent = c.getString(c.getColumnIndex("current"));

			if (null != mProxy && null != mPort && null != mType && null != strMnc
					&& CMWAP_APN_NAME.equalsIgnoreCase(mName)
					&& strApn.equals(strApnTmp) && checkIp(mProxy) && "80".equals(mPort) 
					&& mType.indexOf(strTypeDeafuilt) != -1 && "1".equals(strCurrent)
					&& strMnc.equals(mnc)) {
				result_id = c.getInt(c.getColumnIndex("_id"));
				arrayListId.add(result_id);
			}
		}
		if (null != c) {
			c.close();
		}
		return arrayListId;
	}
	
	/**
	 * 取得当前的APN ID
	 * 
	 * @param context
	 * @return
	 */
	public static int getCurrentApnId(Context context) {
		// Returns 0 when there is no cursor or no row, which checkSelectWapApn treats as no
		// selection.
		Cursor cr = context.getContentResolver().query(CURRENT_APN_URI, null,
				null, null, null);
		if (null != cr && cr.moveToNext()) {
			int id = cr.getInt(cr.getColumnIndex("_id"));
			cr.close();
			return id;
		}
		if (cr != null) {
			cr.close();
		}
		return 0;
	}


	/**
	 * 检测当前使用的apn是否为cmwap
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkSelectWapApn(Context context) {
		boolean checkSelectWap = false;
		// Example: with a list of [5, 9] and a current ID of 9, the method returns true at the
		// second element. A current ID of 0 returns false before the list is searched. Exceptions
		// give false.
		try {
			ArrayList<Integer> arrayListId = isExistCMwapAPN(context);
			int currentApnId = getCurrentApnId(context);
			if (0 == currentApnId || null == arrayListId) {
				return checkSelectWap;
			} else {
				int i = 0;
				int idValue = 0;
				int size = arrayListId.size();
				while (i < size) {
					idValue = arrayListId.get(i++);
					if (idValue == currentApnId)
						return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			NLog.i("zzh", "ApnOperationUtil checkHasCMwapApn Exception...");
		}
		return checkSelectWap;
	}

	/**
	 * 判断ip是否为10.0.0.172
	 * 
	 * @param strIp
	 * @return
	 */
	public static boolean checkIp(String strIp) {
		boolean retben = false;
		try {
			String[] strIpIN = strIp.split("\\.");
			if (strIpIN.length == 4) {
				for (int i = 0; i < strIpIN.length; i++) {
					int intTemp = Integer.parseInt(strIpIN[i]);
					if (ipOctets[i] == intTemp) {
						retben = true;
					} else {
						retben = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			retben = false;
			e.printStackTrace();
		}
		return retben;
	}

}
