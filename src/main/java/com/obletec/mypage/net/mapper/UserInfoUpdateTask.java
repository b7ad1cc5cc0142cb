/*
 * Rewrites the stored bound-account preferences from a UserInfo's account list; the mapper posts
 * it to a LooperThread rather than running it inline. All six bound-account values are cleared
 * first and then refilled from the list, so accounts missing from the new list do not survive. A
 * list of two or more entries marks the user as bound and refreshes the title-bar red point by
 * broadcast. Otherwise the user is marked unbound and the router is asked to run the action that
 * shows the unbound-account dialog.
 */
package com.obletec.mypage.net.mapper;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.mypage.net.model.AccountInfoModel;
import com.obletec.mypage.net.model.UserInfo;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.List;

/**
 * 这边是用户信息刷新
 */
final class UserInfoUpdateTask implements Runnable {
    /**
     * Must be non-null: run reads its account list without a check, and the mapper only passes a
     * non-null UserInfo.
     */
    final UserInfo userInfo;

    UserInfoUpdateTask(UserInfo info) {
        userInfo = info;
    }

    @Override
    public final void run() {
        //每次刷新个人资料的账号列表信息之前，请先做一次清空，避免有数据保留的情况出现
        LoginPreferences.setTpBindedMobile(null);
        LoginPreferences.setAbcBindedAccountName(null);
        LoginPreferences.setPhoneBindedQqAccount(null);
        LoginPreferences.setPhoneBindedWeiBoAccount(null);
        LoginPreferences.setPhoneBindedWeiXinAccount(null);
        LoginPreferences.setPhoneBindedEmailAccount(null);

        List<AccountInfoModel> bindedAccountList = userInfo.mAccountInfoList;
        //只有绑定的话这个绑定列表的size会大于等于2
        if (bindedAccountList != null && bindedAccountList.size() >= 2) {
            for (int i = 0; i < bindedAccountList.size(); i++) {
                AccountInfoModel bindedAccountInfo = bindedAccountList.get(i);
                if (bindedAccountInfo == null) {
                    continue;
                }

                String bindedAccount = bindedAccountInfo.accountName;
                String bindedAccountType = bindedAccountInfo.accountType;
                // 账号名称不为空时按账号类型保存账号
                if (!TextUtils.isEmpty(bindedAccount)) {
                    // Types "1" to "6" each select one preference; any other type is ignored, and
                    // a later entry of the same type overwrites an earlier one.
                    if ("3".equals(bindedAccountType)) {
                        LoginPreferences.setTpBindedMobile(bindedAccount);
                    } else if ("1".equals(bindedAccountType)) {
                        LoginPreferences.setAbcBindedAccountName(bindedAccount);
                    } else if ("2".equals(bindedAccountType)) {
                        LoginPreferences.setPhoneBindedEmailAccount(bindedAccount);
                    } else if ("4".equals(bindedAccountType)) {
                        LoginPreferences.setPhoneBindedQqAccount(bindedAccount);
                    } else if ("5".equals(bindedAccountType)) {
                        LoginPreferences.setPhoneBindedWeiXinAccount(bindedAccount);
                    } else if ("6".equals(bindedAccountType)) {
                        LoginPreferences.setPhoneBindedWeiBoAccount(bindedAccount);
                    }
                }
                
                StringBuilder builder = new StringBuilder("Binded accountlist bindedAccount=");
                builder.append(bindedAccount).append(" bindedAccountType=").append(bindedAccountType);
            }
            
            // Set only on the bound branch; the unbound branch changes the bound-phone flag alone
            // and leaves these two flags as they were.
            LoginPreferences.setAccountNeedMiguUpgrade(false);
            LoginPreferences.setBindedPhoneNumber(true);
            LoginPreferences.setAccountMiguUpgraded(true);
            
            //清除掉账号绑定引导红点
            LoginPreferences.setHasShownAccountBindRedPoint(false);
            
            try {
                TitleBarRedPoint tbrp = new TitleBarRedPoint();
                // A RuntimeException from building or sending the broadcast is printed and
                // swallowed, so the preference updates above still stand.
                tbrp.sendBroadcast(AppConfig.getContext(), tbrp.redpointUpdateAction);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            
            
        } else{//如果是未绑定的用户，那么就提示用户要对账号进行绑定
        
            LoginPreferences.setBindedPhoneNumber(false);
            Context context = AppConfig.getContext();

            try {
				RouterRequest request = RouterRequest.obtain(context)
						.provider("provider_main")
						.action("action_login_show_unbind_email_dialog");
				// The routed result is not read here, and any exception from routing is printed
				// and swallowed.
				Router.getInstance(MaApplication.getMaApplication()).route(context, request);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
