/*
 * Applies a successful description response to local settings. It saves non-empty bind-scene entry
 * tips, stores the parameter list on LocalLoginUtil, picks known keys out of that list, and writes
 * each value into AppPreferences, LoginPreferences, AppConfig or PromptManager, each with its own
 * default rule. It runs as a Runnable that DescriptionRequestCallback posts onto LooperThread.
 * Afterwards it either starts an InterestSelectTask or sends an update-preference request built
 * from the stored interest selection, and in both cases it then starts ActiveAppInfoManager.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.activeinfo.ActiveAppInfoManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.presenter.UpdatePreferencePresenter;
import com.obletec.bookshelf.task.InterestSelectTask;
import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.BindSceneInfo;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.prompt.PromptManager;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;

/**
 * Applies the parameters returned by the description request
 */
@NBSInstrumented
final class DescriptionApplier implements Runnable {
  /**
   * Shared util that receives descriptionParams and supplies the extras bundle and
   * presenterListener for the preference request.
   */
  final LocalLoginUtil bookshelf;
  final GetDescriptionsRsp rsp;
  /**
   * Context used only to send the newspaper tab broadcast.
   */
  final Context context;
  /**
   * Request extras; their isUserPreference flag decides whether the user's own interest selection
   * is overwritten as well.
   */
  final Bundle bundle;

