/*
 * Holds audiobook playback state as one lazily created shared instance and routes player commands
 * to the playback service. getController lazily creates the inner PlaybackController, which reads
 * and writes this class's fields: controller, currentTrack and the four listener slots. When
 * controller is set, transport commands go through the media session's transport controls.
 * Otherwise they are sent as action intents to PlayerService. Each bind method stores a listener
 * through that engine, which may then send "bind_listener". Whenever context is null, the code
 * falls back to the application context from AppConfig.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.listenlog.ListenLogger;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.CountdownTimer;
import com.obletec.listenbook.MediaControllerHolder;
import com.obletec.listenbook.PlayerControls;

import java.util.ArrayList;

/**
 * 单本类管理器
 */
public final class ListeningBookManager {
    /**
     * Created on the first getInstance call. No locking is done around the check and the
     * assignment.
     */
    private static ListeningBookManager instance;
    /**
     * This is a second engine, separate from defaultController. Most PlaybackController methods
     * test it for null to choose between the media session and service intents. release() sets it
     * back to null.
     */
    public PlayerEngine controller;
    /**
     * Only stored by setPlaybackInfo and returned by getPlaybackInfo.
     */
    private CountdownTimer playbackInfo;
    private PlayerEngine defaultController;
    private PlayerControls trackListener;
    private PlayerControls progressListener;
    private PlayerControls bufferListener;
    private PlayerControls stateListener;
    private BookInfo currentTrack;
    /**
     * Setting a non-null value asks PlayerService to start the clock.
     */
    private com.obletec.listenbook.PlaybackController sleepClock;
    /**
     * Filled lazily from AppConfig.getAppContext() by setSleepTime, setSleepClock and
     * sendServiceAction when it is still null.
     */
    private Context context;
    private ListeningBookTimer timer;
    private boolean running;
    private final String tag = "ListeningBookApplication";
    public boolean bookMode = false;
    public int trackIndex = 0;
    public String sourceId = "";
    public boolean seekPending = false;
    public long elapsedTime = 0;
    /** Set while the prefetched next chapter plays from its cached file (sourceId). */
    public boolean cachedPlayback = false;
    public int cachedBitRate = 0;
    /** Set while the service moves on to the next chapter. */
    private boolean switching = false;
    private boolean enabled = true;
    /**
     * A plain list: duplicates are kept, and remove() drops only the first equal entry.
     */
    private ArrayList<PlayerControls> listeners = new ArrayList<PlayerControls>();
    private boolean initialized = false;

