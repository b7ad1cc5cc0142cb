/*
 * Plays audio by downloading it into a local cache file through StreamDownloadHelper and playing
 * that file with IjkMediaPlayer, rebuilding the player as more data arrives. Downloader callbacks
 * (onDownloaded, markPrepared, postStatus, setTotalTime) update state, and state decides which
 * task is posted to handler. Completion listeners and prepared callbacks in this package read and
 * write the package-private fields directly. Absolute positions are seekOffset, where the current
 * download began, plus the player's position inside the cache. startStreaming2 must set content
 * before most other methods run, because they dereference it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.listenbook.model.AuditionTrack;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 听书播放器
 */
public final class StreamingMediaPlayer {
    private final String tag = "StreamingMediaPlayer";
    private final String tagPrefix = tag + ".";
    Context context;
    BookInfo content;

    /**
     * Set by restartAt and cleared by StartPlaybackCallback, which skips its initial seek once
     * while the flag is set.
     */
    boolean seeking = false;
    private String streamUrl;
    private Handler handler = new Handler();
    /** {@link PlayerMessageHandler} */
    PlayerMessageHandler messageHandler = null;
    private String contentId;

    StreamDownloadHelper downloader = null; 
    /**
     * mediaPlayer is the active player. pendingPlayer holds a player built by seekToProgress until
     * SeekOnPreparedCallback promotes it. nextPlayer is where createPlayer builds each instance;
     * callers clear it once the instance is adopted.
     */
    IjkMediaPlayer mediaPlayer = null;
    IjkMediaPlayer pendingPlayer = null;
    IjkMediaPlayer nextPlayer = null;
    /**
     * Set from the player's position by PartCompleteListener; ResumePlaybackCallback seeks to it.
     */
    long currentPosition = 0;
    /**
     * Last position seen while playing, relative to seekOffset; written by getCurrentPosition.
     */
    long lastPlayedPosition;
    /**
     * The last posted ReloadContentTask, kept so reset can remove it from handler.
     */
    private Runnable progressTask = null;
    private long totalMillis = 0;
    private FileInputStream cacheStream;
    /**
     * totalMillis divided by playback speed in setTotalTime; getCurrentPosition clamps to it and
     * seekToProgress scales by it.
     */
    public long totalSeconds = 0;
    /**
     * Latest downloaded count from onDownloaded; compared with speed-scaled positions in
     * PartCompleteListener and seekToProgress.
     */
    public long downloadedBytes;
    public long downloadedOffset;
    /**
     * -1 means unset; the next startStreaming2 adopts its offset argument.
     */
    long seekOffset = -1;
    long startOffset = 0;
    private long lastSeekPosition = 0;
    
    public static enum PlayerState {
        UNINITIALIZED, BUFFERING, PLAYING, PAUSE, PART_COMPLETE, CONTINUE_BUFFERING, ERROR, MAX_STATE
    }
    public PlayerState state = PlayerState.UNINITIALIZED;
    /**
     * Set by markPrepared; it makes completion schedule ReloadContentTask and selects
     * FullCompleteListener.
     */
    boolean prepared = false;
    boolean finished;
    /**
     * Cleared by postStatus for messages 1 and 6; once cleared, PartCompleteListener restarts or
     * reports a network error instead of waiting for data.
     */
    boolean allowBuffering = true;
    /**
     * Chosen in startStreaming2 from the content sort index (1, 2 or 4); passed to the downloader
     * and used in PartCompleteListener's threshold.
     */
    int bufferScale = 1;
    /**
     * True after resets and restarts; it lets PartCompleteListener rebuild the player without the
     * 1500 ms interval check.
     */
    boolean firstTransfer = true;
    /**
     * Applied to the player only by setPlaybackSpeed; position scaling reads
     * ListeningBookConfig.playbackSpeed.
     */
    float playbackSpeed = 1.0f;
    /**
     * URL of the previous startStreaming2 call; when the same URL repeats, the downloader's paused
     * flag is set again.
     */
    private String lastContentId = null;
    /**
     * Absolute position saved by FullCompleteListener; getResumePosition returns it once and then
     * clears it.
     */
    long resumePosition = 0;
    
    /**
     * normalCompletionListener handles the end of a partly cached file;
     * bufferingCompletionListener handles the end of a fully prepared one.
     */
    IMediaPlayer.OnCompletionListener normalCompletionListener = new PartCompleteListener(this);
    long lastRestartTime = 0;
    IMediaPlayer.OnCompletionListener bufferingCompletionListener = new FullCompleteListener(this);

