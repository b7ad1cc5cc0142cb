/*
 * Fetches the home navigation nodes and the bottom tab bar configuration from the server and keeps
 * both as JSON strings in AppPreferences. loadGuideConfig lazily builds a presenter bound to
 * responseCallback. It sends the interest preference, a fixed tab bar version and, for guests, a
 * login-type header. saveNodeInfoList sorts and stores the navigation nodes, and
 * getCachedNodeInfoList reads them back. saveTabBarConfig compares the new tabs and background URL
 * with the cached ones, using isStringChanged on every text field. When something differs it
 * rewrites the cache and broadcasts an update, and it clears the cache when the response has no
 * tabs.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.HomePageGuideConfigPresenter;
import com.obletec.bplusc.presenter.model.FocusedInfo;
import com.obletec.bplusc.presenter.model.GetHomePageGuideConfigRsp;
import com.obletec.bplusc.presenter.model.TabBarInfo;
import com.obletec.bplusc.presenter.model.UnFocusedInfo;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.model.NodeInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理首页导航配置和底部Tab配置：通过持有的Presenter向服务器请求配置，并把结果缓存到本地。
 */
@NBSInstrumented
public final class HomePageGuideManager {

    /** Presenter用来发送网络请求 */
    private HomePageGuideConfigPresenter presenter;

    /** 请求回调 */
    private RequestCallback responseCallback = new GuideConfigCallback(HomePageGuideManager.this);

    /** NodeInfo排序比较器 */
    Comparator<NodeInfo> nodeOrderComparator = new NodeOrderComparator(HomePageGuideManager.this);

    /**
     * 排序后把导航节点配置缓存到本地
     */
    static void saveNodeInfoList(HomePageGuideManager manager, GetHomePageGuideConfigRsp rsp) {
        // A null response or a null node list leaves the cached navigation config untouched.
        if (rsp != null) {
            List<NodeInfo> nodeInfoList = rsp.getNodeInfoList();
            if (nodeInfoList != null) {
                // The response's own list is sorted in place. The stored order is therefore the
                // comparator's order, and getCachedNodeInfoList returns the nodes in that order.
                Collections.sort(nodeInfoList, manager.nodeOrderComparator);
                JSONObject jsonObject = new JSONObject();
                JSONArray nodeJsonArray = new JSONArray();
                try {
                    for (int index = 0; index < nodeInfoList.size(); index++) {
                        NodeInfo nodeInfo = nodeInfoList.get(index);
                        // Null entries are skipped, so the stored array can be shorter than the
                        // response list.
                        if (nodeInfo != null) {
                            JSONObject subJsonObject = new JSONObject();
                            subJsonObject.put("order", nodeInfo.getOrder());
                            // JSONObject.put with a null value adds no key, so a null name or url
                            // is simply absent and reads back as null in getCachedNodeInfoList.
                            subJsonObject.put("name", nodeInfo.getName());
                            subJsonObject.put("url", nodeInfo.getUrl());
                            nodeJsonArray.put(subJsonObject);
                        }
                    }
                    jsonObject.put("nodeInfoList", nodeJsonArray);
                } catch (JSONException e) {
                    // If a put throws partway, the object is still saved below, possibly without
                    // nodeInfoList. getCachedNodeInfoList then reads that as an empty list.
                    e.printStackTrace();
                }
                // An empty node list is still saved, as an object holding an empty array.
                AppPreferences.setNavigationConfig(NBSJSONObjectInstrumentation.toString(jsonObject));
            }
        }
    }

    /**
     * 启动去服务器请求配置
     */
    public final void loadGuideConfig() {

        // The presenter is built once and reused by later calls, always with the same callback and
        // response class.
        if (presenter == null) {
            presenter = new HomePageGuideConfigPresenter(responseCallback,
                    GetHomePageGuideConfigRsp.class);
        }

        Bundle bundle = new Bundle();
        // The user's own interest selection wins; the general interest selection is sent when it
        // is null or empty.
        String preference = AppPreferences.getUserInterestSelection();
        bundle.putString("preference", TextUtils.isEmpty(preference) ? AppPreferences
                .getInterestSelection() : preference);

        bundle.putString("tabBarVersionId", "2");

        // Only guests get the headers map with the login-type header; logged-in requests carry no
        // headers entry.
        if (!LoginManager2.isLoggedIn()) {
            HashMap<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("x-obletec-login-type", "4");

            bundle.putSerializable("headers", headerParams);
        }
        // The reply arrives through responseCallback; this method itself writes nothing to the
        // cache.
        presenter.sendRequest(bundle);
    }

