/*
 * Turns reports from the listening service into changes on ListeningBookActivity and into calls on
 * the ListeningBookController singleton. It covers chapter metadata, VIP results, purchase and
 * subscription routing, login prompts and error codes. Deferred work is handed to LoginRetryTask
 * and RequestRetryHandler, which keep this callback so they can reach the activity later. Two
 * paths stash the failed track and id in the activity's pending fields when there is no network.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.reader.PayUtils;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookReporter;
import com.obletec.listenbook.ListenCallback;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

/**
 * 有声书服务回调
 */
final class ListeningBookServiceCallback implements ListenBookReporter {
    final ListeningBookActivity activity;

    ListeningBookServiceCallback(ListeningBookActivity innerank) {
        super();
        activity = innerank;
    }

    @Override
    public final void reportDuration(String contentId, String trackId,
        String name, long totalSeconds) {
        // The "current" fields and the plain chapter fields receive identical values.
        if (activity.bookInfoView != null) {
            activity.bookInfoView.setCurrentChapterId(trackId);
            activity.bookInfoView.setCurrentChapterName(name);
            activity.bookInfoView.setCurrentDuration(totalSeconds);

            activity.bookInfoView.setChapterId(trackId);
            activity.bookInfoView.setChapterName(name);
            activity.bookInfoView.setDuration(totalSeconds);
        }

        // When no PlayerService instance exists, only the view is updated. setAuthor receives the
        // chapter name.
        if (null != PlayerService.getInstance()) {
            ListenCallback timerListener = new ListenCallback(
                contentId, trackId, name, totalSeconds);
            PlayerService.getInstance().setListener(timerListener);
            PlayerService.getInstance().setAuthor(name);
        }
    }

    @Override
    public final void reportEvent(String event) {
    }

    @Override
    public final void reportAction(String action) {
        // ignore
    }

    @Override
    public final void reportFlag(BookInfo item, boolean isVip) {
        // Every result clears pendingRetry. Only a non-VIP result saves progress, refreshes the
        // loading state and play mode, and resets playback. The download switch is refreshed
        // either way.
        ListeningBookActivity.updateBookInfo(activity, item);
        activity.pendingRetry = false;

        if (!isVip) {
            ListeningBookController.getInstance().saveProgress(true);

            if (activity.loadingAnimation != null) {
                activity.loadingAnimation.setVisible(false);
                ListeningBookActivity.updatePlayMode(activity, activity.playMode);
            }

            ListeningBookActivity.resetPlayback(activity);
        }

        if (activity.statusView != null) {
            activity.statusView.setDownloadEnabled(
                ListeningBookController.getInstance().isSupportDownload());
        }
    }

    @Override
    public final void reportItem(BookInfo item) {
        // Only non-free items refresh the book info. autoPlay is true only outside book mode.
        if (!item.isFree()) {
            ListeningBookActivity.updateBookInfo(activity, item);
        }

        activity.autoPlay = !activity.isBookMode;

        if (activity.loadingAnimation != null) {
            activity.loadingAnimation.setVisible(false);
            ListeningBookActivity.updatePlayMode(activity, activity.playMode);
        }
    }

    @Override
    public final void reportEventFor(String item, BookInfo track) {
        // After a successful login, LoginRetryTask requests the chapter info again. The string
        // argument is passed on as its trackId.
        activity.hideLoading();
        LoginManager.requireLogin(activity, new LoginRetryTask(this, track, item));
    }

