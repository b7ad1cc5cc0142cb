/*
 * Runnable posted by GuideConfigCallback: casts the stored response, saves its node info list
 * through the callback's manager, then saves its tab bar config.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.presenter.model.GetHomePageGuideConfigRsp;

final class GuideConfigTask implements Runnable {
    final GuideConfigCallback listener;
    final Object rsp;

    GuideConfigTask(GuideConfigCallback lsner, Object response){
        listener = lsner;
        rsp = response;
    }
    
    @Override
    public final void run() {
        HomePageGuideManager.saveNodeInfoList(listener.manager, (GetHomePageGuideConfigRsp)rsp);
        HomePageGuideManager.saveTabBarConfig((GetHomePageGuideConfigRsp)rsp);
    }
}
