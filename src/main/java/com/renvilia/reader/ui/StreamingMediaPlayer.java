package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Base64;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.OnlineUtil;
import com.renvilia.reader.ui.content.ChapterInfoRsp;
import com.renvilia.reader.wlan.CM_Wlan;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 有声书流媒体播放类，包括下载，播放，拖动
 * 
 */
public class StreamingMediaPlayer
{
	/**
	 * 剩余空间下限，10M字节
	 */
	private static final long BYTES = 1024 * 1024 * 10;

	/**
	 * 初始化缓冲大小
	 */
	private static final int INITIAL_BYTES_BUFFER = 1024 * 80;

	/**
	 * 根据下载码率，每毫秒字节数
	 */
	private static final double BYTE_PER_MILLISECS = 4;
	
	/**
	 * Base directory; the download file lives in PHONE_PATH + BOOK_PATH, which the constructor
	 * creates, and getFreeSpace measures the filesystem holding PHONE_PATH.
	 */
	private static final String PHONE_PATH = "/data/data/com.renvilia.reader.ui/";

	private static final String BOOK_PATH = "Reader/Books/";

	/**
	 * 主线程
	 */
	protected Handler mHandler = new Handler();

	private String TAG = "StreamingMediaPlayer";

	/**
	 * 界面指示标记
	 */
	protected boolean mIsStop, isInterrupted;

	/**
	 * 是否播放结束
	 */
	protected boolean mIsPlayEnd;

	/**
	 * 是否正在播放
	 */
	protected boolean isPlaying;

	/**
	 * 下载进度百分比
	 */
	private float percent;

	/**
	 * 下载进度字符串
	 */
	private String strPercent = "";
	
	/**
	 * Receives integer codes from both threads: 0 and 1 timeouts, 2 reconnect prompt, 3 low space,
	 * 4 player service error, 5 player build error, 6 disconnect dialog, 7 no network, 8
	 * unsupported content type. Codes 0, 1, 3, 4 and 8 also close ListeningBookActivity.
	 */
	private UpdateHandler mUpdateHandler;

	/**
	 * 偏移量，即seek到哪里(毫秒为单位)
	 */
	private long mOffset = 0;

	/**
	 * 根据当前毫秒数，下载码率，计算的当前时间对应的字节数。(毫秒为单位)
	 */
	private long totalBytesReaded;

	/**
	 * 一共字节数
	 */
	private long totalBytes;

	/**
	 * 下载了多少字节数
	 */
	private long totalBytesDownloaded;

	/**
	 * 下载了多少字节数 ，连接中断后，可以临时用
	 */
	private long mTmpBytesDownloaded;

	/**
	 * Absolute resume time in milliseconds, mOffset plus the player's position, computed before a
	 * reconnect or retry restarts streaming.
	 */
	private long mTempPos;

	/**
	 * 总播放时长(毫秒)
	 */
	protected long totalMillisecs;

	/**
	 * 存放下载到的文件
	 */
	private File mDownloadingMediaFile;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 播放缓冲器
	 */
	protected MediaPlayer mMediaPlayer;
	/**
	 * Holds the player most recently built by createMediaPlayer; callers keep their own reference
	 * in mMediaPlayer or tmpPlayer.
	 */
	private MediaPlayer mPlayer;

	/**
	 * 临时播放缓冲器
	 */
	private MediaPlayer tmpPlayer;

	/**
	 * 下载进度条
	 */
	private SeekBar mSeekBar;

	/**
	 * 当前播放时间
	 */
	private TextView mCurrentTime;

	/**
	 * 一共时间
	 */
	private TextView mTotalTime;

	/**
	 * 下载进度指示
	 */
	private TextView mLoading;

	/**
	 * 播放按钮
	 */
	private ImageView mPlayButton;

	/**
	 * 停止按钮
	 */
	private ImageView mStopButton;

	/**
	 * 上一首按钮
	 */
	private ImageView mPrevButton;

	/**
	 * 下一首按钮
	 */
	private ImageView mNextButton;

	/**
	 * Opened and closed within createMediaPlayer only, to hand the file descriptor to the player.
	 */
	private FileInputStream fis;

	/**
	 * 是否下载完毕
	 */
	private boolean mIsDownloaded = false;

	/**
	 * 是否断网链接
	 */
	private boolean mIsConnected = true;

	/**
	 * 第一次连接时，才有提示
	 */
	private boolean mIsOnly = true;

	/**
	 * Set by connect, read, write and seek failures; the download loop stops when it sees it, and
	 * downloadAudioIncrement clears it on exit, which the wait in seekTo(int, int) relies on.
	 */
	private boolean mIsException = false;

	/**
	 * 是否连接断开，下载字节数不够播放下一秒
	 */
	private boolean mIsUnenough = false;

	/**
	 * 是否要与服务端重新连接下载
	 */
	private boolean mIsUpdate = false;

	/**
	 * 是否超时断网后，启动流媒体服务，但是还没有连接
	 */
	private boolean mIsFirst = true;

	/**
	 * Set by connectNetwork when mIsFirst is false, so the startMediaBuffer task still builds a
	 * player after a restart; cleared when that player starts.
	 */
	private boolean mIsBuffer = false;

	/**
	 * 上次播放的进度值
	 */
	private long mPosOverRide = 0;

	/**
	 * 每次seek时记录的最当前播放的时间
	 */
	private long mTmpTotalReaded;

	/**
	 * 网络输入流
	 */
	private InputStream stream;

	/**
	 * Output stream of the download file; written only by the download loop and closed by stop,
	 * seekTo, restartMediaPlayer and the reconnect dialog.
	 */
	private FileOutputStream fos;

	/**
	 * 有声书请求内容
	 */
	private HttpPost post;

	/**
	 * Shared by every request of this instance; with 12-second connect and read timeouts a stalled
	 * read throws into the download loop's network handling.
	 */
	private HttpClient client;

	/**
	 * Static target for client.execute and replaced on each connectNetwork call; because it is
	 * static, destroy clears it for every instance.
	 */
	private static HttpHost httpHost = null;

	/**
	 * Self-reposting main-thread task created by reConnect; message 2 and stop remove it.
	 */
	protected Runnable mConnect;

	/**
	 * Latest main-thread task from startMediaBuffer, which starts the first player or swaps in a
	 * longer one.
	 */
	protected Runnable mUpdateMedia;

	/**
	 * 播放进度
	 */
	protected Runnable mUpdateProcess;
	
	/**
	 * 缓冲进度
	 */
	protected Runnable mUpdateSecondProcess;

	/**
	 * 下载完成后的处理任务
	 */
	protected Runnable mUpdater;

	/**
	 * At most one download thread is tracked; startStreaming does nothing while this is non-null,
	 * so every restart path interrupts and clears it first.
	 */
	protected Thread mMediaThread;

	/**
	 * A response is accepted only if its Content-Type header text contains one of these
	 * substrings.
	 */
	private String[] arrAudioType = { "audio/x-mpeg", "audio/mpeg",
			"audio/x-wav", "audio/midi" };

	/**
	 * 章节信息
	 */
	private ChapterInfoRsp mChapterInfoRsp;

	/**
	 * 播放内容路径
	 */
	private String mPath;
	
