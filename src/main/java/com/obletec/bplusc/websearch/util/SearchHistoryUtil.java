/*
 * Keeps search history in the "history_strs" shared preferences, under the key "history". The
 * value is a JSON object whose "commonSearchHistory" array holds entries with keyword, keyType and
 * url. saveHistory reads that array, appends the new entry unless one with the same keyword and
 * keyType already exists, and writes the whole object back with a synchronous commit. generateUuid
 * returns a random UUID with its dashes removed.
 */
package com.obletec.bplusc.websearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class SearchHistoryUtil {
	/**
     * 保存搜索历史<br>
     * <code>history_strs shared preference</code>中保存着搜索历史
     * @param title 图书名称
     * @param keyType 关键字类型
     * @param bookId 图书Id
     */
    public static void saveHistory(String title, String keyType, String bookId) {
    	if (StringUtils2.isEmpty(title)) {
			return;
		}

    	 Context mContext = AppConfig.getAppContext();
        SharedPreferences mPreferences = mContext.getSharedPreferences("history_strs",
                Context.MODE_PRIVATE);
        
        JSONArray mJArray = new JSONArray();
        JSONObject mHistoryJObject = new JSONObject();
        JSONObject mJObject = new JSONObject();
		try {
			// An empty keyType becomes "0", which is also the type assumed for stored entries that
			// have no keyType, so both compare equal in the duplicate check.
			if (TextUtils.isEmpty(keyType)) {
				/* 做兼容，如果类型为空，默认关键词 */
				keyType = "0";
			}
	        mJObject.put("keyword", title);
	        mJObject.put("keyType", keyType);
	        mJObject.put("url", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String mStroageString = mPreferences.getString("history", "");
        if (StringUtils2.isEmpty(mStroageString)) {
            mJArray.put(mJObject);
        } else {
            try {
                // If the stored string does not parse or lacks the array, the exception is caught
                // before the assignment. mJArray then keeps the fresh empty array, so the write
                // below replaces the stored history with an empty list.
                mJArray = NBSJSONObjectInstrumentation.init(mStroageString).getJSONArray("commonSearchHistory");
                int hisSize = mJArray.length();
                if (hisSize > 0) {
                	String type;
                    for (int i = 0; i < hisSize; i++) {
                    	type = "0";
                        JSONObject mTemp = mJArray.getJSONObject(i);
                        if (mTemp.has("keyType")) {
                        	type = mTemp.getString("keyType");
                        }
                        if (title.equals(mTemp.getString("keyword")) && keyType.equals(type)) {
                        	/* 如果历史记录里已存在该关键字，则退出比较 */
                            break;
                        }
                        // The new entry is appended only after the last stored entry has been
                        // compared without a match. E.g. with 3 stored entries and no duplicate,
                        // it is added at index 3 when i is 2, while a match at i 1 breaks out and
                        // adds nothing.
                        if (i == hisSize - 1) {
                            mJArray.put(mJObject);
                        }
                    }
                } else {
                    mJArray.put(mJObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
       
        String mUpdatedString = null;
        try {
            mHistoryJObject.put("commonSearchHistory", mJArray);
            mUpdatedString = NBSJSONObjectInstrumentation.toString(mHistoryJObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPreferences.edit().putString("history", mUpdatedString).commit();
    }
    
    /**
     * 生成uuid
     * @return uuid的String
     */
    public static String generateUuid() {
    	// randomUUID gives 36 characters including 4 dashes, so the returned string is 32 hex
    	// characters.
    	final String uuid = UUID.randomUUID().toString();
    	return uuid.replace("-", "");
    }
}
