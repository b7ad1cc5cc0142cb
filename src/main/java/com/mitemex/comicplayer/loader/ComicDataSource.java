/*
 * Loads comic content on a background thread pool and reports progress to registered listeners on
 * the main thread. Callers start with loadItem, then report which pages appear and disappear
 * through showItem, hideItem and the onItem callbacks. These queue PageLoadTask or VolumeLoadTask
 * work in the tasks map, keyed by the page or marker, and raise or lower each task's Android
 * thread priority as its page comes into or goes out of view. Finished volume data goes to the
 * ComicDataStore, and each listener callback is posted through mainHandler as one of the small
 * Runnable classes in this package. Page tasks set the page order to 1 while loading, 2 once a
 * drawable is shown and -1 on failure; start cancels everything and makes later load requests do
 * nothing.
 */
package com.mitemex.comicplayer.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.store.ComicLoader;
import com.mitemex.comicplayer.utils.ComicException;
import com.mitemex.comicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ComicDataSource<T> implements ComicController<T> {
    private static int DIRECTION_NONE = 0;
    private static int DIRECTION_FORWARD = 1;
    private static int DIRECTION_BACKWARD = -1;

    /**
     * Holds the chapters and the current page; background tasks fill it through showChapter and
     * addChapter, and onItemShown moves the current page.
     */
    private final ComicDataStore volumeManager = new ComicDataStore();

    /**
     * A copy-on-write list lets worker threads iterate listeners while the main thread adds or
     * removes them, without any locking.
     */
    private final List<ComicListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Live tasks keyed by their payload (an ImagePage or VolumeMarker), guarded by synchronizing
     * on the map itself in getTask, putTask, start and LoadTask.run. A new task is only created
     * when no task, or only a cancelled one, is stored under the key.
     */
    final HashMap<Object, LoadTask> tasks = new HashMap<>();
    private ComicLoader dataProvider;

    /**
     * Last paging direction (one of the constants above), set by onItemShown; PageLoadTask reads
     * it to choose which neighbour image to preload.
     */
    private int direction;
    /**
     * Distance in images from the current page at which a finishing page task queues one more
     * preload; 0 or less turns this off.
     */
    private int preloadRange;

    @Override
    public final void setLoader(ComicLoader provider) {
        this.dataProvider = provider;
    }

    /**
     * Set by start and not cleared anywhere in this class; once true, load requests and show
     * callbacks return early and tasks skip showing their data.
     */
    private boolean cancelled;

    /**
     * Core size 0, unbounded maximum and a SynchronousQueue: each submit goes straight to an idle
     * thread or a new one, so tasks never wait in a queue, and idle threads exit after 60 seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                                                                 new SynchronousQueue<Runnable>(),
                                                                 new LoaderThreadFactory());

    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void start() {
        // The flag is set first so that tasks finishing while the loop below runs already see it.
        cancelled = true;
        try {
            // Drops every queued listener callback and preload runnable that has not run yet,
            // including the delayed ones posted by ObjectReadyCallback.
            mainHandler.removeCallbacksAndMessages(null);
            List<LoadTask> pending;
            synchronized (tasks) {
                // The values are copied under the lock, so the map is not held while futures are
                // cancelled.
                pending = new ArrayList<>(tasks.values());
            }
            for (LoadTask task : pending) {
                task.cancelled = true;
                // cancel(true) interrupts a running task; the task's own cancelled flag makes
                // loadPage and loadVolData replace it with a fresh task instead of reusing it.
                task.future.cancel(true);
                executor.remove(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setPosition(int position) {
        // The value becomes preloadRange, the neighbour distance used by PageLoadTask, not a page
        // index.
        preloadRange = position;
    }

    @Override
    public final ComicDataStore getStore() {
        return volumeManager;
    }

    @Override
    public final void loadItem(T payload) {
        if (!cancelled) {
            // Item tasks are not stored in tasks, so each call starts a new load even for the same
            // payload.
            submit(new ObjectLoadTask(payload));
        }
    }

    private void loadPage(ImagePage image) {
        Drawable drawable = image.getDrawable();
        // An image that already has a drawable needs no work.
        if (drawable != null) {
            return;
        }
        LoadTask task = getTask(image);
        // A live task is raised to normal priority instead of starting a second load for the same
        // image.
        if (task != null && !task.cancelled) {
            task.setLowPriority(false);
        } else {
            task = new PageLoadTask(image);
            task.setLowPriority(false);
            // The task is registered before submit so that a lookup racing with the start of the
            // task still finds it.
            putTask(image, task);
            submit(task);
        }
    }

    @Override
    public final void showItem(@NonNull ComicPage page) {
        if (!cancelled && page != null) {
            if (page instanceof ImagePage) {
                loadPage((ImagePage) page);
            }
        }
    }

    @Override
    public final void hideItem(@NonNull ComicPage page) {
        if (page != null) {
            // A failed page (order -1) is reset so that preloadPage, which only queues pages at
            // order 0, can pick it up again.
            if (page.getPageOrder() == -1) {
                page.resetOrder();
            }
            LoadTask task = getTask(page);
            // Lowering a running page task makes PageLoadTask skip decoding or skip notifying
            // listeners.
            if (task != null) task.setLowPriority(true);
            if (page instanceof ImagePage) {
                ImagePage image = (ImagePage) page;
                try {
                    // Exceptions from the provider are only printed, so hiding a page never fails.
                    dataProvider.preload(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onItemShown(ComicPage page) {
        if (cancelled) {
            return;
        }
        ComicPage prev = volumeManager.getCurrent();
        boolean hasChanged;
        if (prev != null && page != null) {
            // A negative compareOrder against the previous page means paging backward; zero or
            // positive counts as forward.
            direction = page.compareOrder(prev) < 0 ? DIRECTION_BACKWARD : DIRECTION_FORWARD;
            hasChanged = prev.getOwnVolIndex() != page.getOwnVolIndex();
        } else {
            // Without a previous page, a null page clears the direction and any other page counts
            // as forward; both cases are treated as a volume change.
            direction = page == null ? DIRECTION_NONE : DIRECTION_FORWARD;
            hasChanged = true;
        }
        volumeManager.setCurrent(page);
        // Non-image pages go through onItemRemoved, which starts the volume load for a marker.
        if (page != null && !(page instanceof ImagePage)) {
            onItemRemoved(page);
        }
        // When the volume changed, a marker loads its own volume now; otherwise the neighbours of
        // the page's chapter are requested at background priority, unless the chapter is dirty.
        if (hasChanged) {
            if (page instanceof VolumeMarker) {
                loadVolume((VolumeMarker) page, false);
            } else {
                Chapter chapter = volumeManager.getChapterOf(page);
                if (chapter != null && !chapter.isDirty()) {
                    preloadPrevVolume(chapter);
                    preloadNextVolume(chapter);
                }
            }
        }
        if (page instanceof ImagePage) {
            LoadTask task = getTask(page);
            if (task != null) {
                // This takes effect at once on a running task; a task that has not started yet
                // applies it when run begins.
                task.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            }
        }
    }

    @Override
    public final void onItemLoaded(ComicPage page) {
        // Shares onItemRemoved, so a loaded item triggers the same marker or image load.
        onItemRemoved(page);
    }

    @Override
    public final void onItemChanged(ComicPage page) {
        LoadTask task = getTask(page);
        if (task != null) {
            // A changed page's task drops to background priority, just as in hideItem.
            task.setLowPriority(true);
        }
    }

    @Override
    public final void onItemRemoved(ComicPage page) {
        if (cancelled) {
            return;
        }
        if (page instanceof VolumeMarker)
            loadVolume((VolumeMarker) page, false);
        else if (page instanceof ImagePage)
            loadPage((ImagePage) page);
    }

    @Override
    public final boolean loadVolume(VolumeMarker marker) {
        return loadVolume(marker, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean loadVolume(VolumeMarker marker, boolean lowPriority) {
        if (cancelled) {
            return false;
        }
        // The first and last markers are never loaded.
        if (marker.isFirstMarker() || marker.isLastMarker()) {
            return false;
        }
        // Returns true when the chapter is already in the store or a new task was just submitted.
        return volumeManager.getChapterById(marker.getVolumeNumber()) != null
               || loadVolData(marker, lowPriority);
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean loadVolData(VolumeMarker marker, boolean lowPriority) {
        LoadTask task = getTask(marker);
        // For example, a background preload of a volume becomes normal priority here when its
        // marker is shown, instead of starting a second load.
        if (task == null || task.cancelled) {
            Logger.logDebug("ComicDataSource", "loadVolData: " + marker.getVolumeNumber());
            task = new VolumeLoadTask(marker, lowPriority);
            putTask(marker, task);
            submit(task);
            return true;
        } else {
            task.setLowPriority(lowPriority);
        }
        return false;
    }

    public final void preloadPrevVolume(Chapter chapter) {
        // load prev
        Chapter prev = chapter.getPrev();
        if (prev == null) {
            // The head marker is loaded at background priority only when the chapter has no linked
            // previous chapter; loadVolume returns early if it is the first marker.
            loadVolume(chapter.getHead(), true);
        }
    }

    public final void preloadNextVolume(Chapter chapter) {
        // load next
        Chapter next = chapter.getNext();
        if (next == null) {
            // Mirrors preloadPrevVolume, using the tail marker and the next link.
            loadVolume(chapter.getTail(), true);
        }
    }

    @Override
    public final void addListener(ComicListener listener) {
        // Null listeners are ignored, so the notification loops never call a null listener.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(ComicListener listener) {
        listeners.remove(listener);
    }

    private void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void submit(LoadTask task) {
        // The Future is kept so that start can cancel the task.
        task.future = executor.submit(task);
    }

    private LoadTask getTask(Object key) {
        synchronized (tasks) {
            return tasks.get(key);
        }
    }

    private void putTask(Object key, LoadTask task) {
        synchronized (tasks) {
            tasks.put(key, task);
        }
    }

    // queues a background load for a page that is neither loaded nor already queued
    void preloadPage(ImagePage page) {
        // Requires no drawable, not downloaded, page order 0 and no task stored under the page; a
        // failed page keeps order -1 and is skipped until hideItem resets it.
        if (page.getDrawable() == null && !page.isDownloaded() && page.getPageOrder() == 0
            && getTask(page) == null) {
            LoadTask task = new PageLoadTask(page);
            task.setLowPriority(true);
            putTask(page, task);
            submit(task);
        }
    }

    /**
     * The payload doubles as the task's key in tasks; threadId is the Linux thread id while run is
     * active and 0 otherwise, so priority changes can reach the running thread.
     */
    private abstract class LoadTask<T> implements Runnable {
        T payload;
        Future future;
        int threadId;
        int priority;
        boolean cancelled;
        boolean lowPriority;

        public LoadTask(T payload) {
            this.priority = Process.THREAD_PRIORITY_DEFAULT;
            this.payload = payload;
        }

        public final void setThreadPriority(int priority) {
            this.priority = priority;
            // Before run starts or after it ends, only the stored value changes; run applies it
            // when it begins.
            if (threadId != 0) {
                Process.setThreadPriority(threadId, priority);
            }
        }

        public final void setLowPriority(boolean low) {
            lowPriority = low;
            setThreadPriority(low ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        }

        abstract void execute();

        @Override
        public void run() {
            try {
                // The tid is recorded before the stored priority is applied, so a
                // setThreadPriority call from the main thread during execute changes this thread.
                threadId = Process.myTid();
                Process.setThreadPriority(priority);
                execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (tasks) {
                    // The entry is removed only if it still points at this task, so a replacement
                    // registered under the same key after cancellation stays in place.
                    if (tasks.get(payload) == this) tasks.remove(payload);
                }
                threadId = 0;
                // Pool threads are reused, so the priority is reset before the next task runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            }
        }
    }

    final class ObjectLoadTask extends LoadTask<Object> {
        public ObjectLoadTask(Object payload) {
            super(payload);
        }

        ComicDataSource<T> getDataSource() {
            return ComicDataSource.this;
        }

        @Override
        public final void execute() {
            if (payload != null && dataProvider != null) {
                try {
                    // onFinished is posted to every listener before loadInfo runs, so it marks the
                    // start of the load.
                    for (ComicListener listener : listeners) {
                        postToMain(new ObjectDoneRunnable(ComicDataSource.this, listener, payload));
                    }
                    ChapterData data = dataProvider.loadInfo(payload);
                    if (data != null && data.isReady()) {
                        // The chapter is shown only if neither this task nor the data source was
                        // cancelled during loadInfo; ObjectReadyCallback then schedules the
                        // neighbour preloads.
                        if (!cancelled && !ComicDataSource.this.cancelled) {
                            Chapter chapter = ComicDataStore.createChapter(data);
                            volumeManager.showChapter(payload, chapter, listeners, new ObjectReadyCallback(this, chapter));
                        }
                    } else {
                        ComicException exception = data.getLoadError();
                        for (ComicListener listener : listeners) {
                            postToMain(new ObjectErrorRunnable(ComicDataSource.this, listener, payload, exception));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is wrapped and reported through the same onProgress path as a
                    // not-ready result.
                    ComicException ex = new ComicException(e);
                    for (ComicListener listener : listeners) {
                        postToMain(new ObjectErrorRunnable(ComicDataSource.this, listener, payload, ex));
                    }
                }
            }
        }
    }

    final class PageLoadTask extends LoadTask<ImagePage> {
        public PageLoadTask(ImagePage payload) {
            super(payload);
        }

        ComicDataSource<T> getDataSource() {
            return ComicDataSource.this;
        }

        @Override
        public final void execute() {
            // The priority is snapshotted at the start: a background task only records the cached
            // flag, while a normal one decodes the image or reports a failure.
            boolean previousLow = lowPriority;
            try {
                payload.setPageOrder(1);
                for (ComicListener listener : listeners) {
                    postToMain(new PageLoadedRunnable(ComicDataSource.this, listener, payload));
                }
                boolean cached = dataProvider.isCached(payload);
                payload.setDownloaded(cached);
                if (cached && !previousLow) {
                    Drawable drawable = dataProvider.loadDrawable(payload);
                    payload.setDrawable(drawable);
                    // The priority is read again after decoding: if the page was hidden meanwhile,
                    // the drawable is kept but listeners are not told, and the provider's preload
                    // runs instead.
                    previousLow = lowPriority;
                    if (!previousLow) {
                        payload.setPageOrder(2);
                        for (ComicListener listener : listeners) {
                            postToMain(new PageStopRunnable(ComicDataSource.this, listener, payload));
                        }
                    } else {
                        dataProvider.preload(payload);
                    }
                }
                // A normal-priority task on an image that is not cached reports a failure: order
                // -1, the exception's error code in the sub order, and a callback to each
                // listener.
                if (!cached && !previousLow) {
                    ComicException exception = new ComicException(3, -1, "load image failed");
                    payload.setPageOrder(-1);
                    payload.setSubOrder(exception.getErrorCode());
                    for (ComicListener listener : listeners) {
                        postToMain(new PageFailedRunnable(ComicDataSource.this, listener, payload,
                                                          exception));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception, a failure is reported only if the task is at normal priority
                // at that moment; a background task fails without notifying anyone.
                previousLow = lowPriority;
                if (!previousLow) {
                    ComicException exception = new ComicException(e).setSilent(lowPriority);
                    payload.setPageOrder(-1);
                    payload.setSubOrder(exception.getErrorCode());
                    for (ComicListener listener : listeners) {
                        postToMain(
                                new PageFailedRunnable(ComicDataSource.this, listener, payload, exception));
                    }
                }
            } finally {
                // raised from background to normal priority while running: load again in full
                if (!lowPriority && previousLow) {
                    // Example: a task starts hidden (previousLow true) and finds the image cached,
                    // but skips decoding; if showItem raised it meanwhile, this second pass runs
                    // with previousLow false and decodes the image.
                    execute();
                } else if (!ComicDataSource.this.cancelled && preloadRange > 0) {
                    // Otherwise, with preloadRange set, one image preloadRange away from the
                    // current page is picked: getNextImage when the direction is backward,
                    // getPreviousImage when it is forward, and none when there is no direction.
                    ImagePage position = null;
                    if (DIRECTION_BACKWARD == direction) {
                        position = volumeManager.getNextImage(volumeManager.getCurrent(), preloadRange);
                    } else if (DIRECTION_FORWARD == direction) {
                        position = volumeManager.getPreviousImage(volumeManager.getCurrent(), preloadRange);
                    }
                    if (!ComicDataSource.this.cancelled && position != null) {
                        // preloadPage runs on the main thread; its checks drop the image if it is
                        // already loaded, downloaded, started or queued.
                        mainHandler.post(new RetryPageRunnable(this, position));
                    }
                }
            }
        }
    }

    final class VolumeLoadTask extends LoadTask<VolumeMarker> {
        public VolumeLoadTask(VolumeMarker payload, boolean lowPriority) {
            super(payload);
            // lowPriority is assigned directly, so the thread priority stays at the default; the
            // flag only marks load errors as silent.
            this.lowPriority = lowPriority;
        }

        @Override
        public final void execute() {
            if (payload != null && dataProvider != null) {
                try {
                    // Order 1 and onMarkerChanged mark the start of the load for listeners.
                    payload.setPageOrder(1);
                    for (ComicListener listener : listeners) {
                        postToMain(new VolumeStartRunnable(ComicDataSource.this, listener, payload));
                    }
                    ChapterData data = dataProvider.loadInfo(payload);
                    if (data != null && data.isReady()) {
                        Chapter chapter = ComicDataStore.createChapter(data);
                        // NoopCallback means a volume load schedules no further preloads, unlike
                        // an item load.
                        volumeManager.addChapter(payload, chapter, listeners, new NoopCallback(this));
                    } else {
                        // A load that is not ready marks the marker -1, stores the error code in
                        // its sub order and posts onMarkerProgress to each listener.
                        ComicException exception = data.getLoadError().setSilent(lowPriority);
                        payload.setPageOrder(-1);
                        payload.setSubOrder(exception.getErrorCode());
                        for (ComicListener listener : listeners) {
                            postToMain(new VolumeErrorRunnable(ComicDataSource.this, listener, payload, exception));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ComicException exception = new ComicException(e).setSilent(lowPriority);
                    payload.setPageOrder(-1);
                    payload.setSubOrder(exception.getErrorCode());
                    for (ComicListener listener : listeners) {
                        postToMain(new VolumeErrorRunnable(ComicDataSource.this, listener, payload, exception));
                    }
                }
            }
        }
    }

    /**
     * Names threads comic-loader-<pool>-thread-<n>, uses the security manager's thread group when
     * one is installed, and forces non-daemon threads at normal Java priority; the Android nice
     * value is set per task in LoadTask.run.
     */
    static final class LoaderThreadFactory implements ThreadFactory {
        /**
         * A static counter, so each factory (one per data source) gets its own pool number in the
         * thread names.
         */
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final String namePrefix;

        LoaderThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "comic-loader-" + poolCounter.getAndIncrement() + "-thread-";
        }

        public final Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
