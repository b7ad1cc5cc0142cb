/*
 * Builds parameter maps for book, account, entry, result, chapter, role and button events and
 * sends them through reportEvent. reportEvent drops a report unless MainRouter.checkPermission
 * allows it and the map is non-null, then passes it to BiMonitor.logEvent with a new
 * BookBottomClickListener that adds account, network and session fields. Maps are EventParams, so
 * null values become empty strings. reportEventWithContext uses BiMonitor.logEventDelayed instead.
 * The enabled flag governs only the two onEvent methods, which forward to stat.EventTracker.
 */
package com.obletec.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.monitor.BiMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.text.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * <p>Description: 统计事件上报</p>
 */
public final class StatisticsReporter {
    
    /**
     * 书籍事件上报
     */
    public static void reportBookClick(String bookID) {
        // Checked here before reportBookIdEvent, and again inside reportEvent.
        if (!MainRouter.checkPermission(AppConfig.getContext())) {
            return;
        }
        reportBookIdEvent(110001, bookID);
    }
    
    /**
     * 书籍事件上报
     */
    public static void reportBookShow(String bookID) {
        if (!MainRouter.checkPermission(AppConfig.getContext())) {
            return;
        }
        reportBookIdEvent(1910001, bookID);
    }
    
    /**
     * 带书籍ID的事件上报
     */
    private static void reportBookIdEvent(int eventID, String bookID) {
        // An empty book id sends nothing, so every book event carries a bookID parameter.
        if (StringUtils2.isEmpty(bookID)) {
            return;
        }
        EventParams params = new EventParams();
        params.putParam("bookID", bookID);

        reportEvent(eventID, params);
    }
    
