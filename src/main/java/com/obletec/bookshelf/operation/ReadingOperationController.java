/*
 * Fetches read-duration and operation-slot data for a ReadingAndOperationLayout, and fetches it
 * again when authentication succeeds or a network connects. The constructor registers a broadcast
 * receiver on the given context, so release is needed to unregister it. Both presenters share one
 * ReadingOperationCallback, which pushes results into the layout. refresh only sends requests when
 * the user has permission; otherwise it hides both sections.
 */
package com.obletec.bookshelf.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.obletec.bookshelf.presenter.GetOperationContentPresenter;
import com.obletec.bookshelf.presenter.GetUserReadDurationPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 阅读时长、阅读操作位Controller
 */
public final class ReadingOperationController {
    private GetUserReadDurationPresenter bookshelfPresenter;
    private GetOperationContentPresenter operationPresenter;
    ReadingAndOperationLayout    layout;
    private ConnectionReceiver           receiver;
    private Context                      context = null;
    
    /**
     * Created during field initialisation with this, so the callback's layout.layout lookup goes
     * through this controller's layout field.
     */
    private RequestCallback callback = new ReadingOperationCallback(this);
    
    public ReadingOperationController(Context context, ReadingAndOperationLayout layout) {
        this.context = context;
        this.layout = layout;
        
        receiver = new ConnectionReceiver();
        // One filter covers both the authentication broadcast and the system connectivity-change
        // action.
        IntentFilter filter = new IntentFilter("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, filter);
    }
    
    public final void refresh(boolean isBookshelfForeground) {
        if (MainRouter.getUserPermission(AppConfig.getContext())) {
            // 请求时长信息
            if (bookshelfPresenter != null) {
                bookshelfPresenter.destroy();
            }
            bookshelfPresenter = new GetUserReadDurationPresenter(callback);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isStartAination", isBookshelfForeground);
            bookshelfPresenter.sendRequest(bundle);
            
            // 运营位申请
            if (operationPresenter == null) {
                operationPresenter = new GetOperationContentPresenter(callback);
            }
            operationPresenter.sendRequest();
        } else {
            layout.setReadTimeVisibility(View.GONE);
            layout.setOperationVisibility(View.GONE);
        }
        
    }
    
    public final void release() {
    	if (layout != null) {
    		layout = null;
    	}
        if (bookshelfPresenter != null) {
            bookshelfPresenter.destroy();
            bookshelfPresenter = null;
        }
        
        if (operationPresenter != null) {
            operationPresenter.destroy();
            operationPresenter = null;
        }
        
        // Clearing the field after unregistering means a second release does not unregister again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    private final class ConnectionReceiver extends BroadcastReceiver {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            // After authentication, both cached responses are cleared before refreshing, so
            // ReadingAndOperationLayout.refresh finds empty cached responses instead of the
            // earlier ones.
            if ("AUTHENTICATE_SUCCESScom.ophone.reader.ui".equals(intent.getAction())) {
                AppPreferences.setUserDurationResponse("");
                AppPreferences.setOperationContentResponse("");
                refresh(false);
            } else {
                ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (connectMgr == null) {
                    return;
                }

                // The first network found in the CONNECTED state triggers one refresh and ends the
                // scan; if none is connected, nothing is requested.
                NetworkInfo[] infoArr = connectMgr.getAllNetworkInfo();
                if (infoArr == null) {
                    return;
                }

                for (int i = 0; i < infoArr.length; i++) {
                    NetworkInfo.State state = infoArr[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        refresh(false); // 刷新请求
                        return;
                    }
                }
            }
        }
    }
}