    /**
     * 返回配置
     * @return 配置:序列化在本地的配置
     */
    public static List<NodeInfo> getCachedNodeInfoList() {
        List<NodeInfo> nodeInfoList = null;
        String jsonString = AppPreferences.getNavigationConfig();
        // An empty cache gives null. A cached string always gives a list, which is empty when
        // parsing fails at the start.
        if (!TextUtils.isEmpty(jsonString)) {
            nodeInfoList = new ArrayList<NodeInfo>();
            JSONObject value;
            try {
                value = NBSJSONObjectInstrumentation.init(jsonString);
                // getJSONArray throws when the key is missing or is not an array, so the catch
                // returns the list as filled so far.
                JSONArray nodeJsonArray = value.getJSONArray("nodeInfoList");
                if (nodeJsonArray != null) {
                    NodeInfo nodeInfo;

                    for (int index = 0; index < nodeJsonArray.length(); index++) {
                        JSONObject subJsonObject = (JSONObject) nodeJsonArray.get(index);

                        if (subJsonObject != null) {
                            nodeInfo = new NodeInfo();
                            // getInt throws on a missing key, which ends the loop. A missing name
                            // or url reads back as null.
                            nodeInfo.setOrder(subJsonObject.getInt("order"));
                            nodeInfo.setName(subJsonObject.optString("name", null));
                            nodeInfo.setUrl(subJsonObject.optString("url", null));

                            // Each node is added as soon as it is read, so an error in a later
                            // element keeps the earlier nodes.
                            nodeInfoList.add(nodeInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return nodeInfoList;
    }

    /**
     * 判断新旧字符串是否有变化,注意很多String的空值判断逻辑
     * @return true:有变化 false:无变化
     */
    static boolean isStringChanged(String source, String target) {
        // Null and empty count the same. Both empty gives false and exactly one empty gives true.
        // Two non-empty strings give true only when equals fails, so the check is case-sensitive.
        // Examples: (null, "") is false, (null, "a") is true, ("a", "a") is false, ("a", "A") is
        // true.
        return TextUtils.isEmpty(source) || TextUtils.isEmpty(target)
                || source.equals(target) ? TextUtils.isEmpty(source)
                && !TextUtils.isEmpty(target) || TextUtils.isEmpty(target)
                && !TextUtils.isEmpty(source) : true;
    }

    /**
     * 获取本地缓存的底部Tab背景图片地址
     * @return 底部Tab背景图片地址
     */
    public static String getCachedBackgroundUrl() {
        String backgroundUrl = null;
        String jsonString = AppPreferences.getBottomTabBarConfig();
        // null means nothing is cached. A cached string that is invalid or has no backgroundPicUrl
        // gives an empty string.
        if (!TextUtils.isEmpty(jsonString)) {
            backgroundUrl = "";
            JSONObject value;
            try {
                value = NBSJSONObjectInstrumentation.init(jsonString);
                backgroundUrl = value.optString("backgroundPicUrl", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return backgroundUrl;
    }

    /**
     * 获取本地缓存的TabBar配置
     * @return 缓存的TabBar配置
     */
    public static List<TabBarInfo> getCachedTabBarList() {
        List<TabBarInfo> tabBarList = null;
        
        // 从AppPreferences中读取缓存的配置
        String jsonString = AppPreferences.getBottomTabBarConfig();
        // The result stays null when nothing is cached, or when parsing fails before tabBarList is
        // found.
        if (!TextUtils.isEmpty(jsonString)) {

        	// 转换为JSON
            try {

                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);

                JSONArray tabBarJsonArray = jsonObject.getJSONArray("tabBarList");
                
                if (tabBarJsonArray != null) {
                	tabBarList = new ArrayList<TabBarInfo>() ;
                	
                    Object tempObj;//临时变量,多次复用
                    JSONObject subtabBarJsonObject = null;//临时变量,多次复用
                    JSONObject infoJsonObject;//临时变量,多次复用
                    TabBarInfo tabBarInfo;//临时变量,多次复用
                    FocusedInfo focusedInfo;//临时变量,多次复用
                	
                    for(int i = 0; i < tabBarJsonArray.length(); i++){

                    	tempObj = tabBarJsonArray.get(i);

                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the stored array. saveTabBarConfig's size check then treats that as
                        // a change.
                        if (tempObj == null || !(tempObj instanceof JSONObject)) {

                            continue;
                        }       

                        subtabBarJsonObject = (JSONObject)tempObj;

                        tabBarInfo = new TabBarInfo();

                        // Missing fields read back as empty strings. Since isStringChanged treats
                        // null and empty alike, a null field saved without its key still compares
                        // as unchanged.
                        tabBarInfo.mUrl = subtabBarJsonObject.optString("url", "");

                        tabBarInfo.mName = subtabBarJsonObject.optString("name", "");

                        tabBarInfo.mIsShow = subtabBarJsonObject.optString("isShow", "");

                        tempObj = subtabBarJsonObject.opt("focusedInfo");
                        
                        // Focused and unfocused info are set only when an object is stored under
                        // their key; missing inner fields read back as empty strings.
                        if (tempObj != null && tempObj instanceof JSONObject) {

                            infoJsonObject = (JSONObject)tempObj;       
                            focusedInfo = new FocusedInfo();
                            focusedInfo.mPicUrl = infoJsonObject.optString("picUrl");
                            focusedInfo.mWord = infoJsonObject.optString("word");
                            focusedInfo.mColor = infoJsonObject.optString("color");
                            tabBarInfo.mFocusedInfo = focusedInfo;
                        }

                        tempObj = subtabBarJsonObject.opt("unFocusedInfo");

                    	if (tempObj != null && tempObj instanceof JSONObject) {

                    		infoJsonObject = (JSONObject)tempObj;

                            UnFocusedInfo unFocusedInfo = new UnFocusedInfo();
                    		unFocusedInfo.mPicUrl = infoJsonObject.optString("picUrl");
                    		unFocusedInfo.mWord = infoJsonObject.optString("word");
                    		unFocusedInfo.mColor = infoJsonObject.optString("color");
                    		tabBarInfo.mUnFocusedInfo = unFocusedInfo;
                        }


                        tabBarList.add(tabBarInfo);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return tabBarList;
    }

    /**
     * 底部Tab配置有变化时缓存到本地，并发送更新底部导航栏的广播
     */
    static void saveTabBarConfig(GetHomePageGuideConfigRsp rsp) {
        // changed starts true, so a missing cache or a changed background URL leads straight to a
        // rewrite.
        boolean changed = true;
        // A null response clears the tab bar cache without a broadcast.
        if (rsp == null) {
            AppPreferences.setBottomTabBarConfig("");
        } else {
            List<TabBarInfo> newTabBarList = rsp.mTabBarInfoList;
            if (newTabBarList != null && newTabBarList.size() != 0) {
                String backgroundPicUrl = rsp.mBackgroundPicUrl;
                if (newTabBarList != null && newTabBarList.size() != 0) {
                    List<TabBarInfo> cachedTabBarList = getCachedTabBarList();
                    // Tabs are compared one by one only when the cache is non-empty and
                    // isStringChanged finds the background URL unchanged.
                    if (cachedTabBarList != null && cachedTabBarList.size() != 0
                            && !isStringChanged(backgroundPicUrl, getCachedBackgroundUrl())) {
                        // A different tab count is a change without further checks.
                        if (newTabBarList.size() == cachedTabBarList.size()) {
                            changed = false;
                            // Tabs are compared by position, so the same tabs in another order
                            // count as changed. Example: three cached and three new tabs that
                            // differ only in the second tab's unfocused color make
                            // unFocusedChanged true. That sets itemChanged and then changed, so
                            // the cache is rewritten and the broadcast is sent.
                            for (int i = 0; i < cachedTabBarList.size(); i++) {
                                TabBarInfo newInfo = newTabBarList.get(i);
                                TabBarInfo cachedInfo = cachedTabBarList.get(i);
                                boolean itemChanged;
                                // When either tab at this position is null, the pair is treated as
                                // unchanged.
                                if (newInfo != null && cachedInfo != null) {
                                    itemChanged = isStringChanged(newInfo.mUrl, cachedInfo.mUrl);
                                    if (isStringChanged(newInfo.mName, cachedInfo.mName)) {
                                        itemChanged = true;
                                    }
                                    if (isStringChanged(newInfo.mIsShow, cachedInfo.mIsShow)) {
                                        itemChanged = true;
                                    }
                                    FocusedInfo newFocusedInfo = newInfo.mFocusedInfo;
                                    FocusedInfo cachedFocusedInfo = cachedInfo.mFocusedInfo;
                                    boolean focusedChanged;
                                    // Info present on one side only counts as a change; info
                                    // absent on both sides counts as unchanged.
                                    if (newFocusedInfo == null && cachedFocusedInfo != null
                                            || newFocusedInfo != null && cachedFocusedInfo == null) {
                                        focusedChanged = true;
                                    } else if (newFocusedInfo != null && cachedFocusedInfo != null) {
                                        focusedChanged = isStringChanged(newFocusedInfo.mPicUrl, cachedFocusedInfo.mPicUrl);
                                        if (isStringChanged(newFocusedInfo.mWord, cachedFocusedInfo.mWord)) {
                                            focusedChanged = true;
                                        }
                                        if (isStringChanged(newFocusedInfo.mColor, cachedFocusedInfo.mColor)) {
                                            focusedChanged = true;
                                        }
                                    } else {
                                        focusedChanged = false;
                                    }
                                    if (focusedChanged) {
                                        itemChanged = true;
                                    }
                                    UnFocusedInfo newUnFocusedInfo = newInfo.mUnFocusedInfo;
                                    UnFocusedInfo cachedUnFocusedInfo = cachedInfo.mUnFocusedInfo;
                                    boolean unFocusedChanged;
                                    if (newUnFocusedInfo == null && cachedUnFocusedInfo != null
                                            || newUnFocusedInfo != null && cachedUnFocusedInfo == null) {
                                        unFocusedChanged = true;
                                    } else if (newUnFocusedInfo != null && cachedUnFocusedInfo != null) {
                                        unFocusedChanged = isStringChanged(newUnFocusedInfo.mPicUrl, cachedUnFocusedInfo.mPicUrl);
                                        if (isStringChanged(newUnFocusedInfo.mWord, cachedUnFocusedInfo.mWord)) {
                                            unFocusedChanged = true;
                                        }
                                        if (isStringChanged(newUnFocusedInfo.mColor, cachedUnFocusedInfo.mColor)) {
                                            unFocusedChanged = true;
                                        }
                                    } else {
                                        unFocusedChanged = false;
                                    }
                                    if (unFocusedChanged) {
                                        itemChanged = true;
                                    }
                                } else {
                                    itemChanged = false;
                                }
                                if (itemChanged) {
                                    changed = true;
                                }
                            }
                        } else {
                            changed = true;
                        }
                    }
                } else {
                    changed = false;
                }
                if (changed) {
                    if (newTabBarList != null && newTabBarList.size() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // An empty or null background URL is stored as an empty string, which
                            // matches what getCachedBackgroundUrl returns for a missing key.
                            if (!TextUtils.isEmpty(backgroundPicUrl)) {
                                jsonObject.put("backgroundPicUrl", backgroundPicUrl);
                            } else {
                                jsonObject.put("backgroundPicUrl", "");
                            }
                            JSONArray tabBarJsonArray = new JSONArray();
                            for (int index = 0; index < newTabBarList.size(); index++) {
                                TabBarInfo tabBarInfo = newTabBarList.get(index);
                                // Null tabs are left out of the stored array, so the next
                                // comparison sees a shorter cached list.
                                if (tabBarInfo != null) {
                                    JSONObject subtabBarJsonObject = new JSONObject();
                                    subtabBarJsonObject.put("url", tabBarInfo.mUrl);
                                    subtabBarJsonObject.put("name", tabBarInfo.mName);
                                    subtabBarJsonObject.put("isShow", tabBarInfo.mIsShow);
                                    FocusedInfo focusedInfo = tabBarInfo.mFocusedInfo;
                                    if (focusedInfo != null) {
                                        JSONObject infoJsonObject = new JSONObject();
                                        infoJsonObject.put("picUrl", focusedInfo.mPicUrl);
                                        infoJsonObject.put("word", focusedInfo.mWord);
                                        infoJsonObject.put("color", focusedInfo.mColor);
                                        subtabBarJsonObject.put("focusedInfo", infoJsonObject);
                                    }
                                    UnFocusedInfo unFocusedInfo = tabBarInfo.mUnFocusedInfo;
                                    if (unFocusedInfo != null) {
                                        JSONObject infoJsonObject = new JSONObject();
                                        infoJsonObject.put("picUrl", unFocusedInfo.mPicUrl);
                                        infoJsonObject.put("word", unFocusedInfo.mWord);
                                        infoJsonObject.put("color", unFocusedInfo.mColor);
                                        subtabBarJsonObject.put("unFocusedInfo", infoJsonObject);
                                    }
                                    tabBarJsonArray.put(subtabBarJsonObject);
                                }
                            }
                            jsonObject.put("tabBarList", tabBarJsonArray);
                            AppPreferences.setBottomTabBarConfig(NBSJSONObjectInstrumentation.toString(jsonObject));
                        } catch (JSONException e) {
                            // On a JSONException nothing is written, but the broadcast below still
                            // goes out.
                            e.printStackTrace();
                        }
                    }
                    // The broadcast follows the preference write, so any receiver that reads the
                    // cache gets the new tab bar. It is skipped when no context is available.
                    if (com.obletec.utils.AppConfig.getContext() != null) {
                        com.obletec.utils.AppConfig.getContext()
                                .sendBroadcast(new Intent("update_bottom_navigation_barcom.ophone.reader.ui"));
                    }
                    new StringBuilder("Update bottomBar config to sharedPreference,data=")
                            .append(newTabBarList.toString());
                } else {
                    new StringBuilder("Do not update bottomBar config to sharedPreference(not change),data=")
                            .append(newTabBarList.toString());
                }
            } else {
                // A response with a null or empty tab list also clears the cache, again without a
                // broadcast.
                AppPreferences.setBottomTabBarConfig("");
            }
        }
    }

}
