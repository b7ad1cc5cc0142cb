/*
 * Redraws the personal page view when a full page model arrives. Each container or badge set is
 * cleared only when the new model has data for it, so an empty asset list or missing user or
 * message info keeps the old views. bindPageData then draws the model.
 */
package com.obletec.mypage.presenter;

import com.obletec.mypage.model.PersonalPageModel;

final class PageDataListenerImpl implements MyPagePresenter.PageDataListener {
    final private PersonPageView page;
    PageDataListenerImpl(PersonPageView pageView)
    {
        page = pageView;
    }
    @Override
    public final void onPageDataLoaded(PersonalPageModel personPageData) {
        // For example, a model with an empty asset list leaves assetsLayout and assetBadges
        // untouched, while bindPageData still runs.
        if ((page.assetsLayout != null) && (personPageData.assetItems != null) && (personPageData.assetItems.size() > 0)){
            page.assetsLayout.removeAllViews();
        }
        if ((page.behaviorsLayout != null) && (personPageData.behaviorItems != null) && (personPageData.behaviorItems.size() > 0)){
            page.behaviorsLayout.removeAllViews();
        }
        if ((page.otherLayout != null) && (personPageData.userInfo != null)){
            page.otherLayout.removeAllViews();
        }
        if ((page.assetBadges != null) && (personPageData.assetItems != null) && (personPageData.assetItems.size() > 0))
            page.assetBadges.clear();
        if ((page.messageBadges != null) && (personPageData.messageInfo != null)){
            page.messageBadges.clear();
        }
        
        page.bindPageData(personPageData);
    }
}