    @Override
    public final void reportWithSource(Object source, String trackId, BookInfo item) {
        activity.hideLoading();
        // source must be a ContentProductInfo or null; any other type throws ClassCastException.
        // With null, only the download switch is refreshed.
        activity.productInfo = (ContentProductInfo) source;

        // Playback starts directly once the controller has its response or is not preloading. Only
        // while it preloads without a response is the purchase checked first.
        if ((activity.productInfo != null)
            && ListeningBookController.getInstance().isResponseReceived()) {
            ListeningBookActivity.startPlayback(activity, item, trackId);
        } else if (activity.productInfo != null
            && !ListeningBookController.getInstance().isPreloading()) {
            ListeningBookActivity.startPlayback(activity, item, trackId);
        } else if (activity.productInfo != null) {
            String cpId = activity.productInfo.vipFee;
            // True when both PayUtils checks on the product pass, or when the user's equity covers
            // it by member right.
            boolean isBuyed = (PayUtils.needsCmccBinding(
                activity.productInfo) && PayUtils.isPayTypeAvailable(
                    activity.productInfo)) || PayUtils.isSubscribedByMemberRight(
                        activity.userEquity, activity.productInfo);

            // A bought product whose vipFee equals the controller's content id (ignoring case) is
            // subscribed instead of played. Any other case starts playback.
            if (isBuyed
                && ListeningBookController.getInstance().getContentId() != null
                && ListeningBookController.getInstance().getContentId()
                    .equalsIgnoreCase(cpId)) {
                ListeningBookController.getInstance().resetPlayback();
                ListeningBookController.getInstance().setUserEquity(activity.userEquity);
                ListeningBookController.getInstance().subscribeChapter(
                    activity.productInfo, item, trackId);
            } else {
                ListeningBookActivity.startPlayback(activity, item, trackId);
            }
        }

        if (activity.statusView != null) {
            activity.statusView.setDownloadEnabled(
                ListeningBookController.getInstance().isSupportDownload());
        }
    }

    @Override
    public final void reportItemField(BookInfo item, String reason) {
        ListeningBookActivity.playItem(activity, item, reason);
    }

    @Override
    public final void reportPlayback(BookInfo result, int statusCode, String error,
        String trackId) {
        // Offline with status 2, the request is stashed for a later retry instead of showing an
        // error.
        if (!NetworkManager.getInstance().isConnected()
            && statusCode == 2) {
            activity.pendingRetry = true;
            activity.pendingTrack = result;
            activity.pendingContentId = trackId;
        } else {
            // These checks are not exclusive. For example, "-2" shows its named string toast and
            // nothing else, while "9003" is tracked and then gets an error dialog.
            if (error == null) {
                new ErrorDialogManager(activity.context).showErrorToast();
                activity.showError();
            }

            if ("7187".equals(error)) {
                LoginDialogHelper.showNoticeDialog(activity.context);
                activity.showError();
            }

            if (error != null && error.equals("-2")) {
                ToastUtil.showToast(activity.context,
                    AppConfig.getStringByName(error));
                activity.showError();
            }

            if ("-222".equals(error) || "-111".equals(error)) {
                activity.hideLoading();
                activity.showError();
            } else if (null != error
                && (error.equalsIgnoreCase("-1") || error.equalsIgnoreCase(
                    "7071") || error.equalsIgnoreCase("9003") || error
                        .equalsIgnoreCase("9002"))) {
                // Codes other than "-1" in this group are counted as online failures with the code
                // as label.
                if (!error.equalsIgnoreCase("-1")) {
                    PerformanceTracker.trackEventWithLabel(
                        activity.context, "successRate_listenBook_online",
                        error);
                }

                // The dialog appears only when dismissDialogs returns false. statusCode becomes
                // the retry handler's request type.
                if (!ErrorDialogManager.dismissDialogs(activity.context)) {
                    new ErrorDialogManager(activity.context).handleErrorStatus(
                        error, new RequestRetryHandler(
                            this, statusCode, result));
                }
            }
        }
    }

    @Override
    public final void reportItemAction(BookInfo item, String trackId) {
        // Acts only when offline. If nothing is playing, the track is stashed for retry; otherwise
        // the list reselects the playing track.
        if (!NetworkManager.getInstance().isConnected()) {
            activity.hideLoading();
            ToastUtil.showToast(ListeningBookActivity.sharedContext,
                activity.getResources().getString(R.string.network_error_hint));

            if (!ListeningBookActivity.getPlayerEngine().isPlaying()) {
                activity.pendingRetry = true;
                activity.pendingTrack = item;
                activity.pendingContentId = trackId;
            }

            if (ListeningBookActivity.getPlayerEngine().isPlaying()) {
                if (activity.trackListView != null) {
                    activity.trackListView.selectItem(
                        ListeningBookActivity.getPlayerEngine().getCurrentTrack());
                }
            }
        }
    }

    @Override
    public final void reportPage(String error) {
        activity.hideLoading();
        // The error string is used as a resource name for the toast text.
        ToastUtil.showToast(activity.context, AppConfig.getStringByName(error));
        activity.showError();
    }
}