    public ListeningBookManager() {
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public static ListeningBookManager getInstance() {
        if (null == instance) {
            instance = new ListeningBookManager();
        }

        return instance;
    }

    /**
     * Returns the lazily created inner PlaybackController, not the public controller field.
     */
    public final PlayerEngine getController() {
        if (null == defaultController) {
            defaultController = new PlaybackController();
        }

        return defaultController;
    }

    /**
     * 绑定播控监听
     *
     * @param listener
     */
    public final void bindTrackListener(PlayerControls listener) {
        // Passes through the engine's setListener, which fills the trackListener slot.
        getController().setListener(listener);
    }

    /**
     * 绑定进度条监听
     *
     * @param listener
     */
    public final void bindProgressListener(PlayerControls listener) {
        // Passes through the engine's addListener, which fills the progressListener slot.
        getController().addListener(listener);
    }

    /**
     * 绑定缓冲监听
     *
     * @param listener
     */
    public final void bindBufferListener(PlayerControls listener) {
        // Passes through the engine's removeListener, which replaces the bufferListener slot with
        // this listener.
        getController().removeListener(listener);
    }

    /**
     * 绑定状态监听
     *
     * @param listener
     */
    public final void bindStateListener(PlayerControls listener) {
        // Passes through the engine's clearListener, which replaces the stateListener slot with
        // this listener.
        getController().clearListener(listener);
    }

    /**
     * @return the trackListener
     */
    public final PlayerControls getTrackListener() {
        return trackListener;
    }

    /**
     * @return the progressListener
     */
    public final PlayerControls getProgressListener() {
        return progressListener;
    }

    /**
     * @return the bufferListener
     */
    public final PlayerControls getBufferListener() {
        return bufferListener;
    }

    /**
     * @return the stateListener
     */
    public final PlayerControls getStateListener() {
        return stateListener;
    }

    /**
     * @return the playbackInfo
     */
    public final CountdownTimer getPlaybackInfo() {
        return playbackInfo;
    }

    /**
     * The countdown length goes to PlayerService as the long extra "time_clock" with action
     * "changeclock". No unit is applied here.
     */
    public final void setSleepTime(long time) {
        if (null == context) {
            context = AppConfig.getAppContext();
        }

        // 設置倒計時時間
        Intent intent = new Intent(this.context, PlayerService.class);
        intent.putExtra("time_clock", time);
        intent.setAction("changeclock");
        context.startService(intent);
    }

    /**
     * @param playbackInfo the playbackInfo to set
     */
    public final void setPlaybackInfo(CountdownTimer playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * @param sleepClock the sleepClock to set
     */
    public final void setSleepClock(com.obletec.listenbook.PlaybackController sleepClock) {
        // Clearing the clock (null) sends nothing. Only a non-null clock sends "startclock", and
        // only once some context is available.
        this.sleepClock = sleepClock;

        if (null != this.sleepClock) {
            if (null == context) {
                context = AppConfig.getAppContext();
            }

            if (null != context) {
                // 設置倒計時
                Intent intent = new Intent(this.context, PlayerService.class);
                intent.setAction("startclock");
                context.startService(intent);
            }
        }
    }

    /**
     * @return the sleepClock
     */
    public final com.obletec.listenbook.PlaybackController getSleepClock() {
        return sleepClock;
    }

    public final void addListener(PlayerControls listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(PlayerControls listener) {
        this.listeners.remove(listener);
    }

    public final void setTimer(ListeningBookTimer timer) {
        this.timer = timer;
    }

    public final ListeningBookTimer getTimer() {
        return this.timer;
    }

    public final void clearListeners() {
        if (null != this.listeners) {
            this.listeners.clear();
        }
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * An inner (non-static) class, so it shares the manager's fields. It turns engine calls into
     * either media session transport commands or service intents.
     */
    private final class PlaybackController implements PlayerEngine {
        /**
         * Set by attach() from OfflinePlayer.getInstance.
         */
        private OfflinePlayer cacheManager = null;
        /**
         * detach() creates a new StreamingMediaPlayer on every call.
         */
        private StreamingMediaPlayer downloadManager = null;

        @Override
        public final void attach(Context ctx) {
            cacheManager = OfflinePlayer.getInstance(ctx);
        }

        @Override
        public final void detach(Context ctx) {
            downloadManager = new StreamingMediaPlayer(ctx);
        }

        @Override
        public final boolean isPlaying() {
            // Reports false whenever no controller is set.
            return null == controller ? false : controller.isPlaying();
        }

        @Override
        public final void start3() {
            // With a controller, this skips to the next track through the media session and does
            // nothing if no MediaController exists. Without a controller it sends "next" to the
            // service.
            if (controller != null) {
                if (MediaControllerHolder.getInstance()
                    .getMediaController() != null) {
                    MediaControllerHolder.getInstance()
                        .getMediaController()
                        .getTransportControls()
                        .skipToNext();
                }
            } else {
                sendServiceAction("next");
            }
        }

        @Override
        public final void pause2() {
            // Acts only when a controller exists. The listen log for currentTrack is finished
            // before the pause is issued. With no controller, nothing happens.
            if (controller != null) {
                ListenLogger.finishLog(currentTrack);

                if (MediaControllerHolder.getInstance()
                    .getMediaController() != null) {
                    MediaControllerHolder.getInstance()
                        .getMediaController()
                        .getTransportControls()
                        .pause();
                }
            }
        }

        @Override
        public final void play2() {
            // The listen log starts on every call, even when play ends up going to the service.
            ListenLogger.startLog(currentTrack);

            // When the controller has no track yet but one is set here, it is first given a
            // source. A free track gets the online player and any other track gets the offline
            // player.
            if (controller != null && controller.getCurrentTrack() == null
                && currentTrack != null) {
                if (currentTrack.isFree()) {
                    controller.setOnlinePlayer(this.downloadManager);
                } else {
                    controller.setOfflinePlayer(this.cacheManager);
                }
            }

            // Transport play is used only when both a controller and a current track exist. Every
            // other case sends "play" to the service.
            if (controller != null) {
                if (currentTrack != null) {
                    if (MediaControllerHolder.getInstance()
                        .getMediaController() != null) {
                        MediaControllerHolder.getInstance()
                            .getMediaController()
                            .getTransportControls()
                            .play();
                    }
                } else {
                    sendServiceAction("play");
                }
            } else {
                sendServiceAction("play");
            }
        }

        @Override
        public final void resume() {
            // Moves to the previous track: through the media session when a controller exists,
            // otherwise by sending "prev".
            if (controller != null) {
                if (MediaControllerHolder.getInstance()
                    .getMediaController() != null) {
                    MediaControllerHolder.getInstance()
                        .getMediaController()
                        .getTransportControls()
                        .skipToPrevious();
                }
            } else {
                sendServiceAction("prev");
            }
        }

        @Override
        public final void setListener(PlayerControls playerControls) {
            trackListener = playerControls;

            // Sends "bind_listener" only for a non-null listener, and only when a controller,
            // progress listener or buffer listener is already present.
            if (null != playerControls
                && (controller != null || progressListener != null
                    || bufferListener != null)) {
                sendServiceAction("bind_listener");
            }
        }

        @Override
        public final void addListener(PlayerControls playerControls) {
            progressListener = playerControls;

            // progressListener was just assigned, so any non-null listener triggers the bind. With
            // a null listener, the bind happens only if a controller or buffer listener exists.
            if (controller != null || progressListener != null
                || bufferListener != null) {
                sendServiceAction("bind_listener");
            }
        }

        @Override
        public final void removeListener(PlayerControls playerControls) {
            bufferListener = playerControls;

            // The same rule as addListener, keyed on bufferListener. A null argument binds only if
            // a controller or progress listener exists.
            if (controller != null || progressListener != null
                || bufferListener != null) {
                sendServiceAction("bind_listener");
            }
        }

        @Override
        public final void clearListener(PlayerControls playerControls) {
            stateListener = playerControls;

            // stateListener was just set to the argument, so this condition is true for every
            // non-null listener.
            if (null != playerControls
                && (controller != null
                    || progressListener != null
                    || bufferListener != null
                    || stateListener != null)) {
                sendServiceAction("bind_listener");
            }
        }

        @Override
        public final void release() {
            // Sends "stop" and drops the controller. Later commands then fall back to service
            // intents.
            if (controller != null) {
                sendServiceAction("stop");
                controller = null;
            }
        }

        /**
         * The string becomes the intent action. If no context can be found, nothing is sent. Any
         * exception from startService is printed and swallowed, so callers get no failure signal.
         */
        private void sendServiceAction(String param) {
            if (ListeningBookManager.this.context == null) {
                ListeningBookManager.this.context = AppConfig.getAppContext();
            }

            if (ListeningBookManager.this.context != null) {
                try {
                    Intent intent = new Intent(
                        ListeningBookManager.this.context,
                        PlayerService.class);
                    intent.setAction(param);
                    ListeningBookManager.this.context.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final int seekTo(int milliSecond) {
            // Maps the result to 0 or -1. A null controller, or any nonzero result from the
            // controller's seekTo, gives -1. For example, a controller result of 3 is returned as
            // -1.
            if (null != controller
                && controller.seekTo(milliSecond) == 0) {
                return 0;
            }

            return -1;
        }

        @Override
        public final BookInfo getCurrentTrack() {
            return currentTrack;
        }

        @Override
        public final OfflinePlayer getOfflinePlayer() {
            return this.cacheManager;
        }

        @Override
        public final void setOfflinePlayer(OfflinePlayer offlinePlayer) {
            // The stored player is always replaced. Only a null value is also pushed to the
            // controller, to clear its offline player; a non-null player is not forwarded.
            this.cacheManager = offlinePlayer;

            if (offlinePlayer == null) {
                if (null != controller) {
                    controller.setOfflinePlayer((OfflinePlayer) null);
                }
            }
        }

        @Override
        public final void setOnlinePlayer(StreamingMediaPlayer onlinePlayer) {
            // Mirrors setOfflinePlayer: only null is forwarded to the controller.
            this.downloadManager = onlinePlayer;

            if (null == onlinePlayer) {
                if (null != controller) {
                    controller.setOnlinePlayer((StreamingMediaPlayer) null);
                }
            }
        }

        @Override
        public final StreamingMediaPlayer getOnlinePlayer() {
            return downloadManager;
        }

        @Override
        public final void setCurrentTrack(BookInfo item) {
            // Writes the manager's currentTrack, which play2's source choice and the listen log
            // both read.
            currentTrack = item;
        }

        @Override
        public final void stop() {
            // Finishes the listen log and sends "stopService". Unlike release(), it leaves the
            // controller set.
            ListenLogger.finishLog(currentTrack);
            sendServiceAction("stopService");
        }
    }

}
