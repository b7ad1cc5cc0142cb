/*
 * Fills the shared fields of a statistics event as it is logged: the current account name, the
 * network label from NetworkManager and the stored session id. Extension column 1 gets the account
 * name only when StringUtils2 reports it as eleven digits, and an empty string otherwise.
 * StatisticsReporter passes a new instance with every BiMonitor call.
 */
package com.obletec.utils.analytics;

import com.obletec.bi.event.StatEvent;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.text.StringUtils2;

/**
 * <p>Description: 统计事件公共字段填充</p>
 */
final class BookBottomClickListener implements StatEvent.Listener {
    /**
     * 填充事件的账号、接入方式和会话信息
     */
    @Override
    public void onEvent(StatEvent obletecBiEvent) {
        String accountName = MainRouter.getAccountName(AppConfig.getContext()); // 登录用户的loginID
        String sessionID = AppPreferences.getJsessionId(); // 登录用户的jsessionID

        obletecBiEvent.setAccountName(accountName);
        obletecBiEvent.setBearType(NetworkManager.getInstance().getNetworkLabel()); // 设置接入方式
        obletecBiEvent.setJsessionId(sessionID);

        if (StringUtils2.isElevenDigits(accountName)) {
            obletecBiEvent.setExCloumn1(accountName);
        } else {
            obletecBiEvent.setExCloumn1("");
        }
    }
}