	/**
	 * Runs only on players given this listener by transferBufferToMediaPlayer, that is, after the
	 * whole file has been downloaded.
	 */
	MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			mIsStop = true;
			mIsPlayEnd = true;
			if (mMediaPlayer != null)
			{
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			// Same broadcast action that seekToEnd sends, delivered through notifyChange.
			notifyChange("com.renvilia.reader.ui.listeningbook.palyedcomplete");
		}
	};

	/**
	 * Acts on mMediaPlayer, not on the mp argument passed in.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			NLog.v("ListenDebug", "preparedListener...///...//..//");
			mMediaPlayer.start();
		}
	};

	/**
	 * A dead media server ends the session with message 4; other errors during download restart
	 * streaming from the current time, and errors after download rebuild a player from the
	 * complete file.
	 */
	MediaPlayer.OnErrorListener errorlistener = new MediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			{
				if (mMediaPlayer != null)
				{
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				if (null != mUpdateHandler)
					mUpdateHandler.sendEmptyMessage(4);
				// Returning true marks the error handled, so MediaPlayer does not go on to call a
				// completion listener.
				return true;
			} else
			{
				NLog.v("ListenDebug", "errorlistener = end");
				if (mMediaPlayer != null)
				{
					mMediaPlayer.pause();
				} else
				{
					if (null != mUpdateHandler)
						mUpdateHandler.sendEmptyMessage(4);
					// Returning false lets MediaPlayer call its OnCompletionListener if one is
					// set.
					return false;
				}

				if (!mIsDownloaded)
				{
					try
					{
						mIsException = true;
						// The player only knows time since mOffset, so the absolute time is their
						// sum; mOffset 60000 and position 15000 restart the stream at 75000 ms.
						mOffset += mMediaPlayer.getCurrentPosition();
						mMediaPlayer.pause();
						seekTo(mOffset);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				} else
				{
					try
					{
						// A failed build has already sent message 5 and restarted streaming from
						// zero inside createMediaPlayer, so a null result just returns.
						tmpPlayer = createMediaPlayer(mDownloadingMediaFile);
					} catch (IOException e)
					{
						e.printStackTrace();
					}

					if (tmpPlayer == null)
					{
						return true;
					}
					if (mMediaPlayer != null)
					{
						// Carries the old player's position over before the new player starts.
						tmpPlayer.seekTo(mMediaPlayer.getCurrentPosition());
					}
					tmpPlayer.start();
					mMediaPlayer = tmpPlayer;
				}
			}
			return false;
		}
	};

	/**
	 * Constructor class
	 * 
	 * @param context
	 *            上下文
	 * @param current
	 *            当前播放时间
	 * @param max
	 *            一共播放时间
	 * @param progress
	 *            下载是进度条
	 * @param loading
	 *            下载百分比字符串显示
	 * @param play
	 *            播放按钮
	 * @param stop
	 *            停止接续
	 * @param next
	 *            下一首
	 * @param prev
	 *            上一首
	 */
	public StreamingMediaPlayer(Context context, TextView current,
			TextView max, SeekBar progress, TextView loading, ImageView play,
			ImageView stop, ImageView next, ImageView prev)
	{
		// 相关控件初始化
		mContext = context;
		mCurrentTime = current;
		mSeekBar = progress;
		mTotalTime = max;
		mLoading = loading;
		mPlayButton = play;
		mStopButton = stop;
		mNextButton = next;
		mPrevButton = prev;
		// Created on the constructing thread, so its messages are handled on that thread's looper.
		mUpdateHandler = new UpdateHandler();
		// Makes sure the download directory exists before downloadAudioIncrement opens a file in
		// it.
		File file = new File(PHONE_PATH + BOOK_PATH);
		if (!file.exists())
		{
			file.mkdirs();
		}

		// 初始化client
		HttpParams params = new BasicHttpParams();
		// Both timeouts are in milliseconds: 12 s to connect and 12 s per blocking read.
		HttpConnectionParams.setConnectionTimeout(params, 12000);
		HttpConnectionParams.setSoTimeout(params, 12000);
		client = new DefaultHttpClient(params);
	}

	/**
	 * 释构函数
	 */
	public void destroy()
	{
		// stop() interrupts the download thread, removes callbacks and deletes the file, so it
		// runs before the references below are cleared.
		stop();
		if (post != null) post.abort();
		post = null;

		// After this the instance is finished; tasks that check mHandler, mContext or
		// mUpdateHandler for null become no-ops.
		mMediaPlayer = null;
		tmpPlayer = null;
		mHandler = null;
		mContext = null;

		mConnect = null;
		mUpdateMedia = null;
		mUpdateProcess = null;
		mUpdater = null;
		mUpdateSecondProcess = null;
		mUpdateHandler = null;

		client = null;
		httpHost = null;
	}

	/**
	 * 获取应用目录的可用空间
	 * 
	 * @return long : 未用空间大小
	 */
	private long getFreeSpace()
	{
		// Stays 0 when PHONE_PATH is missing or not a directory, which makes the 10 MiB check in
		// connectNetwork fail with message 3.
		long space = 0;
		File file = new File(PHONE_PATH);
		if (file.exists() && file.isDirectory())
		{
			// 获取根目录
			StatFs statFs = new StatFs(PHONE_PATH);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free bytes are available blocks times block size; 5000 blocks of 4096 bytes give
			// 20480000 bytes, above the 10485760-byte BYTES limit.
			space = blocks * blockSize;
		}
		return space;
	}

	/**
	 * 设置代理host,port
	 * 
	 * @param host
	 *            参数
	 * @return boolean : 返回值
	 */
	private static boolean setHost(String host)
	{
		// Splits at the last colon: "host:8080" gives host "host" and port 8080; with no colon
		// HttpHost keeps the scheme's default port.
		int indexPort = host.lastIndexOf(":");

		if (indexPort != -1)
		{
			NLog.i("ProxyDebug", "CommonContentManager hostname: "
					+ host.substring(0, indexPort));
			NLog.i("ProxyDebug", "CommonContentManager port: "
					+ host.substring(indexPort + 1));

			String hostName = host.substring(0, indexPort);
			// A non-numeric port throws NumberFormatException, which connectNetwork catches and
			// reports as message 1.
			int port = Integer.valueOf(host.substring(indexPort + 1));

			httpHost = new HttpHost(hostName, port);
		} else
		{
			httpHost = new HttpHost(host);
		}
		// The only return value is true; failures come out as exceptions.
		return true;
	}

	// 构造代理请求
	private void connectNetwork()
	{
		try
		{
			// Reset per connection: mTmpBytesDownloaded counts only this response's bytes, which
			// startMediaBuffer compares with the 80 KiB start threshold.
			mIsConnected = true;
			mTmpBytesDownloaded = 0;

			// 上次播放时间对应的字节数
			totalBytesReaded = (int) (mOffset * BYTE_PER_MILLISECS);
			// 播放时间记录值
			mTmpTotalReaded = totalBytesReaded;

			// 确定上次播放的时间值
			if (mOffset > 0)
			{
				// Turns the byte position back into time; mOffset 60000 gives 240000 bytes and
				// back 60000 ms, which seekTo(int, int) subtracts from a requested time to get a
				// position inside the new player.
				mPosOverRide = (long) (mTmpTotalReaded / BYTE_PER_MILLISECS);
			}
			// mIsFirst is false only after seekTo(int, int) restarts past the buffered data;
			// mIsBuffer then lets the startMediaBuffer task build a player again.
			if (!mIsFirst)
			{
				mIsBuffer = true;
			}

			String mHost = "";
			int mPort = 0;
			String mHostAndPort = "";
			String mAuth = null;
			// A new HttpPost per connection, so the abort calls elsewhere act on the current
			// request.
			post = new HttpPost(mPath);
			// The proxy type picks httpHost and any Host header; the WIFI and NET cases send to
			// the service address split by setHost.
			switch (CM_Utility.getProxyType())
			{
			// Authenticated proxy: Basic credentials go in Proxy-Authorization and the service
			// address in the Host header.
			case PROXY_NEU:
			{
				String mAuthName = "PROXY_USER:PROXY_PASSWORD";
				mAuth = CM_Base64.encode(mAuthName.getBytes(), 0,
						mAuthName.length());
				mHost = "proxy.corp.example";
				mPort = 8080;
				mHostAndPort = CM_Utility.getServiceAddress();
				post.addHeader("Proxy-Authorization", " Basic " + mAuth);
				post.addHeader("Host", mHostAndPort);

				httpHost = new HttpHost(mHost, mPort);
				break;
			}
			// Gateway proxy taken from the APN host and port in CM_Utility, again with the service
			// address as Host.
			case PROXY_MOBILE_WAP:
			{
				mHost = CM_Utility.httpAPNHOST;
				mPort = CM_Utility.httpAPNPort;
				mHostAndPort = CM_Utility.getServiceAddress();
				post.addHeader("Host", mHostAndPort);
				httpHost = new HttpHost(mHost, mPort);
				break;
			}
			case PROXY_WIFI:
			{
				setHost(CM_Utility.getServiceAddress());
				break;
			}
			case PROXY_NET:
			{
				setHost(CM_Utility.getServiceAddress());
				break;
			}
			default:
			{
				post.addHeader("Host", mHostAndPort);
				httpHost = new HttpHost(mHost, mPort);
				break;
			}
			}

			// Resumes mid-file: the byte offset is mOffset times 4, so a 60000 ms offset asks for
			// bytes=240000- to the end.
			if (mOffset > 0)
			{
				post.addHeader("Range", "bytes=" + totalBytesReaded + "-");
			}

			NLog.e("ListenDebug", "mOffset:" + mOffset);

			HttpResponse httpResponse = null;
			if (null == httpHost)
			{
				httpResponse = client.execute(post);
			} else
			{
				httpResponse = client.execute(httpHost, post);
				NLog.i("ProxyDebug",
						"CommonContentManager responseCode: "
								+ httpResponse.getStatusLine().getStatusCode());
			}

			// Non-audio responses stop here with message 8; mIsException makes the download loop
			// exit on its first check.
			if(!checkContentType(httpResponse))
			{
				if (null != mUpdateHandler)
				{
					mUpdateHandler.sendEmptyMessage(8);
				}
				mIsException = true;
				return;
			}
			
			// 下载文件大小
			if (mOffset > 0)
			{
				// With a Range request the body length is only the remainder, so the skipped bytes
				// are added back to get the whole file size.
				totalBytes = (httpResponse.getEntity().getContentLength() + totalBytesReaded);
			} else
			{
				// Without an offset the content length is the whole file; 2400000 bytes then give
				// totalMillisecs of 600000 ms at 4 bytes per millisecond.
				totalBytes = httpResponse.getEntity().getContentLength();
			}

			NLog.v("ListenDebug", "space = " + getFreeSpace() + "   totalBytes = "
					+ totalBytes);

			// Below 10 MiB of free space the stream is abandoned with message 3.
			if (getFreeSpace() < BYTES)
			{
				if (null != mUpdateHandler)
				{
					mUpdateHandler.sendEmptyMessage(3);
				}
				mIsException = true;
				return;
			}

			// 当前msecs,初始化时初始值一共的msecs，中间这个值可变，跟seek位置有关
			totalMillisecs = (long) (totalBytes / BYTE_PER_MILLISECS);

			stream = httpResponse.getEntity().getContent();

			// A missing body is treated like a connection failure, message 1.
			if (stream == null)
			{
				NLog.v("ListenDebug", "stream == " + stream);
				if (null != mUpdateHandler)
				{
					mUpdateHandler.sendEmptyMessage(1);
				}

				mIsException = true;
				return;
			}

			// 跳开文件头，读完后，使用系统座位开始
			if (mOffset <= 0)
			{
				// From the start of the file the first 10 bytes are read as a header; bytes 6 to 9
				// each hold 7 bits of a big-endian length and that many following bytes are
				// skipped, so none of them reach the file. Bytes 0, 0, 2, 1 give 2<<7 | 1 = 257.
				byte[] bytes = new byte[10];
				stream.read(bytes);
				int size = (bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14
						| (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f;
				stream.skip(size);
			} else
			{
				// Less than 20.5 s left, just above the 20480 ms that 80 KiB holds at 4 bytes/ms,
				// means the start buffer may never fill; mIsUnenough lets
				// transferBufferToMediaPlayer start a player from the finished file instead.
				if ((totalMillisecs - mOffset) < 1000 * 20.5)
				{
					if ((totalMillisecs - mOffset) < 1000)
					{
						// With under a second left the offset moves back to one second before the
						// end; totalMillisecs 600000 and mOffset 599500 become 599000.
						mOffset = totalMillisecs - 1000;
					}
					mIsUnenough = true;
				}

				// The downloaded count starts at the skipped byte offset, so secondary progress
				// and buffering targets are in whole-file bytes.
				totalBytesDownloaded = totalBytesReaded;
			}

		} catch (Exception e)
		{
			// Any failure while connecting, such as a timeout, ends with message 1 and
			// mIsException set, so the download loop that follows exits at once.
			NLog.i(TAG, "e=" + e.toString());
			if (null != mUpdateHandler)
			{
				mUpdateHandler.sendEmptyMessage(1);
			}
			mIsException = true;
			return;
		}
	}

	/**
	 * 启动下载或者播放
	 * 
	 * @param path
	 *            连接地址
	 * @param offset
	 *            参数
	 * @param chapterInfo
	 *            参数
	 * @throws IOException
	 *             参数
	 */
	public void startStreaming(final String path, long offset,
			ChapterInfoRsp chapterInfo) throws IOException
	{
		// Negative offsets are clamped to 0, which means a fresh request with header skipping.
		mOffset = offset;

		if (mOffset < 0)
		{
			mOffset = 0;
		}

		mPath = path;
		mChapterInfoRsp = chapterInfo;

		Runnable r = new Runnable()
		{
			public void run()
			{
				try
				{
					// Both steps run on the background thread; after a failed connect
					// downloadAudioIncrement still runs, but it exits at its first mIsException
					// check.
					connectNetwork();
					downloadAudioIncrement(path);
				} catch (IOException e)
				{
					NLog.e(TAG, "Unable to initialize the MediaPlayer for fileUrl="
									+ path, e);
					return;
				}
			}
		};

		// A call while a thread is tracked only updates mOffset, mPath and mChapterInfoRsp; no
		// second download starts.
		if (mMediaThread == null)
		{
			mMediaThread = new Thread(r);
			mMediaThread.start();
		}
	}

	/**
	 * First called from the download thread, then reposted through mHandler while not stopped;
	 * each pass with no playing player sends message 2, whose dialog appears once per outage
	 * because of mIsOnly.
	 */
	private void reConnect()
	{
		if (!mIsStop)
		{
			if (mMediaPlayer != null && !mMediaPlayer.isPlaying()|| mMediaPlayer == null)
			{
				if (null != mUpdateHandler)
					mUpdateHandler.sendEmptyMessage(2);
			}
			// 重连网络
			mConnect = new Runnable()
			{
				public void run()
				{
					reConnect();
				}
			};
			if(null != mHandler && null != mConnect)
				mHandler.post(mConnect);
		}
	}

	// 处理message信息
	private class UpdateHandler extends Handler
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 0:
				if (mContext != null)
				{
					Toast.makeText(mContext,
							mContext.getString(R.string.wait_for_read_timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ListeningBookActivity.Instance() != null)
				{
					ListeningBookActivity.Instance().finish();
				}
				break;
			case 1:
				if (mContext != null)
				{
					Toast.makeText(mContext,
							mContext.getString(R.string.timeout_exception),
							Toast.LENGTH_LONG).show();
				}
				if (ListeningBookActivity.Instance() != null)
				{
					ListeningBookActivity.Instance().finish();
				}
				break;
			case 2:
			{
				// mIsOnly limits the prompt to one dialog per outage; the download loop sets it
				// true again when a new read failure is found.
				if (mIsOnly)
				{
					mIsOnly = false;
					if(null != mHandler && null != mConnect)
					{
						// Stops the reConnect loop while the dialog is shown.
						mHandler.removeCallbacks(mConnect);
					}

					if (mMediaPlayer != null)
					{
						mMediaPlayer.pause();
					}

					if (mContext != null)
					{
						new AlertDialog.Builder(mContext)
								.setMessage(
										mContext.getString(R.string.timeout_and_reconnect))
								.setPositiveButton(
										mContext.getString(R.string.bookstore_reserve_confirm),
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int whichButton)
											{
												try
												{
													// The old thread must be interrupted and cleared
													// first, since startStreaming does nothing while
													// mMediaThread is set.
													if (mMediaThread != null)
													{
														mMediaThread
																.interrupt();
														mMediaThread = null;
													}

													if (mMediaPlayer != null)
													{
														// Resume time is the stream start plus the player
														// position, for example 60000 + 15000 = 75000 ms.
														mTempPos = mOffset
																+ mMediaPlayer
																		.getCurrentPosition();
														mMediaPlayer.stop();
														mMediaPlayer.release();
														mMediaPlayer = null;
													} else
													{
														mTempPos = mOffset;
													}

													if (mDownloadingMediaFile != null
															&& mDownloadingMediaFile
																	.exists())
													{
														// The partial file is discarded;
														// downloadAudioIncrement recreates it empty for the
														// new range.
														mDownloadingMediaFile
																.delete();
														mDownloadingMediaFile = null;
													}

													if (fos != null)
													{
														fos.close();
														fos = null;
													}
													if (isPlaying)
													{
														isPlaying = false;
													}

													// Counters restart so the new Range request begins
													// counting from mTempPos.
													totalBytesDownloaded = 0;

													mIsDownloaded = false;

													if (mMediaThread == null)
													{
														startStreaming(mPath,
																mTempPos,
																mChapterInfoRsp);
													}
												} catch (IOException e)
												{
													e.printStackTrace();
												}
											}
										})
								.setNegativeButton(
										mContext.getString(R.string.bookstore_reserve_cancel),
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int whichButton)
											{
												if (ListeningBookActivity.Instance() != null)
												{
													ListeningBookActivity
															.Instance()
															.finish();
												}
											}
										})
								.setOnKeyListener(
										new DialogInterface.OnKeyListener()
										{
											public boolean onKey(
													DialogInterface dialogInterface,
													int keyCode, KeyEvent evnet)
											{
												// Consumes the search key; with setCancelable(false)
												// the back key does not dismiss the dialog either.
												if (keyCode == KeyEvent.KEYCODE_SEARCH)
												{
													return true;
												}
												return false;
											}
										}).setCancelable(false).show();
					}
				}
			}
			break;
			case 3:
			{
				if (mContext != null)
				{
					// The fixed "10M" in the text matches the BYTES limit used by connectNetwork.
					Toast.makeText(
							mContext,
							mContext.getString(R.string.no_free_space_listenbook_prev)
									+ "10M"
									+ mContext
											.getString(R.string.no_free_space_listenbook_next),
							Toast.LENGTH_LONG).show();
				}
				if (ListeningBookActivity.Instance() != null)
				{
					ListeningBookActivity.Instance().finish();
				}
			}
				break;
				case 4:
				{
					if (mContext != null)
					{
						Toast.makeText(mContext,R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
					}

					if (ListeningBookActivity.Instance() != null)
					{
						ListeningBookActivity.Instance().finish();
					}
					break;
				}
				case 5:
				{
					if (mContext != null)
					{
						Toast.makeText(mContext, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 6:
				{
					if (mContext != null)
					{
						showDialog();
					}
					break;
				}
				case 7:
				{
					if (mContext != null)
					{
						Toast.makeText(mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 8:
				{
					if (mContext != null)
					{
						Toast.makeText(mContext, R.string.network_file_error, Toast.LENGTH_SHORT).show();
					}

					if (ListeningBookActivity.Instance() != null)
					{
						ListeningBookActivity.Instance().finish();
					}
					break;
				}
			default:
			    break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Continuing re-seeks to the current absolute time, which restarts streaming; declining closes
	 * ListeningBookActivity.
	 */
	private void showDialog()
	{
		NLog.i("ProxyDebug", "showDialog in Listening");

		ErrorDialog errorDialog = new ErrorDialog(mContext);
		errorDialog.showDisconnectDialog(true, "-1", new ErrorDialogCallback()
		{
			public void resendRequest(boolean isContinue)
			{
				if (isContinue)
				{
					if (mMediaPlayer != null)
					{
						mTempPos = mOffset+ mMediaPlayer.getCurrentPosition();
					} else
					{
						mTempPos = mOffset;
					}

					try
					{
						seekTo(mTempPos);
					} catch (IOException e)
					{
						// A failed re-seek is reported as message 0, the read-timeout toast.
						mUpdateHandler.sendEmptyMessage(0);

					}
				} else
				{
					ListeningBookActivity.Instance().finish();
				}
			}
		});
	}

	/**
	 * 下载
	 * 
	 * @param fileurl
	 *            参数
	 * @throws IOException
	 *             参数
	 */
	public void downloadAudioIncrement(String fileurl) throws IOException
	{
		// One file name serves every chapter and range, so earlier content is deleted and the file
		// starts empty.
		mDownloadingMediaFile = new File(PHONE_PATH + BOOK_PATH,"downloadingMedia.dat");

		if (mDownloadingMediaFile != null && mDownloadingMediaFile.exists())
		{
			mDownloadingMediaFile.delete();
		}

		fos = new FileOutputStream(mDownloadingMediaFile);

		// 1 KiB chunks: each chunk is written, counted and then posts two main-thread tasks.
		byte buf[] = new byte[1024];

		do
		{
			// mIsUpdate is a request from restartMediaPlayer, which waits until this loop clears
			// it.
			if (mIsUpdate)
			{
				NLog.v("ListenDebug", "mIsUpdate = true");
				mIsUpdate = false;
				break;
			}
			if (mIsException)
			{
				NLog.v("ListenDebug", "mIsException = true");
				break;
			}

			if (mIsStop)
			{
				NLog.v("ListenDebug", "mIsStop = true");
				break;
			}
			
			int numread;
			try
			{
				// Blocks up to the 12 s read timeout; a timeout, an aborted request or a closed
				// stream all land in the catch.
				numread = stream.read(buf);
			} catch (Exception e)
			{
				NLog.v("ListenDebug", "SocketTimeoutException......");
				
				// Restores mIsFirst so later seeks may restart streaming directly.
				if (!mIsFirst)
				{
					mIsFirst = true;
				}

				// A read ended by a seek or stop is not a network outage.
				if (mIsStop || Thread.currentThread().isInterrupted())
				{
					break;
				}

				// When the network state matches the login mode or no network is available,
				// playback continues from the bytes on disk and reConnect starts prompting;
				// otherwise message 6 shows the disconnect dialog.
				if (CM_Wlan.isNetworkStateMatchingLoginMode()
						|| (!AirplaneMode.isNetworkAvailable(mContext)))
				{
					// mIsConnected makes this handling run once per outage; connectNetwork sets it
					// true again.
					if (mIsConnected)
					{
						mIsConnected = false;
						mIsOnly = true;
						mIsException = true;

						if (post != null)
						{
							post.abort();
						}

						if (mMediaPlayer != null)
						{
							int position = mMediaPlayer.getCurrentPosition();
							mMediaPlayer.pause();
							// A fresh player over the file so far resumes at the same position, so
							// playback can continue to the end of the downloaded bytes during the
							// outage.
							tmpPlayer = createMediaPlayer(mDownloadingMediaFile);
							if (tmpPlayer == null)
							{
								break;
							} else
							{
								tmpPlayer.seekTo(position);
								tmpPlayer.start();
								mMediaPlayer = tmpPlayer;
							}
						}
						reConnect();
					}
					break;
				} else
				{
					mIsException = true;
					if (null != mMediaPlayer)
					{
						mMediaPlayer.pause();
					}

					if (post != null)
					{
						post.abort();
					}
					if (null != mUpdateHandler)
						mUpdateHandler.sendEmptyMessage(6);
					break;
				}
			}
			// read returns -1 only at the end of the body, which marks the download complete.
			if (numread < 0)
			{
				mIsDownloaded = true;
				break;
			} else
			{
				if (fos != null && mDownloadingMediaFile != null)
				{
					try
					{
						fos.write(buf, 0, numread);
					} catch (Exception e)
					{
						// 出现异常后，刷新缓冲区的内容
						if (fos != null)
						{
							fos.flush();
						}
						// A failed write ends the download, so no gap is left in the file.
						mIsException = true;
						break;
					}

					// totalBytesDownloaded counts whole-file bytes from the Range start;
					// mTmpBytesDownloaded counts this connection only.
					totalBytesDownloaded += numread;
					mTmpBytesDownloaded += numread;

					if (mIsException)
					{
						NLog.v("ListenDebug", "mIsException = true...../////");
						break;
					}

					// These tasks run on the main thread while this thread keeps reading.
					if (!mIsStop)
					{
						startMediaBuffer();
						fireDataLoadUpdate();
					}
				} else
				{
					// If a restart path has closed fos or dropped the file, a new one is opened
					// and this chunk is not written.
					if (mDownloadingMediaFile == null)
					{
						mDownloadingMediaFile = new File(PHONE_PATH + BOOK_PATH, "downloadingMedia.dat");
					}
					if (fos == null)
					{
						fos = new FileOutputStream(mDownloadingMediaFile);
					}
				}
			}
		} while (validateNotInterrupted());
		NLog.v("ListenDebug", "while is end...///..//");

		// Completion work runs only when the body ended normally; stopped, interrupted or failed
		// downloads skip it.
		if (validateNotInterrupted() && !mIsException && !Thread.currentThread().isInterrupted())
		{
			fireDataFullyLoaded();
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// 当前存在网络异常，刷新Exception的状态
		if (mIsException)
		{
			// Clearing the flag on every exit lets the next connection run and releases the wait
			// in seekTo(int, int).
			mIsException = false;
		}
	}

	/**
	 * isInterrupted is set only by interrupt() and nothing in this class clears it, so after that
	 * call each later download runs its loop body at most once.
	 */
	private boolean validateNotInterrupted()
	{
		return !isInterrupted;
	}

	/**
	 * 停止下载，当全部下载完毕或者出错情况 使用
	 */
	public void interrupt()
	{
		// The loop condition reads only this flag; Thread.interrupt on mMediaThread is seen only
		// when a read fails.
		isInterrupted = true;
	}

	/**
	 * 下载过程中，可否点击
	 * 
	 * @param flag
	 *            参数
	 */
	protected void setImageViewEnable(boolean flag)
	{
		// true enables the controls and hides the loading text, enabling next and previous only
		// when mChapterInfoRsp has those chapter IDs; false disables all four and shows the
		// loading text.
		if (flag)
		{
			mPlayButton.setEnabled(true);
			// After playback has ended the play icon is shown, otherwise the pause icon.
			if (mIsPlayEnd)
			{
				mPlayButton.setImageResource(R.drawable.cmcc_listen_play);
			} else
			{
				mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
			}
			mLoading.setVisibility(View.INVISIBLE);
			mStopButton.setEnabled(true);
			mStopButton.setImageResource(R.drawable.cmcc_listen_stop);

			mSeekBar.setEnabled(true);
			if (mChapterInfoRsp != null && mChapterInfoRsp.getNextChapterID() != null)
			{
				mNextButton.setEnabled(true);
				mNextButton.setImageResource(R.drawable.cmcc_listen_next);
			}
			if (mChapterInfoRsp != null && mChapterInfoRsp.getPrevChapterID() != null)
			{
				mPrevButton.setEnabled(true);
				mPrevButton.setImageResource(R.drawable.cmcc_listen_prev);
			}
		} else
		{
			mPlayButton.setEnabled(false);
			mLoading.setVisibility(View.VISIBLE);
			mSeekBar.setEnabled(false);
			mStopButton.setEnabled(false);
			mNextButton.setEnabled(false);
			mPrevButton.setEnabled(false);

			mPlayButton.setImageResource(R.drawable.cmcc_listen_play_not);
			mStopButton.setImageResource(R.drawable.cmcc_listen_stop_not);
			mNextButton.setImageResource(R.drawable.cmcc_listen_next_not);
			mPrevButton.setImageResource(R.drawable.cmcc_listen_prev_not);
		}
	}

	private float startLoading(long totalBytesDownloaded, long initBytes,
			boolean flag)
	{
		setImageViewEnable(flag);

		// Percent of a target size; 40960 of 81920 bytes is 50.0.
		percent = (float) totalBytesDownloaded / initBytes;
		percent *= 100;

		// The text is cut to the whole part by length: 7.5 gives "7", 45.3 gives "45", while 0 or
		// 100 and above keep the full text such as "100.0".
		if (percent > 0 && percent < 10)
		{
			strPercent = String.valueOf(percent).substring(0, 1);
		} else if (percent > 0 && percent < 100)
		{
			strPercent = String.valueOf(percent).substring(0, 2);
		} else
		{
			strPercent = String.valueOf(percent);
		}
		return percent;
	}

	/**
	 * Posted once per downloaded chunk: the task starts the first player after 80 KiB of this
	 * connection, shows loading progress before that, and once playing hands over to
	 * transferBufferToMediaPlayer when less than a second of loaded audio is left.
	 */
	private void startMediaBuffer()
	{
		// 如果停止播放，不做处理
		mUpdateMedia = new Runnable()
		{
			public void run()
			{
				// Skips all work when stopped, and also while mIsFirst and mIsBuffer are both
				// false, as between a far seek and its restart.
				if (!mIsStop && (mIsFirst || mIsBuffer))
				{
					// 不在播放中
					if (mMediaPlayer == null)
					{
						// 缓冲足够时开始播放
						if (mTmpBytesDownloaded >= INITIAL_BYTES_BUFFER)
						{
							try
							{
								NLog.v("ListenDebug", "startMediaBuffer  if...///");

								if (!mIsFirst)
								{
									mIsFirst = true;
								}

								if (mIsBuffer)
								{
									mIsBuffer = false;
								}

								NLog.v("ListenDebug", "mIsFirst = " + mIsFirst);
								setImageViewEnable(true);
								startMediaPlayer();
							} catch (Exception e)
							{
								NLog.e(TAG, "Error copying buffered conent.", e);
							}
						} else
						{
							NLog.v("ListenDebug", "start loading.....////...///..///");
							
							// While buffering, the time labels show the start offset and the total
							// length in seconds.
							mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, mOffset/1000));
							mTotalTime.setText(OnlineUtil.makeTimeString(mContext, totalMillisecs/1000));
							float percent = startLoading(mTmpBytesDownloaded, INITIAL_BYTES_BUFFER,false);
							// Here mTmpBytesDownloaded is below 81920, so percent stays under 100;
							// zero hides the loading text.
							if (percent > 0 && percent <= 100)
							{
								if (mContext != null)
								{
									mLoading.setText(mContext.getString(R.string.listen_book_loading)+ strPercent+ mContext.getString(R.string.listen_book_percent));
								}
							} else
							{
								mLoading.setVisibility(View.INVISIBLE);
							}
						}
					} else if (!mIsDownloaded)
					{
						// Within 1000 ms of the player's own duration while the download
						// continues, transferBufferToMediaPlayer pauses or rebuilds it.
						if (mMediaPlayer.getDuration()
								- mMediaPlayer.getCurrentPosition() <= 1000)
						{
							NLog.v("ListenDebug", "startMediaBuffer  else...///");

							transferBufferToMediaPlayer();
						}
					}
				}
			}
		};

		if (null != mHandler)
			mHandler.post(mUpdateMedia);
	}

	private void startMediaPlayer()
	{
		try
		{
			// mIsDownloaded is cleared before the build; on success the player gets the music
			// stream, error and prepared listeners and a partial wake lock, and the 500 ms
			// progress loop begins.
			mIsDownloaded = false;
			mMediaPlayer = createMediaPlayer(mDownloadingMediaFile);
			if (mMediaPlayer != null)
			{
				// 为MediaPlayer设置设置流媒体类型
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnErrorListener(errorlistener);
				mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
				mMediaPlayer.setOnPreparedListener(preparedListener);
				startPlayProgressUpdater();
				mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
				mPlayButton.setEnabled(true);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts an Intent with the given action; does nothing once mContext is null.
	 */
	public void notifyChange(String what)
	{
		Intent intent = new Intent(what);
		if (null != mContext)
			mContext.sendBroadcast(intent);
	}
	
	/**
	 * 播放过程中电话到来，暂停播放
	 */
	private void pauseOnPhoning()
	{
		// Checked on every progress tick: during a ringing or active call a playing player is
		// paused and isPlaying set true, the same paused state that startOrPause uses.
		if(null != mContext)
		{
			// 在通话中
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			{
				if (mMediaPlayer != null && mMediaPlayer.isPlaying())
				{
					mMediaPlayer.pause();
					mPlayButton.setImageResource(R.drawable.cmcc_listen_play);
					isPlaying = true;
				}
			}
		}
	}

	/*
	 * 将已下载的缓冲数据切换到新的播放器，数据不足时显示缓冲进度
	 */
	private void transferBufferToMediaPlayer()
	{
		// After a full download it switches to a player over the complete file and installs the
		// completion listener; while still downloading it pauses and shows buffering progress
		// until more than 80 KiB past the play point are on disk, then swaps in a player at the
		// same position.
		try
		{
			if (!mIsStop)
			{
				if (mIsDownloaded)
				{
					NLog.v("ListenDebug", " mIsDownloaded  = true");

					// mIsUnenough means no player started before the download ended, so one is
					// started from the whole file and the secondary bar is set full at 1000.
					if (mIsUnenough)
					{
						mSeekBar.setSecondaryProgress(1000);
						startMediaPlayer();

						if (!mIsFirst)
						{
							mIsFirst = true;
						}

						setImageViewEnable(true);
						mIsDownloaded = true;
					} else
					{
						tmpPlayer = createMediaPlayer(mDownloadingMediaFile);
						if (tmpPlayer == null)
						{
							return;
						} else
						{
							int curPosition = 0;

							if (mMediaPlayer != null)
							{
								curPosition = mMediaPlayer.getCurrentPosition();
							}

							// The new player starts only if the old one was playing, so a user
							// pause is kept.
							tmpPlayer.seekTo(curPosition);

							if (mMediaPlayer != null
									&& mMediaPlayer.isPlaying())
							{
								mMediaPlayer.pause();
								tmpPlayer.start();
							}

							if (mMediaPlayer != null)
							{
								mMediaPlayer.release();
							}
							mMediaPlayer = tmpPlayer;
						}
					}
					mMediaPlayer.setOnCompletionListener(completeListener);
				} else
				{
					NLog.v("ListenDebug", "mIsDownloaded  = false");

					if (mMediaPlayer != null && mMediaPlayer.isPlaying())
					{
						mMediaPlayer.pause();
					}

					// The target is the bytes at the play point plus 80 KiB; for a play point of
					// 360000 bytes loading shows up to 441920 bytes, and above 100 percent
					// playback resumes.
					float percent = startLoading(totalBytesDownloaded, totalBytesReaded + INITIAL_BYTES_BUFFER, false);
					if (percent > 0 && percent <= 100)
					{
						if (mContext != null)
						{
							mLoading.setText(mContext.getString(R.string.listen_book_loading)+ strPercent+ mContext.getString(R.string.listen_book_percent));
						}
					} else
					{
						setImageViewEnable(true);

						tmpPlayer = createMediaPlayer(mDownloadingMediaFile);

						if (tmpPlayer == null)
						{
							NLog.v("ListenDebug", "tmpPlayer....//...//..");
							return;
						} else
						{
							int curPosition = 0;

							if (mMediaPlayer != null)
							{
								curPosition = mMediaPlayer.getCurrentPosition();
							}

							tmpPlayer.seekTo(curPosition);
							tmpPlayer.start();
							if (mMediaPlayer != null)
							{
								mMediaPlayer.release();
							}
							mMediaPlayer = tmpPlayer;
							NLog.v("ListenDebug", "replace success...///....///");
						}
					}

					if (mMediaPlayer != null)
					{
						if (mMediaPlayer.getCurrentPosition() > 0)
						{
							// Stores the absolute byte position of playback; position 30000 with
							// mOffset 60000 gives 360000 bytes, the base of the next buffering
							// target.
							totalBytesReaded = (long) ((mMediaPlayer
									.getCurrentPosition() + mOffset) * BYTE_PER_MILLISECS);
						}
					}
					NLog.v("ListenDebug", "totalBytesReaded = " + totalBytesReaded);
				}
			}
		} catch (Exception e)
		{
			NLog.e(TAG, "Error updating to newly loaded content.", e);
		}
	}

	/**
	 * 重新播放流媒体文件
	 */
	private void restartMediaPlayer() throws IOException
	{
        // Restarts the chapter from time 0; createMediaPlayer calls this after a failed player
        // build.
        mOffset = 0;

		if (mIsConnected)
		{
            // mIsUpdate asks the download loop to exit; mIsDownloaded true keeps startMediaBuffer
            // tasks from rebuilding the player meanwhile.
            mIsUpdate = true;
			mIsDownloaded = true;
		}

        // 等待下载线程退出循环
        while (mIsUpdate && mMediaThread != null && mMediaThread.isAlive()
                && Thread.currentThread() != mMediaThread);
        // The wait above is skipped when this runs on the download thread itself, as when
        // createMediaPlayer fails inside the read loop, since that thread could not clear
        // mIsUpdate while waiting.
        mIsUpdate = false;

        if (mMediaThread != null)
        {
            mMediaThread.interrupt();
            mMediaThread = null;
        }

		// 关闭进程
		if ( null != mMediaPlayer)
			mMediaPlayer.pause();
		// Pending main-thread tasks of the old stream are dropped so they cannot act on the new
		// one.
		mHandler.removeCallbacks(mUpdateMedia);
		mHandler.removeCallbacks(mUpdateProcess);
		mHandler.removeCallbacks(mUpdateSecondProcess);
		mHandler.removeCallbacks(mUpdater);

		// The progress display resets only while connected; during an outage it keeps its values.
		if (mIsConnected)
		{
			mCurrentTime.setVisibility(View.VISIBLE);
			mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, 0));
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
			mSeekBar.setEnabled(false);
		}

		if (mDownloadingMediaFile != null && mDownloadingMediaFile.exists())
		{
			mDownloadingMediaFile.delete();
			mDownloadingMediaFile = null;
		}
		if (fos != null)
		{
			fos.close();
			fos = null;
		}
		
		if (isPlaying)
		{
			isPlaying = false;
		}

		mMediaPlayer = null;
		mTmpBytesDownloaded = 0;
		totalBytesDownloaded = 0;

		// mMediaThread was cleared above, so streaming restarts from offset 0.
		if (mMediaThread == null)
		{
			startStreaming(mPath, mOffset, mChapterInfoRsp);
		}
	}

	// Create a prepared MediaPlayer from the buffered data file
	private MediaPlayer createMediaPlayer(File bufferedMediaFile)
			throws IOException
	{
		// Returns a prepared player over the file's current bytes, or an unprepared one for a null
		// file; any IO, argument or runtime failure sends message 5, restarts the stream from zero
		// through restartMediaPlayer and returns null, so callers check for null.
		mPlayer = new MediaPlayer();
		try
		{
			// 文件为空时返回未准备的播放器
			if (bufferedMediaFile != null)
			{
				fis = new FileInputStream(bufferedMediaFile);
				// 为MediaPlayer设置所要播放的文件
				mPlayer.setDataSource(fis.getFD());

				// prepare is synchronous on the calling thread; the descriptor may be closed once
				// setDataSource returns, which the finally block does.
				mPlayer.prepare();
			}
		}
		catch (IOException e)
		{
			NLog.v("ListenDebug", "IOException...//..//");

			if (null != mUpdateHandler)
			{
				mUpdateHandler.sendEmptyMessage(5);
			}
			restartMediaPlayer();
			return null;
		}
		catch (IllegalArgumentException e)
		{
			NLog.v("ListenDebug", "IllegalArgumentException");

			if (null != mUpdateHandler)
			{
				mUpdateHandler.sendEmptyMessage(5);
			}
			restartMediaPlayer();
			return null;
		}
		catch (RuntimeException e)
		{
			NLog.v("ListenDebug", "RuntimeException");
			
			if (null != mUpdateHandler)
			{
				mUpdateHandler.sendEmptyMessage(5);
			}
			restartMediaPlayer();
			return null;
		}
		finally
		{
			NLog.v("ListenDebug", "finally...///..//");
			if (fis != null)
			{
				fis.close();
				fis = null;
			}
		}

		return mPlayer;
	}

	/**
	 * Posted to the main thread when the body ends: aborts the finished request, switches to a
	 * player over the whole file and then deletes the file.
	 */
	private void fireDataFullyLoaded()
	{
		mUpdater = new Runnable()
		{
			public void run()
			{
				NLog.v("ListenDebug", "fireDataFullyLoaded...//..//");
				if(post != null)
					post.abort();
				if (!mIsStop)
				{
					transferBufferToMediaPlayer();
					if (mDownloadingMediaFile != null)
					{
						mDownloadingMediaFile.delete();
					}
				}
			}
		};

		if (!mIsStop)
		{
			if(null != mHandler)
				mHandler.post(mUpdater);
		}
	}
	
	/**
	 * 更新缓冲
	 */
	private void fireDataLoadUpdate()
	{
		mUpdateSecondProcess = new Runnable()
		{
			public void run()
			{
				if (mIsStop)
				{
					mSeekBar.setSecondaryProgress(0);
				} else
				{
					// Secondary progress uses the bar's 0..1000 scale: 300000 of 1200000 bytes
					// gives 250.
					float max = (float) totalBytesDownloaded/ totalBytes;
					mSeekBar.setSecondaryProgress((int) (max * 1000));
				}
			}
		};
		
		if(null != mHandler)
			mHandler.post(mUpdateSecondProcess);
	}
	
	/**
	 * 设置播放进度、总时间
	 */
	public void startPlayProgressUpdater()
	{
		// 播放过程中电话来电，暂停播放
		pauseOnPhoning();

		// 播放才更新
		if(null != mMediaPlayer && !mIsStop)
		{
			// Absolute time maps onto the 0..1000 bar: position 15000 plus mOffset 60000 over
			// 600000 ms gives 125.
			int pos = 0;

			if (mMediaPlayer != null)
			{
				float progress = ((mMediaPlayer.getCurrentPosition() + mOffset) * 1000.0f) / (totalMillisecs);
				pos = (int) (mMediaPlayer.getCurrentPosition() + mOffset);
				mSeekBar.setProgress((int) progress);
			}

			// The time labels update only while not paused.
			if (!isPlaying)
			{
				mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, pos / 1000));
				mTotalTime.setText(OnlineUtil.makeTimeString(mContext, totalMillisecs / 1000));
			}

			if(mIsPlayEnd)
			{
				NLog.v("ListenDebug", "startPlayProgressUpdater.....////...///");
	
				mSeekBar.setProgress(0);
				mSeekBar.setSecondaryProgress(0);

				mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, 0));
			}
			
			// The loop reschedules itself every 500 ms and ends once the player is null or mIsStop
			// is set; removeCallback and postHandler pause and resume it.
			mUpdateProcess = new Runnable()
			{
				public void run()
				{
					startPlayProgressUpdater();
				}
			};
			mHandler.postDelayed(mUpdateProcess, 500);
		}
	}

	/**
	 * 根据播放的偏移量，重新下载文件
	 * 
	 * @param pos
	 *            参数
	 * @throws IOException
	 *             参数
	 */
	private void seekTo(long pos) throws IOException
	{
		// Restarts streaming at an absolute time: thread and player are dropped, the partial file
		// deleted and counters reset, then startStreaming sends a new Range request.
		mOffset = pos;

		if (mMediaThread != null)
        {
            mMediaThread.interrupt();
            mMediaThread = null;
        }

		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		} 

		NLog.v("ListenDebug", "mMediaPlayer == null");

		if (mDownloadingMediaFile != null && mDownloadingMediaFile.exists())
		{
			mDownloadingMediaFile.delete();
			mDownloadingMediaFile = null;
		}

		if (fos != null)
		{
			fos.close();
			fos = null;
		}

		totalBytesDownloaded = 0;
		mIsDownloaded = false;

		// When mIsFirst is false, as inside seekTo(int, int), neither the abort nor the restart
		// happens here; that caller restarts once the download thread clears mIsException.
		if (post != null && mIsFirst)
		{
			post.abort();
		}

		if (mMediaThread == null && mIsFirst)
		{
			startStreaming(mPath, mOffset, mChapterInfoRsp);
		}
	}

	/**
	 * 重新设定播放偏移
	 * 
	 * @param progress
	 *            参数
	 * @param maxLength
	 *            参数
	 */
	protected void seekTo(int progress, int maxLength)
	{
		// Maps the bar to time: progress 250 of 1000 in a 600000 ms chapter gives 150000 ms and
		// 600000 bytes, and for a stream starting at 60000 ms a player position of 90000.
		long posOverride = (totalMillisecs * (progress)) / maxLength;
		
		long tmpBytesReaded = (long) (posOverride * BYTE_PER_MILLISECS);

		long pos = posOverride - mPosOverRide;

		if (pos < 0)
		{
			pos = 0;
		}

		// After playback has ended, any seek starts a new stream at the chosen time.
		if (mIsPlayEnd)
		{
			mIsPlayEnd = false;
			mIsStop = false;
			mIsException = false;
			
			setImageViewEnable(false);
			mLoading.setVisibility(View.INVISIBLE);
			try {
				seekTo(posOverride);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		else
		{
			if (mIsUnenough)
			{
				mIsUnenough = false;
			}

			if (isPlaying)
			{	
				isPlaying = false;
			}
	
			// With the whole file downloaded, a point at or after the stream start is a seek
			// inside the current player; an earlier point needs a new Range request.
			if (mIsDownloaded)
			{
				NLog.v("ListenDebug", "tmpBytesReaded = " + tmpBytesReaded + "   mTmpTotalReaded = "+ mTmpTotalReaded + "    pos = " + pos);
	
				if (tmpBytesReaded >= mTmpTotalReaded)
				{
					// 播放播放,继续播放,如果已经播放完毕，则从新播放
					if (pos >= 0 && mMediaPlayer != null)
					{
						if (!mMediaPlayer.isPlaying())
						{
							mCurrentTime.setVisibility(View.VISIBLE);
							isPlaying = false;
							mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
	
							mMediaPlayer.start();
						}
	
						mSeekBar.setEnabled(true);
						mMediaPlayer.seekTo((int) pos);
					}
				} 
				else
				{
					NLog.v("ListenDebug","mIsDownloaded is true seek to back!");
					try
					{
						seekTo(posOverride);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
		
				}
			} 
			else
			{
				// 已经缓冲多少数据了
				if (tmpBytesReaded <= totalBytesDownloaded && tmpBytesReaded >= mTmpTotalReaded)
				{
					NLog.v("ListenDebug", "buffered...///...///");
					// pos超过了当前播放器已加载的时长
					if (mMediaPlayer != null && pos > mMediaPlayer.getDuration())
					{
						try
						{
							tmpPlayer = createMediaPlayer(mDownloadingMediaFile);
							if (tmpPlayer == null)
							{
								NLog.v("ListenDebug", "tmpPlayer is null");
								return;
							} 

							if (mMediaPlayer != null)
							{
								if (mMediaPlayer.isPlaying())
								{
									mMediaPlayer.pause();
								} 
								else
								{
									mCurrentTime.setVisibility(View.VISIBLE);
									isPlaying = false;
									mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
								}
	
								tmpPlayer.seekTo(mMediaPlayer.getCurrentPosition());
								tmpPlayer.start();
								mMediaPlayer = tmpPlayer;
							} 
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					} else if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
					{
						mCurrentTime.setVisibility(View.VISIBLE);
						isPlaying = false;
						mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
	
						mMediaPlayer.start();
					}
					mSeekBar.setEnabled(true);
					if (mMediaPlayer != null)
						mMediaPlayer.seekTo((int) pos);
				} 
				else
				{
					NLog.v("ListenDebug", "tmpBytesReaded = " + tmpBytesReaded+ "   totalBytes = " + totalBytes);

					// Outside the buffer with a live connection, streaming restarts at the new
					// time after the download thread clears mIsException; mIsFirst stays false
					// until the new player starts, so further far seeks meanwhile get message 7.
					if (mIsConnected && mIsFirst)
					{
						mIsFirst = false;
						mIsException = true;
	
						setImageViewEnable(false);
						mLoading.setVisibility(View.INVISIBLE);
						NLog.v("ListenDebug", "not buffer..else..///....///"); // 数据未缓冲
						try
						{
							mOffset = posOverride;
	
							seekTo(mOffset);
	
							// 等待下载线程复位异常状态
							while (mIsException)
							{
							}
	
							if (mMediaThread == null)
							{
								startStreaming(mPath, mOffset, mChapterInfoRsp);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						mSeekBar.setEnabled(true);
						
						mUpdateHandler.sendEmptyMessage(7);
					}
				}
			}
		}
	}
	
	/**
	 * 将播放位置移到最后
	 */
	protected void seekToEnd()
	{
		// Ends playback as if completed: the player is released, stop and end flags set, the
		// completion broadcast sent and the request aborted.
		if (mMediaPlayer != null) 
        {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mIsStop = true;
        mIsPlayEnd = true;
        
        notifyChange("com.renvilia.reader.ui.listeningbook.palyedcomplete");
		
		if(post != null)
			post.abort();
	}


	/**
	 * 退出本界面时清除handler发起的任务
	 */
	protected void removeCallback()
	{
		// Stops the progress and secondary-progress tasks while the screen is away; postHandler
		// reposts the same Runnables.
		if (null != mHandler)
		{
			mHandler.removeCallbacks(mUpdateProcess);
			mHandler.removeCallbacks(mUpdateSecondProcess);
		}
	}

	/**
	 * 重新进入本界面时，将handler任务重新放入消息队列
	 */
	protected void postHandler()
	{
		if (null != mHandler)
		{
			// mUpdateProcess reschedules itself, so one post restarts the 500 ms loop.
			mHandler.post(mUpdateProcess);
			mHandler.post(mUpdateSecondProcess);
		}
	}

	/**
	 * 停止所有的下载、播放任务及当期界面的变化情况
	 */
	protected void stop()
	{
		// Resets everything to the start of the chapter: offset 0, flags cleared, thread
		// interrupted, tasks removed, player released, display zeroed, file deleted and the
		// request aborted.
		mIsStop = true;

		if (mIsUnenough)
		{
			mIsUnenough = false;
		}

		mIsUpdate = false;
		if (mIsDownloaded)
		{
			mIsDownloaded = false;
		}
		mIsException = false;
		mIsConnected = true;

		if (mIsPlayEnd)
		{
			mIsPlayEnd = false;
		}

		mOffset = 0;
		mTmpBytesDownloaded = 0;

		if (mMediaThread != null)
		{
			NLog.v("ListenDebug", "mMediaThread...///..");
			mMediaThread.interrupt();
			mMediaThread = null;
		}

		mHandler.removeCallbacks(mConnect);
		mHandler.removeCallbacks(mUpdateMedia);
		mHandler.removeCallbacks(mUpdateProcess);
		mHandler.removeCallbacks(mUpdateSecondProcess);
		mHandler.removeCallbacks(mUpdater);

		// 停止播放
		if (mMediaPlayer != null)
		{
			if (!mMediaPlayer.isPlaying()) // 已经停止了，应该按开始来处理
			{
				isPlaying = false;
			}
			mMediaPlayer.stop();
			mMediaPlayer.release(); // 释放MP
		}

		// 重置播放进度显示
		mCurrentTime.setVisibility(View.VISIBLE);
		mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, 0));
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);

		// If the activity asked for this stop, the controls are enabled with the play icon and
		// stop disabled, and the activity's flag is consumed.
		if (ListeningBookActivity.Instance() != null
				&& ListeningBookActivity.Instance().mIsStop)
		{
			setImageViewEnable(true);
			mPlayButton.setImageResource(R.drawable.cmcc_listen_play);
			if (mStopButton != null)
			{
				mStopButton.setEnabled(false);
			}
			ListeningBookActivity.Instance().mIsStop = false;
		}
		mSeekBar.setEnabled(false);

		// 停止下载
		if (fos != null)
		{
			try
			{
				fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			fos = null;
		}

		// 删除下载文件
		if (mDownloadingMediaFile != null && mDownloadingMediaFile.exists())
		{
			NLog.v("ListenDebug", "mDownloadingMediaFile...///..///");
			mDownloadingMediaFile.delete();
			mDownloadingMediaFile = null;
		}
		
		mMediaPlayer = null;

		totalBytesDownloaded = 0;

		if (post != null)
		{
			post.abort();
		}
	}	

	/**
	 * 停止还是启动当前的播放
	 * 
	 * @param path
	 *            参数
	 */
	protected void startOrPause(String path)
	{
		// Three states: playing and not stopped pauses; stopped starts a new stream from mOffset;
		// otherwise the paused player resumes or a player is rebuilt from the file.
		int pos = 0;
		// isPlaying true means paused here, as set by the pause branch and pauseOnPhoning.
		if (!isPlaying && !mIsStop)
		{
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				// 获取当前播放时间
				mMediaPlayer.pause();
				int curPos = (int) mOffset + mMediaPlayer.getCurrentPosition();
				mPlayButton.setImageResource(R.drawable.cmcc_listen_play);
				isPlaying = true;
			}
		} else if (mIsStop)
		{
			try
			{
				if (isPlaying)
				{
					isPlaying = false;
				}

				// A thread left by a failed or finished stream is cleared through stop(), which
				// also resets mOffset to 0.
				if (mMediaThread != null
						&& (mIsException || mIsPlayEnd))
				{
					NLog.v("ListenDebug", "startOrPause...///..///");

					stop();
 
					mIsException = false;
					
					mIsPlayEnd = false;
				}

				setImageViewEnable(false);
				mLoading.setVisibility(View.INVISIBLE);

				mIsStop = false;
				if (mMediaThread == null)
				{
					startStreaming(mPath, mOffset, mChapterInfoRsp);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		} else
		{
			if (null != mMediaPlayer)
			{
				mMediaPlayer.start();
				isPlaying = false;
			} else
			{
				try
				{
					mMediaPlayer = createMediaPlayer(mDownloadingMediaFile);
					if (mMediaPlayer != null)
					{
						mMediaPlayer.start();
					}
					if (pos > 0 && mMediaPlayer != null)
					{
						mMediaPlayer.seekTo(pos);
					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			}
			mPlayButton.setImageResource(R.drawable.cmcc_listen_pause);
		}
	}
	
	/**
	 * 获取当前播放时间
	 * @return long ：播放时间
	 */
	protected long postion()
	{
		// Absolute playback time capped at totalMillisecs; 0 when no player exists.
		long postion;
		if (mMediaPlayer != null) 
		{
			postion = mOffset + mMediaPlayer.getCurrentPosition();
			
			if(postion > totalMillisecs)
				postion = totalMillisecs;
		} 
		else
		{
			postion = 0;
		}
		return postion;
	}
	
	/**
	 * 检查mime类型
	 * @return boolean ：true:支持，false:不支持
	 */
	private boolean checkContentType(final HttpResponse httpResponse)
	{
		// Matching is by substring on the header's text; -1 from every indexOf rejects it, and an
		// exception here is caught in connectNetwork as message 1.
		int ContentTypeFlag=-1;
		
		String strinfo = httpResponse.getEntity().getContentType().toString();
		
		for (int i=0;i<arrAudioType.length;i++)
		{
			ContentTypeFlag=strinfo.indexOf(arrAudioType[i],0);
			if (ContentTypeFlag >= 0)
			{
				break;
			}
		}

		return (ContentTypeFlag >=0);
	}

}
