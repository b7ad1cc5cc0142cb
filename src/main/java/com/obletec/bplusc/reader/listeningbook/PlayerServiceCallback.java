/*
 * Turns the playback service's ListenBookReporter calls into visible effects: notification text
 * and album art, toasts, a login prompt, error dialogs with retry, purchase screens and launching
 * the listening activity. Most decisions read flags on the ListeningBookController singleton. The
 * retry objects created here, LoginRetryTask2 and RequestRetryCallback, keep a reference back to
 * this callback so they can reach the service and call the controller again. Notification updates
 * happen only while the service holds remote views.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginDialogHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.reader.PayUtils;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookReporter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

final class PlayerServiceCallback implements ListenBookReporter {
    final PlayerService service;

    PlayerServiceCallback(PlayerService playerservice) {
        service = playerservice;
    }

    @Override
    public final void reportAction(String s) {
        // Puts s in the notification's artist line and refreshes the notification.
        if (service.remoteViews != null) {
            service.remoteViews.setTextViewText(R.id.status_bar_artist_name, s);
            service.refreshNotification();
        }
    }

    @Override
    public final void reportDuration(String s, String s1, String s2, long l) {
    }

    @Override
    public final void reportEvent(String s) {
        if (service.remoteViews != null) {
            // A non-null s is handed to the service to load as album art; null falls back to the
            // default art.
            if (s != null) {
                service.loadAlbumArt(s);
            } else {
                service.showDefaultAlbumArt();
            }
            service.refreshNotification();
        }
    }

    @Override
    public final void reportEventFor(String s, BookInfo bookinfo) {
        // While the controller reports paused, login comes first, and LoginRetryTask2 repeats the
        // chapter-info request afterwards.
        if (ListeningBookController.getInstance().isPaused()) {
            LoginManager.requireLogin(null, new LoginRetryTask2(this, bookinfo, s));
        } else {
            // A free book needs the network here, so with no connection it only shows a toast and
            // returns.
            if (!NetworkManager.getInstance().isConnected() && bookinfo.isFree()) {
                ToastUtil.showToast(service.context, service.context.getString(com.obletec.web.R.string.network_error_hint));
                return;
            }
            Intent intent = new Intent(service.context, ListeningBookActivity.class);
            intent.putExtra("CONTENT_ID_TAG", bookinfo.getBookId());
            intent.putExtra("CHAPTER_ID_TAG", s);
            intent.putExtra("CHAPTER_NAME_TAG", bookinfo.getContentId());
            intent.putExtra("BOOKNAME_TAG", bookinfo.getBookName());
            intent.putExtra("BIG_LOGO_TAG", bookinfo.getBookIntro());
            intent.putExtra("RECENTLYREAD_FLAG", true);
            intent.putExtra("PAGE_ID_TAG", bookinfo.getBookStatus());
            intent.putExtra("CHAPTER_NUM_TAG", 0);
            intent.putExtra("BLOCK_ID_TAG", bookinfo.getBookTags());
            intent.putExtra("isonline", bookinfo.isFree());
            intent.putExtra("MINIVIEWVIEW_FLAG", true);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the service context is
            // not an activity.
            intent.addFlags(0x10000000);
            service.context.startActivity(intent);
        }
    }

    @Override
    public final void reportFlag(BookInfo bookinfo, boolean flag) {
        // A false flag saves progress; the bookshelf refresh broadcast goes out only when no
        // listening activity instance exists.
        if (!flag) {
            ListeningBookController.getInstance().saveProgress(true);
            if (ListeningBookActivity.getInstance() == null) {
                Intent intent = new Intent("refresh_bookshelf_broadcast");
                AppConfig.getAppContext().sendBroadcast(intent);
            }
        }
    }

    @Override
    public final void reportItem(BookInfo bookinfo) {
    }

    @Override
    public final void reportItemAction(BookInfo bookinfo, String s) {
        // Only warns when there is no connection; nothing else happens.
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToast(service.context, service.context.getString(com.obletec.web.R.string.network_error_hint));
        }
    }

    @Override
    public final void reportItemField(BookInfo bookinfo, String s) {
        service.openPurchase(bookinfo);
    }

    @Override
    public final void reportPage(String s) {
        // s is the name of a string resource looked up by AppConfig, not the text itself.
        ToastUtil.showToast(service.context, AppConfig.getStringByName(s));
    }

    @Override
    public final void reportPlayback(BookInfo bookinfo, int i, String s, String s1) {
        // s is a status code: 7187 shows a notice dialog, -2 shows a toast from the string it
        // names, and four other codes open an error dialog unless dismissDialogs returns true. i
        // becomes the retry's errorType.
        if (s != null) {
            if ("7187".equals(s)) {
                LoginDialogHelper.showNoticeDialog(service.context);
            } else {
                if (s != null && s.equals("-2")) {
                    ToastUtil.showToast(service.context, AppConfig.getStringByName(s));
                }
                if (s != null && (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071") || s.equalsIgnoreCase("9003") || s.equalsIgnoreCase("9002"))
                        && !ErrorDialogManager.dismissDialogs(service.context)) {
                    new ErrorDialogManager(service.context).handleErrorStatus(s, new RequestRetryCallback(this, i, bookinfo, s1));
                }
            }
        }
    }

    @Override
    public final void reportWithSource(Object obj, String s, BookInfo bookinfo) {
        // obj must be a ContentProductInfo or null, or the cast throws; it is kept on the service
        // for later subscribe calls.
        service.productInfo = (ContentProductInfo) obj;
        // There are three outcomes: the purchase screen, a reset followed by subscribing
        // service.currentChapter, or a not-subscribed toast. While paused and playing, purchase
        // needs a received response together with either no pay type or no preloading.
        if (ListeningBookController.getInstance().isPaused()) {
            if (ListeningBookController.getInstance().isPlaying()) {
                if (!PayUtils.isPayTypeAvailable(service.productInfo) || !ListeningBookController.getInstance().isPreloading()) {
                    if (ListeningBookController.getInstance().isResponseReceived()) {
                        service.openPurchase(bookinfo);
                        return;
                    }
                }
                ListeningBookController.getInstance().resetPlayback();
                ListeningBookController.getInstance().subscribeChapter(service.productInfo, service.currentChapter, s);
                return;
            }
            // Paused but not playing: no available pay type, or a received response, opens
            // purchase; otherwise it subscribes.
            if (!PayUtils.isPayTypeAvailable(service.productInfo) || ListeningBookController.getInstance().isResponseReceived()) {
                service.openPurchase(bookinfo);
                return;
            } else {
                ListeningBookController.getInstance().resetPlayback();
                ListeningBookController.getInstance().subscribeChapter(service.productInfo, service.currentChapter, s);
                return;
            }
        }
        // Not paused: subscribing needs a pay type, playback and preloading all to be true, and
        // any false value shows the toast.
        if (!PayUtils.isPayTypeAvailable(service.productInfo) || !ListeningBookController.getInstance().isPlaying() || !ListeningBookController.getInstance().isPreloading()) {
            ToastUtil.showToast(service.context, service.context.getString(com.obletec.web.R.string.listening_notsubscribe));
            return;
        } else {
            ListeningBookController.getInstance().resetPlayback();
            ListeningBookController.getInstance().subscribeChapter(service.productInfo, service.currentChapter, s);
            return;
        }
    }
}
