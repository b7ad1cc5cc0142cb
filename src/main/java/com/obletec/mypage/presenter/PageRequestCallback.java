/*
 * Handles replies to the two page requests made through PersonalPageRequester, switching on the
 * request id and then on the error code string. On "0" a full reply replaces the presenter's
 * pageData, notifies the PageDataListener, saves the data to MineDataStore and broadcasts the
 * red-point update. A partial reply goes to the PageView and updates the store, but only for the
 * same user or a pending default refresh. Codes "2006", "3999" and "7071" show a dialog, show a
 * toast or re-run automatic login; other codes and a null code do nothing.
 */
package com.obletec.mypage.presenter;

import android.os.Bundle;

import com.obletec.mypage.model.PartialPageModel;
import com.obletec.mypage.net.mapper.PersonalPageMapper;
import com.obletec.mypage.net.mapper.PersonalPageMapper2;
import com.obletec.mypage.net.model.GetAppPersonalPageResponse;
import com.obletec.mypage.net.model.GetPartPersonalPageResponse;
import com.obletec.mypage.provider.MineDataStore;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class PageRequestCallback extends RequestCallback{
	final private MyPagePresenter presenter;

	PageRequestCallback(MyPagePresenter pagePresenter){
		super();
		presenter = pagePresenter;
	}
	public final void onSuccess(int i, String errorCode, Object response, Bundle bundle){
		if(errorCode != null){
			switch(i){
			
			case 155: // 完整个人页
				switch(errorCode){
				
	            case "0":{
	                if(response != null){
	                    GetAppPersonalPageResponse resp = (GetAppPersonalPageResponse) response;
	                    // pageData is replaced before the null check below, so if the mapper
	                    // returns null the presenter's data becomes null and the next getPageData
	                    // call rebuilds defaults.
	                    presenter.pageData = PersonalPageMapper.toPersonalPageData(resp);
	                    
	    		        try{
	    		            if(presenter.pageData != null){
	    		                if(presenter.pageDataListener!= null){
	    		                	// The listener is notified before the save, so the view
	    		                	// updates even if the store write throws; the catch then skips
	    		                	// the broadcast.
	    		                	presenter.pageDataListener.onPageDataLoaded(presenter.pageData);
	    		                }
	    		                
	    		                MineDataStore mineDataStore = new MineDataStore(presenter.context);
	                            // Stored so that a later PageLoadThread run can find and show this
	                            // data.
	                            mineDataStore.savePageData(presenter.pageData);
	                            new TitleBarRedPoint();
	                            // Sent only after a successful save.
	                            TitleBarRedPoint.sendBroadcast(presenter.context,TitleBarRedPoint.redpointUpdateAction);
	    		            }
	    		        } catch (Exception e){
	    		            e.printStackTrace();
	    		        }
	                }
	                
	                break;
	            }
	            case "2006":{
	                // Shows the error text in a dialog with an empty title.
	                presenter.showDialog("",MainRouter.getErrorMessage(presenter.context, 2006));
	                break;
	            }
	            case "3999":{
	                // Only a toast; page data and store are untouched.
	                ToastUtil.showToast(presenter.context,
							MainRouter.getErrorMessage(presenter.context,
									3999));
	                break;
	            }
	            case "7071":{
	            	// Hands off to MainRouter to log in again automatically; page data is left
	            	// unchanged.
	            	MainRouter.reAuthenticateAutoLogin(presenter.context, false);
	            	break;
	            }
			}
	        break;
	    case 156: // 部分个人页
	        switch(errorCode){
	            case "0":{
	                if(response != null){
	                    // A null response or a null mapped model skips the update.
	                    PartialPageModel pageData = PersonalPageMapper2.toPageData((GetPartPersonalPageResponse) response);
	                    if(pageData != null){
	                        try{
	                            // Accepts the reply if the page still shows the "-1" default user
	                            // after setRefreshPending, or if the user ids match; a reply for
	                            // another user is dropped without touching the view or store.
	                            if(MyPagePresenter.isDefaultUserRefreshPending(presenter)
	                                    || MyPagePresenter.isSameUser(presenter, pageData)){
	                                // If setViewListener was never called, the exception here is
	                                // caught below and updatePageData is skipped as well.
	                                presenter.viewListener.onUserInfoLoaded(pageData.userInfo);
	                                presenter.viewListener.onAssetItemsLoaded(pageData.assetItems);
	                                presenter.viewListener.onMessageLoaded(pageData.messageInfo);
	                                presenter.viewListener.onRefreshed();
	                                // Check-in is delivered last, after onRefreshed, and may be
	                                // null because PartialPageModel starts with it null.
	                                presenter.viewListener.onCheckInLoaded(pageData.checkInModel);
	                                
	                                MineDataStore mineDataStore = new MineDataStore(presenter.context);
	                                // The presenter's pageData is not changed by a partial reply;
	                                // only the view and the store receive it.
	                                mineDataStore.updatePageData(pageData);
	                            }
	                        } catch (Exception e){
	                            e.printStackTrace();
	                        }
	                    }
	                }
	                
	                break;
	            }
	            // The error branches behave like those of the full-page case.
	            case "2006":{
	                presenter.showDialog("",MainRouter.getErrorMessage(presenter.context, 2006));
	                break;
	            }
	            case "3999":{
	                ToastUtil.showToast(presenter.context,
	    					MainRouter.getErrorMessage(presenter.context,
	    							3999));
	                break;
	            }
	            case "7071":{
	            	MainRouter.reAuthenticateAutoLogin(presenter.context, false);
	            	break;
	            }
	        }
	        break;
			}
		}
	}
}