    /**
     * 播放器错误监听器
     */
    private IMediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

    /**
     * 构造函数
     * @param 	: context
     */
    public StreamingMediaPlayer(Context context) {
        this.context = context;
        messageHandler = new PlayerMessageHandler();
        // The cache directory is created and pruned before the downloader is obtained.
        initCacheDir();
        downloader = StreamDownloadHelper.getInstance(this);
    }

    /**
     * 初始化：缓存目录
     */
    private void initCacheDir() {
        // Creates the root directory, then deletes files in it. One file is spared: the hash-named
        // cache of currentSpeaker, when currentSpeaker equals the current track's path and that
        // file exists.
        File root = new File(ListeningBookConfig.rootDir );
        if (root.exists() == false) {
            root.mkdirs();
        }
        if (ListeningBookManager.getInstance() != null
                && ListeningBookManager.getInstance().getController() != null
                && ListeningBookManager.getInstance()
                .getController().getCurrentTrack() != null) {
            contentId = ListeningBookManager.getInstance().getController()
                    .getCurrentTrack().getLocalPath();
        }
        
        File currentSpeakerCacheFile = null;
        if (ListeningBookConfig.currentSpeaker!=null && ListeningBookConfig.currentSpeaker.equals(contentId)) {
        	currentSpeakerCacheFile = new File(root,String.valueOf(ListeningBookConfig.currentSpeaker.hashCode()));
        }
        
        // When no current track path is known, nothing is deleted.
        if (contentId != null && root.exists()) {
            File[] files = root.listFiles();
            if(files!=null){
	            for (File file : files) {
	                if (currentSpeakerCacheFile == null) {
	                    file.delete();
	                }
	                else {
	                    if(!currentSpeakerCacheFile.exists() || !file.getName().equals(currentSpeakerCacheFile.getName())){
	                    	file.delete();
	                    }
	                }
	            }
            }
        }
    }


    /**
     * Starts downloading streamUrl from offset into the cache for content and sets state to
     * BUFFERING. An empty URL or null content returns with nothing changed. The player is built
     * later, from onDownloaded.
     */
    public final void startStreaming2(final String streamUrl,
            final long offset, final BookInfo content) {

        if (TextUtils.isEmpty(streamUrl) || content == null) {
            return;
        }
        
        long tempOffset = offset;
        // seekOffset is adopted only while unset, so the value restartAt sets first is kept. An
        // offset of -1 ends as 0 for both seekOffset and startOffset.
        if (this.seekOffset == -1) {
            this.seekOffset = tempOffset;
        }
        
        if (this.seekOffset < 0) {
            this.seekOffset = 0;
        }
        
        if (tempOffset == -1) {
            tempOffset = 0;
        }
        this.startOffset = tempOffset;
        
        // When the same URL repeats, the downloader's paused flag follows the manager's
        // isInitialized; a new URL leaves the flag as it was.
        if (!TextUtils.isEmpty(lastContentId) && lastContentId.equals(streamUrl)) {
            if (ListeningBookManager.getInstance().isInitialized()) {
                downloader.setPaused(false);
            }
            else {
                downloader.setPaused(true);
            }
        }
        
        this.streamUrl = streamUrl;
        lastContentId = this.streamUrl;

        // Sort index -1 or 32 gives 1, 64 gives 2, and 128 gives 4; any other index keeps the
        // previous bufferScale.
        int level = content.getSortIndex();
        if (level == -1)
        {
            bufferScale = 1;
        }
        else if (level == 32)
        {
            bufferScale = 1;
        }
        else if (level == 64)
        {
            bufferScale = 2;
        }
        else if (level == 128)
        {
            bufferScale = 4;
        }
        state = PlayerState.UNINITIALIZED;
        prepared = false;
        downloadedBytes = 0;
        currentPosition = 0;
        allowBuffering = true;
        this.content = content;
        contentId = this.content.getLocalPath();
        // Ending in BUFFERING makes the first onDownloaded post StartPlayerTask.
        state = PlayerState.BUFFERING;
        
        downloader.setChunkMultiplier(bufferScale);
        downloader.startDownload(this.streamUrl, startOffset, contentId);
    }

    /**
     * Stops the download, and deletes the cache file only when content has a source URL.
     */
    private void clearDownloadState() {
        downloader.stopDownload();
        if (content != null && content.getSourceUrl() != null)
        {
        	downloader.deleteCacheFile(content.getLocalPath());
        }
    }
    
