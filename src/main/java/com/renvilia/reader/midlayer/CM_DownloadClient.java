/*
 * Queues book and update-package downloads and runs them one at a time on a single background
 * thread, reporting each stage through feedback messages. Public calls such as startDownload and
 * resumeDownload put a parameter record on the wait queue under a lock and then start or wake the
 * thread. run takes retry-queue entries before wait-queue entries and sleeps when both are empty.
 * Each request fetches one byte range and appends it to a file; if the file then differs in size
 * from the total in Content-Range, ReDownload queues a continue request on the retry queue.
 * Pausing works through a pause list that the worker checks before connecting and before each
 * buffer read.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.midlayer.CM_ConstDef.CM_CommandDef;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_FeedBack;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.wlan.CM_Wlan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CM_DownloadClient implements Runnable, CM_MessageDef {
	private Thread mDownloadThread = null;
	/**
	 * Read by the worker loop on every pass; destroySelf sets it and then notifies so a sleeping
	 * worker can leave the loop.
	 */
	private volatile boolean mQuit = false;
	/**
	 * Guards enqueueing in Download and ReDownload, so building a request record and starting or
	 * waking the thread happen as one step.
	 */
	private Lock mMutexLock = null;
	private static final String Tag = "CM_DownloadClient";
	private static final boolean DEBUG = false;
	private Vector<String> mPauseList = null; // 暂停下载列表
	private Vector<String> mDownloadingList = null; // 正在下载列表
	// 发送下载请求队列
	private CM_DownloadParamQueue mWaitTaskQueue = null;
	// 发送断点续传请求队列
	private CM_DownloadParamQueue mRetryTaskQueue = null;
	/**
	 * Picks the proxy route in createParams; it is reread from CM_Utility on resume and before
	 * each execution.
	 */
	private CM_ProxyType mProxyType;

	private final static int CONNECT_TIMEOUT = 30 * 1000;
	private final static int SOCKT_TIMEOUT = 30 * 1000;
	private final static int DOWNLOAD_BUFFER_SIZE = 8 * 1024; // 读取文件时的缓冲区大小
	/**
	 * The Range header ends at start plus this value and HTTP ranges are inclusive, so one request
	 * asks for up to 6291457 bytes.
	 */
	private final static int MAX_DOWNLOAD_SIZE = 6 * 1024 * 1024; // 单次下载大小
	/**
	 * Once at least this many bytes have been read since the last report, saveFile sends a
	 * DOWNLOADING feedback with the progress and speed.
	 */
	private final static int DOWNLOAD_PERTIME = 30 * 1024; // 触发刷新单位
	/**
	 * Used only as the starting capacity of the downloading list; nothing here checks it when
	 * adding tasks.
	 */
	private final static int MAX_TASK_NUM = 3; // 最大下载任务数
	/**
	 * Number of execute attempts per request in executeRequest before it reports a connect error.
	 */
	private final static int MAX_TRYNUM = 3; // 下载失败重试次数
	private static CM_DownloadClient self_ = null;

	/**
	 * Assigns self_ as well, so even an instance built through the public constructor becomes the
	 * shared one that destroy acts on.
	 */
	private boolean initBasic() {
		mProxyType = CM_Utility.getProxyType();
		mMutexLock = new ReentrantLock();
		mPauseList = new Vector<String>();
		mDownloadingList = new Vector<String>(MAX_TASK_NUM);
		mWaitTaskQueue = new CM_DownloadParamQueue();
		mRetryTaskQueue = new CM_DownloadParamQueue();

		self_ = this;
		return true;
	}

	private boolean init() {
		return true;
	}

	public static void destroy() {
		if (null != self_) {
			self_.destroySelf();
		}
	}

	/**
	 * Queued tasks get PAUSE feedback first, then active urls move to the pause list so the worker
	 * stops at its next check. The quit flag must be set before the notify, or a waiting worker
	 * would wake and sleep again.
	 */
	private boolean destroySelf() {
		clearParamQueue();
		stop();
		releaseWakeLock();
		mQuit = true;
		wakeupThread();
		self_ = null;
		return true;
	}

	/**
	 * Creates the shared instance on first use; after destroy clears self_, the next call builds a
	 * fresh one with empty queues.
	 */
	public static CM_DownloadClient Instance() {
		if (null == self_) {
			self_ = new CM_DownloadClient();
		}
		return self_;
	}

	public CM_DownloadClient() {
		initBasic();
		init();
	}

	/**
	 * The thread is created once and never replaced; later calls only notify it so it rechecks the
	 * queues.
	 */
	private void start() {
		if (null == mDownloadThread) {
			mDownloadThread = new Thread(this, "DownloadThread");
			mDownloadThread.start();
		} else {
			wakeupThread();
		}
	}

	/**
	 * Copies every active url into the pause list before clearing the downloading list, so the
	 * running transfer sees a pause at its next isPaused check.
	 */
	private void stop() {
		if (!mDownloadingList.isEmpty()) {
			for (int i = 0; i < mDownloadingList.size(); ++i) {
				String item = mDownloadingList.get(i);
				addToPause(item);
			}
		}
		NLog.e(Tag, "pauselist size : " + mPauseList.size());
		mDownloadingList.clear();
	}

	/**
	 * Each pass handles one task fully, including every buffer read in saveFile, before taking the
	 * next, so downloads run one after another and never in parallel.
	 */
	public void run() {
		while (!mQuit) {
			CM_DownloadParam param;
			// 将重试队列的param优先处理
			if (!mRetryTaskQueue.isEmpty()) {
				NLog.e(Tag, "getParam from Retry queue");
				param = mRetryTaskQueue.getParam();
			} else if (!mWaitTaskQueue.isEmpty()) {
				NLog.e(Tag, "getParam from Retry queue");
				param = mWaitTaskQueue.getParam();
			} else {
				// After waking, continue goes back to the top, so the quit flag and both queues
				// are checked again.
				waitThread();
				continue;
			}

			if (param == null) {
				continue;
			}

			// The popped task has already left its queue, so an empty wait queue and downloading
			// list mean this is the first task after an idle period.
			if (NeedAquireWakeLock()) {
				acquireWakeLock();
			}
			// Continue requests come from ReDownload mid-download, so they skip the start, wait
			// and connecting feedback and the listener sees only progress.
			if (param.request != CM_CommandDef.CM_DOWNLOAD_CONTINUE) {
				sendFeedback(param.request,
						CM_FeedBack.CM_DOWNLOAD_START, param.activity,
						param.url);
			}
			sendDownloadRequest(param.request, param.url, param.get,
					param.filename, param.activity);
		}
	}

	/**
	 * Every exit releases the lock, the null-url exit included. Removing the url from the pause
	 * list lets a previously paused download be queued again without being stopped at once. The
	 * request object stays null here; sendDownloadRequest builds it.
	 */
	private boolean Download(CM_CommandDef request, String url,
			CM_ActivityList activity, boolean isStarted) {
		mMutexLock.lock();
		if (null == url) {
			mMutexLock.unlock();
			return false;
		}
		if (!mPauseList.isEmpty()) {
			NLog.e(Tag, "Download--mPauseList is not empty");
			if (mPauseList.contains(url)) {
				removeFromPause(url);
			}
		}
		if (request != CM_CommandDef.CM_DOWNLOAD_CONTINUE) {
			sendFeedback(request, CM_FeedBack.CM_DOWNLOAD_WAIT,
					activity, url);
		}
		String filename = getFileNameFromUrl(url);
		HttpGet get = null;
		String path = CM_Utility.getBookPath();
		// Creates the book directory if it is missing, so later file creation in it can succeed.
		checkParentDirectory(path);

		boolean ret = mWaitTaskQueue.appendParam(new CM_DownloadParam(request,
				url, get, filename, activity));
		start();
		mMutexLock.unlock();
		return ret;
	}

	/**
	 * Rejects a url already in the downloading list. The range start comes from the file already
	 * on disk, so the get argument is always replaced.
	 */
	private boolean sendDownloadRequest(CM_CommandDef request, String url,
			HttpGet get, String filename, CM_ActivityList activity) {
		boolean ret = false;
		if (null != mDownloadingList) {
			NLog.e(Tag, "DownloadList is not null");
			if (mDownloadingList.isEmpty()) {
				NLog.e(Tag, "DownloadList is empty");
			} else {
				NLog.e(Tag, "DownloadList not empty");
				for (int i = 0; i < mDownloadingList.size(); i++)
					NLog.e(Tag,
							"DownList is -- "
									+ mDownloadingList.elementAt(i));
			}
			NLog.e(Tag, "url is -- " + url);
			if (mDownloadingList.contains(url)) {
				NLog.e(Tag, "task exist , reject");
				return false;
			} else
				NLog.e(Tag, "task is not contain");
		} else
			NLog.e(Tag, "DownloadList is  null");

		addToDownloading(url);
		long bookbegin = 0;
		// START begins at byte 0. Any other command resumes from the size of the file found by
		// name prefix; with 100000 bytes on disk the header becomes bytes=100000-6391456.
		if (request == CM_CommandDef.CM_DOWNLOAD_START) {
			bookbegin = 0;
			NLog.e(Tag, "from start start -- " + bookbegin);
		} else {
			bookbegin = getFileSize(getFileNameFromUrl(url));
			NLog.e(Tag, "from resume start  -- " + bookbegin);
		}
		get = createRequest(url, bookbegin);
		if (null == get) {
			NLog.e(Tag, "get is null");
		}
		dumpReqeust(get);
		HttpClient http_client = createClient();
		// isPaused removes the url from both lists when it returns true, so this early exit needs
		// no cleanup of its own.
		if (isPaused(url)) {
			sendFeedback(request, CM_FeedBack.CM_DOWNLOAD_PAUSE,
					activity, url);
			return false;
		} else {
			if (request != CM_CommandDef.CM_DOWNLOAD_CONTINUE) {
				sendFeedback(request,
						CM_FeedBack.CM_DOWNLOAD_CONNECTING, activity, url);
			}
			// A network state that does not match the login mode pauses every task, not just this
			// one.
			if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
				// 网络连接失败,不能下载
				sendFeedback(request,
						CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT, activity, url);
				pauseAll(CM_CommandDef.CM_DOWNLOAD_PAUSEALL, null);
				return false;
			}

			HttpResponse http_response = executeRequest(http_client, url,
					request, get, activity);
			if (null != http_response) {
				ret = true;
			}
			NLog.e(Tag, "exeuteReques result : " + ret);
			NLog.e(Tag, "executeRequest response is null ? :"
					+ (http_response == null));
			if (ret && null != http_response) {
				getContent(http_response, request, url, filename, activity);
			}
			// Each request gets its own client, so its connection manager is shut down here once
			// the body has been read or abandoned.
			http_client.getConnectionManager().shutdown();
			removeFromDownloading(url);
		}
		return ret;
	}

	/**
	 * create http client
	 * 
	 * @return HttpClient<br>
	 */
	private HttpClient createClient() {
		// Builds a client with the timeout and proxy settings, and registers proxy credentials
		// limited to the fixed proxy host and port that PROXY_NEU routes through.
		HttpParams http_params = createParams();
		HttpClient http_client = new DefaultHttpClient(http_params);
		String username = "proxy_user";
		String password = "PROXY_PASSWORD";
		((DefaultHttpClient) http_client).getCredentialsProvider()
				.setCredentials(
						new AuthScope("proxy.example", 8080),
						new UsernamePasswordCredentials(username, password));
		return http_client;
	}

	/**
	 * create http parameters
	 * 
	 * @return HttpParams<br>
	 */
	private HttpParams createParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, SOCKT_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		// PROXY_NEU uses the fixed proxy host, PROXY_MOBILE_WAP uses the APN host and port from
		// CM_Utility, and PROXY_NONE connects directly.
		switch (mProxyType) {
		case PROXY_NEU:
			HttpHost proxy = new HttpHost("proxy.example", 8080);
			ConnRouteParams.setDefaultProxy(params, proxy);
			break;
		case PROXY_MOBILE_WAP:
			HttpHost proxy2 = new HttpHost(CM_Utility.httpAPNHOST,
					CM_Utility.httpAPNPort);
			ConnRouteParams.setDefaultProxy(params, proxy2);
			break;
		case PROXY_NONE:
		default:
			break;
		}
		return params;
	}

	/**
	 * Returns null when the client is null or all attempts fail. Each failure sleeps 4 s, the last
	 * one included, so three failures take about 12 s before ERROR_CONNECT is sent.
	 */
	private HttpResponse executeRequest(HttpClient http_client, String url,
			CM_CommandDef request, HttpGet get, CM_ActivityList activity) {
		HttpResponse http_response = null;
		if (null != http_client) {
			int tryNum = MAX_TRYNUM;
			// The client was already built with the old value, so a changed proxy type only
			// applies to clients created later.
			mProxyType = CM_Utility.getProxyType();
			while (tryNum > 0) {
				try {
					http_response = http_client.execute(get);
					if (request != CM_CommandDef.CM_DOWNLOAD_CONTINUE) {
						sendFeedback(request,
								CM_FeedBack.CM_DOWNLOAD_CONNECTED,
								activity, url);
					}
					break;
				} catch (Exception e) {
					NLog.e(Tag, "sendGetRequest failed, error : " + e.toString());
					e.printStackTrace();
					tryNum--;
					try {
						Thread.sleep(4000);
					} catch (Exception ee) {
						NLog.e(Tag, "Thread sleep error : " + ee.toString());
					}
					if (0 == tryNum) {
						get.abort();
						sendFeedback(request,
								CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT,
								activity, url);
					}
				}
			}

		}
		return http_response;
	}

	/**
	 * Any missing or malformed Content-Range header throws and ends in ERROR_READ_DATA. For "bytes
	 * 0-6291456/10000000", total is 10000000, start is 0 and end is 6291456, so end + 1 < total
	 * marks more data to come.
	 */
	private void getContent(HttpResponse http_response,
			CM_CommandDef request, String url, String filename,
			CM_ActivityList activity) {
		dumpResponse(http_response);
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(http_response.getEntity()
					.getContent());
		} catch (Exception e) {
			sendFeedback(request,
					CM_FeedBack.CM_DOWNLOAD_ERROR_READ_DATA, activity,
					url);
			NLog.e(Tag, "getContent error is " + e.toString());
			return;
		}

		boolean bDownloadPart = false; // 是否还有剩余部分需继续下载
		long total = 0; // 数据大小

		try {
			String content_range = http_response.getFirstHeader(
					"Content-Range").getValue();
			NLog.e(Tag, "content-range : " + content_range);
			int pos = content_range.indexOf("/");
			String str_total = content_range.substring(pos + 1);
			total = Long.parseLong(str_total);// total CONTENT_LENGTH
			NLog.e(Tag, "total : " + total);

			// The extension is taken from the last dot in the Content-disposition value; if the
			// header is missing or has no dot, ".apk" is used.
			try {
				String temp = http_response.getFirstHeader(
						"Content-disposition").getValue();
				filename = filename + temp.substring(temp.lastIndexOf("."));
			} catch (Exception e) {
				filename = filename + ".apk";
				NLog.e(Tag, "get filename error : " + e.toString());
			}
			NLog.e("DownloadTrace", "download filename == " + filename);

			// If a non-apk file already on disk matches total, FINISH is sent without reading the
			// body. An apk always goes on to be rewritten.
			String filetype = filename.substring(filename.lastIndexOf("."));

			// 判断是否已经下载完毕
			if (getFileSize(getFileNameFromUrl(url)) == total
					&& !filetype.equals(".apk")) {
				sendFeedback(request, CM_FeedBack.CM_DOWNLOAD_FINISH,
						activity, url, filename,
						total, total, "0.0");
				return;
			}

			// The offset 6 skips "bytes " to reach the first digit of the range start.
			pos = content_range.indexOf("bytes ");
			String str_start = content_range.substring(pos + 6, content_range
					.indexOf("-"));
			long start = Long.parseLong(str_start); // start CONTENT_LENGTH
			NLog.e(Tag, "start : " + start);
			pos = content_range.indexOf("-");
			String str_end = content_range.substring(pos + 1, content_range
					.indexOf("/"));
			long end = Long.parseLong(str_end); // end CONTENT_LENGTH
			NLog.e(Tag, "end : " + end);

			if (end + 1 < total) {
				NLog.e(Tag, "go on download");
				bDownloadPart = true;
			}
		} catch (Exception e) {
			NLog.e(Tag, "get Content Range error : " + e.toString());
			sendFeedback(request,
					CM_FeedBack.CM_DOWNLOAD_ERROR_READ_DATA, activity,
					url);
			return;
		}

		// 判断当前空间是否能够容纳新的文件，不能则跳过此文件下载
		long filesize = 0;
		// Space needed is this response's Content-Length plus the size of any book-directory file
		// whose name starts with the full filename; a missing header leaves it at 0.
		try {
			String content = http_response.getFirstHeader("Content-Length")
					.getValue(); // Range CONTENT_LENGTH
			filesize = Long.parseLong(content);
			filesize = filesize + getFileSize(filename);

		} catch (Exception e) {
			NLog.e(Tag, "get filesize error : " + e.toString());
		}
		// Keeps 5 MB free on phone storage and 20 MB elsewhere. For example, 30 MB free with 12 MB
		// needed on a card leaves 18 MB, under 20 MB, so SDCARD_FULL is sent and nothing is
		// written.
		long maxFreeSpace = 5 * 1024 * 1024;
		if (!CM_Utility.isPhoneStorage()) {
			maxFreeSpace = 20 * 1024 * 1024;
		}
		long freeSpace = CM_Utility.getFreeSpace();
		if ((freeSpace - filesize) < maxFreeSpace) {
			sendFeedback(request,
					CM_FeedBack.CM_DOWNLOAD_ERROR_SDCARD_FULL,
					activity, url);
		} else {
			// 判断是否收到暂停请求
			if (isPaused(url)) {
				sendFeedback(request, CM_FeedBack.CM_DOWNLOAD_PAUSE,
						activity, url);

			} else {
				boolean reserve = false;
				// Only a fresh START truncates an existing file; resume and continue requests
				// append to it.
				if (request == CM_CommandDef.CM_DOWNLOAD_START) {
					reserve = true; // 是否强制删除原文件
				}
				saveFile(request, url, in, filename, total, reserve,
						bDownloadPart, activity);
			}
		}

	}

	/**
	 * Apk files go to the update path and all others to the book path. After the stream ends, a
	 * size that still differs from filesize leads to ReDownload, which is how the file is fetched
	 * chunk by chunk.
	 */
	private void saveFile(CM_CommandDef request, String url,
			BufferedInputStream in, String filename, long filesize,
			boolean forced, boolean continued, CM_ActivityList activity) {
		if (null == in) {
			return;
		}

		byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		String filetype = filename.substring(filename.lastIndexOf("."));
		String path = "";
		if (filetype.toLowerCase().equals(".apk")) {
			path = CM_Utility.getUpdatePath();
		} else {
			path = CM_Utility.getBookPath();
		}
		String fullname = path + filename;
		File target = new File(fullname);
		long downloadedcount = 0;// 已下载文件大小
		NLog.e(Tag, "download count : " + downloadedcount);
		long starttime = 0; // 计算下载速度的起始时间
		String mspeed = "0.00"; // 当前线程的下载速度，单位byte/ms
		FileOutputStream outPut = null;
		try {
			// 文件不存在，则重新创建
			if (!target.exists()) {
				target.createNewFile();
			} else if (forced) {
				// 如果是开始下载，则表示强制删除原来的文件
				target.delete();
				target.createNewFile();
			} else {
				// 续传，则获取原来文件的大小
				downloadedcount = getFileSize(path, filename);
			}
			// Opened in append mode, so bytes from a resumed range land after those already saved.
			outPut = new FileOutputStream(target, true);
			while (n != -1) {
				// Checked before every buffer read, so a pause takes effect within one 8 KB read
				// and reports the bytes saved so far.
				if (isPaused(url)) {
					outPut.close();
					sendFeedback(request,
							CM_FeedBack.CM_DOWNLOAD_PAUSE, activity, url,
							filename, downloadedcount, filesize, mspeed);
					return;
				}
				try {
					// A zero count marks the start of a new speed-measurement window.
					if (count == 0) {
						starttime = System.currentTimeMillis();
					}

					n = in.read(buf, 0, DOWNLOAD_BUFFER_SIZE);
					NLog.e(Tag, "read conut --- " + n);
				} catch (Exception de) {
					NLog.e(Tag, "read data error" + de.toString());
					de.printStackTrace();
					outPut.close();
					if (!CM_Wlan.isNetworkStateMatchingLoginMode()) {
						sendFeedback(request,
								CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT,
								activity, url);
						pauseAll(CM_CommandDef.CM_DOWNLOAD_PAUSEALL, null);
						return;
					}
					ReDownload(request, url, activity);
					return;
				}
				if (n != -1) {
					try {
						outPut.write(buf, 0, n);
					} catch (Exception e) {
						outPut.close();
						NLog.e(Tag, "save data to file error");
						sendFeedback(
								request,
								CM_FeedBack.CM_DOWNLOAD_PAUSE,
								activity, url, filename,
								downloadedcount, filesize, mspeed);
						return;
					}

					count += n; // 下载的数据量
					downloadedcount += n; // 已下载的数据大小

					// 每下载定量数据则发送一次feedback，刷新进度用
					if (count >= DOWNLOAD_PERTIME) {
						// 计算下载速度
						long downloadtime = System.currentTimeMillis()
								- starttime;
						double speed = (double) count / Math.max(downloadtime, 1); // 单位byte/ms
						NLog.v(Tag, "this CM_DownloadClient speed " + speed);
						speed = Number2(speed);
						NLog.v(Tag, "this CM_DownloadClient speed " + speed);
						mspeed = String.valueOf(speed);
						count = 0;
						starttime = 0;

						NLog.e(Tag, "downloadedcount --- " + downloadedcount);
						NLog.e(Tag, "filesize --- " + filesize);
						NLog.v(Tag, "this CM_DownloadClient speed " + mspeed);
						NLog.v(Tag, "this CM_DownloadClient request "
								+ request);
						NLog.v(Tag, "this CM_DownloadClient filename is "
								+ filename);
						sendFeedback(
								request,
								CM_FeedBack.CM_DOWNLOAD_DOWNLOADING,
								activity, url, filename,
								downloadedcount, filesize, mspeed);
					}
				}
			}
			outPut.close();

			// With a 10000000-byte total and 6291457 bytes saved after the first chunk, the sizes
			// differ and ReDownload continues from 6291457.
			if (getFileSize(path, filename) != filesize) {
				// 下载的文件大小不对,重新下载
				NLog.d(Tag, "this CM_DownloadClient size "
						+ getFileSize(getFileNameFromUrl(url)));
				NLog.d(Tag, "this filesize " + filesize);
				ReDownload(request, url, activity);
				return;
			}

			sendFeedback(request,
					CM_FeedBack.CM_DOWNLOAD_FINISH, activity, url,
					filename, downloadedcount, filesize, mspeed);
			return;
		} catch (Exception e) {
			NLog.e(Tag, "creat OutputStream  error : " + e.toString());
			if (null != outPut) {
				try {
					outPut.close();
				} catch (Exception ce) {
					NLog.e(Tag, "close error : " + ce.toString());
				}
			}
			sendFeedback(request, CM_FeedBack.CM_DOWNLOAD_PAUSE, activity,
					url, filename, downloadedcount, filesize, mspeed);
		}
	}

	/**
	 * create http request
	 * 
	 * @param method
	 *            url of the request
	 * @param bookbegin
	 *            start offset of the requested range
	 * @return HttpGet<br>
	 */
	private HttpGet createRequest(String method, long bookbegin) {
		// Asks for an inclusive range from the given offset; a server may send fewer bytes, and
		// the Content-Range it returns is what getContent trusts.
		long start = bookbegin;
		long end = start + MAX_DOWNLOAD_SIZE;
		HttpGet get = new HttpGet(method);
		get.addHeader("Range", "bytes=" + start + "-" + end);
		// 下载请求标识

		get.addHeader("Client-Agent", CM_Utility.getClientVersion() + "/"
				+ CM_Utility.getResolution() + "/"
				+ CM_Utility.getPassword());

		return get;
	}

	/**
	 * Delegates to CM_Utility; the result has no extension and is used as a prefix when looking up
	 * files.
	 */
	private String getFileNameFromUrl(String url) {
		return CM_Utility.getBookName(url);
	}

	/**
	 * Returns the result of mkdirs when the directory is missing, otherwise true.
	 */
	private boolean checkParentDirectory(String path) {
		File parent = new File(path);
		boolean ret;
		if (!parent.exists()) {
			ret = parent.mkdirs();
		} else {
			ret = true;
		}
		return ret;
	}

	private void dumpReqeust(HttpRequestBase baserequest) {
	}

	private void dumpResponse(HttpResponse response) {
	}

	/**
	 * Synchronized with wakeupThread, so a notify cannot land between the empty-queue check and
	 * wait and be lost. The wake lock is released first whenever nothing is queued or running.
	 */
	private synchronized void waitThread() {
		try {
			if (NeedReleaseWakeLock()) {
				releaseWakeLock();
			}
			if (mRetryTaskQueue.isEmpty() && mWaitTaskQueue.isEmpty()
					&& !mQuit) {
				wait();
			}
		} catch (Exception e) {
			NLog.e(Tag, "wait error : " + e.toString());
		}
	}

	/**
	 * Only the download thread waits on this monitor, so notify is enough to wake it.
	 */
	private synchronized void wakeupThread() {
		notify();
	}

	/**
	 * A true result removes the url from the pause list and from the downloading list, so each
	 * pause request stops one run of the task.
	 */
	private synchronized boolean isPaused(String url) {
		boolean ret = false;
		if (!mPauseList.isEmpty()) {
			ret = isInPause(url);
			if (ret) {
				removeFromPause(url);
				removeFromDownloading(url);
			}
		}
		return ret;
	}

	/**
	 * Deletes the file matched for each active url and then empties the list.
	 */
	private void clearAllFile() {
		for (int i = 0; i < mDownloadingList.size(); ++i) {
			String url = mDownloadingList.get(i);
			deleteFile(getFileNameFromUrl(url));
		}
		mDownloadingList.clear();
	}

	/**
	 * Only the wait queue is drained, with PAUSE feedback for each entry; the retry queue is left
	 * as it is.
	 */
	private void clearParamQueue() {
		int count = mWaitTaskQueue.size();
		for (int i = 0; i < count; ++i) {
			CM_DownloadParam param = mWaitTaskQueue.getParam();
			sendFeedback(param.request, CM_FeedBack.CM_DOWNLOAD_PAUSE,
					param.activity, param.url);
		}
		mWaitTaskQueue.clear();
	}

	/**
	 * Looks up the first book-directory file whose name starts with the given name, and returns 0
	 * when none matches.
	 */
	private long getFileSize(String filename) {
		if (null == filename) {
			return 0;
		}
		long size = 0;
		File file = getFileByName(filename);
		if (null != file) {
			size = file.length();
		}
		return size;
	}

	/**
	 * 指定路径和文件名获取文件。方便计算文件大小，判断文件是否存在。
	 * 
	 * @param path
	 *            不包括文件名的路径
	 * @param filename
	 * @return file size
	 */
	private long getFileSize(String path, String filename) {
		// Unlike the one-argument form, this checks the exact path with its extension and does not
		// search by prefix.
		if (null == filename) {
			return 0;
		}
		long size = 0;
		NLog.e(Tag, "full file path is : " + path + filename);
		File file = new File(path + filename);
		if (file.exists()) { // 如果文件不存在，则返回大小为0kb
			size = file.length();
		}
		NLog.e(Tag, "file length : " + String.valueOf(size));
		return size;
	}

	/**
	 * Short form for feedback without file or progress details.
	 */
	private boolean sendFeedback(CM_CommandDef command,
			CM_FeedBack feedback, CM_ActivityList activity, String url) {
		NLog.e(Tag, "feedback : " + feedback);

		return CM_Utility.sendFeedBack(new CM_FeedBackDownload(command,
				feedback, activity, url));
	}

	/**
	 * feedback
	 * 
	 * @param command
	 *            CM_CommandDef<br>
	 * @param feedback
	 *            CM_FeedBack feedback for download<br>
	 * @param activity
	 *            CM_ActivityList<br>
	 * @param url
	 *            String<br>
	 * @param filename
	 *            String<br>
	 * @param downloadedsize
	 *            long<br>
	 * @param totalsize
	 *            long<br>
	 * @param speed
	 *            String<br>
	 * @return boolean<br>
	 */
	private boolean sendFeedback(CM_CommandDef command,
			CM_FeedBack feedback, CM_ActivityList activity, String url,
			String filename, long downloadedsize, long totalsize, String speed) {
		// Resolves the directory with the same apk rule as saveFile. A filename without a dot
		// makes lastIndexOf return -1, and substring then throws.
		NLog.e(Tag, "feedback : " + feedback);
		String filetype = filename.substring(filename.lastIndexOf("."));
		String path = "";
		if (filetype.toLowerCase().equals(".apk")) {
			path = CM_Utility.getUpdatePath();
		} else {
			path = CM_Utility.getBookPath();
		}
		NLog.e(Tag, "path + filename = " + path + filename);
		return CM_Utility.sendFeedBack(new CM_FeedBackDownload(command,
				feedback, activity, url, path + filename,
				downloadedsize, totalsize, speed));
	}

	/**
	 * Any file whose name begins with the given name matches, and the order of listFiles decides
	 * which one is picked when several do.
	 */
	private File getFileByName(String filename) {
		if (null == filename) {
			return null;
		}
		File file = null;

		String path = CM_Utility.getBookPath();
		File tmpfile = new File(path);
		if (tmpfile.exists()) {
			File files[] = tmpfile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().startsWith(filename)) {
					file = files[i];
					break;
				}
			}
		}
		return file;
	}

	/**
	 * A url is added only once; the return is false when it is already present.
	 */
	private boolean addToDownloading(String url) {
		boolean ret = false;
		if (null != mDownloadingList) {
			if (!mDownloadingList.contains(url)) {
				ret = mDownloadingList.add(url);
			}
		}
		NLog.e(Tag, "add to DownloadingList -- " + ret);
		return ret;
	}

	private boolean removeFromDownloading(String url) {
		boolean ret = mDownloadingList.remove(url);
		NLog.e(Tag, "remove from DownloadingList -- " + ret);
		return ret;
	}

	/**
	 * A url is added only once, so several pause calls before the worker checks still cancel just
	 * one run.
	 */
	private boolean addToPause(String url) {
		boolean ret = false;
		if (null != mPauseList) {
			if (!mPauseList.contains(url)) {
				ret = mPauseList.add(url);
			}
		}
		return ret;
	}

	private boolean removeFromPause(String url) {
		return mPauseList.remove(url);
	}

	private boolean isInPause(String url) {
		return mPauseList.contains(url);
	}

	public void startDownload(CM_CommandDef request, String url,
			CM_ActivityList activity) {
		Download(request, url, activity, true);
	}

	/**
	 * Only marks the url as paused. A task still queued is not removed; it reports PAUSE when the
	 * worker reaches it in sendDownloadRequest.
	 */
	public void pauseDownload(CM_CommandDef request, String url,
			CM_ActivityList activity) {
		stopDownload(request, url, activity);
	}

	/**
	 * Rereads the proxy type; a non-START command makes sendDownloadRequest resume from the
	 * current file size.
	 */
	public void resumeDownload(CM_CommandDef request, String url,
			CM_ActivityList activity) {
		mProxyType = CM_Utility.getProxyType();
		Download(request, url, activity, false);
	}

	public void stopDownload(CM_CommandDef request, String url,
			CM_ActivityList activity) {
		addToPause(url);
	}

	/**
	 * Marks the url as paused, then deletes the file found by name prefix in the book directory.
	 */
	public void deleteDownload(CM_CommandDef request, String url,
			CM_ActivityList activity) {
		stopDownload(request, url, activity);
		String filename = getFileNameFromUrl(url);
		deleteFile(filename);
	}

	private boolean deleteFile(String filename) {
		boolean ret = false;
		if (null == filename) {
			return false;
		}
		File file = getFileByName(filename);
		if (null != file) {
			ret = file.delete();
		}
		return ret;
	}

	public void startAll(CM_CommandDef request, CM_ActivityList activity) {

	}

	/**
	 * Drains the wait queue with PAUSE feedback, then moves every active url to the pause list.
	 */
	public void pauseAll(CM_CommandDef request, CM_ActivityList activity) {
		clearParamQueue();
		stop();
	}

	public void deleteAll(CM_CommandDef request, CM_ActivityList activity) {
		stop();
		clearAllFile();
		clearParamQueue();
	}

	/**
	 * Rounds half up to two decimals, so 20.456 becomes 20.46. BigDecimal keeps the exact binary
	 * value of the double, so a value stored slightly below a half rounds down.
	 */
	public double Number2(double pDouble) {
		BigDecimal bd = new BigDecimal(pDouble);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		pDouble = bd1.doubleValue();
		return pDouble;
	}

	/**
	 * The url is removed from the downloading list first, so the duplicate check in
	 * sendDownloadRequest does not reject the retry. The record goes on the retry queue, which run
	 * serves first, and sendDownloadRequest rebuilds the range from the file size itself.
	 */
	private boolean ReDownload(CM_CommandDef command, String url,
			CM_ActivityList activity) {
		if (mDownloadingList.contains(url))
			mDownloadingList.remove(url);
		mMutexLock.lock();
		if (null == url) {
			mMutexLock.unlock();
			return false;
		}
		
		String filename = getFileNameFromUrl(url);
		long bookbegin = getFileSize(filename);

		HttpGet get = createRequest(url, bookbegin);
		String path = CM_Utility.getBookPath();
		checkParentDirectory(path);

		boolean ret = mRetryTaskQueue.appendParam(new CM_DownloadParam(
				CM_CommandDef.CM_DOWNLOAD_CONTINUE, url, get, filename,
				activity));
		start();
		mMutexLock.unlock();
		return ret;
	}


	/**
	 * The acquire test and the release test in the next method check the same two containers at
	 * different points: after a task is popped, and before the worker sleeps.
	 */
	private boolean NeedAquireWakeLock() {
		boolean ret = false;
		if (mWaitTaskQueue.isEmpty() && mDownloadingList.isEmpty()) {
			ret = true;
		}
		return ret;
	}

	private boolean NeedReleaseWakeLock() {
		boolean ret = false;
		if (mWaitTaskQueue.isEmpty() && mDownloadingList.isEmpty()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Synchronized on the instance, so acquire and release calls from the worker and from
	 * destroySelf never overlap.
	 */
	private synchronized void acquireWakeLock() {
		CM_Utility.Instance().acquireWakeLock();
	}

	private synchronized void releaseWakeLock() {
		CM_Utility.Instance().releaseWakeLock();
	}

}
