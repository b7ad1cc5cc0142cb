/*
 * Hosts a comic page player inside a FrameLayout and feeds it page data, either read straight from
 * a local file or fetched online in byte ranges through ContentManager. start2 picks a p2f or live
 * player, resets per-session state and starts the loader and ticker threads. The player pulls
 * bytes with fetchData. Online responses arrive in onContentReceived, where they are either cached
 * under a range key or handed straight to a waiting p2f player. Page turns, seeks and pause/resume
 * drive polling tasks on three Handlers, while errors become message IDs that
 * UpdateProgressHandler mostly turns into a toast and a finished ComicReader.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.helper.ReaderInitializer;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentManager;
import com.obletec.bplusc.reader.ReadRequest;
import com.obletec.meb.callback.ProgressListener;
import com.obletec.meb.drm.DrmService;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 漫画播放器
 */
public final class ComicPlayerView2
extends FrameLayout implements ContentCallback, ProgressListener
{
    private final String logTag = "ComicReader";

    /**
     * 漫画播放器
     */
    public ComicPlayerView player = null;

    /**
     * 漫画URI
     */
    private String filePath;

    /**
     * 是否在线浏览
     */
    private boolean isOnline;

    /**
     * 数据请求列表
     */
    private Vector<String> pendingRequests = new Vector<String>();

    /**
     * 数据缓存
     */
    private Hashtable<String, byte[]> dataCache = new Hashtable<String, byte[]>();

    /**
     * 消息ID：通知更新进度条
     */
    private final int msgProgress = 0;

    /**
     * 消息ID：显示正在下载章节提示
     */
    private final int msgShow = 1;

    /**
     * 消息ID：通知更新进度条
     */
    private final int msgPosition = 2;

    /**
     * 消息ID：请求超时
     */
    private final int msgTimeout = 3;

    /**
     * 消息ID：暂停
     */
    private final int msgPause = 4;

    /**
     * 消息ID：阅读数据错误
     */
    private final int msgDataError = 5;

    /**
     * 消息ID：在线阅读数据错误
     */
    private final int msgOnlineDataError = 6;

    /**
     * 消息ID：内存不足
     */
    private final int msgOutOfMemory = 7;

    /**
     * 消息ID：加载动画播放库出错
     */
    private final int msgLoadError = 8;

    /**
     * 漫画播放器的状态迁移
     */
    private final int msgStateChanged = 9;

    /**
     * 消息ID：无消息
     */
    private final int msgNone = -1;

    /**
     * 网络连接提示
     */
    private final int msgNetworkError = 10;

    /**
     * 消息处理句柄
     */
    private UpdateProgressHandler messageHandler;

    /**
     * 播放进度
     */
    int playedPosition = 0;

    /**
     * 播放进度轮询句柄
     */
    Handler loopHandler;

    /**
     * 播放进度轮询任务
     */
    Runnable progressTask;

    /**
     * 刷新频率轮询句柄
     */
    Handler tickHandler;

    /**
     * 刷新频率定时任务
     */
    Runnable tickTask;

    /**
     * 数据请求重试轮询句柄
     */
    Handler retryHandler;

    /**
     * 读取文件定时任务
     */
    Runnable idleTask;

    /**
     * 是否在轮询播放进度
     */
    private boolean isProgressRunning = false;

    /**
     * 网络请求计数
     */
    int fetchCount = 0;

    /**
     * 是否需要重发请求
     */
    boolean needsReload = true;

    /**
     * 音频采样频率
     */
    int sampleRate = 48000;
    
    /**
     * 数据缓冲区
     */
    private byte[] chunkBuffer = new byte[20000];

    /**
     * 请求的页号：拖动进度条后的页号
     */
    private int pendingSeekPage = -1;

    /**
     * 是否在请求'拖动进度'对应页的数据
     */
    private boolean isSeeking = false;

    /**
     * 视图宽度
     */
    protected int viewWidth;

    /**
     * 视图高度
     */
    protected int viewHeight;

    /**
     * DRM重试次数
     */
    public int drmRetryNum = 0;

    /**
     * 给DRM用，包ID
     */
    private int chapterId = 0;

    /**
     * 拖动后播放不暂停
     */
    private boolean resumeAfterSeek = false;

    /**
     * 是否暂停
     */
    public boolean isPaused = false;

    /**
     * 是否播完
     */
    public boolean isFinished = false;

    /**
     * 本地读取的数据
     */
    private byte[] fileData = null;
    
    /**
     * 防止多次读取文件抛出异常
     */
    private boolean errorReported = false;
    
    /**
     * 文件路径
     */
    private String datafilePath = null;
    
    /**
     * 文件
     */
    public File datafile;
    
    /**
     * 文件流
     */
    private FileInputStream datafileStream;
    
    /**
     * 数据请求
     */
    private ContentManager dataRequester = null;

    /**
     * 本地文件，用于本地数据
     * 
     */
    public File localFile;
    
    /**
     * context
     */
    Context context;
    
    /**
     * 本次阅读是否可以绘图
     */
    public boolean canDraw = false;
    
    /**
     * 是否允许在线获取数据
     */
    public static boolean canFetchOnline = true;
    
    /**
     * 是否是p2f格式
     */
    private boolean isP2f = false; 

    /**
     * 是否正在找数据
     */
    private boolean isFetching = false; 
    
    /**
     * 立即阅读屏幕上需要显示的page页码
     */
    public int pageFlag = 0;
    
    /**
     * Touch事件是否有效
     */
    private boolean touchEnabled = true;
    
    /**
     * 刷新次数
     */
    int tickCount = 0; 

    /**
     * 提示
     */
    private Toast toast = null;
    
    /**
     * ComicPlayerView2
     * 
     *@param context
     */
    public ComicPlayerView2(Context context)
    {
        super(context);
        this.context = context;
        // 获取视图尺寸
        DisplayMetrics display = getContext().getApplicationContext().getResources().getDisplayMetrics();
        // The display size seeds viewWidth and viewHeight, which start2 passes to the player it
        // builds; setSize must be called before start2 for other dimensions to reach the player.
        viewWidth = display.widthPixels;
        viewHeight = display.heightPixels;
        errorReported = false;
        progressTask = new ProgressUpdateTask(this);
        // Each no-arg Handler binds to the Looper of the thread running this constructor, so
        // progressTask, tickTask and idleTask run on that thread; releaseHandlers nulls these
        // handlers and nothing in this class creates them again.
        loopHandler = new Handler();
        tickTask = new AnimationTicker(this);
        tickHandler = new Handler();
        idleTask = new NetworkTimeoutChecker(this);
        retryHandler = new Handler();
    }

    /**
     * 处理消息
     */
    public final class UpdateProgressHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg)
        {
            new StringBuilder("ComicPlayerView.UpdateProgressHandler.handleMessage( msg=").append(
                            msg.what).append(") entered");

            // Runs on the Looper of the thread that first called start2, because messageHandler is
            // created there with the no-arg constructor and never replaced. Most error IDs follow
            // one pattern: a toast, a success-rate event when the reader tracks it, then finishing
            // the reader.
            switch (msg.what)
            {
            // A network error always finishes the reader after its toast, unlike msgTimeout below,
            // which leaves the reader open.
            case msgNetworkError:
                ToastUtil.showToast(context, context.getString(R.string.network_error_hint));
                if (ComicReader.getInstance() != null)
                {
                    if (ComicReader.getInstance().trackSuccessRate)
                    {
                        PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "bad_network");                            
                    }
                    ComicReader.getInstance().finish();
                }
                break;
            // Sent by resume: it ends a seek, restarts progress polling when isProgressRunning is
            // true, applies any page stored in pendingSeekPage for non-p2f players, and hides the
            // loading hint.
            case msgProgress: // 进度播完
                if (isSeeking)
                {
                    isSeeking = false;
                    
                    // 如果是暂停状态，需要继续
                    if (isProgressRunning)
                    {
                        startProgress();
                    }
                }

                // 如果在暂停过程中有拖动进度条, 则继续
                if (pendingSeekPage >= 0 && (!isP2f))
                {
                    if (player != null)
                    {
                        player.jumpPage(pendingSeekPage);
                    }
                    
                    // isSeeking is set again so that the next msgProgress treats this jump as a
                    // finished seek.
                    isSeeking = true;
                    pendingSeekPage = -1;
                }
                if (ComicReader.getInstance() != null)
                {
                    // 下载提示去除
                    ComicReader.getInstance().showLoadingHint(false);
                }
                break;
            case msgPause: // 暂停

                if (ComicReader.getInstance() != null)
                {
                    ComicReader.getInstance().onPlaybackPaused();
                }
                break;
            case msgPosition:
                if (player != null)
                {
                    playedPosition = player.getCurrentPage();
                }
                break;
            case msgShow: // 显示正在下载提示图

                if (ComicReader.getInstance() != null)
                {
                    ComicReader.getInstance().showLoadingHint(true);
                }
                break;
            case msgTimeout: // 请求超时

                // Clears the retry state so the next loader run starts counting from zero, then
                // hides the hint and shows a short toast without finishing the reader.
                needsReload = false;
                fetchCount = 0;

                if (ComicReader.getInstance() != null)
                {
                    ComicReader.getInstance().showLoadingHint(false);

                    ToastUtil.showToastWithDuration(context
                    ,context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                }
                break;
            case msgDataError:
                ToastUtil.showToast(context, context.getString(R.string.datafile_erro));
                if (ComicReader.getInstance() != null)
                {
                    if (ComicReader.getInstance().trackSuccessRate)
                    {
                        PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "data_error");                            
                    }
                    ComicReader.getInstance().finish();
                }
                break;
            case msgOnlineDataError:
                // canFetchOnline is static, so once this runs every instance stops issuing online
                // requests from fetchData until the flag is set true again.
                canFetchOnline = false;
                ToastUtil.showToast(context, context.getString(R.string.datafile_erro_online));
                
                if (ComicReader.getInstance() != null)
                {
                    if (ComicReader.getInstance().trackSuccessRate)
                    {
                        PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "data_error");                            
                    }
                    ComicReader.getInstance().finish();
                }
                break;
            case msgOutOfMemory:
                // Logs a tracking event before the toast; the load-error case below follows the
                // same steps with a different ReturnCodes offset and label.
                String code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 5);
                CMTrackLog.getInstance().logEvent(new TrackEvent("Service", code),
                        null,
                        "ComicReader.handleMessage() entered: comic lib OOM");
                ToastUtil.showToast(context,
                        context.getString(R.string.run_mem_not_enough));
                if (ComicReader.getInstance() != null)
                {
                    if (ComicReader.getInstance().trackSuccessRate)
                    {
                        PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "comic_lib_oom");                            
                    }
                    ComicReader.getInstance().finish();
                }
                break;
            case msgLoadError:
                code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 4);
                CMTrackLog.getInstance().logEvent(new TrackEvent("Service", code),
                        null,
                        "ComicReader.handleMessage() entered: comic load error");
                ToastUtil.showToast(context,
                        context.getString(R.string.comic_lib_load_error));
                if (ComicReader.getInstance() != null)
                {
                    if (ComicReader.getInstance().trackSuccessRate)
                    {
                        PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "data_error");                            
                    }
                    ComicReader.getInstance().finish();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 启动漫画播放器
     * 
     * @param pth 路径
     * @param onLine 是否在线阅读
     * @param pageId 第几页前开始播放
     * @param postfix 文件类型后缀
     * @param packcomic 是否是压缩包立即阅读
     */
    public final void start2(String pth, boolean onLine, int pageId, String postfix,boolean packcomic)
    {
        ReaderInitializer.init();
        new StringBuilder("ComicPlayerView.start(path=").append(pth).append(", isOnline=").append(onLine).append(", page=").append(
                pageId).append(") entered, not find file Path =").append(filePath);
        filePath = pth;

        isOnline = onLine;
        // The postfix is compared case-insensitively, so ".P2F" also selects the p2f player; any
        // other value, null included, selects the live player.
        if (".p2f".equalsIgnoreCase(postfix))
        {
            isP2f = true;
        }
        else
        {
            isP2f = false;
        }
        // Per-session state is reset before a new player is built; clearing canDraw means onDraw
        // shows nothing until setCanDraw(true) is called for this session.
        isProgressRunning = false;
        canDraw = false;
        pendingSeekPage = -1;
        isSeeking = false;
        
        if (player != null)
        {
            stop();
            player = null;
        }
        
        new StringBuilder("mIsP2fComic = ").append(isP2f);
        if (isP2f)
        {
            // Both player constructors receive the context cast to Activity, so the view must be
            // created with an Activity context; a ClassCastException here is not caught by this
            // method.
            player = new ComicP2fPlayerView(viewWidth, viewHeight, (Activity) context, this, onLine,packcomic);
        }
        else
        {
            player = new ComicLivePlayerView(viewWidth, viewHeight, (Activity) context, this, onLine);
        }

        // The requester survives between sessions unless stop nulled it, and messageHandler is
        // created once and then reused.
        if (dataRequester == null)
        {
            dataRequester = new ContentManager(context);
        }

        if (messageHandler == null)
        {
            messageHandler = new UpdateProgressHandler();
        }
        
        // For local reading only the File object is created and its existence is not checked; an
        // exception such as a null path shows a toast and finishes the reader, but the rest of
        // start2 still runs.
        if (!this.isOnline)
        {
            try
            {
                localFile = new File(filePath);
            }
            catch (Exception e)
            {
                String code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 2);
                CMTrackLog.getInstance().logErrorWithThrowable(new TrackEvent("Service", code),
                                                               null,
                                                               e);
                new StringBuilder("ComicPlayerView.start(), not find file Path =").append(filePath);
                e.printStackTrace();
                ToastUtil.showToastWithDuration(context
                ,context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
                if (ComicReader.getInstance() != null)
                {
                    ComicReader.getInstance().finish();
                }
            }
        }
        
        fetchCount = 0;

        try
        {
            if (player != null)
            {
                // Cached ranges and pending keys from the previous session are dropped before
                // startPlayback, so this session's fetchData calls cannot pick them up.
                if (dataCache != null)
                {
                    dataCache.clear();
                }
                if (pendingRequests != null)
                {
                    pendingRequests.clear();
                }
                
                player.startPlayback(pageId);
            }
        }
        catch (Exception e)
        {
            new StringBuilder("ComicPlayerView.start(), local file start exception, Path =").append(filePath);
            e.printStackTrace();
            ToastUtil.showToastWithDuration(context
            ,context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
            if (ComicReader.getInstance() != null)
            {
                ComicReader.getInstance().finish();
            }
        }

        //数据加载
        startLoader();
        // The loader and ticker threads are started even when startPlayback failed above;
        // startTicker does nothing for a p2f player.
        startTicker();
    }

    /**
     * 停止漫画播放器
     */
    public final void stop()
    {
        // Teardown happens only while a player exists; dataRequester is nulled so the next start2
        // builds a fresh ContentManager. isFetching is cleared in every case.
        if (player != null)
        {
            player.stopPlayback();
            player = null;
            
            dataRequester = null;
            if (dataCache != null)
            {
                dataCache.clear();
            }
        }
        isFetching = false;
    }

    public final void releaseHandlers()
    {
        // Cancels each pending task and then drops its handler; afterwards the start tasks and
        // ProgressUpdateTask find a null handler and do nothing, so polling cannot be restarted on
        // this instance.
        if (loopHandler != null)
        {
            loopHandler.removeCallbacks(progressTask);
        }
        loopHandler = null;
        
        if (tickHandler != null)
        {
            tickHandler.removeCallbacks(tickTask);
        }
        tickHandler = null;
        
        if (retryHandler != null)
        {
            retryHandler.removeCallbacks(idleTask);
        }
        retryHandler = null;
    }
    
    /**
     * 获取数据
     * 
     * @param offset
     *            偏移值
     * @param length
     *            长度
     * @return 取出的数据
     */
    public final byte[] fetchData(int offset, int length)
    {
        // The player calls this to get a byte range; null means the data is not available yet,
        // because a request is in flight, a file read failed, or the session is ending. Without a
        // path it only logs a tracking event.
        if (filePath == null)
        {
            String code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 6);
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", code),
                                              null,
                                              "ComicReader.fetchData() entered: mPath == null");
            return null;
        }
        
        try
        {
            // Within this method isFetching is cleared only on paths that return data, so after a
            // null return it stays true and onContentReceived or setDatafilePath can push the
            // bytes to a p2f player later.
            isFetching = true;
            
            if (!isOnline)
            {
                fileData = readFromFile(offset, length);
                if (fileData != null)
                {
                    isFetching = false;
                }
                return fileData;
            }
            else
            {
                // Online reading with no connection ends the session: below API 19 through
                // msgNetworkError on the handler's thread, and otherwise by finishing the reader
                // directly on the calling thread.
                if (!NetworkMonitor.getInstance().isConnected())
                {
                    if(Build.VERSION.SDK_INT < 19)
                    {
                        messageHandler.removeMessages(msgNetworkError);
                        messageHandler.sendEmptyMessage(msgNetworkError);
                    }
                    else
                    {
                        if (ComicReader.getInstance() != null)
                        {
                            if (ComicReader.getInstance().trackSuccessRate)
                            {
                                PerformanceTracker.trackEventWithLabel(context, "successRate_comic_online", "bad_network");                            
                            }
                            ComicReader.getInstance().finish();
                        }                            
                    }
                    return null;
                }

                // When canFetchOnline is false, or when offset is -1 with no data file path set,
                // control falls through to postInvalidate and returns null without making any
                // request.
                if (canFetchOnline)
                {
                    // 如果是在线阅读，检查数据是否已命中
                    if (offset != -1)
                    {
                        // Ranges are keyed by start and end offset, so offset 1000 with length 500
                        // gives the key "1000-1500"; onContentReceived builds the same key from
                        // the ReadRequest.
                        String key = offset + "-" + (offset + length);

                        chunkBuffer = null;
                        if (dataCache != null)
                        {
                            chunkBuffer = dataCache.get(key);
                        }

                        if (chunkBuffer != null)
                        {
                            // A cached range is handed out only once: its entry is removed, so a
                            // second call for the same range issues a new request.
                            dataCache.remove(key);
                            isFetching = false;
                            return chunkBuffer;
                        }
                        else
                        {
                            // 如果已存在请求，不再重新请求
                            for (int i = 0; i < pendingRequests.size(); i++)
                            {
                                // A key that is already pending means a request is in flight, so
                                // the call returns null and no duplicate request is sent;
                                // onContentReceived removes the key when the response arrives.
                                if (pendingRequests.elementAt(i).equals(key))
                                {
                                    new StringBuilder("ComicPlayerView.fetchData(offset=").append(offset).append(", length=").append(
                                                    length).append(") returned null, data request is in handling queue");
                                    return null;
                                }
                            }

                            // The key is recorded before the request goes out, so a response that
                            // comes back before this method returns still finds its key in
                            // pendingRequests.
                            pendingRequests.add(key);

                            if (NetworkMonitor.getInstance().isConnected())
                            {
                                ReadRequest rd1 = new ReadRequest(filePath, offset, length);
                                // 发起全新的数据请求
                                dataRequester.getContent(this, rd1, "2");
                            }
                            else
                            {
                                // Without a connection no request is made. needsReload is cleared,
                                // and the broadcast is sent only when
                                // ErrorDialogManager.dismissDialogs returns false.
                                needsReload = false;

                                // 通知用户网络状况不好
                                if (!ErrorDialogManager.dismissDialogs(context))
                                {
                                    context.sendBroadcast(new Intent("com.renvilia.reader.ui.COMICREADER"));
                                }
                            }
                        }
                    }
                    else
                    {
                        // 读取数据文件
                        if (datafilePath != null)
                        {
                            // An offset of -1 asks for the whole data file named by
                            // setDatafilePath; readDatafile deletes that file after reading it, so
                            // each file is delivered at most once.
                            byte[] tmpData = readDatafile();
                            if (tmpData != null)
                            {
                                isFetching = false;
                            }
                            return tmpData;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception shows a toast and finishes the reader, and execution then continues to
            // postInvalidate and returns null.
            ToastUtil.showToastWithDuration(context, context.getString(R.string.file_input_faild), Toast.LENGTH_LONG);
            e.printStackTrace();
            if (ComicReader.getInstance() != null)
            {
                ComicReader.getInstance().finish();
            }
        }

        // Every path that did not return data ends here with a redraw request; postInvalidate may
        // be called from any thread.
        postInvalidate();

        return null;
    }
    
    private byte[] readFromFile(int offset, int length)
    {
        InputStream dataStream = null;
        FileInputStream fileStream = null;
        byte[] tmpData = null;
        try
        {
            // Each call opens the file again, skips to offset when it is positive, and reads
            // exactly length bytes with readFully.
            fileStream = new FileInputStream(filePath);
            dataStream = new DataInputStream(fileStream);
            if (offset > 0)
            {
                ((DataInputStream) dataStream).skip(offset);
            }
            tmpData = new byte[length];
            ((DataInputStream) dataStream).readFully(tmpData);
        }

        catch (EOFException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Errors other than EOF post msgDataError, which shows a toast and finishes the
            // reader; an EOFException is only printed.
            messageHandler.sendEmptyMessage(msgDataError);
        }
        finally
        {
            if (fileStream != null)
            {
                try
                {
                    fileStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (dataStream != null)
            {
                try
                {
                    dataStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return tmpData;
    }

    /**
     * 读取离线文件
     * 
     */
    private synchronized byte[] readDatafile()
    {
        // The method is synchronized on this view, so calls from fetchData and setDatafilePath
        // read and delete the data file one at a time; a missing file gives null.
        byte[] tmpData = null;
        // 读取离线阅读时data文件的数据
        try
        {
            datafile = new File(datafilePath);
            if (datafile.exists())
            {
                datafileStream = new FileInputStream(datafile);
                DataInputStream dataStream = new DataInputStream(datafileStream);
                int fileLen = (int) datafile.length();
                // An empty file posts msgDataError at most once per path, because only
                // setDatafilePath resets errorReported; an empty array is still returned.
                if (fileLen == 0 && !errorReported)
                {
                    messageHandler.sendEmptyMessage(msgDataError);
                    errorReported = true;
                }
                
                tmpData = new byte[fileLen];
                dataStream.readFully(tmpData);
                
                try
                {
                    datafileStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The file is deleted after it has been read and its stream closed, so a later
                // call for the same path finds nothing and returns null.
                datafile.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return tmpData;
    }
    
    /**
     * 通过DataReceiver返回数据
     * 
     * @param state 状态
     * @param rd 请求
     * @param data 返回的数据
     */
    @Override
    public final void onContentReceived(int state, ReadRequest rd, byte[] data)
    {
        String key = rd.offset + "-" + (rd.offset + rd.length);
        new StringBuilder("ComicPlayerView.dataReceived(state=").append(state).append(",rd.req=").append(key).append(", data length=").append(
                data == null ? 0 : data.length).append(") entered");

        // A response is dropped when start2 has not run or the player has been stopped, or when
        // the reader has a current chapter id that differs from the chapterId in the request URI;
        // this keeps a previous chapter's data out of the cache and the player.
        if (messageHandler != null && player != null)
        {
            // 防止章节间切换的BUG
            String cpid = getQueryParam(rd.uri, "chapterId");
            if (ComicReader.getInstance() != null && ComicReader.getInstance().currentChapterId != null
                    && !ComicReader.getInstance().currentChapterId.equals(cpid))
            {
                return;
            }
        }
        else
        {
            return;
        }

        if (state == ContentManager.RESULT_ERROR)
        {
            // A failed request posts msgOnlineDataError, which finishes the reader once the
            // handler runs it.
            messageHandler.sendEmptyMessage(msgOnlineDataError);
            canFetchOnline = true;
            return;
        }
        
        if (!NetworkMonitor.getInstance().isConnected() && isOnline)
        {
            // The connection check applies only to online reading; calling removeMessages first
            // keeps at most one network-error message in the queue, so the toast and finish happen
            // once.
            messageHandler.removeMessages(msgNetworkError);
            messageHandler.sendEmptyMessage(msgNetworkError);
            return;
        }

        // 如果是在线阅读，先扔进缓存
        for (int i = 0; i < pendingRequests.size(); i++)
        {
            // Removing the key lets fetchData request this range again after the cached copy has
            // been taken.
            String s = pendingRequests.elementAt(i);
            if (s.equals(key))
            {
                pendingRequests.removeElement(s);
            }
        }
        try
        {
            if (data != null && player != null)
            {
                // A p2f player that is still waiting for data gets the bytes directly; in any
                // other case the bytes stay in dataCache until fetchData asks for the same key.
                if (isP2f && isFetching)
                {
                    player.setData(data);
                    isFetching = false;
                }
                else if (dataCache != null)
                {
                    dataCache.put(key, data);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 开始漫画画面播放
     */
    public final void startProgress()
    {
        if (player != null)
        {
            // The player resumes and its page is recorded first; then a short-lived thread runs
            // ProgressStartTask, which schedules progressTask on loopHandler one second later.
            player.resume();
            playedPosition = player.getCurrentPage();
        }

        isProgressRunning = true;
        new Thread(new ProgressStartTask(this)).start();
    }

    /**
     * 暂停漫画画面播放
     */
    public final void stopProgress()
    {
        if (player != null)
        {
            player.pause();
        }
        
        isProgressRunning = false;
        playedPosition = 0;
        if (loopHandler != null)
        {
            // Removing the callback drops the next queued ProgressUpdateTask run, which ends the
            // polling loop because the task reposts itself only after it runs.
            loopHandler.removeCallbacks(progressTask);
        }
    }

    /**
     * 获取播放到了哪页
     * 
     * @return 页号
     */
    public final int getPosition()
    {
        if (player != null)
        {
            // With no player, both getPosition and getDuration report 0.
            return player.getCurrentPage();
        }

        return 0;
    }

    /**
     * 获取一共有多少页
     * 
     * @return 总页数
     */
    public final int getDuration()
    {
        if (player != null)
        {
            return player.getPageCount();
        }

        return 0;
    }

    /**
     * 下一页
     */
    public final void nextPage()
    {
        // With online reading and no connection, a page move posts a single network-error message,
        // which shows a toast and finishes the reader, and the page does not change.
        if (!NetworkMonitor.getInstance().isConnected() && isOnline)
        {
            messageHandler.removeMessages(msgNetworkError);
            messageHandler.sendEmptyMessage(msgNetworkError);
            return;
        }

        if (player != null)
        {
            // playedPosition holds the page from before the turn; ProgressUpdateTask updates it
            // once the player reports a different page.
            playedPosition = player.getCurrentPage();
            // 互换
            player.prePage();

            // Restarts the 50 ms refresh ticker after each page change; startTicker does nothing
            // for p2f players.
            startTicker();
       }
    }

    /**
     * 上一页
     */
    public final void prevPage()
    {
        if (!NetworkMonitor.getInstance().isConnected() && isOnline)
        {
            messageHandler.removeMessages(msgNetworkError);
            messageHandler.sendEmptyMessage(msgNetworkError);
            return;
        }
        
        if (player != null)
        {
            playedPosition = player.getCurrentPage();
            // 互换
            player.nextPage();

            startTicker();
        }

    }

    /**
     * 跳转
     * 
     * @param whereto 漫画内跳转目标位置（页）
     */
    public final void seekTo(int whereto)
    {
        if (!NetworkMonitor.getInstance().isConnected() && isOnline)
        {
            messageHandler.removeMessages(msgNetworkError);
            messageHandler.sendEmptyMessage(msgNetworkError);
            return;
        }
        
        if (player != null)
        {
            // Progress polling stops during a seek, and resumeAfterSeek records whether it was
            // running so that resume or restart can start it again.
            if (isProgressRunning)
            {
                stopProgress();
                // 拖动后播放
                resumeAfterSeek = true;
            }
            else
            {
                // 拖动后暂停
                resumeAfterSeek = false;
            }

            player.jumpPage(whereto);

            startTicker();

            // isSeeking stays true until the handler processes msgProgress, which resume sends.
            isSeeking = true;
        }
    }

    /**
     * 绘制画面
     */
    @Override
    public final void onDraw(Canvas canvas)
    {
        // start2 clears canDraw for each session, so a newly built player is not drawn until
        // setCanDraw(true).
        if (player != null && canDraw)
        {
            player.draw(canvas);
        }
    }

    /**
     * 暂停
     */
    public final void pause()
    {
        // messageHandler is created by start2, so pause, resume and the page-move methods need
        // start2 to have run at least once.
        if (isProgressRunning)
        {
            stopProgress();
        }
        
        messageHandler.sendEmptyMessage(msgPause);
    }

    /**
     * 恢复
     */
    public final void resume()
    {
        // Zeroes the retry counters, then queues msgProgress to end any seek and hide the loading
        // hint; if a seek interrupted playback, progress restarts here and the flag is cleared.
        fetchCount = 0;
        needsReload = false;

        messageHandler.sendEmptyMessage(msgProgress);
        
        if (resumeAfterSeek)
        {
            startProgress();
            resumeAfterSeek = false;
        }
    }

    /**
     * 重开
     */
    public final void restart()
    {
        if (resumeAfterSeek)
        {
            // Unlike resume, this does not start playback itself; setting isProgressRunning makes
            // the handler's msgProgress branch restart progress once the seek ends.
            isProgressRunning = true;
        }

        needsReload = true;

        startLoader();
        if (ComicReader.getInstance() != null && !ComicReader.getInstance().loadingHintDisabled && isOnline && messageHandler != null)
        {
            messageHandler.sendEmptyMessage(msgShow);
        }
    }

    /**
     * 开始绘制图像
     */
    public final void setCanDraw(boolean canDraw)
    {
        this.canDraw = canDraw;
        if(canDraw)
        {
            // 通知CMREAD关闭下载小点
            if (ComicReader.getInstance() != null)
            {
                ComicReader reader = ComicReader.getInstance();
                if(reader.uiHandler != null && null != reader.contentView)
                {
                    reader.uiHandler.sendEmptyMessageDelayed(1, 80);
                }
            }
        }
        
        // Every call resets the DRM retry counter, so onProgress allows three fresh 401 retries
        // after it.
        drmRetryNum = 0;
    }

    /**
     * 播放器状态迁移
     * 
     *@param errorCode
     */
    @Override
    public final void onProgress(int errorCode)
    {
        new StringBuilder("ComicPlayerView.handleError(errorCode=").append(errorCode).append(") entered");
        if (errorCode != 0)
        {
            // Zero means no error. A 401 is retried by requesting the content key again, at most
            // three times in a row (drmRetryNum 0, 1 and 2 pass the check); later 401s and all
            // other codes go to the branches below.
            if (errorCode == 401 && drmRetryNum < 3)
            {
                ++drmRetryNum;
                if (ComicReader.getInstance() != null)
                {
                    DrmService.getInstance().getCEKey(String.valueOf(chapterId), this, false);
                }
            }
            else if (ComicReader.getInstance() != null && !ComicReader.drmErrorHandled && NetworkMonitor.getInstance().isConnected())
            {
                // drmErrorHandled is static, so after it is set no instance takes this branch
                // again until something clears it; later errors, and errors while disconnected,
                // become a network-error message instead.
                String code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 7);
                CMTrackLog.getInstance().logEvent(new TrackEvent("Service", code),
                                                  null,
                                                  "ComicReader.handleError() entered: drm == null and isNetWorkConnected == true");

                ComicReader.drmErrorHandled = true;
                stop();
                ComicReader.getInstance().handleDrmError();
            }
            else
            {
                String code = ReturnCodes.code13 + (ReturnCodes.rangeStart1 + 8);
                String log = "ComicReader.handleError() entered: errorCode = " + errorCode
                        + " and DRM_RETRYNUM = " + drmRetryNum;
                CMTrackLog.getInstance().logEvent(new TrackEvent("Service", code), null, log);
                messageHandler.removeMessages(msgNetworkError);
                messageHandler.sendEmptyMessage(msgNetworkError);
            }
        }
    }

    /**
     * 获取解密口令
     * 
     * @param packageId 包ID
     * @return 解密口令
     */
    public final String getChapterUrl(long packageId)
    {
        // Stores the package id so that onProgress can repeat the key request for the same chapter
        // after a 401; returns null when no ComicReader instance exists.
        chapterId = (int) packageId;
        String decryptedStr = null;
        if (ComicReader.getInstance() != null)
        {
            decryptedStr = DrmService.getInstance().getCEKey(String.valueOf(chapterId), this, false);
        }

        return decryptedStr;
    }

    /**
     * 重试
     */
    public final void reload()
    {
        // Like restart, but it neither shows the downloading hint nor touches the
        // resume-after-seek state.
        needsReload = true;
        startLoader();
    }

    /**
     * 空函数
     */
    public static void doNothing()
    {
    }

    /**
     * 设置动画路径
     * path
     * @param pth
     */
    public final void setDatafilePath(String pth)
    {
        new StringBuilder("ComicPlayerView.setDatafilePath(datafilePath=").append(pth).append(") entered");
        // Resetting errorReported lets an empty file at the new path report its data error again.
        // A waiting p2f player gets the file now; otherwise a later fetchData call with offset -1
        // picks it up.
        errorReported = false;
        datafilePath = pth;
        if (isP2f && isFetching)
        {
            byte[] data = readDatafile();
            if (data != null && player != null)
            {
                isFetching = false;
                player.setData(data);
            }
        }
    }

    /**
     * 设置路径
     * 
     * @param pth 文件路径（本地或URI）
     */
    public final void setFilePath(String pth)
    {
        filePath = pth;
    }

    /**
     * 
     * 章节下载完成后在线变离线
     */
    public final void setOnline()
    {
        // From here on fetchData reads byte ranges from filePath on disk instead of requesting
        // them online.
        isOnline = false;
        new StringBuilder("ComicPlayerView.setOnline(mIsOnLine=").append(isOnline).append(")");
    }

    /**
     * 返回null
     */
    public static byte[] getEmptyData()
    {
        return null;
    }

    /**
     * 通知阅读器页面信息
     * 
     * @param pages
     * @param offset
     */
    public static void notifySize(int pages, int offset)
    {
        if (ComicReader.getInstance() != null)
        {
            ComicReader.getInstance().setPageInfo(pages, offset);
        }
    }

    /**
     * 根据状态码发送对应的错误消息
     * 
     * @param focusChange
     */
    public final void handleAudioFocus(int focusChange)
    {
        // Focus codes other than the three loss constants are ignored.
        switch (focusChange)
        {
        case AudioManager.AUDIOFOCUS_LOSS:
        	messageHandler.sendEmptyMessage(msgLoadError);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        	messageHandler.sendEmptyMessage(msgOutOfMemory);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        	messageHandler.sendEmptyMessage(msgStateChanged);
            break;
            
        default:
            break;
        }
    }

    /**
     * 分发屏幕点击事件
     * 
     * @param evt 点击事件
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent evt)
    {
        boolean result = false;
        try
        {
            // When touch is disabled the event is still dispatched, but as a copy whose action is
            // ACTION_CANCEL, so child views abort any gesture in progress instead of acting on it.
            if (touchEnabled)
            {
                result = super.dispatchTouchEvent(evt);
            }
            else
            {
                // 强制取消本次事件
                MotionEvent ev = MotionEvent.obtain(evt);
                ev.setAction(MotionEvent.ACTION_CANCEL);
                result = super.dispatchTouchEvent(ev);            		
            }
        }
        catch (Exception e)
        {
            // An exception during dispatch is printed and the event is reported as not handled.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 开关Touch事件
     * @param enabled
     */
    public final void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
    }

    /**
     * 设置显示模式
     * @param orientation
     */
    public final void setDisplayMode(int orientation)
    {
        if (player != null)
        {
            player.setOrientation(orientation);
        }
    }

    /**
     * 右侧栏消息设置
     * 
     * @param vol 消息ID
     */
    public static void dispatchReaderAction(int vol)
    {
	// Only IDs 1 and 3 do anything, and only while a ComicReader instance exists.
	switch (vol)
        {
        case 1:
            if (ComicReader.getInstance() != null)
            {
                ComicReader.getInstance().showMenu();
            }
            break;
        case 3:
            if (ComicReader.getInstance() != null)
            {
                ComicReader.getInstance().showSettings();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 设置画面尺寸
     * 
     * @param w 宽度
     * @param h 高度
     */
    public final void setSize(int w, int h)
    {
        // The new size reaches only players created by later start2 calls, which pass these values
        // to the player's constructor.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 解析URI，取到key对应的值
     * 
     * @param string
     * @param key
     * @return
     */
    private static String getQueryParam(String string, String key)
    {
        // Splits on "&" and takes the first pair that contains key anywhere, returning the text
        // after key plus one character (the "="). For "a=1&chapterId=42" with key "chapterId" it
        // returns "42"; null input or no match gives null.
        if (string != null)
        {
            // key与value用等号连接，参数间以＆连接
            String[] pairs = string.split("&");
            int index = 0;
            for (int i = 0; i < pairs.length; ++i)
            {
                index = 0;
                if (pairs[i].contains(key))
                {
                    index = pairs[i].indexOf(key);
                    if (index != -1)
                    {
                        return pairs[i].substring(index + key.length() + 1);
                    }
                    break;
                }
            }
        }
        return null;
    }
    
    private void startTicker()
    {
        // p2f players get no refresh ticker. tickCount is reset here and then incremented by
        // TickStartTask, which runs on a new thread and schedules tickTask on tickHandler.
        if (!isP2f)
        {
            tickCount = 0;
            new Thread(new TickStartTask(this)).start();
        }
    }
    
    private void startLoader()
    {
        // Each call resets fetchCount and starts a new thread running ElapsedTimeTicker with this
        // view; start2, restart and reload all call it.
        fetchCount = 0;
        new Thread(new ElapsedTimeTicker(this)).start();
    }
}
