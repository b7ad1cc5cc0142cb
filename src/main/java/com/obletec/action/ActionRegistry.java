/*
 * Builds the table that maps action key strings to handler objects: registerActions overrides
 * ActionProvider's hook and calls registerAction once per key with a newly constructed handler.
 * Keys are grouped loosely by prefix, such as action_main_, action_login_, action_download_ and
 * action_web_, and a few carry no such prefix. The handlers shown alongside read named entries
 * from their parameter map and forward them to a reader, player, login helper, dialog manager or
 * hybrid web handler, and most of them then return a code-0 result.
 */
package com.obletec.action;

import com.obletec.action.download.DownloadTaskDeleteAction;
import com.obletec.action.download.DownloadTaskSyncAction;
import com.obletec.action.download.IsTtsPluginSetupedAction;
import com.obletec.action.download.PluginDownloadAction;
import com.obletec.action.download.SetIsDownloadingAction;
import com.obletec.action.download.StartDownloadContentServiceAction;
import com.obletec.action.launch.LaunchMyWalletAction;
import com.obletec.action.launch.LaunchRechargeWebAction;
import com.obletec.action.launch.LaunchRecentReadAction;
import com.obletec.action.login.GetAccountBindTypeAction;
import com.obletec.action.login.GetLoginAccountAction;
import com.obletec.action.login.GetLoginTypeAction;
import com.obletec.action.login.GetUserPermissionAction;
import com.obletec.action.login.IsUseMiguSdkLoginAction;
import com.obletec.action.login.NetConnectedAction;
import com.obletec.action.login.ReauthSessionAction;
import com.obletec.action.login.SetIsFtAction;
import com.obletec.action.login.ShowUnbindEmailDialogAction;
import com.obletec.action.portal.GetAllPortalDataAction;
import com.obletec.action.portal.GetPartPortalDataAction;
import com.obletec.action.portal.GetSignInInfoAction;
import com.obletec.macore.ActionProvider;

/**
 * Each key is registered exactly as spelled here, including forms such as exceptoin, launcReader,
 * timie and Handlerk, so changing the spelling of a key changes the registered name.
 */
