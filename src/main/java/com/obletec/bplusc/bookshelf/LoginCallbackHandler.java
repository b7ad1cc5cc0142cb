/*
 * Handles the app-start login result message, where what is the result type and arg1 the response
 * code. It logs the callback, closes the loading dialog, and clears MiguLoginManager's API and
 * handler. It then routes by result type: authentication success, upgrade prompts through
 * LocalLoginUtil's static hooks, or a visitor login. It always returns false, so the Handler's own
 * handleMessage still runs afterwards.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.mypage.util.TitleBarRedPoint;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

/**
 * Handles app start login callback messages
 */
final class LoginCallbackHandler implements Handler.Callback {
  final LocalLoginUtil bookshelf;

  LoginCallbackHandler( LocalLoginUtil bookshelf) {
    this.bookshelf = bookshelf;
  }

  @Override
  public final boolean handleMessage( Message msg) {
    if ( LocalLoginUtil.instance == null) return false;
    int result = msg.what;
    int code = msg.arg1;
    if ( CMTrackLog.getInstance() != null) {
      String evtCode = ReturnCodes.code02 + ( ReturnCodes.rangeStart1 + 26);
      // The login type is refreshed before each read, both for the track event and for the local
      // log text.
      LoginManager2.refreshLoginType();
      String summary = "LocalLoginUtil.loginCallbackHandler() entered app start login callback: resultType=" + result + ",responseCode= " + code + ",loginType=" + LoginManager2.getLoginType();
      CMTrackLog trackLog = CMTrackLog.getInstance();
      AppConfig.getAppContext();
      trackLog.logInfoEvent( new TrackEvent( "Service", evtCode), summary);
    }
    StringBuilder logBuilder = new StringBuilder( "LocalLoginUtil.loginCallbackHandler() entered app start login callback: resultType=")
        .append( result).append( ",responseCode= ").append( code).append( ",loginType=");
    LoginManager2.refreshLoginType();
    logBuilder.append( LoginManager2.getLoginType());
    if ( bookshelf.loginDialog != null) {
      // The login dialog is marked dismissed only when no login is in progress.
      if ( !LoginManager2.getLoginState().loggingIn) {
        bookshelf.loginDialog.setDismissed( true);
      }
    }

    bookshelf.dismissLoadingDialog();
    //  清除弱鉴权
	MiguLoginManager.getInstance().clearApi();
	//  清除handle
	MiguLoginManager.getInstance().clearHandler();
    switch ( result) {
      case 1:
    	bookshelf.onAuthenticateSuccess();
        break;
      case 2:
    	  LocalLoginUtil.onUpgradeRequired(bookshelf);
    	  break;
      // With update popup "1", the upgrade prompt appears once the counter exceeds 1. Before that,
      // each call increments and commits the counter and then continues as success. Example:
      // counter "0" becomes "1", then "2", and the third call prompts.
      case 3:
    	  try {
    		  String updateCountString = AppPreferences.getUpdateCounter();
    		  // A non-numeric counter throws here and is printed by the catch below, which skips
    		  // both the success path and the red-point update.
    		  int updateCountInt = Integer.parseInt( updateCountString);
    		  if ( "1".equals( AppPreferences.getUpdatePopup())) {
    			  if ( updateCountInt > 1) {
    				  LocalLoginUtil.onAuthenticatedUpgradeRequired(bookshelf);
    			  } else {
    				  updateCountInt++;
    				  AppPreferences.setUpdateCounter( String.valueOf( updateCountInt));
    				  AppPreferences.commitEditor();
    				  bookshelf.onAuthenticateSuccess();
    			  }
    		  } else {
    			  bookshelf.onAuthenticateSuccess();
    		  }
    		  // 新版本的小红点标记
    		  if ( !StringUtils2.isEmpty( AppPreferences.getUpdateVersion()) 
    				  && !AppPreferences.getUpdateVersion().equals( AppPreferences.getRedpointClientVersion()) 
    				  && !AppPreferences.isShowRedpointClientVersion()) {
    			  // The red point is raised once per update version; it is skipped when the update
    			  // version is empty, already matches the stored one, or the flag is already set.
    			  AppPreferences.setShowRedpointClientVersion( true);
    			  AppPreferences.setRedpointClientVersion( AppPreferences.getUpdateVersion());
    			  TitleBarRedPoint titleBarRedPoint = new TitleBarRedPoint();
    			  titleBarRedPoint.sendBroadcast( AppConfig.getAppContext(), TitleBarRedPoint.redpointUpdateAction);
    		  }
		} catch ( Exception e) {
			e.printStackTrace();
		}
    	  break;
      case 4:
    	  LocalLoginUtil.onPlatformUpgradeRequired(bookshelf);
        break;
      case 5:
    	  // A visitor login starts only when no login is running or active, the code is not 7079,
    	  // and the login status is 6, -1 or 4.
    	  if ( (!LoginManager2.getLoginState().loggingIn 
    			  && !LoginManager2.isLoginActive())
    			  && 7079 != code) {

    		  if ( 6 == LoginManager2.getLoginState().loginStatus 
    				  || -1 == LoginManager2.getLoginState().loginStatus
    				  || 4 == LoginManager2.getLoginState().loginStatus ) {
    			  MiguLoginManager.getInstance().loginVisitor(false);
    		  }
    	  
    	  }
    	  break;
      default:
        break;
    }
    return false;
  }
}
