/*
 * Dispatches server responses by request tag. Tag 29 hands a description response to
 * handleGetDescription, 100 passes a parsed result code and LocalLoginUtil's auth presenter to
 * GexinManager, and 105 records the outcome of the terminal-info upload as a track event. Failures
 * go to the base RequestCallback unchanged.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.gexin.GexinManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.LooperThread;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

/**
 * Handles server request results
 */
final class DescriptionRequestCallback extends RequestCallback {
  final LocalLoginUtil bookshelf;

  DescriptionRequestCallback( LocalLoginUtil bookshelf) {
    this.bookshelf = bookshelf;
  }

  @Override
  public final void onSuccess( int requestTag, String resResult, Object httpResponse, Bundle extra) {
    switch ( requestTag) {
      // get scene info
      case 29:
        try {
          // Any exception while handling the description, including a failed cast of the response,
          // is printed and swallowed, so the callback itself does not throw.
          handleGetDescription( resResult, ( GetDescriptionsRsp) httpResponse, extra);
        } catch ( Exception e) {
          e.printStackTrace();
        }
        break;

      case 100:
        // Without an auth presenter, the token result is dropped.
        if ( bookshelf.authPresenter == null) return;
        // A result that is not an integer leaves errorCode at -1, so GexinManager still receives a
        // result.
        int errorCode = -1;
        try {
          errorCode = Integer.parseInt( resResult);
        } catch ( NumberFormatException e) {}
        GexinManager.getInstance( AppConfig.getAppContext()).onTokenResult( errorCode, bookshelf.authPresenter);
        break;

      // setuserinfo
      case 105:
        handleUploadTerminalInfo( resResult);
      break;

      case 184:
        "0".equals( resResult);
        break;

      default:
        break;
    }
  }

  @Override
  public final void onFailure( int requestTag, String errorCode, Object httpResponse, Bundle extra) {
    super.onFailure( requestTag, errorCode, httpResponse, extra);
  }

  private void handleGetDescription( String resResult, GetDescriptionsRsp rsp, Bundle extra) {
    new StringBuilder( "====handleGetDescription resResult=").append( resResult).append( "====");
    // Only result "0", with a current activity and a non-null response, schedules
    // DescriptionApplier on LooperThread, and the activity becomes its broadcast context.
    if ( "0".equals( resResult)) {
      final CMActivity activity = ActivityStack.getInstance().getCurrentActivity();
      if ( activity == null || rsp == null) {
        // This early return also skips the shelf refresh below.
        return;
      }
      LooperThread.getInstance().post( new DescriptionApplier( bookshelf, rsp, activity, extra));
    }

    // When the main activity is not active, the shelf refreshes whenever the network is connected,
    // whatever the result, and the offline shelf is shown otherwise.
    if ( !LocalMainActivity.getInstance().isActive()) {
      if ( NetworkMonitor.getInstance().isConnected() && "0".equals( resResult)) {
        LocalMainActivity.getInstance().refreshShelf();
      } else if ( NetworkMonitor.getInstance().isConnected()) {
        LocalMainActivity.getInstance().refreshShelf();
      } else {
        LocalMainActivity.getInstance().showOfflineShelf();
      }
    }
  }

  private void handleUploadTerminalInfo( String resResult) {
		LoginManager2.getLoginState();
		// Login type 4 logs nothing.
		if ( LoginManager2.getLoginType() == 4) return;
	  if ( "0".equals( resResult)) {
		  // The event codes differ only by their offset from rangeStart3: 5 for "0", 6 for "-1",
		  // and 7 for any other result.
		  String evtCode = ReturnCodes.code02 + ( ReturnCodes.rangeStart3 + 5);
		  String summary = "UploadTerminalInfo success " + resResult;
		  CMTrackLog trackLog = CMTrackLog.getInstance();
		  AppConfig.getAppContext();
	      trackLog.logInfoEvent( new TrackEvent( "Service", evtCode), summary);
    } else if ( "-1".equals( resResult)) {
    	String evtCode = ReturnCodes.code02 + ( ReturnCodes.rangeStart3 + 6);
	    String summary = "UploadTerminalInfo failed result:" + resResult;
	    CMTrackLog trackLog = CMTrackLog.getInstance();
	    AppConfig.getAppContext();
	    trackLog.logInfoEvent( new TrackEvent( "Service", evtCode), summary);
    } else {
    	String evtCode = ReturnCodes.code02 + ( ReturnCodes.rangeStart3 + 7);
	    String summary = "UploadTerminalInfo failed result:" + resResult;
	    CMTrackLog trackLog = CMTrackLog.getInstance();
	    AppConfig.getAppContext();
	    trackLog.logInfoEvent( new TrackEvent( "Service", evtCode), summary);
    }
  }
}
