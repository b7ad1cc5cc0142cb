/*
 * Turns broadcast intents from the playback notification, the headset button, the screen-off event
 * and the listening-book screens into player actions. onReceive compares the action against a
 * chain of string constants and runs the single matching branch. Most branches call back into the
 * PlayerService this receiver was built with, the PlayerManager and ListeningBookController
 * singletons, and the service's remote views and notification builder. Branches that change what
 * is playing usually close the player activity first, and the play and pause branches warn when an
 * online chapter has no network. The whole dispatch runs inside one try block.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.listeningbook.lock.LockActivity;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.listenbook.ReadDurationTracker;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.ToastUtil;

/**
 * Keeps the service passed in and reads and writes its fields directly, including the remote
 * views, notification builder, current chapter, charge and product ids, and the broadcastEnabled
 * flag.
 */
final class NotificationActionReceiver extends BroadcastReceiver {
    final PlayerService playerService;

	NotificationActionReceiver(PlayerService service) {
        this.playerService = service;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action passes the first comparison, because it is written as
		// literal.equals(action). It then throws at the first action.equals call, and the catch
		// block below only prints that exception.
		String action = intent.getAction();
		// Any exception stops the rest of the current branch but leaves earlier steps done, such
		// as a finished activity or a shown toast. It is printed, not rethrown.
		try {
	         // Two actions share this toggle. After the closing and offline prelude, it branches
	         // on isPlaying. When playing, it pauses, cancels the timer task and notifier, clears
	         // timerRunning and saves progress. When not playing, it resumes both the player and
	         // the service.
	         if ("action_notifaction_play_b+ccom.ophone.reader.ui".equals(action) || "action_listen_book_headset_hook_play_pausecom.ophone.reader.ui"
	                    .equals(action)) {
	            //处于听书界面时，把听书界面关闭
	            if (PEPlayerActivity.Instance() != null) {
	                PEPlayerActivity.Instance().finish();
	            }
	            // 判断网络是否可用，如需下载的在线章节，需要提示用户
	            //播放本地章节不需考虑网络情况
	            if (PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline()
	                        && !NetworkMonitor.getInstance().isConnected()) {
	                // The offline warning does not return. The toggle below still runs after the
	                // toast, with the status bar collapsed so the toast shows.
	                ToastUtil.showToast(playerService.context, playerService.getString(
	                        com.obletec.web.R.string.network_error_hint));
	                PlayerService.collapseStatusBar(playerService.context);
	            }
	            if (PlayerManager.getInstance().getPlayer().isPlaying()) {
	                PlayerManager.getInstance().getPlayer().pause();
	                // The notifier is cancelled, and timerRunning cleared, only when a timer task
	                // exists. A notifier without a task is left running.
	                if (PlayerManager.getInstance().getTimerTask() != null) {
	                    PlayerManager.getInstance().getTimerTask().cancel();
	                    if (PlayerManager.getInstance().getTimerNotifier() != null) {
	                        PlayerManager.getInstance().getTimerNotifier().cancel();
	                    }
	                    PlayerManager.getInstance().timerRunning = false;
	                }
	                // Local progress is saved only on the pause path, after the pause call. The
	                // resume path saves nothing.
	                ListeningBookController.getInstance().saveLocalProgress();
	            } else {
	                PlayerManager.getInstance().getPlayer().resume();
	                PlayerService.getInstance().resume();
	            }
	        } else if (action.equals("action_listen_book_headset_hook_playcom.ophone.reader.ui")) {
	            //处于听书界面时，把听书界面关闭
	            if (PEPlayerActivity.Instance() != null) {
	                PEPlayerActivity.Instance().finish();
	            }

	            // 判断网络是否可用，如需下载的在线章节，需要提示用户
	            //播放本地章节不需考虑网络情况
	            if (PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline()
	                    && !NetworkMonitor.getInstance().isConnected()) {
	                ToastUtil.showToast(playerService.context, playerService.getString(
	                        com.obletec.web.R.string.network_error_hint));
	                PlayerService.collapseStatusBar(playerService.context);
	            }

	            if (!PlayerManager.getInstance().getPlayer().isPlaying()) {
	                PlayerManager.getInstance().getPlayer().resume();
	                PlayerService.getInstance().resume();
	            }

	        } else if (action.equals("action_listen_book_headset_hook_pausecom.ophone.reader.ui")) {
	            //处于听书界面时，把听书界面关闭
	            if (PEPlayerActivity.Instance() != null) {
	                PEPlayerActivity.Instance().finish();
	            }

	            // 判断网络是否可用，如需下载的在线章节，需要提示用户
	            //播放本地章节不需考虑网络情况
	            if (PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline()
	                        && !NetworkMonitor.getInstance().isConnected()) {
	                ToastUtil.showToast(playerService.context, playerService.getString(
	                        com.obletec.web.R.string.network_error_hint));
	                PlayerService.collapseStatusBar(playerService.context);
	            }

	            if (PlayerManager.getInstance().getPlayer().isPlaying()) {
	                PlayerManager.getInstance().getPlayer().pause();
	                if (PlayerManager.getInstance().getTimerTask() != null) {
	                    PlayerManager.getInstance().getTimerTask().cancel();
	                    if (PlayerManager.getInstance().getTimerNotifier() != null) {
	                        PlayerManager.getInstance().getTimerNotifier().cancel();
	                    }
	                    PlayerManager.getInstance().timerRunning = false;
	                }
	                ListeningBookController.getInstance().saveLocalProgress();
	            }
	        } else if (action.equals("com.renvilia.reader.ui.listeningbook.playerstopseek")) {
	            if (playerService.remoteViews != null) {
	                playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, PlayerManager.getInstance().getPlayer()
	                        .isPlaying() ? com.renvilia.reader.ui.R.drawable.listenbook_pause_notification
	                        : com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
	                if (playerService.notificationBuilder != null) {
	                    playerService.notificationBuilder.setContent(playerService.remoteViews);
	                    playerService.startNotification();
	                    playerService.refreshNotification();
	                }
	            }
	        } else if ("action_notifaction_delete_b+ccom.ophone.reader.ui".equals(action)) {
	        	playerService.trackDeleteClick();	//当前用户点击了通知栏的关闭按钮后，直接清除所有的状态
	        	PlayerService.getController().stop();
	            if (ActivityStack.getInstance().hasActivityOf(ListeningBookActivity.class)) {
	                ListeningBookActivity.getInstance().finish();
	            }
	        } else if (action.equals("com.renvilia.reader.ui.listeningbook.beginplay")) {
	            if (PlayerManager.getInstance().isPlayStarted()) {
	                if (playerService.remoteViews != null) {
	                    playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play,
	                            com.renvilia.reader.ui.R.drawable.listenbook_pause_notification);
	                    if (playerService.notificationBuilder != null) {
	                        playerService.notificationBuilder.setContent(playerService.remoteViews);
	                        playerService.startNotification();
	                        playerService.refreshNotification();
	                    }
	                }
	                playerService.sendStateBroadcast("com.renvilia.reader.ui.listeningbook.chapterinfo");
	            }
	        } else if (action.equals("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui")) {
	            ListeningBookController.getInstance().setPreloading(false);
	        } else if ("action_notifaction_pre_b+ccom.ophone.reader.ui".equals(action)) {//响应上一张按钮
	            //处于听书界面时，把听书界面关闭
	            if (PEPlayerActivity.Instance() != null) {
	                PEPlayerActivity.Instance().finish();
	            }
              //刷新播放时间 
	            ReadDurationTracker.flushReadDuration(playerService.context, playerService.currentChapter, playerService.hasAudition);
	            // A productId that is null or the literal text "null" skips the move. The
	            // chapter-info broadcast still goes out either way.
	            if (playerService.productId != null && !playerService.productId.equals("null")) {
	                moveToPrevious();
	            }
	            playerService.sendStateBroadcast("com.renvilia.reader.ui.listeningbook.chapterinfo");
	        } else if ("action_notifaction_next_b+ccom.ophone.reader.ui".equals(action)) {//响应下一张按钮
	            //处于听书界面时，把听书界面关闭
	            if (PEPlayerActivity.Instance() != null) {
	                PEPlayerActivity.Instance().finish();
	            }
	            playerService.switchToNextChapter();
              ListeningBookController.getInstance().setPaused(true);
	            playerService.sendStateBroadcast("com.renvilia.reader.ui.listeningbook.chapterinfo");
	        } else if ("action_notifaction_b+ccom.ophone.reader.ui".equals(action)) {//响应通知栏点击事件
	            playerService.stopForeground(true);
			        playerService.stopPlayback();
	            playerService.playbackController.stop();
	        } else if ("com.renvilia.reader.ui.linsteningbook.finishliteningself".equals(action)) {
	            playerService.stopForeground(true);
			        playerService.stopPlayback();
	            playerService.playbackController.stop();
	        }else if("com.renvilia.reader.ui.listeningbook.EXCEPTION".equals(action)){
	        	playerService.stopForeground(true);
			        playerService.stopPlayback();
	        	playerService.playbackController.stop();
	        }else if (action.equals("com.renvilia.reader.ui.listeningbook.palyedcomplete")) {
	            // 播放的音频播放完成			
	            if (playerService.remoteViews != null) {
	                playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, 
	                       com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
	                if (playerService.notificationBuilder != null) {
	                    playerService.notificationBuilder.setContent(playerService.remoteViews);
	                    playerService.startNotification();
	                    playerService.refreshNotification();
	                }
	            }
	            
	            //没有下一章时停止播放
	            if(playerService.chargeId == null || playerService.chargeId.equals("null")) {
		              playerService.stopForeground(true);
	                playerService.stopPlayback();
	                playerService.playbackController.stop();
              }
              
              //刷新阅读时长
	            ReadDurationTracker.flushReadDuration(playerService.context, playerService.currentChapter, playerService.hasAudition);
	        }else if (action.equals("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete")) { // 服务中播放的音频播放完成
	            if (playerService.remoteViews != null) {
	                playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, 
	                       com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
	                if (playerService.notificationBuilder != null) {
	                    playerService.notificationBuilder.setContent(playerService.remoteViews);
	                    playerService.startNotification();
	                    playerService.refreshNotification();
	                }
	            }
	            // The online and offline players are released and dropped before deciding whether to
	            // continue, so neither carries over to the next chapter.
	            ListeningBookController.getInstance().saveProgress(false);
	            if (PlayerService.getController().getOnlinePlayer() != null) {
	                PlayerService.getController().getOnlinePlayer().release();
	                PlayerService.getController().setOnlinePlayer((StreamingMediaPlayer) null);
	            }
	            if (PlayerService.getController().getOfflinePlayer() != null) {
	                PlayerService.getController().getOfflinePlayer().release();
	                PlayerService.getController().setOfflinePlayer((OfflinePlayer) null);
	            }
              // 判断是否连播
               if (AppPreferences.isListeningContinuePlay()) {
               	if(playerService.chargeId != null && !playerService.chargeId.equals("null")) {
    	            	// The paused flag is cleared before the switch here, while the next-button
    	            	// branch sets it to true after switching.
    	            	ListeningBookController.getInstance().setPaused(false);	            		
			         		playerService.switchToNextChapter();
		            }
		            else {
		            	playerService.stopForeground(true);
			            playerService.stopPlayback();
		              playerService.playbackController.stop();
	              }
               } else {
		            playerService.stopForeground(true);
			          playerService.stopPlayback();
	                playerService.playbackController.stop();
              }
	        }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
	            if (PlayerManager.getInstance().getPlayer().isPlaying() && !playerService.broadcastEnabled) {
	                // 正在播放时锁屏，跳转到锁屏界面
		              Intent lockAct = new Intent(playerService.context, LockActivity.class);
		              lockAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		              // The extras are added only when a chapter is set. The audition flag is
		              // added only for free chapters, so non-free chapters leave it absent.
		              if (playerService.currentChapter != null) {
		                  lockAct.putExtra("BOOKNAME_TAG", playerService.currentChapter.getBookName());
		                  lockAct.putExtra("CHAPTER_NAME_TAG", playerService.currentChapter.getChapterTitle());
		                  lockAct.putExtra("BIG_LOGO_TAG", playerService.currentChapter.getBookIntro());
		                  if (playerService.currentChapter.isFree()) {
		                      lockAct.putExtra("HAS_AUDITION_TAG", playerService.currentChapter.hasAudition());
		                  }
	                }
	                playerService.startActivity(lockAct);
	            }
	        }else if ("com.renvilia.reader.ui.listeningbook.lockscreen".equals(action)) {
	            // A lockscreen intent without the isLocked extra sets the flag to true.
	            playerService.broadcastEnabled = intent.getBooleanExtra("isLocked", true);
	        }else if ("com.renvilia.reader.ui.listeningbook.networkerror".equals(action)) {
	            //更新界面和点击按钮
	            if (playerService.remoteViews != null && playerService.notificationBuilder != null) {
	                playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, PlayerManager.getInstance().getPlayer()
	                        .isPlaying() ? com.renvilia.reader.ui.R.drawable.listenbook_pause_notification
	                        : com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
	                playerService.notificationBuilder.setContent(playerService.remoteViews);
	                playerService.startNotification();
	                playerService.refreshNotification();
	            }
	        }else if ("action_service_audition_played_completecom.ophone.reader.ui".equals(action)) {
	            playerService.handleAuditionComplete();
	        } else if ("action_service_end_tone_play_endcom.ophone.reader.ui".equals(action)) {
	            playerService.openPurchaseForCurrentChapter();
	        }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
    }

    /**
     * Switches first and then marks the controller paused, in the same order as the next-button
     * branch.
     */
    private void moveToPrevious() {
        playerService.switchToPreviousChapter();
        ListeningBookController.getInstance().setPaused(true);
    }
}