    /**
     * 上报（有上报权限才可实施上报）
     */
    public static void reportEvent(long eventID, Map<String, String> map) {
        // Permission comes first, then the null check. buildAccountParams returns null when
        // permission is missing, and that null lands here and is dropped.
        if (!MainRouter.checkPermission(AppConfig.getContext())) {
            return;
        }
        if (map == null) {
            return;
        }

        try {
            // Exceptions from BiMonitor are caught and printed, so a failing report does not reach
            // the caller.
            BiMonitor.logEvent(AppConfig.getContext(), eventID, map,
                               new BookBottomClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 上报事件（包含context。）
     */
    public static void reportEventWithContext(Context context, int eventID,
                                              EventParams params) {
        // Permission is checked against the application context, not the one passed in. Unlike
        // reportEvent, params go to logEventDelayed with no null check.
        if (!MainRouter.checkPermission(AppConfig.getContext())) {
            return;
        }
        
        BiMonitor.logEventDelayed(context, eventID, params, new BookBottomClickListener());
    }
    
    /**
     * 账号事件上报
     */
    public static void reportAccountStart() {
        reportEvent(3310001L, buildAccountParams());
    }

    /**
     * 账号事件上报
     */
    public static void reportAccountEnd() {
        reportEvent(3310002L, buildAccountParams());
    }

    /**
     * 账号参数构造
     */
    private static EventParams buildAccountParams() {
        if (!MainRouter.checkPermission(AppConfig.getContext())) {
            return null;
        }

        EventParams params = new EventParams();

        // Device identifiers, the fixed app type "4", the record time and the account type from
        // accountType() go into every account event. Third-party fields follow only for last login
        // type 5.
        params.putParam("IMEI", DeviceInfo.getInstance().getDeviceId());  // 设备唯一标识码
        params.putParam("IMSI", DeviceInfo.getInstance().getImei());  // 终端中SIM卡标识
        params.putParam("macAddress", DeviceInfo.getInstance().getMacAddress());  // 设备MAC地址
        params.putParam("", DeviceInfo.getInstance().getIpAddress());  // 终端IP地址

        // 应用类型
        params.putParam("appType", "4");
        // 记录时间
        SimpleDateFormat dff = new SimpleDateFormat("");
        params.putParam("recordTime", dff.format(new Date()));
        // 账号类型
        params.putParam("accountType", accountType());

        // 第三方账号登录
        if (5 == AppPreferences.getLastLoginType()) {
            // 第三方账号
            params.putParam("thirdPartyAccount", LoginPreferences.getAccountName());
            // 第三方登录类型：1与2互换，其它保持不变
            int type = AppPreferences.getTpLoginType();
            // Third-party type codes 1 and 2 are swapped before reporting, so a stored 1 is sent
            // as "2". Any other code, such as 3, is sent unchanged.
            switch (type) {
                case 1:
                     type = 2;
                     break;
                case 2:
                     type = 1;
                     break;
                default:
                    break;
            }
            params.putParam("thirdPartyType", String.valueOf(type));
        }

        return params;
    }

    /**
     * 账号类型
     */
    private static String accountType() {
        String accountType = "";
        // Branch order matters: login types 4 and -1 are decided first, then type 5, then a guest
        // account with a tourist password, then a virtual-number login id, then the stored carrier
        // code.
        int loginType = AppPreferences.getLastLoginType();
        if (4 == loginType) {
            accountType = "";
        } else if (-1 == loginType) {
            accountType = "";
        } else {
            String carrier = LoginPreferences.getCarrier();
            String loginID = LoginPreferences.getAccountName();

            if (5 == loginType) {
                accountType = "";
            } else if (LoginPreferences.getGuestAccountFlag()
                    && !StringUtils2.isEmpty(LoginPreferences.getTouristPassword())) {
                accountType = "";
            } else if (StringUtils2.isVirtualNumber(loginID)) {
                accountType = "";
            } else if (!TextUtils.isEmpty(carrier)) {
                int carrier_type = -1;
                try {
                    // A carrier string that is not an integer leaves carrier_type at -1 and falls
                    // to the default case, as does any code outside 0 to 3.
                    carrier_type = Integer.valueOf(carrier);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (carrier_type) {
                    case 0:
                        accountType = "";
                        break;
                    case 1:
                        accountType = "";
                        break;
                    case 2:
                        accountType = "";
                        break;
                    case 3:
                        accountType = "";
                        break;
                    default:
                        accountType = "";
                        break;
                }
            }else{
                accountType = ""; //set the default type
            }
        }
        return accountType;
    }

    /**
     * 入口类型上报
     */
    public static void reportEntry(String entranceType) {
        if (StringUtils2.isEmpty(entranceType)) {
            return;
        }
        EventParams params = new EventParams();

        params.putParam("entryType", entranceType);
        reportEvent(3810001L, params);
    }

    /**
     * 上报事件结果
     */
    public static void reportResult(String errorResult,
                                    String errorDesc) {
        // Both the result and the reason must be non-empty; otherwise nothing is sent.
        if ((StringUtils2.isEmpty(errorResult)) || (StringUtils2.isEmpty(errorDesc))) {
            return;
        }
        EventParams params = new EventParams();
        
        params.putParam("successOrNot", errorResult);
        params.putParam("FailReason", errorDesc);
        reportEvent(3810002L, params);
    }
    
    /**
     * 章节事件上报
     */
    public static void reportChapterRead(int eventID, String fromCode,
                                         String bookID, String chapterID) {
        // Nothing is checked here: null ids become empty strings through EventParams, and count is
        // always "1".
        EventParams params = new EventParams();
        
        params.putParam("from", fromCode);
        params.putParam("count", "1");
        params.putParam("bookID", bookID);
        params.putParam("chapterID", chapterID);


        reportEvent(eventID, params);
    }
    
    /**
     * 角色事件上报
     */
    public static void reportRoleAction(String role, String manuallyResult,
                                        String bookID, String chapterID) {
        // As in reportChapterRead, each call counts one occurrence and null values are stored as
        // empty strings.
        EventParams params = new EventParams();
        
        params.putParam("role", role);
        params.putParam("mannually", manuallyResult);
        params.putParam("count", "1");
        params.putParam("bookID", bookID);
        params.putParam("chapterID", chapterID);


        reportEvent(4010003L, params);
    }
    
    /**
     * 按钮点击事件上报
     */
    public static void reportButtonClick(String button, String isSubscribe,
                                         String bookID, String chapterID) {
        EventParams params = new EventParams();
        
        params.putParam("button", button);
        params.putParam("count", "1");
        params.putParam("bookID", bookID);
        params.putParam("chapterID", chapterID);

        // bought is added only when a subscription state is given, so otherwise the key is absent
        // rather than empty.
        if (!TextUtils.isEmpty(isSubscribe)) {
            params.putParam("bought", isSubscribe);
        }

        reportEvent(4010002L, params);
    }

    /** 是否统计事件 (与 stat.EventTracker 同一开关) */
    public static boolean enabled = true;

    /** 记一次事件 (交给 stat.EventTracker) */
    public static void onEvent(Context context, String event, String label) {
        // The flag declared above gates only these two forwarders, not the report methods of this
        // class.
        if (enabled) {
            com.obletec.utils.stat.EventTracker.onEvent(context, event, label);
        }
    }

    public static void onEvent(Context context, String event) {
        if (enabled) {
            com.obletec.utils.stat.EventTracker.onEvent(context, event);
        }
    }
}
