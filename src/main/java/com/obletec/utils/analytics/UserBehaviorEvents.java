/*
 * Sends user behaviour events (login, switch, read, order, drainage, share, collect, search)
 * through EventAction.onEvent after attaching account, account_type and phone_number values.
 * getAccountType maps stored login state to a type code. sendEvent and sendAccountEvent use that
 * code to pick the account string: blank for type "0", or the authenticated login id for types 3,
 * 4 and 5 when one is stored. They set the phone number to the account for type "1", replaced by a
 * bound third-party mobile when one exists. reportUserRead and sendAccountEventInternal call
 * EventAction directly, so sendEvent does not rewrite their account fields. The enabled flag
 * silences every path.
 */
package com.obletec.utils.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.zendarel.uem.statistics.event.EventAction;

import java.util.HashMap;

/**
 * <p>Description: 用户行为事件统计</p>
 */
public final class UserBehaviorEvents {

    /**
     * 上报数据使用的开关
     */
    public static boolean enabled = true;

    /**
     * 发送通用Event通用方法
     * @param event
     * @param params
     * @param context
     */
    public static void sendEvent(String event,HashMap<String,String> params,Context context){

        // Nothing is sent for an empty event name, a null context or tracking switched off; a null
        // params map is replaced by an empty one.
        if(TextUtils.isEmpty(event) || context == null || !enabled){
            return;
        }

        if(params == null){
            params = new HashMap<String, String>();
        }

        // Type "0" (last login type 4) blanks the account, and types 3, 4 and 5 prefer the
        // authenticated login id when it is set. Any exception, from the preference reads or from
        // EventAction, is caught and printed.
        try {
            //For recover account and account type
            String accountType = UserBehaviorEvents.getAccountType();
            String account = LoginPreferences.getAccountName();

            if ("0".equals(accountType)) {
                account = "";
            }
            if ("3".equals(accountType)||"4".equals(accountType)||"5".equals(accountType)) {
                String authenticateLoginId = LoginPreferences.getAuthenticateLoginId();
                if (!TextUtils.isEmpty(authenticateLoginId)) {
                    account = authenticateLoginId;
                }
            }

            String phone_number = "";
            if ("1".equals(accountType)) {
                phone_number = account;
            }

            //If the third user bind the phone number.
            String tpBindedMobile = LoginPreferences.getTpBindedMobile();
            if (!TextUtils.isEmpty(tpBindedMobile)) {
                phone_number = tpBindedMobile;
            }

            HashMap<String,String> m = new HashMap<String, String>();
            m.put("account",account);
            m.put("account_type",accountType);
            m.put("phone_number",phone_number);
            // putAll writes into the caller's map, so any account, account_type or phone_number
            // keys the caller passed are overwritten, and the caller sees the added keys
            // afterwards.
            params.putAll(m);

            EventAction.onEvent(event,params,context);
            new StringBuilder().append(event).append(" params=").append(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 用户登录行为事件统计方法
     * @param context
     * @param resultCode 结果码
     */
    public static void reportUserLogin(Context context, String resultCode){
        sendAccountEvent(context,"user_login",resultCode);
    }

    /**
     * 帐号切换行为事件统计方法
     * @param context
     * @param resultCode 结果码
     */
    public static void reportUserSwitch(Context context, String resultCode){
        sendAccountEvent(context,"user_switch",resultCode);
    }

    /**
     * 用户转换行为事件统计方法，使用传入的accountType和account；
     * 当accountType或者account任何一个为空时，默认采用从Preferences中获取数据
     */
    public static void reportUserSwitchDetail(Context context,String resultCode,String accountType,String account,String phoneNumber){
        // Caller values are used only when both accountType and account are non-empty. Otherwise
        // the stored login state is used and the given phone number is ignored.
        if(TextUtils.isEmpty(accountType) || TextUtils.isEmpty(account)){
            sendAccountEvent(context,"user_switch",resultCode);
        }else{
            sendAccountEventInternal(context,"user_switch",resultCode,accountType,account,phoneNumber);
        }
    }

    /**
     * 阅读行为事件统计方法
     * @param context
     * @param params
     */
    public static void reportUserRead(Context context,HashMap<String,String> params) {
        // params must be non-null: it is written to directly and, unlike in sendEvent, not
        // replaced.
        if(!enabled || context == null){
            return;
        }


        String account = "";
        String phone_number = "";
        String accountType = getAccountType();
        // Unlike sendEvent, the account here is the stored name for any type but "0", with no
        // authenticated-id or bound-mobile substitution.
        if (!"0".equals(accountType)) {
            account = LoginPreferences.getAccountName();
        }

        if ("1".equals(accountType)) {
            phone_number = account;
        }

        params.put("account",account);
        params.put("account_type",accountType);
        params.put("phone_number",phone_number);

        // book_type chooses which cached read id from PlayerCache is added, and only when that id
        // is non-empty; a missing or unknown type adds nothing.
        String bookType = params.get("book_type");

        if(!TextUtils.isEmpty(bookType)){
            if("ebook".equals(bookType)){
                if(!TextUtils.isEmpty(PlayerCache.ebookReadId)){
                    params.put("",PlayerCache.ebookReadId);
                }
            } else if("listen".equals(bookType)){
                if(!TextUtils.isEmpty(PlayerCache.listenReadId)){
                    params.put("",PlayerCache.listenReadId);
                }
            } else if("comic".equals(bookType)){
                if(!TextUtils.isEmpty(PlayerCache.comicReadId)){
                    params.put("",PlayerCache.comicReadId);
                }
            } else if("magazine".equals(bookType)){
                if(!TextUtils.isEmpty(PlayerCache.magazineReadId)){
                    params.put("",PlayerCache.magazineReadId);
                }
            }
        }

        try {

            // Sent directly, so the account fields set above reach EventAction unchanged; failures
            // are caught and printed.
            EventAction.onEvent("user_read", params, context);
            new StringBuilder().append("用户阅读行为事件: ").append(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户订购行为事件
     * @param context
     * @param params
     */
    public static void reportUserOrder(Context context,HashMap<String,String> params) {
        if(!enabled || context == null){
            return;
        }

        // PlayerCache.orderType picks the cached order id. "1" (ebook) and "3" (magazine) fall
        // back to an alternate id when the main one is empty, while "5" (listen) and "2" (comic)
        // have one each. params must be non-null when an id is written here, even though sendEvent
        // itself accepts null.
        if(!TextUtils.isEmpty(PlayerCache.orderType)){
            if("1".equals(PlayerCache.orderType)){
                if(!TextUtils.isEmpty(PlayerCache.ebookOrderId)){
                    params.put("",PlayerCache.ebookOrderId);
                }else if(!TextUtils.isEmpty(PlayerCache.ebookOrderAltId)){
                    params.put("",PlayerCache.ebookOrderAltId);
                }
            } else if("5".equals(PlayerCache.orderType)){
                if(!TextUtils.isEmpty(PlayerCache.listenOrderId)){
                    params.put("",PlayerCache.listenOrderId);
                }
            } else if("2".equals(PlayerCache.orderType) || "2".equals(PlayerCache.orderType)){
                if(!TextUtils.isEmpty(PlayerCache.comicOrderId)){
                    params.put("",PlayerCache.comicOrderId);
                }
            } else if("3".equals(PlayerCache.orderType)){
                if(!TextUtils.isEmpty(PlayerCache.magazineOrderId)){
                    params.put("",PlayerCache.magazineOrderId);
                }else if(!TextUtils.isEmpty(PlayerCache.magazineOrderAltId)){
                    params.put("",PlayerCache.magazineOrderAltId);
                }
            }
        }

        // sendEvent then overwrites the account fields with the resolved ones.
        sendEvent("user_order",params,context);
    }

    /**
     * 用户引流事件统计方法
     * @param context
     * @param uid
     */
    public static void  reportDrainage(Context context,String uid){
        if(!enabled || context == null){
            return;
        }

        HashMap<String,String> params = new HashMap<String, String>();
        // A null uid is stored as a null value, since this is a plain HashMap.
        params.put("deepLinkUID",uid);
        sendEvent("user_drainage",params,context);
    }

    private static void sendAccountEvent(Context context,String event,String resultCode){
        if(!enabled || context == null || TextUtils.isEmpty(event))
            return;
        // Types 3, 4 and 5 prefer the authenticated login id. The phone number passed on is the
        // bound third-party mobile, which may be empty.
        String accountType = getAccountType();
        String account = LoginPreferences.getAccountName();
        if ("3".equals(accountType)||"4".equals(accountType)||"5".equals(accountType)) {
            String authenticateLoginId = LoginPreferences.getAuthenticateLoginId();
            if (!TextUtils.isEmpty(authenticateLoginId)) {
                account = authenticateLoginId;
            }
        }
        String phoneNumber =  LoginPreferences.getTpBindedMobile();

        sendAccountEventInternal(context,event,resultCode,accountType,account,phoneNumber);
    }

    private static void sendAccountEventInternal(Context context,String event,String resultCode,String accountType,String account,String phoneNumber){
        if(!enabled || context == null || TextUtils.isEmpty(event))
            return;
        // Type "0" always reports a blank account, even when reportUserSwitchDetail supplied one.
        if ("0".equals(accountType)) {
            account = "";
        }

        // Skips the unknown state. For example, type "99" with a blank account and result "1" (or
        // an empty result) sends nothing, while the same state with result "0" is sent.
        if(TextUtils.isEmpty(account)&&"99".equals(accountType)&&(TextUtils.isEmpty(resultCode)||"1".equals(resultCode))){
            return;
        }

        // phone_number starts as the account for type "1"; a non-empty phoneNumber argument
        // replaces it.
        String phone_number = "";
        if ("1".equals(accountType)) {
            phone_number = account;
        }

        //If the third user bind the phone number.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone_number = phoneNumber;
        }

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("account",account);
        params.put("account_type",accountType);
        params.put("phone_number",phone_number);
        params.put("result_code",resultCode);

        // 直接上报，不再由sendEvent覆盖账号信息
        if (!TextUtils.isEmpty(event) && context != null && enabled) {
            try {
                // Posted straight to EventAction so that sendEvent cannot replace the account
                // values chosen above. result_code is included, as null when none was given.
                EventAction.onEvent(event, params, context);
                new StringBuilder().append(event).append(" params=").append(params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 采集分享行为数据，按照协议添加
     * @param context 应用程序上下文
     * @param bookId  书籍ID
     * @param sharePlatform 分享平台
     */
    public static void reportShare(Context context, String bookId, String sharePlatform) {
        if (null == context || !enabled ) {
            return;
        }

        // A missing book id ends the call without sending. sharePlatform is not checked and may be
        // stored as null.
        if (StringUtils2.isEmpty(bookId) )
        {
            new StringBuilder().append("bookid is null , sharePlatorm is ").append(sharePlatform).append("");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("book_id", bookId);
        params.put("share_paltform", sharePlatform);
        sendEvent("user_share", params, context);
        new StringBuilder().append("bookid is : ").append(bookId).append(" , sharePlatorm is ").append(sharePlatform);
    }

    /**
     * Maps last login type and stored account data to a code: 4 gives "0", and -1 gives "99". For
     * 5, third-party type 2, 20 and 31 give "5", "3" and "4", and any other value, whether empty
     * or unparsable, gives "6". For other login types, a guest with a tourist password gives "6".
     * Otherwise stored account type "2" stays "2", "3" becomes "1", other non-empty values give
     * "6", and an empty one gives "99".
     */
    public static String getAccountType() {
        String accountType = "99";
        int loginType = AppPreferences.getLastLoginType();
        if (4 == loginType) {
            accountType = "0";
        } else if (-1 == loginType) {
            accountType = "99";
        } else {
            String account_type =LoginPreferences.getAccountType();
            if(5 == loginType){
                String thirdType = LoginPreferences.getThirdpartyType();

                if(!TextUtils.isEmpty(thirdType)){
                    int type = -1;
                    try {
                        // A non-numeric third-party type leaves type at -1, which reaches the
                        // default "6".
                        type = Integer.valueOf(thirdType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch(type) {
                        case 2:
                            accountType = "5";
                            break;
                        case 20:
                            accountType = "3";
                            break;
                        case 31:
                            accountType = "4";
                            break;
                        default:
                            accountType = "6";
                            break;
                    }
                }else{
                    accountType = "6";
                }
            }else{

                if (LoginPreferences.getGuestAccountFlag()
                        && !StringUtils2.isEmpty(LoginPreferences.getTouristPassword())) {
                    accountType = "6";
                } else if (!TextUtils.isEmpty(account_type)) {
                    if ("2".equals(account_type)) {
                        accountType = "2";
                    } else if ("3".equals(account_type)) {
                        accountType = "1";
                    } else {
                        accountType = "6";
                    }
                } else {
                    accountType = "99";
                }
            }
        }
        return accountType;
    }

    /**
     * 采集收藏行为数据
     *
     * @param id 书籍编号
     * @param bookType 书籍类型
     * @param delId    删除序号
     * @param operType 操作类型
     * @param chanExType 仅在操作类型为01时上报
     */
    public static void reportCollect(String id, String bookType, String delId, String operType, String chanExType) {
        // Operation type "03" is exempt from the id and book type check, so it is sent even when
        // both are empty.
        if (!"03".equals(operType)) {
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(bookType)) {
                return;
            }
        }
        // Book type codes map to names: "5" listen, "2" comic, "3" magazine, "1" ebook, and
        // anything else, including null, other.
        String type = "other";
        if ("5".equals(bookType)) {
            type = "listen"; // 听书——listen
        } else if ("2".equals(bookType) || "2".equals(bookType)) {
            type = "comic"; // 图文版——comic
        } else if ("3".equals(bookType)) {
            type = "magazine"; // 期刊——magazine
        } else if ("1".equals(bookType)) {
            type = "ebook"; // 常规电子书——ebook
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("book_id", id);
        params.put("book_type", type);
        params.put("del_num", delId);
        params.put("oper_type", operType);

        // chanExType is added only for operation "01", and only when it is non-empty.
        if(TextUtils.equals(operType,"01")){
            if (!TextUtils.isEmpty(chanExType)) {
                params.put("", chanExType);
            }
        }

        // Sent with the application context; a null one makes sendEvent drop the event.
        sendEvent("user_collect", params, AppConfig.getContext());
    }

    /**
     * 采集搜索行为数据
     *
     * @param keyWord    搜索关键字
     * @param type       查询类型
     */
    public static void reportSearch(String keyWord, String type, String chanExType) {
        // The keyword is required; query type and chanExType are added only when non-empty.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key_word", keyWord);
        if(!TextUtils.isEmpty(type))
            params.put("query_type", type);
        if(!TextUtils.isEmpty(chanExType))
            params.put("", chanExType);

        sendEvent("user_search", params, AppConfig.getContext());
    }


}