public final class ActionRegistry extends ActionProvider {
	/**
	 * Every handler is constructed on its own line here, so each constructor runs while this
	 * method runs and not when the action is later invoked.
	 */
	@Override
	protected final void registerActions() {
        registerAction("action_main_feedbackshare", new FeedbackSendAction());
        // StopMainServiceAction calls stopService for MainService and reports code 0 whether or
        // not the service was running.
        registerAction("action_main_stopMainService", new StopMainServiceAction());
        registerAction("action_main_autoCloseOpenAnim", new CloseOpenBookAnimationAction());
        registerAction("action_main_launchReader", new ReaderAction());
        registerAction("action_main_launchLocalReader", new LocalReaderAction());
        registerAction("action_main_launchWebSearch", new WebSearchAction());
        registerAction("action_main_launchLocalMain", new LocalMainAction());
        // Key names and class names do not always match: action_main_launchSettingCustomer goes to
        // CustomerServiceAction, action_main_launcReaderSettingCustomer to LaunchSettingAction,
        // and action_main_launchBookStore to LaunchWebSearchAction. Trace a key by the class on
        // its own line.
        registerAction("action_main_launchSettingCustomer", new CustomerServiceAction());
        registerAction("action_main_launcReaderSettingCustomer", new LaunchSettingAction());
        registerAction("action_main_launchBookStore", new LaunchWebSearchAction());
        registerAction("action_main_getScrawlCountSize", new GetScrawlCountAction());
        registerAction("action_main_insertScrawlData", new ScrawlInsertAction());
        registerAction("action_main_updateScrawlData", new UpdateScrawlDataAction());
        registerAction("action_main_checkPermission", new CheckPermissionAction());
        // SetUiHandlerFlagAction hands the uiHandlerFlag entry to AbsPresenter.setDelayRequests
        // and treats a missing entry as true.
        registerAction("action_main_setUiHandlerFlag", new SetUiHandlerFlagAction());
        registerAction("action_main_localMainExists", new LocalMainExistsAction());
        // RecBookAction only starts RecBookTask and does not wait for it to finish.
        registerAction("action_main_recBook", new RecBookAction());
        registerAction("action_main_updatePreference", new UpdatePreferenceAction());
        registerAction("action_main_launchPushManager", new PushSettingAction());
        registerAction("action_main_clearCache", new ClearCacheAction());
        // RequestLoginAction and ShowDisconnectDialogAction also offer a three-argument execute,
        // which casts the extra object to Refreshable or to ResendListener; the JS web handlers
        // below have the same overload.
        registerAction("action_main_requestLogin", new RequestLoginAction());
        registerAction("action_main_changePushSetting", new ChangePushSettingAction());
        registerAction("action_main_pauseAllDownload", new PauseAllDownloadAction());
        registerAction("action_main_uploadListeningBookQuality", new ChangeListeningBookQualityAction());
        registerAction("action_main_isUserLoggedIn", new LoggedInCheckAction());
        registerAction("action_main_showDisconnectDialog", new ShowDisconnectDialogAction());
        registerAction("action_main_isReAuthFail7076", new Check7076Action());
        registerAction("action_main_getMineValue", new GetMineValueAction());
        registerAction("action_main_launchHelpMain", new HelpAction());
        registerAction("action_main_launchMiguCurrency", new MiguCurrencyAction());
        registerAction("action_main_launch_mywalletpage", new LaunchMyWalletAction());
        // SmsLoginAckAction sends the acknowledgement and then checks for a recent login.
        // ReAuthenticateAutoLoginAction passes a login-page handler only when
        // action_login_launchActivity parses as true.
        registerAction("action_login_getAccountName", new GetAccountNameAction());
        registerAction("action_login_sendSmsLoginAck", new SmsLoginAckAction());
        registerAction("action_login_getUserID", new GetUserIdAction());
        registerAction("action_login_reAuthenticateAutoLogin", new ReAuthenticateAutoLoginAction());
        registerAction("action_login_IsSessionTimeOut", new SessionTimeoutAction());
        // ReauthSessionAction comes from the login subpackage, unlike the handlers on the two
        // lines above, which come from this package.
        registerAction("action_login_reAuthenticateSessionOut", new ReauthSessionAction());
        registerAction("action_main_getHomePageGuide", new GetHomePageGuideAction());
        // These four keys lack the action_ prefix. TTS_Player_Continues_Plugin reaches
        // TtsPluginContinueAction, which reads PLUGIN_ID_TAG to pick a voice role.
        registerAction("bookreader_parameters_2umstatistics", new ReaderInitAction());
        registerAction("font_list_inilization", new SetReaderConfigAction());
        registerAction("TTS_Player_Continues_Plugin", new TtsPluginContinueAction());
        registerAction("plugin_resource_name_id", new GetPluginInfoAction());
        registerAction("action_main_personal_getall", new GetAllPortalDataAction());
        registerAction("action_main_personal_getvaluedata", new GetPartPortalDataAction());
		registerAction("action_main_personal_getsigninfo", new GetSignInInfoAction());
		registerAction("action_main_launch_loginpage", new LoginAction());
		registerAction("action_main_launch_external_webpage", new ExternalWebpageAction());
		registerAction("action_main_launch_common_webpage", new CommonWebpageAction());
		registerAction("action_main_launch_recharge_webpage", new LaunchRechargeWebAction());
		registerAction("action_main_launch_recentread", new LaunchRecentReadAction());
        registerAction("action_error_getErrorMessage", new GetErrorMessageAction());
        registerAction("action_main_get_requestqueue", new GetNetworkRequestQueueAction());
        registerAction("action_main_get_imagecache", new GetImageCacheAction());
        registerAction("action_launch_message_center", new MessageCenterAction());
        registerAction("unknownhost_exceptoin_2umstatistics", new UnknownHostExceptionAction());
        // The phone-call keys come in idle and ring pairs for three targets: BookReader,
        // LocalBookReader and the listen-book PlayerService. On ring the player pauses, and on
        // idle it resumes; the two readers receive onPhoneRing and onPhoneIdle. Each of the six
        // handlers skips its target when the singleton is null.
        registerAction("action_bookreader_onphoneidle", new BookReaderPhoneIdleAction());
        registerAction("action_localbookreader_onphoneidle", new LocalBookReaderPhoneIdleAction());
        registerAction("action_listenbook_onphoneidle", new ListenBookPhoneIdleAction());
        registerAction("action_bookreader_onphonering", new BookReaderPhoneRingAction());
        registerAction("action_localbookreader_onphonering", new LocalBookReaderPhoneRingAction());
        registerAction("action_listenbook_onphonering", new ListenBookPhoneRingAction());
        registerAction("action_is_listenbook_playing", new ListenBookPlayingAction());
        registerAction("action_get_listenbook_playing_currenttimie", new GetListenBookCurrentTimeAction());
        // Each web bridge handler builds a HybridHandlerManager from a CMActivity context and asks
        // it for the call_type_task, fetch_type_task or url_task handler. With any other context
        // nothing is forwarded, yet code 0 is still returned.
        registerAction("action_web_onCallBack", new JsCallTypeAction());
        registerAction("action_web_onFetchDataCallBack", new JsFetchTypeAction());
        registerAction("action_web_onWebUrlTypeHandlerk", new JsUrlAction());
        // A second login group, whose handlers all come from the login subpackage.
        registerAction("action_login_getUserPermission", new GetUserPermissionAction());
        registerAction("action_login_setIsFt", new SetIsFtAction());
        registerAction("action_login_isUserMiguSdkLoginAction", new IsUseMiguSdkLoginAction());
        registerAction("action_login_getLoginType", new GetLoginTypeAction());
        registerAction("action_login_show_unbind_email_dialog", new ShowUnbindEmailDialogAction());
        registerAction("action_login_getAccountBindType", new GetAccountBindTypeAction());
        registerAction("action_login_getLoginAccount", new GetLoginAccountAction());
        registerAction("action_main_finishUpgradeDialog", new FinishUpgradeDialogAction());
		registerAction("action_download_startDownloadContentService", new StartDownloadContentServiceAction());
		registerAction("action_login_netstateConnected", new NetConnectedAction());
		registerAction("action_download_pluginManager", new PluginDownloadAction());
		registerAction("action_download_isTTSPluginSetup", new IsTtsPluginSetupedAction());
		registerAction("action_download_setIsDownloading", new SetIsDownloadingAction());
		// StartCommonWebPageAction opens CommonWebPage with the URL from
		// param_bookshelf_startCommonWebPage_url.
		registerAction("action_bookshelf_startCommonWebPage", new StartCommonWebPageAction());
		registerAction("action_bookshelf_update_recently_read_data_version", new UpdateRecentlyReadVersionAction());
		registerAction("action_drm_delete_ticket", new DeleteTicketByIdAction());
		registerAction("action_download_task", new DownloadTaskSyncAction());
		registerAction("action_download_task_delete", new DownloadTaskDeleteAction());
		// SocketTimeoutAction logs a tracking event built from the socket_timeout_exceptoin_desc
		// entry.
		registerAction("socket_timeout_exceptoin_2cmtrack",new SocketTimeoutAction());
		registerAction("action_reader_abetOrCancelNote", new NoteAbetAction());
		registerAction("action_upload_app_activie_from_background_notify", new UploadAppActiveAction());
	}
}
