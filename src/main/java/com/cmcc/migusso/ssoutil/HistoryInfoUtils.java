/*
 * Keeps a short, most-recent-first list of user names as a JSON array string in shared preferences
 * under the SSO_HISTORY_USER key. getUsers reads and parses that string. insertUser and removeUser
 * each load the list through getUsers, edit it in memory, cap it at three names and overwrite the
 * whole stored string through setHis2Sp. No state is held between calls, so every change is a full
 * read-modify-write of the stored value.
 */
package com.cmcc.migusso.ssoutil;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.SharedPrefsHelper;

import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

@NBSInstrumented
public class HistoryInfoUtils {
    /**
     * Drops every entry equal to userName and rewrites the rest. When nothing is stored there is
     * no write, but removing the last name writes an empty array, so ["a"] becomes [].
     */
    public static void removeUser(Context context, String userName) {
        ArrayList<String> users = getUsers(context);
        if (users == null || users.isEmpty()) return;
        JSONArray jsonArray = new JSONArray();
        try {
            Iterator<String> itor = users.iterator();
            while (itor.hasNext()) {
                String account = itor.next();
                if (account.equals(userName))
                    itor.remove();
            }
            for (int i = 0; i < users.size(); i++) {
                // Only the first three remaining names are stored.
                if (i < 3)
                    jsonArray.put(i, users.get(i));
            }
            setHis2Sp(context, NBSJSONArrayInstrumentation.toString(jsonArray));
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    public static void insertUser(Context context, String userName) {
        if (TextUtils.isEmpty(userName))
            return;
        ArrayList<String> users = getUsers(context);
        JSONArray jsonArray = new JSONArray();
        try {
            if (users == null || users.isEmpty()) {
                jsonArray.put(userName);
                setHis2Sp(context, NBSJSONArrayInstrumentation.toString(jsonArray));
            } else {
                Iterator<String> itor = users.iterator();
                while (itor.hasNext()) {
                    String account = itor.next();
                    // Removing earlier copies first means a repeated login moves the name to the
                    // front instead of adding it twice.
                    if (account.equals(userName))
                        itor.remove();
                }
                if (users.isEmpty()) {
                    users.add(0, userName);
                } else {
                    // Shifting from the end copies each entry one slot to the right before the
                    // front is overwritten: [a,b] becomes [a,a,b,b], then [n,a,b,b] after set(0),
                    // and the cap below stores [n,a,b].
                    for (int i = users.size(); i > 0; i--) {
                        users.add(i, users.get(i - 1));
                    }
                    users.set(0, userName);
                }
                for (int i = 0; i < users.size(); i++) {
                    if (i < 3)
                        jsonArray.put(i, users.get(i));
                }

                setHis2Sp(context, NBSJSONArrayInstrumentation.toString(jsonArray));
            }
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored, when parsing fails or when
     * every element is empty. A non-string element makes the cast throw, so the whole history then
     * reads as null.
     */
    public static ArrayList<String> getUsers(Context context) {
        try {
            String users = getHis4Sp(context);
            if (TextUtils.isEmpty(users))
                return null;
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(users);
            ArrayList<String> userList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = (String) jsonArray.get(i);
                if (!TextUtils.isEmpty(name))
                    userList.add(name);
            }
            return userList.size() > 0 ? userList : null;
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return null;
    }


    public static String getHis4Sp(Context context) {
        return SharedPrefsHelper.getString(context, "SSO_HISTORY_USER", null);
    }

    public static void setHis2Sp(Context context, String users) {
        SharedPrefsHelper.putString(context, "SSO_HISTORY_USER", users);
    }

}