  DescriptionApplier( LocalLoginUtil bookshelf, GetDescriptionsRsp rsp, Context context, Bundle bundle ) {
    this.bookshelf = bookshelf;
    this.rsp = rsp;
    this.context = context;
    this.bundle = bundle;
  }

  
  @Override
  public final void run() {
	  
	        // Each entry tip is saved only when it is non-empty, so a missing or blank tip keeps
	        // the value stored earlier.
	        BindSceneInfo bindSceneInfo = rsp.mBindSceneInfo;
	        if (bindSceneInfo != null) {
	            String fixedTip = bindSceneInfo.fixedEntryTip;
	            if (!TextUtils.isEmpty(fixedTip)) {
	                LoginPreferences.setFixedEntryTip(fixedTip);
	            }

	            String abcFixedTip = bindSceneInfo.abcFixedEntryTip;
	            if (!TextUtils.isEmpty(abcFixedTip)) {
	                LoginPreferences.setAbcFixedEntryTip(abcFixedTip);
	            }

	            String phoneFixedTip = bindSceneInfo.phoneFixedEntryTip;
	            if (!TextUtils.isEmpty(phoneFixedTip)) {
	                LoginPreferences.setPhoneFixedEntryTip(phoneFixedTip);
	            }

	            String emailFixedTip = bindSceneInfo.emailFixedEntryTip;
	            if (!TextUtils.isEmpty(emailFixedTip)) {
	                LoginPreferences.setEmailFixedEntryTip(emailFixedTip);
	            }

	            new StringBuilder("====fixedEntryTip: ").append(fixedTip)
	                    .append(";abcFixedEntryTip: ").append(abcFixedTip)
	                    .append(";phoneFixedEntryTip: ").append(phoneFixedTip)
	                    .append(";emailFixedEntryTip: ").append(emailFixedTip).append("====");
	        }
	        // The raw parameter list is kept on LocalLoginUtil before parsing, and a later
	        // response replaces it.
	        bookshelf.descriptionParams = rsp.getParameterList();
	        // Each local stays null unless its key appears in the response, and the settings below
	        // choose their null branch from that.
	        String magazineIdListString = null;
	        String pubShareBcPageIdString = null;
	        String pubSubscriptionBcCatalogIdString = null;
	        String pubPlatformProductString = null;
	        String pubPlatformContentString = null;
	        String pubSunshineSpCodeAppString = null;
	        String errorcodeTipVersionStr = null;
	        String errorcodeTipFileDownloadUrlStr = null;
	        String freeChapterNumString = null;
	        String information_flow_ad_platform_switchString = null;
	        String image_ad_platform_switchString = null;
	        String androidActiveMinutes = null;
	        String pubIsTotalRelation = null;
	        String pubIsSubscribeRelation = null;
	        String pubIsCheckinRelation = null;
	        String pubClientMsgPushSwitch = null;
	        String pubClientReadingDuration = null;
	        String pubClientViewAdSwitchString = null;
	        String userPreferenceType = null;
	        // A null or empty list skips parsing entirely, so every setting below takes its null
	        // branch.
	        if ( bookshelf.descriptionParams != null && bookshelf.descriptionParams.size() > 0) {
	          for ( final Iterator< GetDescriptionParameter> iter = bookshelf.descriptionParams.iterator(); iter.hasNext();) {
	        	final GetDescriptionParameter pm = iter.next();
	            // Entries with a null key are skipped. If a key repeats, the last occurrence wins,
	            // because each case simply overwrites its local.
	            if ( pm == null || pm.getKey() == null) continue;
	            switch ( pm.getKey()) {
	              case "pub_share_bc_page_id":
	            	pubShareBcPageIdString = pm.getValue();
	                break;
	              case "pub_subscription_bc_catalog_id":
	            	pubSubscriptionBcCatalogIdString = pm.getValue();
	                break;
	              case "pub_platform_product":
	            	pubPlatformProductString = pm.getValue();
	                break;
	              case "pub_platform_content":
	            	pubPlatformContentString = pm.getValue();
	                break;
	              case "pub_sunshine_sp_code_app":
	            	pubSunshineSpCodeAppString = pm.getValue();
	                break;
	              case "pub_errorcode_tip_version":
	            	errorcodeTipVersionStr = pm.getValue();
	                break;
	              case "pub_errorcode_tip_file_download_url":
	            	errorcodeTipFileDownloadUrlStr = pm.getValue();
	                break;
	              case "pub_subscription_magazine_news_id":
	            	magazineIdListString = pm.getValue();
	                break;
	              case "pub_free_chapter_num":
	            	freeChapterNumString = pm.getValue();
	                break;
	              // Despite the local names, the big-picture key ends up in
	              // setReaderAdPlatformSwitch and the information-flow key ends up in
	              // setFlowAdPlatformSwitch.
	              case "pub_obletec_big_picture_ad_platform_switch":
	            	information_flow_ad_platform_switchString = pm.getValue();
	                break;
	              case "pub_obletec_information_flow_ad_platform_switch":
	            	image_ad_platform_switchString = pm.getValue();
	                break;
	              case "pub_android_active_minutes":
	            	androidActiveMinutes = pm.getValue();
	                break;
	              case "pub_is_total_relation":
	            	pubIsTotalRelation = pm.getValue();
	                break;
	              case "pub_is_subscribe_relation":
	            	pubIsSubscribeRelation = pm.getValue();
	                break;
	              // The favorite catalog key is read into pubIsCheckinRelation, which later feeds
	              // setPubIsCheckinRelation.
	              case "pub_favorite_bc_catalog_id":
	            	pubIsCheckinRelation = pm.getValue();
	                break;
	              case "pub_client_msg_push_switch":
	            	pubClientMsgPushSwitch = pm.getValue();
	                break;
	              case "pub_reading_duration":
	            	pubClientReadingDuration = pm.getValue();
	                break;
	              // This key and the two URL keys below are applied immediately inside the loop,
	              // and only when their value is non-empty.
	              case "pub_rechargeable_bc_id":
		            	if (!TextUtils.isEmpty(pm.getValue())) {
		            		GetDescriptionsPresenter.setmRechargeableId(pm.getValue());
		            	}
		            	break;
	            	
		              case "pub_client_user_preference":
		            	userPreferenceType = pm.getValue();
		                break;
		                
		              case "pub_android_listent_book_player_url":
		                String url = pm.getValue();
		                if(!TextUtils.isEmpty(url)) {
		                	AppPreferences.setListeningBookPlayerUrl(url);
		                }
		             	break;
		             	
		              case "pub_audiobook_ending_audition_url":
		                	String auditionUrl = pm.getValue();
		                	if(!TextUtils.isEmpty(auditionUrl)) {
		                		AppPreferences.setListeningEndToneUrl(auditionUrl);
		                	}
		                    break;
	              default:
	                break;
	            }
	          }
	        }

	        // The UM switch is off only for the exact value "0"; a missing key or any other value
	        // turns it on.
	        if ( pubShareBcPageIdString != null && pubShareBcPageIdString.equals( "0")) {
	          AppPreferences.setUmSwitch( false);
	        } else {
	          AppPreferences.setUmSwitch( true);
	        }

	        // 退订开关 0关，1开
	        if ( StringUtils2.isEmpty( pubSubscriptionBcCatalogIdString) || pubSubscriptionBcCatalogIdString.equals( "0")) {
	        	// A missing or empty value also disables AppConfig, and any value other than "0"
	        	// enables it.
	        	AppConfig.setEnabled( false);
	        } else {
	        	AppConfig.setEnabled( true);
	        }

	        // The three platform strings are always written, and an empty string replaces a
	        // missing key so that no stale value survives.
	        if ( pubPlatformProductString != null) {
	            AppPreferences.setPubPlatformProduct( pubPlatformProductString);
	        } else {
	            AppPreferences.setPubPlatformProduct( "");
	        }

	        if ( pubPlatformContentString != null) {
	            AppPreferences.setPubPlatformContent( pubPlatformContentString);
	        } else {
	            AppPreferences.setPubPlatformContent( "");
	        }

	        if ( pubSunshineSpCodeAppString != null) {
	            AppPreferences.setPubSunshineSpCode( pubSunshineSpCodeAppString);
	        } else {
	            AppPreferences.setPubSunshineSpCode( "");
	        }

	        // 异常代码及提示的更新版本号和文件地址保存
	        if ( !TextUtils.isEmpty( errorcodeTipVersionStr)) {
	          // The error-prompt data URL is applied only together with a non-empty version, so a
	          // URL sent without a version is ignored.
	          PromptManager.getInstance().setNewestVersion( errorcodeTipVersionStr);
	          if ( !TextUtils.isEmpty( errorcodeTipFileDownloadUrlStr)) {
	            PromptManager.getInstance().setDataUrl( errorcodeTipFileDownloadUrlStr);
	          }
	        }

	        // 报纸标签地址可用时发送广播
	        if ( magazineIdListString != null) {
	          // Any value for the magazine key, even an empty one, triggers the broadcast; the
	          // value itself is not used.
	          context.sendBroadcast( new Intent( "NEWSPAPER_TAB_URL_AVAILABLEcom.ophone.reader.ui"));
	        }

	        // 设置免费阅读的章节数
	        new StringBuilder( "freeChapterNum = ").append( freeChapterNumString).append( " obletecShowAdSwitch = ").append( pubClientViewAdSwitchString);
	        // A value that is not an integer, for example "abc", throws in parseInt before the
	        // setter runs. The exception is printed, and the stored chapter count stays unchanged.
	        if ( freeChapterNumString != null) {
	          try {
	        	AppPreferences.setFreeChapterNum( Integer.parseInt( freeChapterNumString));
	          } catch ( Exception e) {
	            e.printStackTrace();
	          } catch ( Error et) {
	            et.printStackTrace();
	          }
	        }

	        // 大屏广告的平台开关
	        if ( information_flow_ad_platform_switchString != null) {
	          AppPreferences.setReaderAdPlatformSwitch( information_flow_ad_platform_switchString);
	        }

	        // 信息流广告的平台开关
	        if ( image_ad_platform_switchString != null) {
	          AppPreferences.setFlowAdPlatformSwitch( image_ad_platform_switchString);
	        }
	        
	        // Written unconditionally, so a missing key passes null to the setter.
	        AppPreferences.setAndroidActiveMinutes(androidActiveMinutes);
	        
	        // Both relation flags are true only for the exact string "1"; a missing key, "0" or
	        // any other value writes false.
	        if(!TextUtils.isEmpty(pubIsTotalRelation) && "1".equals(pubIsTotalRelation)) {
	        	LoginPreferences.setPubIsTotalRelation(true);
	        }else{
	        	LoginPreferences.setPubIsTotalRelation(false);
	        }
	        
	        if(!TextUtils.isEmpty(pubIsSubscribeRelation) && "1".equals(pubIsSubscribeRelation)) {
	        	LoginPreferences.setPubIsSubscribeRelation(true);
	        }else{
	        	LoginPreferences.setPubIsSubscribeRelation(false);
	        }
	        
	        // A missing or empty check-in value is stored as "0".
	        if(!TextUtils.isEmpty(pubIsCheckinRelation)) {
	        	LoginPreferences.setPubIsCheckinRelation(pubIsCheckinRelation);
	        }else{
	        	LoginPreferences.setPubIsCheckinRelation("0");
	        }
	        
			// The push switch follows the same "1"-only rule and is logged before it is saved.
			boolean clientMsgPushSwitch = false;
			if (!TextUtils.isEmpty(pubClientMsgPushSwitch) && "1".equals(pubClientMsgPushSwitch)) {
				clientMsgPushSwitch = true;
			}
			else {
				clientMsgPushSwitch = false;
			}

			com.neusoft.track.util.Logger.error("DemonService", "getdescription:wake up 360 switch:" + clientMsgPushSwitch);
			AppPreferences.setPubClientMsgPushSwitch(clientMsgPushSwitch);
			
			// Reading duration is written only when non-empty, so an absent key keeps the value
			// stored earlier.
			if(!TextUtils.isEmpty(pubClientReadingDuration)) {
				AppPreferences.setPubReadingDuration(pubClientReadingDuration);
			}
			
			/**设置用户偏好类型*/
			if(userPreferenceType != null && !"null".equals(userPreferenceType)){
				// Any server preference except the literal string "null" replaces the stored
				// interest selection, and an InterestSelectTask then runs.
				AppPreferences.setInterestSelection(userPreferenceType);
				
				// 将偏好type同时写入用户设置的偏好
				if(bundle.getBoolean("isUserPreference")){
					// The user's own selection is overwritten only when the request extras set
					// isUserPreference.
					AppPreferences.setUserInterestSelection(userPreferenceType);
				}
				
				InterestSelectTask interestSelectTask = new InterestSelectTask();
				String[] taskParams = new String[0];
				// The task is started through the NBS instrumentation wrapper with an empty
				// argument array.
				NBSAsyncTaskInstrumentation.execute( ( AsyncTask) interestSelectTask, taskParams);
			} else {
				// Without a server preference, the stored selection is sent again. The single
				// codes 4 to 7 are expanded to comma lists, so "5" becomes "2,3", while any other
				// value, such as "1,2", goes out unchanged. An empty stored selection sends
				// nothing.
				String tempType = AppPreferences.getInterestSelection();
				if (!TextUtils.isEmpty(tempType)) {
					if (tempType.equals("4")) {
						tempType = "1,3";
					} else if (tempType.equals("5")) {
						tempType = "2,3";
					} else if (tempType.equals("6")) {
						tempType = "1,2";
					} else if (tempType.equals("7")) {
						tempType = "1,2,3";
					}
					// The selection is put into the shared LocalLoginUtil extras bundle, and the
					// whole bundle is sent as the request, with results reported to
					// presenterListener.
					bookshelf.extras.putString( "interestSelection", tempType);
					new UpdatePreferencePresenter( bookshelf.presenterListener).sendRequest( bookshelf.extras);
				}
			}
			
			AppConfig.getAppContext();
			// Active-app reporting starts after each response applied here, whichever preference
			// branch ran.
			ActiveAppInfoManager.getInstance().startActive();
      }
}