    /**
     * Final teardown. reset runs while handler is still set, because it calls
     * handler.removeCallbacks. After this, handler, messageHandler and the listeners are null, so
     * later downloader callbacks post nothing.
     */
    public final void release() {
        clearDownloadState();
        
        reset();
        mediaPlayer = null;
        pendingPlayer = null;
        handler = null;
        if (downloader != null) {
            downloader.release();
        }
        
        bufferingCompletionListener = null;
        normalCompletionListener = null;
        errorListener = null;
        
        progressTask = null;
        messageHandler = null;
    }
    
    /**
     * Acts on status codes sent by postStatus, createPlayer and seekToProgress, on the thread
     * where it was created.
     */
    final class PlayerMessageHandler extends Handler {
        PlayerMessageHandler() {
            super();
        }
        @Override
        public final void handleMessage(final Message msg) {
            String errCode = ReturnCodes.code14+ (ReturnCodes.rangeStart1 +7 );
               
        	// Every code except 5 is logged with book and chapter details; this reads content, so
        	// content must already be set.
        	if(msg.what != 5){
        		String report = "StreamingMediaPlayer.ExceptionHandler() entered: " + "exceptionCode = " + msg.what + 
                        "," + "ContentName = " + content.getBookName() + "," + "ContentId = " + content.getBookId()
                        + "," + "ChapterName = " + content.getChapterTitle() + "," + "ChapterId = " + content.getChapterId();
        		CMTrackLog.getInstance().logMessage(errCode, report);
        	}
        	
            // Codes 3, 4 and 5 differ only in the toast: each clears the download, pauses a
            // playing player, resets state and broadcasts the same finish action.
            switch (msg.what) {
            // 手机存储空间不足
            case 3:
                if (context != null) {
                    ToastUtil.showToastWithDuration(
                            context,
                            context.getString(R.string.no_free_space_listenbook_prev)
                                    + "10M"
                                    + context.getString(R.string.no_free_space_listenbook_next),
                            Toast.LENGTH_LONG);
                }
                clearDownloadState();
                if (mediaPlayer != null && state == PlayerState.PLAYING) {
                    mediaPlayer.pause();
                }
                state = PlayerState.UNINITIALIZED;
                // 弹出提示及音乐暂停
                sendBroadcast("com.renvilia.reader.ui.linsteningbook.finishliteningself");
                break;
            // 打开音乐失败
            case 4:
                if (context != null) {
                    ToastUtil.showToast(context, context
                            .getString(R.string.service_start_error_msg));
                }
                clearDownloadState();
                if (mediaPlayer != null && state == PlayerState.PLAYING) {
                    mediaPlayer.pause();
                }
                state = PlayerState.UNINITIALIZED;
                sendBroadcast("com.renvilia.reader.ui.linsteningbook.finishliteningself");
                break;
            case 5:
                // 播放器错误
                if (context != null) {
                    ToastUtil.showToast(context, context
                            .getString(R.string.service_mediaplayer_error));
                }
                clearDownloadState();
                if (mediaPlayer != null && state == PlayerState.PLAYING) {
                    mediaPlayer.pause();
                }
                state = PlayerState.UNINITIALIZED;
                sendBroadcast("com.renvilia.reader.ui.linsteningbook.finishliteningself");
                break;
            // Code 7 comes from seekToProgress when it is offline with buffering off, and it only
            // shows a toast.
            case 7:
                if (context != null) {
                    ToastUtil.showToast(context, context
                            .getString(R.string.network_unconnected));
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }
    
    /**
     * Messages 1 and 6 turn buffering off; if no player exists yet, a network error is toasted and
     * broadcast. Every message is then forwarded to messageHandler.
     */
    public final void postStatus(int message) {
        if (message == 1
                || message == 6) {
            allowBuffering = false;
            if (mediaPlayer == null) {
                if (this.context != null) {
                    ToastUtil.showToastWithDuration(this.context,
                            this.context.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
                sendBroadcast("com.renvilia.reader.ui.listeningbook.networkerror");
            }
        }
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(message);
        }
    }
    
    /**
     * For favorite content, the duration comes from the play record and is left unchanged if there
     * is none. totalSeconds is the duration divided by speed, e.g. 300000 at 1.5 gives 200000.
     */
    public final void setTotalTime(long time) {
        state = PlayerState.BUFFERING;
        if (content != null && content.isFavorite()) {
            AuditionTrack track = content.getPlayRecord();
            if (track != null) {
                totalMillis = track.getDuration();
            }
        }
        else {
            totalMillis = time;
        }
        this.totalSeconds = (long) (totalMillis / ListeningBookConfig.playbackSpeed);
    }
    
    /**
     * 设置：是否允许缓冲
     * @param allow
     */
    public final void setAllowBuffering(boolean allow){
    	allowBuffering = allow;
    }
    
    /**
     * Records the downloaded count, derives downloadedOffset, and posts the task that state calls
     * for.
     */
    public final void onDownloaded(long currentDownloaded) {
        this.downloadedBytes = currentDownloaded;
        
        // With seekOffset 0, the offset equals the count. With a positive seekOffset, the scaled
        // seekOffset is added, e.g. 60000 at speed 1 plus 5000 gives 65000, unless a pending
        // resume is consumed. A negative seekOffset leaves downloadedOffset unchanged.
        if (seekOffset == 0) {
            downloadedOffset = downloadedBytes;
        } else if (seekOffset > 0) {
            // 修正 downloadedBytes
            long tempOffset = (long) (seekOffset * ListeningBookConfig.playbackSpeed);
            if (downloader.isResumePending()) {
            	downloadedOffset = downloadedBytes;
                downloader.clearResumePending();
            } else {
                downloadedOffset = tempOffset + downloadedBytes;
            }
        }

        // State is not changed here, so every report received while still BUFFERING posts another
        // StartPlayerTask.
        if (state == PlayerState.BUFFERING) {
            if (handler != null) {
                handler.post(new StartPlayerTask(this));
            }
        }
        
        else if (state == PlayerState.CONTINUE_BUFFERING) {
            // State leaves CONTINUE_BUFFERING before the post, so later reports do not queue more
            // RestartStreamTasks.
            state = PlayerState.UNINITIALIZED;
            if (handler != null) {
                handler.post(new RestartStreamTask(this));
            }
        }
    }
    
    /**
     * While BUFFERING, a RetryPlayerTask rebuilds the player; in CONTINUE_BUFFERING, the
     * ReloadContentTask path runs instead.
     */
    public final void markPrepared() {
        prepared = true;
        if (state == PlayerState.BUFFERING) {
            if (handler != null) {
                handler.post(new RetryPlayerTask(this));
            }
        }
        else if (state == PlayerState.CONTINUE_BUFFERING) {
            scheduleBuffering();
        }
    }
    
    public final Context getContext() {
		
		return context;
	}
    
    /**
     * 停止 mediaPlayer
     */
 	final void stopPlayer() {
         if(this.mediaPlayer != null){
         	this.mediaPlayer.stop();
     		this.mediaPlayer.reset();
     		this.mediaPlayer.release();
     		this.mediaPlayer = null;
         }
 	}
 	
 	/**
 	 * 发送广播
 	 */
 	void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		try {
            if (context != null) {
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
 	
    /**
     * The local mediaPlayer shadows the field, so stopPlayer still releases the old player, and
     * only after the new one has been created. Completion then goes to FullCompleteListener.
     */
    public final void reloadContent() {
        IjkMediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = createPlayer(
                    StreamDownloadHelper.getCacheFile(content.getLocalPath()),
                    new SeekingPlaybackCallback(StreamingMediaPlayer.this));
            
            if (mediaPlayer != null) {
            	stopPlayer();
                this.mediaPlayer = mediaPlayer;
                this.nextPlayer = null;
                this.mediaPlayer.setOnCompletionListener(bufferingCompletionListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a player in nextPlayer for cacheFile, starts asynchronous preparation and returns it.
     * With a null cacheFile, nothing is built and the current nextPlayer is returned.
     */
    final IjkMediaPlayer createPlayer(final File cacheFile, final PlayerCallback callback) {

        try {
            if (cacheFile != null)
            {
            	final Uri uri = Uri.fromFile(cacheFile);
                nextPlayer = new IjkMediaPlayer();
                // 获取播放音频流
                nextPlayer.setDataSource(context, uri);
                // 设置WakeWode
                nextPlayer
                        .setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                // 设置AudioStreamType
                nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 设置播放器出现错误时的监听器
                nextPlayer.setOnErrorListener(errorListener);
                // 变速播放
                nextPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, 
                		"soundtouch", 1L);
                // 是否在prepared时自动播放
                nextPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                		"start-on-prepared", 
                		0L);
                
                // 异步准备播放音频
                nextPlayer.prepareAsync();
                // 准备完成回调
                nextPlayer.setOnPreparedListener(new PlayerPreparedListener(
                        this, callback));
            }
        } catch (Exception e) {
            // Code 5 makes messageHandler show the player-error toast and clear the download; the
            // partly built player is then released.
            stackTraceOf(e);
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(5);
            }
            nextPlayer.reset();
            nextPlayer.release();
            nextPlayer = null;
            CMTrackLog.getInstance().logErrorWithThrowable(new TrackEvent(
                    "Service", ReturnCodes.serviceCode10009),
                    null, e);
        } finally {
            if (cacheStream != null) {
                try {
                    cacheStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cacheStream = null;
            }
        }
        // When no player was produced, the download and the old player are torn down and streaming
        // restarts from startOffset, so a null return means a restart has already begun.
        if (nextPlayer == null) {
            downloader.stopDownload();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            state = PlayerState.UNINITIALIZED;
            if (handler != null) {
                handler.removeCallbacks(progressTask);
            }
            startStreaming2(content.getSourceUrl(), startOffset, content);
        }
        return nextPlayer;
    }
    
    /**
     * Posts a ReloadContentTask and keeps it in progressTask, so reset can cancel it.
     */
    final void scheduleBuffering() {
        progressTask = new ReloadContentTask(this);
        if (handler != null) {
            handler.post(progressTask);
        }
    }
    
    /**
     * Restarts from an absolute offset. It deletes the cache and releases the player, then
     * startStreaming2 begins a new download with seekOffset equal to startOffset, so the next
     * player starts at position 0 of the new cache.
     */
    final void restartAt(final long offset) {
        seeking = true;
        this.seekOffset = offset;
        startOffset = offset;
        downloader.stopDownload();
        if (content != null) {
            // 删除资源
            downloader.deleteCacheFile(content.getLocalPath());
        }
        downloader.markTotalSizeKnown();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = PlayerState.UNINITIALIZED;
        firstTransfer = true;
        if (content != null) {
            startStreaming2(content.getSourceUrl(), seekOffset, content);
        }
    }
    
    /**
     * Takes a value in thousandths of totalSeconds. A value of 1000 or more ends playback like
     * FullCompleteListener but saves no resume position. Below 1000, the target is reached by
     * restarting the download, seeking in the current player, or building a new player over the
     * cache.
     */
    protected final void seekToProgress(int numberAscension) {

        firstTransfer = true;
        if (numberAscension >= 1000) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            
            state = PlayerState.UNINITIALIZED;
            finished = true;
            firstTransfer = true;
            if (ListeningBookActivity.getInstance() != null) {
                sendBroadcast("com.renvilia.reader.ui.listeningbook.palyedcomplete");
            } else {
                sendBroadcast("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
            }
        }
        
        else {
            // 算出seek的新位置
            long seek_number = 0;
            if (numberAscension < 1000)
            {
                // e.g. totalSeconds 200000 and numberAscension 250 give seek_number 50000.
                seek_number = (long) (totalSeconds * numberAscension * 1.0 / 1000);
            }
            else {
                seek_number = numberAscension;
            }
       
            // All three comparisons use speed-scaled values: baifenbi is the target,
            // bufferLongBefore is where the cache starts, and bufferLongCurrent is where
            // downloaded data ends.
            long baifenbi = (long) (seek_number * ListeningBookConfig.playbackSpeed);
            // 客户端播放器当前位置
            lastSeekPosition = seek_number;
            // playcurrentposition is the scaled absolute end of the current player's duration;
            // with no player it equals bufferLongBefore, so the plain seek below needs a player.
            long offset_times = (mediaPlayer != null ? mediaPlayer
                    .getDuration() : 0);
            offset_times += seekOffset;
            long playcurrentposition = (long) (offset_times * ListeningBookConfig.playbackSpeed);
            
            long bufferLongCurrent = downloadedBytes + (long) (seekOffset * ListeningBookConfig.playbackSpeed);
            long bufferLongBefore = (long) (seekOffset * ListeningBookConfig.playbackSpeed);

            // A target outside the cached range restarts the download there, unless buffering is
            // off and the network is down. E.g. with seekOffset 0, downloadedBytes 40000 and speed
            // 1, a target of 50000 restarts while 30000 stays in the cache.
            if ((baifenbi >= bufferLongCurrent) || (baifenbi < bufferLongBefore))
            {
                if (!allowBuffering
                        && !NetworkManager.getInstance().isConnected())
                {
                    messageHandler.sendEmptyMessage(7);

                }
                else {
                    restartAt(seek_number);
                }

            }
            
            else {
                if (baifenbi < playcurrentposition)
                {
                    // The target is converted to a position relative to seekOffset.
                    mediaPlayer.seekTo((int) (seek_number - seekOffset));
                }
                
                else {
                    // A target past the player's duration but inside downloaded data gets a new
                    // player over the longer cache; it waits in pendingPlayer until prepared.
                    if (this.mediaPlayer != null) {

                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    long seekTime = (int) (seek_number - seekOffset);
                    final IjkMediaPlayer player = createPlayer(
                            StreamDownloadHelper.getCacheFile(content.getLocalPath()),
                            new SeekOnPreparedCallback(StreamingMediaPlayer.this, seekTime));
                    pendingPlayer = player;
                }
            }

        }
    }
    
    /**
     * Clears progress and download state back to unset (seekOffset -1). The cache file is deleted
     * unless it belongs to currentSpeaker, the file that initCacheDir keeps.
     */
    protected final void reset() {

        prepared = false;
        allowBuffering = true;
        finished = false;
        
        seekOffset = 0;
        startOffset = 0;
        lastSeekPosition = 0;
        seekOffset = -1;
        downloadedBytes = 0;
        totalMillis = 0;

        // handler is used without a null check here; release calls reset before it clears handler.
        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
        }
        
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        downloader.stopDownload();
        if(content != null && !content.getLocalPath().equals(ListeningBookConfig.currentSpeaker)){
        	downloader.deleteCacheFile(content.getLocalPath());
        }
        state = PlayerState.UNINITIALIZED;
        firstTransfer = true;
    }

    /**
     * 暂停
     */
    protected final void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.PAUSE;
        }
    }

    
    /**
     * 切换播放暂停
     */
    protected final void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = PlayerState.PAUSE;
            }
            
            else {
                mediaPlayer.start();
                state = PlayerState.PLAYING;
            }
        }
        
        else {
        	// Without a player, the cache is deleted and streaming restarts with currentPosition
        	// as the offset.
        	downloader.deleteCacheFile(content.getLocalPath());
            startStreaming2(content.getSourceUrl(), currentPosition, content);
        }
        
        firstTransfer = true;
    }

    /**
     * 当前位置
     * @return
     */
    public final long getCurrentPosition() {
        long position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            position += seekOffset;
            if (position > totalSeconds) {
                position = totalSeconds;
            }

            lastSeekPosition = position;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                lastPlayedPosition = (position - seekOffset);
            }
        }
        
