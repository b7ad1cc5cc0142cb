/*
 * Runs queued file downloads inside an Android Service, with all bookkeeping done on one
 * background HandlerThread. onStart turns each intent into a numbered message.
 * DownloadHandler.handleMessage updates two maps (activeTasks, pendingTasks) and the shared task
 * database, then broadcasts events and refreshes notifications. The worker callbacks only copy
 * their arguments into a message, so task state changes happen when the handler processes it.
 * After every dispatched message the service stops itself if nothing is queued, running or
 * waiting. How many downloads run at once is bounded by the controller's overall limit and its
 * per-type limit.
 */
package com.zendarel.voiceads.utils.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zendarel.voiceads.utils.DebugLog;
import com.zendarel.voiceads.utils.download.database.DownloadBroadcaster;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.database.DownloadTaskDatabase;
import com.zendarel.voiceads.utils.download.task.DownloadController;
import com.zendarel.voiceads.utils.download.task.InstallHandler;
import com.zendarel.voiceads.utils.download.notification.NotificationHelper;
import com.zendarel.voiceads.utils.download.file.callback.DownloadCallback;
import com.zendarel.voiceads.utils.download.file.FileDownloadTask;
import com.zendarel.voiceads.utils.download.file.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service implements DownloadListener {
	static final String TAG = DownloadService.class.getSimpleName();

	/**
	 * Supplies the concurrency limits, lookups by URL and the task store that this service shares
	 * with it.
	 */
	private DownloadController downloadManager;
	private DownloadTaskDatabase taskDatabase;
	private DownloadBroadcaster eventDispatcher;

	private DownloadHandler handler;
	private HandlerThread handlerThread;

	/**
	 * Tasks waiting for a free slot, keyed by database id; startTask moves an id from here into
	 * activeTasks when it starts.
	 */
	private HashMap<Long, DownloadTask> pendingTasks;
	/**
	 * Running tasks keyed by database id; its size is what canStartTask compares with the limits.
	 */
	private HashMap<Long, ActiveTask> activeTasks;

	private InstallHandler notificationHelper;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is driven only by start intents, so binding is refused.
		throw new UnsupportedOperationException("Cannot bind to Download Service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationHelper = new InstallHandler(this);
		// The second argument is the priority given to the background thread.
		handlerThread = new HandlerThread("Download Handler Thread", 11);
		if (handlerThread != null) {
			handlerThread.start();
		}
		// Built on the background thread's looper, so handleMessage runs off the main thread.
		handler = new DownloadHandler(this, handlerThread.getLooper());
		// Reuses the controller singleton if one exists, otherwise creates it with this service as
		// context.
		downloadManager = DownloadController.getInstance();
		if (downloadManager == null) {
			downloadManager = DownloadController.getInstance(this, false);
		}
		if (downloadManager != null) {
			taskDatabase = downloadManager.getTaskStore();
		}
		eventDispatcher = new DownloadBroadcaster(this);
		pendingTasks = new HashMap<Long, DownloadTask>();
		activeTasks = new HashMap<Long, ActiveTask>();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent carries no action, so only the idle check runs and the service may stop.
		if (intent == null) {
			stopIfIdle();
		} else {
			// Action codes map to handler messages: 1 to 11 (add), 2 to 16 (retry), 4 to 15
			// (cancel and restart), 1001 to 22 (mark stored tasks stopped); any other value is
			// ignored.
			int action = intent.getIntExtra("com.zendarel.download.action", 0);
			long taskId = intent.getLongExtra("id", -1L);
			switch (action) {
			case 1:
				DownloadTask tmp = new DownloadTask();
				String url = intent.getStringExtra("url");
				String fileName = intent.getStringExtra("file_path");
				boolean visible = intent.getBooleanExtra("visibility", true);
				int type = intent.getIntExtra("type", 0);
				boolean range = intent.getBooleanExtra("range", true);
				String title = intent.getStringExtra("title");
				boolean cover = intent.getBooleanExtra("cover", false);
				// Unless the caller says otherwise, a task is visible, ranged and auto-deleted,
				// and gets 3 retries.
				boolean isAutoDelete = intent.getBooleanExtra("delete_db", true);
				boolean isForeground = intent.getBooleanExtra("foreground", false);
				int retries = intent.getIntExtra("retry_cnt", 3);
				String addiInfo = intent.getStringExtra("additional_info");
				byte[] post_data = intent.getByteArrayExtra("post_data");
				tmp.setUrl(url);
				tmp.setVisible(visible);
				tmp.setFileName(fileName);
				tmp.setType(type);
				tmp.setRange(range);
				tmp.setName(title);
				tmp.setCover(cover);
				tmp.setAutoDelete(isAutoDelete);
				tmp.setForeground(isForeground);
				tmp.setRetries(retries);
				tmp.setAdditionalInfo(addiInfo);
				tmp.setPostData(post_data);
				// The task has no id yet; case 11 assigns one from the database insert.
				handler.enqueue(handler.obtainMessage(11, tmp));
				break;
			case 2:
				handler.enqueue(handler.obtainMessage(16, Long.valueOf(taskId)));
				break;
			case 4:
				handler.enqueue(handler.obtainMessage(15, Long.valueOf(taskId)));
				break;
			case 1001:
				handler.enqueue(handler.obtainMessage(22, Long.valueOf(taskId)));
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each running worker is cancelled and its task marked status 4; ranged tasks stay in the
		// database, others are deleted together with their partial file. The maps are cleared and
		// the broadcast sent only when something was running.
		if (activeTasks.size() > 0) {
			for (ActiveTask active : activeTasks.values()) {
				active.worker.cancel();
				DownloadTask task = active.task;
				task.setStatus(4);
				if (task.isRange()) {
					taskDatabase.updateTask(task);
				} else {
					taskDatabase.deleteTask(task.getId());

					deleteDownloadedFile(task.getFilePath());
				}
			}
			activeTasks.clear();
			pendingTasks.clear();
			eventDispatcher.sendAllStopped();
		}
		// Drops queued messages and quits the looper, so no further handler work runs.
		handler.shutdown();
	}

	/**
	 * Called after every dispatched message and for null intents. The service stops, clears its
	 * notifications and closes the database only when the handler has no undispatched messages and
	 * both maps are empty.
	 */
	private void stopIfIdle() {
		boolean r = false;
		if ((handler.getPendingCount() > 0)) {
			r = true;
		}
		if ((r) || (!activeTasks.isEmpty()) || (!pendingTasks.isEmpty())) {

		} else {
			NotificationHelper.getInstance(this).cancelAll();
			stopSelf();
			if (taskDatabase != null) {
				taskDatabase.close();
			}
		}
	}

	/**
	 * Tries waiting tasks in HashMap iteration order and stops at the first task that cannot
	 * start, so later tasks of another type are not tried in that pass.
	 */
	private void startPendingTasks() {
		boolean canStart = true;
		// startTask removes started tasks from pendingTasks, so iterate over a copy
		for (DownloadTask task : new ArrayList<DownloadTask>(pendingTasks.values())) {
			if (!canStart) {
				return;
			}
			if ((canStart = canStartTask(task))) {
				startTask(task);
			}
		}
	}

	/**
	 * Stops the running worker or drops the waiting entry, then reloads the record. It resets
	 * progress, title, error and retries to 3, deletes the partial file and starts again from
	 * zero. If the record is not found, nothing is restarted.
	 */
	private void cancelTask(long taskID) {
		ActiveTask active = activeTasks.get(taskID);
		if (active != null) {
			active.worker.cancel();
			activeTasks.remove(taskID);
		} else {
			pendingTasks.remove(taskID);
		}
		DownloadTask task = taskDatabase.getTask(taskID);
		if (task != null) {
			task.setErrorCode(0);
			task.setTitle(null);
			task.setCurrentLength(0L);
			task.setTotalLength(0L);
			task.setRetries(3);
			deleteDownloadedFile(task.getFilePath());
			startTask(task);
		}
	}

	/**
	 * Starts the task if a slot is free, otherwise queues it. A task that is already running gets
	 * error 801704. A task that is already waiting and still has no slot is left as it is.
	 */
	private void startTask(DownloadTask task) {
		ActiveTask active = activeTasks.get(task.getId());
		boolean fromPending = false;
		if (active != null) {
			task.setStatus(5);
			task.setErrorCode(801704);
			eventDispatcher.sendError(task);
		} else {
			// Read before starting, so the pending entry can be removed once the task becomes
			// active.
			fromPending = pendingTasks.get(task.getId()) != null;
			if (canStartTask(task)) {
				DownloadCallback worker = new FileDownloadTask(task.getId(), task.getType(), this);
				worker.setListener(this);
				// A task with POST data is started with startWithBytes, which is given neither the
				// file path nor the title.
				if (task.getPostData() == null) {
					worker.start(task.getUrl(), task.getFilePath(), task.getFileName(), task.isCover(),
							task.getTitle());
				} else {
					worker.startWithBytes(task.getUrl(), task.getPostData(), task.getFileName(), task.isCover());
				}
				active = new ActiveTask();
				active.task = task;
				active.worker = worker;
				task.setStatus(1);
				activeTasks.put(task.getId(), active);
				taskDatabase.updateTask(task);
				if (fromPending) {
					pendingTasks.remove(task.getId());
				}
				eventDispatcher.sendPending(task);
				if (task.isVisible()) {
					notificationHelper.saveTask(task);
				}
			} else if (!fromPending) {
				task.setStatus(0);
				pendingTasks.put(task.getId(), task);
				taskDatabase.updateTask(task);
				eventDispatcher.sendWaiting(task);
				if (task.isVisible()) {
					notificationHelper.saveTask(task);
				}
			}
		}
	}

	/**
	 * Empty paths are skipped; a failed delete is ignored.
	 */
	private static void deleteDownloadedFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			file.delete();
		}
	}

	/**
	 * Example: max threads 3, limit 1 for the type, two running tasks of which one has this type.
	 * Since 2 < 3 but 1 > 2 is false, it counts same-type tasks: cnt 1, and 1 > 1 is false, so the
	 * task cannot start. With limit 2 it could. When the limit exceeds the total running count,
	 * the per-type count is skipped because it can only be smaller.
	 */
	private boolean canStartTask(DownloadTask task) {
		boolean r = false;
		int maxSimu = downloadManager.getMaxThreads();
		int limit = downloadManager.getTaskLimit(task.getType());
		int current = activeTasks.size();
		if (current < maxSimu) {
			if (limit > current) {
				r = true;
			} else {
				int cnt = 0;
				for (ActiveTask st : activeTasks.values()) {
					if (st.task.getType() == task.getType()) {
						cnt++;
					}
				}
				if (limit > cnt) {
					r = true;
				}
			}
		}
		return r;
	}

	@Override
	public final void onDownloadFailed(int errCode, String msg, DownloadCallback fileDownloadTask) {
		if ((handler != null) && (fileDownloadTask != null)) {
			ProgressInfo progressInfo = new ProgressInfo();
			progressInfo.taskId = fileDownloadTask.getCreatedAt();
			progressInfo.state = fileDownloadTask.getType();
			progressInfo.errorCode = errCode;
			progressInfo.errorMessage = msg;
			handler.enqueue(handler.obtainMessage(2, progressInfo));
		}
	}

	@Override
	public final void onDownloadProgress(long currentLength, int progress, DownloadCallback fileDownloadTask) {
		if ((handler != null) && (fileDownloadTask != null)) {
			DownloadTask task = new DownloadTask();
			task.setId(fileDownloadTask.getCreatedAt());
			task.setCurrentLength(currentLength);
			// The progress value travels in arg1 and the worker type in arg2.
			handler.enqueue(handler.obtainMessage(4, progress, fileDownloadTask.getType(), task));
		}
	}

	@Override
	public final void onDownloadStart(long totalLength, String url, String filepath, String title,
			DownloadCallback fileDownloadTask) {
		if ((handler != null) && (fileDownloadTask != null)) {
			DownloadTask task = new DownloadTask();
			task.setId(fileDownloadTask.getCreatedAt());
			task.setTotalLength(totalLength);
			task.setReferer(url);
			task.setFilePath(filepath);
			task.setTitle(title);
			handler.enqueue(handler.obtainMessage(1, task));
		}
	}

	@Override
	public final void onDownloadComplete(String filepath, DownloadCallback fileDownloadTask) {
		if ((handler != null) && (fileDownloadTask != null)) {
			DownloadTask task = new DownloadTask();
			task.setId(fileDownloadTask.getCreatedAt());
			task.setFilePath(filepath);
			handler.enqueue(handler.obtainMessage(3, task));
		}
	}

	/**
	 * Carries a failure report from a worker callback to the handler's case 2.
	 */
	static final class ProgressInfo {
		long taskId;
		int state;
		int errorCode;
		String errorMessage;
	}

	/**
	 * Pairs the stored record with its worker, so cancelling and destroying can stop the download.
	 */
	static final class ActiveTask {
		DownloadTask task;
		DownloadCallback worker;
	}

	static final class DownloadHandler extends Handler {
		/**
		 * Volatile because enqueue is called from worker threads while shutdown runs on the main
		 * thread.
		 */
		private volatile boolean quitting = false;
		WeakReference<DownloadService> serviceRef;
		/**
		 * Number of messages sent but not yet dispatched; it is read and written only through
		 * synchronized methods, and stopIfIdle uses it.
		 */
		private int pendingCount = 0;

		public final void shutdown() {
			super.removeCallbacksAndMessages(null);
			resetPending();
			Looper looper = getLooper();
			if (looper != null) {
				looper.quit();
			}
			quitting = true;
		}

		private synchronized void resetPending() {
			pendingCount = 0;
		}

		private synchronized void adjustPending(boolean isPending) {
			if (isPending) {
				pendingCount += 1;
			} else {
				pendingCount -= 1;
			}
		}

		public final synchronized int getPendingCount() {
			return this.pendingCount;
		}

		/**
		 * The count goes up only when sendMessage succeeds, so a refused message cannot keep the
		 * service running.
		 */
		public final boolean enqueue(Message message) {
			boolean result = true;
			if (quitting) {
				result = false;
			} else {
				result = super.sendMessage(message);
				if (result) {
					adjustPending(true);
				}
			}
			return result;
		}

		public DownloadHandler(DownloadService service, Looper looper) {
			super(looper);
			serviceRef = new WeakReference<DownloadService>(service);
		}

		@Override
		public final void dispatchMessage(Message message) {
			// The count goes down after the message is handled, so the message just processed no
			// longer counts as work when stopIfIdle checks.
			super.dispatchMessage(message);
			adjustPending(false);
			// A weak reference keeps queued messages from holding the service in memory.
			DownloadService service = (DownloadService) this.serviceRef.get();
			if (service != null) {
				service.stopIfIdle();
			}
		}

		@Override
		public final void handleMessage(Message message) {
			DownloadService service = (DownloadService) serviceRef.get();
			if (service != null) {
				switch (message.what) {
				// Retry: error 901 if the task is running, 906 if it is waiting, 903 if it is
				// unknown. A task with no retries left, or one that is not ranged, restarts from
				// zero via cancelTask; otherwise startTask resumes with its stored progress.
				case 16: {
					long taskId = ((Long) message.obj);
					if (service.activeTasks.get(taskId) != null) {
						service.eventDispatcher.sendErrorCode(901, taskId);
					} else if (service.pendingTasks.get(taskId) != null) {
						service.eventDispatcher.sendErrorCode(906, taskId);
					} else {
						DownloadTask task = service.taskDatabase.getTask(taskId);
						if (task == null) {
							service.eventDispatcher.sendErrorCode(903, taskId);
						} else if (task.getRetries() <= 0 || !task.isRange()) {
							service.cancelTask(taskId);
						} else {
							service.startTask(task);
						}
					}
					break;
				}
				case 15: {
					long id = ((Long) message.obj);
					service.cancelTask(id);
					break;
				}
				// Adds a download. A missing target directory gives 801812. An existing record for
				// the same URL gives 902 when its status is 4 or 5, 901 when it is 2, and 904 for
				// any other status.
				case 11: {
					DownloadTask task = (DownloadTask) message.obj;
					if ((task != null) && (!TextUtils.isEmpty(task.getUrl()))) {
						DownloadController downloadManager = service.downloadManager;
						String url = task.getUrl();
						int errCode = 0;
						boolean isSdExists = DownloadController.directoryExists(task.getFileName());
						if (isSdExists) {
							DownloadTask localTask = downloadManager.queryTask(url);
							if (localTask != null) {
								int state = localTask.getStatus();
								switch (state) {
								case 4:
								case 5:
									errCode = 902;
									break;
								case 2:
									errCode = 901;
									break;
								default:
									errCode = 904;
									break;
								}
							}
						} else {
							errCode = 801812;
						}
						if (errCode != 0) {
							task.setStatus(5);
							task.setErrorCode(errCode);
							service.eventDispatcher.sendError(task);
						} else {
							// A negative id means the insert failed, reported as 905.
							long id = service.taskDatabase.insertTask(task);
							if (id < 0L) {
								task.setStatus(5);
								task.setErrorCode(905);
								service.eventDispatcher.sendError(task);
							} else {
								task.setId(id);
								service.startTask(task);
							}
						}
					} else {
						task.setStatus(5);
						task.setErrorCode(801701);
						service.eventDispatcher.sendError(task);
					}
					break;
				}
				// Only updates the stored status to 4 for records that are not in status 5 or 3;
				// running workers are not touched.
				case 22: {
					List<DownloadTask> t = service.taskDatabase.getAllTasks();
					if ((t != null) && (t.size() > 0)) {
						for (DownloadTask task6 : t) {
							if (task6 != null) {
								int status = task6.getStatus();
								if ((status != 5) && (status != 3)) {
									task6.setStatus(4);
									service.taskDatabase.updateTask(task6);
								}
							}
						}
					}
					break;
				}
				// Failure: retries drop by one, so a task starting at 3 fails three times before
				// case 16 restarts it from zero. Ranged tasks keep their record, others lose it
				// and their file. The freed slot is then offered to waiting tasks.
				case 2: {
					ProgressInfo info = (ProgressInfo) message.obj;
					int errCode = info.errorCode;
					long taskId2 = info.taskId;
					ActiveTask active = service.activeTasks.get(taskId2);
					if (active != null) {
						DownloadTask task4 = active.task;
						task4.setRetries(task4.getRetries() - 1);
						task4.setStatus(5);
						task4.setErrorCode(errCode);
						if (task4.isRange()) {
							service.taskDatabase.updateTask(task4);
						} else {
							service.taskDatabase.deleteTask(taskId2);
							deleteDownloadedFile(task4.getFilePath());
						}
						if (task4.isVisible()) {
							service.notificationHelper.saveTask(task4);
						}
						service.eventDispatcher.sendError(task4);
						service.activeTasks.remove(taskId2);
						service.startPendingTasks();
					}
					break;
				}
				// Completion: the record is marked status 3 and persisted before the finished
				// broadcast, and the slot is freed before the file permissions are changed.
				case 3: {
					DownloadTask task2 = (DownloadTask) message.obj;
					if (task2 != null) {
						String filepath1 = task2.getFilePath();
						long taskId3 = task2.getId();
						ActiveTask activeTask = service.activeTasks.get(taskId3);
						if (activeTask != null) {
							DownloadTask task3 = activeTask.task;
							task3.setFilePath(filepath1);
							task3.setStatus(3);
							DebugLog.log("Ad_Android_SDK", "下载完成");
							service.taskDatabase.updateTask(task3);
							if (task3.isVisible()) {
								service.notificationHelper.saveTask(task3);
							}
							service.eventDispatcher.sendFinished(task3);
							// Auto-delete removes the record only after the finished event has
							// been sent.
							if (task3.isAutoDelete()) {
								service.taskDatabase.deleteTask(taskId3);
							}
							service.activeTasks.remove(taskId3);
							service.startPendingTasks();
							// Example: with dir ending in /files and a path of dir + "/a/b.apk", u
							// is "/a/b.apk" and split gives ["", "a", "b.apk"]. The loop then runs
							// chmod 755 on dir/a and on dir/a/b.apk, leaving dir itself unchanged.
							// An IOException stops the remaining steps.
							String dir = service.getFilesDir().getAbsolutePath();
							// make every path component below the files dir readable by other apps
							if(filepath1.startsWith(dir)){
								String u = filepath1.substring(dir.length());
								String[] items = u.split(File.separator);
								String last = "";
								int length = items.length;
								try {
									for(int i=1;i<length; i++){
										last += (File.separator + items[i]);
										String[] commands={"chmod","755",dir+last};  
										ProcessBuilder builder=new ProcessBuilder(commands);  
										Process process = builder.start();
										try {
											process.getOutputStream().close();
											process.waitFor();
										} catch (InterruptedException e2) {
											Thread.currentThread().interrupt();
										} finally {
											process.destroy();
										}
									}
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							
							// Runs after the permission changes, whether or not they succeeded.
							service.notificationHelper.finishInstall(task3);
						}
					}
					break;
				}
				// Progress: status 2 and the new length are kept only in memory and broadcast; the
				// database is not written on each step.
				case 4: {
					DownloadTask task1 = (DownloadTask) message.obj;
					if (task1 != null) {
						long mCurrentLength = task1.getCurrentLength();
						int progress = message.arg1;
						long taskId1 = task1.getId();
						ActiveTask active1 = service.activeTasks.get(taskId1);
						if (active1 != null) {
							DownloadTask task22 = active1.task;
							task22.setStatus(2);
							task22.setCurrentLength(mCurrentLength);
							task22.setProgress(progress);
							if (task22.isVisible()) {
								service.notificationHelper.saveTask(task22);
							}
							service.eventDispatcher.sendRunning(task22);
						}
					}
					break;
				}
				// Start: the total length, referer, path and title reported by the worker are
				// persisted before the started event is sent.
				case 1: {
					DownloadTask mTask = (DownloadTask) message.obj;
					if (mTask != null) {
						long totalLength = mTask.getTotalLength();
						String url = mTask.getReferer();
						String filePath = mTask.getFilePath();
						String title = mTask.getTitle();
						long taskId = mTask.getId();
						ActiveTask active = service.activeTasks.get(taskId);
						if (active != null) {
							DownloadTask task5 = active.task;
							task5.setStatus(2);
							task5.setTotalLength(totalLength);
							task5.setReferer(url);
							task5.setFilePath(filePath);
							task5.setTitle(title);
							service.taskDatabase.updateTask(task5);
							if (task5.isVisible()) {
								service.notificationHelper.saveTask(task5);
							}
							service.eventDispatcher.sendStarted(task5);
						}
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}
}
