/*
 * Loads, caches and delivers the personal page data. A single instance from getInstance keeps the
 * current PersonalPageModel. loadPageData picks a source from login and network state: default
 * data built in code, cached MineDataStore data read on a background PageLoadThread, or a
 * PersonalPageRequester request whose replies reach PageRequestCallback. Background results travel
 * to the main thread as a message with what 4 through PageHandler, which passes them to the
 * PageDataListener; partial refreshes go to the PageView instead. The loading flag, set by
 * setRefreshPending, lets a partial refresh replace default data.
 */
package com.obletec.mypage.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.mypage.R;
import com.obletec.mypage.model.AssetDataModel;
import com.obletec.mypage.model.BehavorDataModel;
import com.obletec.mypage.model.CheckInModel;
import com.obletec.mypage.model.MessageInfoModel;
import com.obletec.mypage.model.PartialPageModel;
import com.obletec.mypage.model.PersonalPageModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.mypage.net.PersonalPageRequester;
import com.obletec.mypage.provider.MineDataStore;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public final class MyPagePresenter {
    /**
     * Reads cached page data off the main thread into a new model; it never writes pageData, so
     * the cached model reaches only the listener. With no cache for the current identity id it
     * sends nothing.
     */
    private final class PageLoadThread extends Thread {
        private PageLoadThread() {
        }

        PageLoadThread(byte b) {
            this();
        }

        @Override
        public final void run() {
            super.run();

            MineDataStore mineDataStore = new MineDataStore(context);
            if ( mineDataStore.hasCachedData( LoginPreferences.getIdentityId()) ) {
                PersonalPageModel personalPageModel = new PersonalPageModel();
                personalPageModel.userInfo = mineDataStore.getUserInfo();
                personalPageModel.messageInfo = mineDataStore.getMessageInfo();
                personalPageModel.checkInModel = mineDataStore.getCheckInInfo();
                personalPageModel.assetItems = mineDataStore.getAssets();
                personalPageModel.behaviorItems = mineDataStore.getBehaviors();
                // Posting through mainHandler, which is bound to the main looper, moves delivery
                // off this worker thread so the listener can touch views.
                Message message = mainHandler.obtainMessage();
                // 4 is the only what value PageHandler acts on.
                message.what = 4;
                message.obj = personalPageModel;
                mainHandler.sendMessage(message);
            }
        }
    }

    /**
     * Receives a full page model; PageHandler calls it for cached or default data, and
     * PageRequestCallback calls it directly on a full-page reply.
     */
    interface PageDataListener {
        void onPageDataLoaded(PersonalPageModel personPageData);
    }

	/**
	 * Receives the pieces of a partial refresh; PageRequestCallback calls onUserInfoLoaded,
	 * onAssetItemsLoaded, onMessageLoaded, onRefreshed, then onCheckInLoaded, in that order.
	 */
	interface PageView {
		void onCheckInLoaded(CheckInModel checkInModel);

		void onAssetItemsLoaded(List<AssetDataModel> assetDataModels);

		void onUserInfoLoaded(UserInforModel model);

		void onMessageLoaded(MessageInfoModel messageInfoModel);

		void onRefreshed();
	}

	PageView viewListener;
	/**
	 * Current page model, written by loadPageData, reloadPageData, getPageData and by
	 * PageRequestCallback on a full-page reply.
	 */
	PersonalPageModel pageData;
    PageDataListener pageDataListener;
	private Handler mainHandler;
	/**
	 * Created once by getInstance; later calls return the same object and their context argument
	 * is ignored.
	 */
	private static MyPagePresenter instance = null;
	Context context = null;
	private PersonalPageRequester pageLoader = null;
	private RequestCallback responseCallback;
	/**
	 * Starts false; isDefaultUserRefreshPending needs it true.
	 */
	boolean loading;

	// 部分数据是否属于当前页面的用户
	static boolean isSameUser(MyPagePresenter presenter, PartialPageModel partData) {
		// True only when both models have user info, the partial id is non-null, and the ids match
		// ignoring case; for example "AB12" and "ab12" match, while a null pageData gives false.
		return partData != null && partData.userInfo != null && partData.userInfo.identifiedId != null
				&& presenter.pageData != null && presenter.pageData.userInfo != null
				&& partData.userInfo.identifiedId.equalsIgnoreCase(presenter.pageData.userInfo.identifiedId);
	}

	// 当前为默认用户数据且已标记需要刷新
	static boolean isDefaultUserRefreshPending(MyPagePresenter presenter) {
		// Lets a partial refresh replace the placeholder page from buildDefaultPageData, whose
		// user id is "-1", but only after setRefreshPending has set loading.
		return presenter.pageData != null && presenter.pageData.userInfo != null && presenter.loading
				&& "-1".equalsIgnoreCase(presenter.pageData.userInfo.identifiedId);
	}

	private MyPagePresenter(Context paramContext){
		// Built before the requester because PersonalPageRequester takes it in its constructor;
		// reversing the order would hand it null.
		responseCallback = new PageRequestCallback(this);
		loading = false;
		// Bound to the main looper, so PageLoadThread messages are handled on the main thread
		// whichever thread creates the presenter.
		mainHandler = new PageHandler(this, Looper.getMainLooper());
		context = paramContext;
		pageLoader = new PersonalPageRequester(responseCallback);
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized MyPagePresenter getInstance(Context paramContext) {
		if (instance == null) {
			instance = new MyPagePresenter(paramContext);
		}
		return instance;
	}

    public final void refreshIfOnline() {
        // Requests fresh data only when online and logged in; otherwise it does nothing and
        // pageData is left as is.
        if (pageLoader != null && NetworkManager.getInstance().isConnected() && MainRouter.isUserLoggedIn(AppConfig.getContext())) {
            pageLoader.requestValueData();
        }
    }

    /**
     * Lazily fills pageData with default data, so the result is never null.
     */
    public final PersonalPageModel getPageData() {
        if (pageData == null) {
            pageData = buildDefaultPageData();
        }
        return pageData;
    }

    /**
     * Four paths: last login type 4 builds default data and posts it to the listener at once;
     * logged out stores default data without notifying; online with a requester posts any cache
     * and then requests the full page; otherwise default data is stored and any cache is posted.
     */
    public final void loadPageData() {
        if (AppPreferences.getLastLoginType() == 4) {
            pageData = buildDefaultPageData();
            if (pageData != null && mainHandler != null) {
                Message message = mainHandler.obtainMessage();
                message.what = 4;
                message.obj = pageData;
                mainHandler.sendMessage(message);
            }
        } else if (!MainRouter.isUserLoggedIn(AppConfig.getContext())) {
            // This path posts no message; the default data is only stored in pageData.
            pageData = buildDefaultPageData();
        } else if (NetworkManager.getInstance().isConnected() && pageLoader != null) {
            // The cache read starts first so the page can show cached data before the reply
            // arrives; both results reach onPageDataLoaded.
            loadPageInBackground();
            if (pageLoader != null && NetworkManager.getInstance().isConnected()) {
                pageLoader.requestPersonalPage();
            }
        } else {
            // Offline: the view is redrawn from cache if the store has data for this identity, but
            // pageData itself stays the default model.
            pageData = buildDefaultPageData();
            loadPageInBackground();
        }
    }

    /**
     * Resets pageData to defaults and re-reads the cache without a network request, whatever the
     * login or network state.
     */
    public final void reloadPageData() {
        pageData = buildDefaultPageData();
        loadPageInBackground();
    }

    /**
     * Allows a partial refresh to overwrite the default "-1" user data; see
     * isDefaultUserRefreshPending.
     */
    public final void setRefreshPending() {
        loading = true;
    }


    /**
     * Each call starts a new thread, so overlapping calls can each post a message.
     */
    private void loadPageInBackground() {
        new PageLoadThread((byte) 0).start();
    }

    public final void setPageDataListener(PageDataListener listener) {
        pageDataListener = listener;
    }
    public final void setViewListener(PageView listener) {
        viewListener = listener;
    }

	/**
	 * Builds placeholder data from local resources: two assets (wallet id 5, order id 6), four
	 * behaviors, a message entry and a user with id "-1". Check-in stays null, as the constructor
	 * leaves it. It reads context resources, so it needs a non-null context.
	 */
	private PersonalPageModel buildDefaultPageData() {
		PersonalPageModel model = new PersonalPageModel();
		List<AssetDataModel> localItems = new ArrayList<AssetDataModel>();
		List<BehavorDataModel> localBehaviorItems = new ArrayList<BehavorDataModel>();
		MessageInfoModel messageData = new MessageInfoModel();
		UserInforModel userInfo = new UserInforModel();

		AssetDataModel walletAsset = new AssetDataModel();
		walletAsset.title = context.getResources().getString(R.string.item_myWallet);
		walletAsset.iconResId = R.drawable.slip_icon_wallet;
		walletAsset.rechargeText = null;
		walletAsset.identifiedId = "";
		walletAsset.assetId = 5; // 钱包

		AssetDataModel orderAsset = new AssetDataModel();
		orderAsset.title = context.getResources().getString(R.string.item_myOrder);
		orderAsset.iconResId = R.drawable.slip_icon_buy;
		orderAsset.rechargeText = null;
		orderAsset.identifiedId = "";
		orderAsset.assetId = 6; // 订单

		localItems.add(walletAsset);
		localItems.add(orderAsset);

		BehavorDataModel growthClub = new BehavorDataModel();
		growthClub.title = context.getResources().getString(R.string.item_growth_club);
		growthClub.defaultIcon = R.drawable.slip_icon_grow;
		growthClub.actionType = "0";
		growthClub.identifiedId = "";

		BehavorDataModel memberCenter = new BehavorDataModel();
		memberCenter.title = context.getResources().getString(R.string.item_member_center);
		memberCenter.defaultIcon = R.drawable.slip_icon_vip;
		memberCenter.actionType = "0";
		memberCenter.identifiedId = "";

		BehavorDataModel myMessage = new BehavorDataModel();
		myMessage.title = context.getResources().getString(R.string.item_myMessage);
		myMessage.defaultIcon = R.drawable.slip_icon_msg;
		myMessage.actionType = "1";
		myMessage.identifiedId = "";

		BehavorDataModel myProblem = new BehavorDataModel();
		myProblem.title = context.getResources().getString(R.string.item_my_problem);
		myProblem.defaultIcon = R.drawable.slip_icon_ask;
		myProblem.actionType = "1";
		myProblem.identifiedId = "";

		localBehaviorItems.add(growthClub);
		localBehaviorItems.add(memberCenter);
		localBehaviorItems.add(myMessage);
		localBehaviorItems.add(myProblem);

		messageData.messageTitle = context.getResources().getString(R.string.item_myMessage);
		messageData.messageIconResId = R.drawable.slip_icon_msg;
		messageData.identifiedId = "-1";

		userInfo.userName = "test";
		userInfo.identifiedId = "-1";
		userInfo.userHeadUrl = "";
		userInfo.userHeadUrlForOther = "";
		userInfo.rankUrl = "";
		userInfo.defaultIcon = R.drawable.slip_img_userhead;

		model.userInfo = userInfo;
		model.assetItems = localItems;
		model.behaviorItems = localBehaviorItems;
		model.messageInfo = messageData;
		return model;
	}

	/**
	 * Returns without a context; otherwise shows a dialog with one confirm button that
	 * DialogDismissListener closes, and DialogCreatedListener calls setTitle(null) and sets
	 * padding on the created dialog.
	 */
	public final void showDialog(String title, String message) {
		if (context == null) {
			return;
		}

		CommonDialogs.showTitledDialogWithListener(context, title,
				message, context.getResources()
						.getString(R.string.button_confirm),
				new DialogDismissListener(this),
				new DialogCreatedListener(this));
	}
}
