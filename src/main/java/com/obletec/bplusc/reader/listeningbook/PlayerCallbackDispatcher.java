/*
 * Fans one player callback out to the listeners the service holds (book, chapter and track), plus
 * the lock-screen listener while broadcastEnabled is set, then refreshes the notification. Each
 * listener is null-checked. play, isPlaying, release, setDuration and setCurrentItem reach every
 * listener present. pause, seekTo and setItem reach only the first non-null of book and chapter,
 * and setRepeatMode reaches only book. Audio focus is checked before the listeners in play,
 * isPlaying, release and setCurrentItem. The SeekBar callbacks are empty.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListeningBookPrefs;
import com.obletec.listenbook.PlayerControls;

/**
 * 先分发播放回调 然后刷新播放界面和点击按钮状态
 */
final class PlayerCallbackDispatcher implements PlayerControls {
    final PlayerService playerService;

	PlayerCallbackDispatcher(PlayerService service) {
        this.playerService = service;
    }

    /**
     * After the listeners, notification id 60 is cancelled on the shared notification manager.
     */
    @Override
    public void play() {
        PlayerService.checkAudioFocus(false);
        if (playerService.bookListener != null) {
            playerService.bookListener.play();
        }

        if (playerService.chapterListener != null) {
            playerService.chapterListener.play();
        }

        if (playerService.trackListener != null) {
            playerService.trackListener.play();
        }

        if (playerService.broadcastEnabled) {
            PlayerControls lockListener = ListeningBookManager.getInstance().getStateListener();
            if (lockListener != null) {
                lockListener.play();
            }
        }

        playerService.notificationManager.cancel(60);
    }

    /**
     * When the focus check returns false, it returns false at once, touching no listener and not
     * the notification. Otherwise the listeners' results are discarded, and the icon follows the
     * controller's own isPlaying, not theirs. The method then returns true whatever the listeners
     * reported.
     */
    @Override
    public boolean isPlaying() {
        boolean isActive = PlayerService.checkAudioFocus(true);
        if (!isActive) {
            return false;
        }
        if (playerService.bookListener != null) {
            playerService.bookListener.isPlaying();
        }

        if (playerService.chapterListener != null) {
            playerService.chapterListener.isPlaying();
        }

        if (playerService.trackListener != null) {
            playerService.trackListener.isPlaying();
        }

        if (playerService.broadcastEnabled) {
            PlayerControls lockListener = ListeningBookManager.getInstance().getStateListener();
            if (lockListener != null) {
                lockListener.isPlaying();
            }
        }

        if (playerService.remoteViews != null) {
            playerService.remoteViews.setImageViewResource(
            com.renvilia.reader.ui.R.id.status_bar_play, PlayerService.getController().isPlaying() ? com.renvilia.reader.ui.R.drawable.listenbook_pause_notification : 
                com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
            if (playerService.notificationBuilder != null) {
                playerService.notificationBuilder.setContent(playerService.remoteViews);
                playerService.startNotification();
                playerService.refreshNotification();
            }
        }
        return true;
    }

    /**
     * Only the book listener gets pause, or the chapter listener when there is no book listener.
     * The track and lock listeners never see a pause.
     */
    @Override
    public void pause() {
        if (playerService.bookListener != null) {
            playerService.bookListener.pause();
        } else if (playerService.chapterListener != null) {
            playerService.chapterListener.pause();
        }
    }

    /**
     * The play drawable is set without checking the player state, then the notification is
     * re-posted when a builder exists.
     */
    @Override
    public void release() {
        PlayerService.checkAudioFocus(false);
        if (playerService.bookListener != null) {
            playerService.bookListener.release();
        }

        if (playerService.chapterListener != null) {
            playerService.chapterListener.release();
        }

        if (playerService.trackListener != null) {
            playerService.trackListener.release();
        }

        if (playerService.broadcastEnabled) {
            PlayerControls lockListener = ListeningBookManager.getInstance().getStateListener();
            if (lockListener != null) {
                lockListener.release();
            }
        }

        if (playerService.remoteViews != null) {
            playerService.remoteViews.setImageViewResource(com.renvilia.reader.ui.R.id.status_bar_play, com.renvilia.reader.ui.R.drawable.listenbook_play_notification);
            if (playerService.notificationBuilder != null) {
                playerService.notificationBuilder.setContent(playerService.remoteViews);
                playerService.startNotification();
                playerService.refreshNotification();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (playerService.bookListener != null) {
            playerService.bookListener.seekTo(position);
        } else if (playerService.chapterListener != null) {
            playerService.chapterListener.seekTo(position);
        }
    }

    /**
     * After forwarding, the same max value is stored as the play mode. ListeningBookPrefs is
     * initialised with the service context before the setter runs.
     */
    @Override
    public void setDuration(int max) {
        if (playerService.bookListener != null) {
            playerService.bookListener.setDuration(max);
        }
        if (playerService.chapterListener != null) {
            playerService.chapterListener.setDuration(max);
        }
        if (playerService.trackListener != null) {
            playerService.trackListener.setDuration(max);
        }
        ListeningBookPrefs.init(playerService.context);
        ListeningBookPrefs.setPlayMode(max);
    }

    @Override
    public void setRepeatMode(int mode) {
        if (playerService.bookListener != null) {
            playerService.bookListener.setRepeatMode(mode);
        }
    }

    @Override
    public void setItem(BookInfo item) {
        if (playerService.bookListener != null) {
            playerService.bookListener.setItem(item);
        } else if (playerService.chapterListener != null) {
            playerService.chapterListener.setItem(item);
        }
    }

    /**
     * Index 0 is dropped for every listener, the lock listener included. Index 2, for example,
     * goes to the book or the chapter listener, and also to the lock listener while
     * broadcastEnabled is set.
     */
    @Override
    public void setItemAt(int index, BookInfo item) {
        if (index == 0) {
            return;
        }

        if (playerService.bookListener != null) {
            playerService.bookListener.setItemAt(index, item);
        } else if (playerService.chapterListener != null) {
            playerService.chapterListener.setItemAt(index, item);
        }

        if (playerService.broadcastEnabled) {
            PlayerControls lockListener = ListeningBookManager.getInstance().getStateListener();
            if (lockListener != null) {
                lockListener.setItemAt(index, item);
            }
        }
    }

    /**
     * The service state is reset, focus checked, the timer stopped and the notification refreshed
     * before any listener hears of the new item. The chapter info and the notification for the new
     * item are set last.
     */
    @Override
    public void setCurrentItem(BookInfo item) {
        playerService.resetPlaybackState();
        PlayerService.checkAudioFocus(true);
        playerService.stopTimer();
        playerService.refreshNotification();
        if (playerService.bookListener != null) {
            playerService.bookListener.setCurrentItem(item);
        }

        if (playerService.chapterListener != null) {
            playerService.chapterListener.setCurrentItem(item);
        }

        if (playerService.trackListener != null) {
            playerService.trackListener.setCurrentItem(item);
        }

        playerService.updateChapterInfo(item);
        playerService.showNotification(item);
    }

    /**
     * The three SeekBar callbacks are empty, so seek-bar events passed here change nothing.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