        else {
            position = lastSeekPosition;
        }
        return position;
    }

    /** 返回下次续听时的播放位置 */
    public final long getResumePosition() {
        long position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();

            position += seekOffset;
        }

        if (position <= 0) {
            position = resumePosition;
            resumePosition = 0;
        }

        return position;
    }
    
    /**
     * After this, getCurrentPosition returns 0 until a player exists.
     */
    public final void resetSeek() {
        lastPlayedPosition = 0;
        lastSeekPosition = 0;
        firstTransfer = true;
    }

    /**
     * Replaces the player with one built over the cache using ResumePlaybackCallback, which seeks
     * to currentPosition once prepared.
     */
    public final void startPlayer() {
        stopPlayer();
        final IjkMediaPlayer player = createPlayer(
                StreamDownloadHelper.getCacheFile(content.getLocalPath()),
                new ResumePlaybackCallback(this));
        this.nextPlayer = null;
        mediaPlayer = player;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnCompletionListener(normalCompletionListener);
        }
    }

    /**
     * Writes an exception's stack trace into a string.
     */
    private static String stackTraceOf(final Exception e) {
        StringWriter buffer = null;
        PrintWriter writer = null;
        try {
            buffer = new StringWriter();
            writer = new PrintWriter(buffer);
            e.printStackTrace(writer);
            writer.flush();
            buffer.flush();
            return buffer.toString();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Only an existing player is changed at once; if setSpeed fails, the error is printed and the
     * stored speed is kept.
     */
    public final void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSpeed(this.playbackSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passed to createPlayer, which hands it to PlayerPreparedListener. Implementations seek in
     * onPrepared and set state in onStarted.
     */
    public static interface PlayerCallback {
        public abstract void onPrepared();

        public abstract void onStarted();
    }

}
