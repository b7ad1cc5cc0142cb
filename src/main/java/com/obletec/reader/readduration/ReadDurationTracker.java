package com.obletec.reader.readduration;

import android.content.Context;
import android.os.Bundle;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.net.RequestCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps at most one open reading duration. It closes and stores that duration in durationStore
 * when the reading position changes, then uploads the stored durations in batches of up to 100.
 */
public class ReadDurationTracker {
    private static ReadDurationTracker instance=null;
    private static final String TAG = ReadDurationTracker.class.getSimpleName();

    private ReadDurationManager durationStore;
    private ReadDuration currentDuration;
    private List<ReadDuration> pendingDurations = null;
    private Object lock = new Object();
    private ReadDurationUploadRequest uploadRequest;
    private UploadCallback uploadCallback;
    private Context appContext = null;

    private ReadDurationTracker(Context context) {
        appContext = context;
        durationStore = ReadDurationManager.getInstance(appContext);
    }

    /**
     * Does nothing for a null context or when the permission check fails. The singleton gets the
     * application context, so it never holds an Activity.
     */
    public static final void flushPending(Context context) {
        if(context == null) return;
        if(!MainRouter.getUserPermission(AppConfig.getContext())) return;
        ReadDurationTracker tracker = ReadDurationTracker.getInstance(context.getApplicationContext());
        tracker.uploadPending();
    }
    
    /**
        * get singleton instance
     */
    public static ReadDurationTracker getInstance(Context context) {
        if(instance == null) {
            synchronized(ReadDurationTracker.class) {
                if(instance == null) {
                    instance = new ReadDurationTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Never creates the tracker. It uploads only when an instance already exists and no duration
     * is currently open.
     */
    static public void tryFlush() {
        if(!MainRouter.getUserPermission(AppConfig.getContext())) return;
        try {
            if(instance != null) {
                if(instance.currentDuration == null)
                    instance.uploadPending();
            }
        } catch(NullPointerException e) {
        }
    }

    /**
        * stop and store current time duration
        *
     */
    private void finishCurrent() {
        // The early return makes a second call a no-op, so one duration is stored once.
        if(currentDuration == null || currentDuration.getStopTime() != null) return;

        ReadDuration bean = currentDuration;
        String startString=null;
        String stopString = null;
        long start;
        long stop;
        if(bean != null) {
            startString = bean.getStartTime();
            if(startString != null) {
                start = parseTime(startString);
                stop = System.currentTimeMillis();
                // a single duration is capped at 15 minutes
                if(stop - start > 900000L) {
                    stop = start + 900000L;
                }
                // fall back to now when the start time could not be parsed
                if(start == 0) stop = System.currentTimeMillis();
                // Stored times have second precision, so milliseconds are dropped here.
                stopString = formatTime(stop);
                bean.setStopTime(stopString);
            }
        }
        bean = currentDuration;
        if(durationStore != null || bean != null) {
            durationStore.insert(bean);
        }
        // Cleared after storing so the next startTiming opens a new bean instead of extending this
        // one.
        currentDuration = null;
    }

    /**
     * start duration of new chapter, function export for outside usage
     *
     * @param bookId   book identity
     * @param chapterId    chapter identity
     * @param pageOrder   page order within the chapter
     * @param isOnline   isOnline or offline
     * @param durationType  time duration type
     */
    public final void startTiming(String bookId, String chapterId, int pageOrder, boolean isOnline, int durationType) {
        new StringBuilder("startTiming-------bookId=").append(bookId).append(",chapterId=").append(chapterId).append(",pageOrder=")
                .append(pageOrder).append(",isOnline=").append(isOnline).append(",durationType=").append(durationType);
        // Null ids are ignored, and any running duration keeps running.
        if(bookId == null || chapterId == null) return;

        if(currentDuration == null) {
            currentDuration = createBean(bookId, chapterId, pageOrder, isOnline, durationType);
        } else {
            ReadDuration preBean = currentDuration;
            // Ids are compared case-insensitively, and isOnline is not compared. A change of
            // online state alone keeps the running bean with its original flag.
            boolean isSame = (preBean.getBookId().equalsIgnoreCase(bookId) && preBean.getChapterId().equalsIgnoreCase(chapterId) && preBean.getPageOrder().equalsIgnoreCase(String.valueOf(pageOrder)) && preBean.getDurationType() == durationType);
            if(!isSame) {
                finishCurrent();
                currentDuration = createBean(bookId, chapterId, pageOrder, isOnline,durationType);
            }
        }
    }

    /**
        * stop and store current duration, function export for outside usage
     */
    public final void stopTiming() {
        if(currentDuration != null) {
            finishCurrent();
        }
    }

    /**
     * restart the current duration if it has already been stopped, function export for outside usage
     */
    public final void pauseTiming() {
        if(currentDuration != null && currentDuration.getStopTime() != null) {
            currentDuration.setStartTime(formatTime(System.currentTimeMillis()));
            currentDuration.setStopTime(null);
        }
    }

    /**
        * generate a new bean of ReadDuration
        *
        * @param bookId   book identity
        * @param chapterId    chapter identity
        * @param pageOrder   page order within the chapter
        * @param isOnline   isOnline or offline
        * @param durationType  time duration type
     */
    private static ReadDuration createBean(String bookId, String chapterId, int pageOrder, boolean isOnline, int durationType) {
        ReadDuration bean = new ReadDuration();
        bean.setBookId(bookId);
        bean.setChapterId(chapterId);
        bean.setPageOrder(String.valueOf(pageOrder));
        bean.setIsOnline(isOnline);
        bean.setStartTime(formatTime(System.currentTimeMillis()));
        bean.setDurationType(durationType);
        return bean;
    }

    /**
        * format time from long to string for time duration bean
        *
        * @param time  long value for time
        * @return return formated string
     */
    private static String formatTime(long time) {
        Date date = new Date(time);
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It uses the
        // default time zone, so formatTime and parseTime must run in the same zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    /**
        * parse time from string to long for time duration bean
        *
        * @param time string value for time
        * @return return exact time long value
     */
    private static long parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // 0 signals a failed parse, and finishCurrent relies on that value. A null string must not
        // reach here, and finishCurrent checks for it first.
        long timeLong = 0l;
        try {
            timeLong = format.parse(time).getTime();
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return timeLong;
    }

    /**
        * try to upload stored time duration
     */
    public final synchronized void uploadPending() {
        synchronized(lock) {
            if(pendingDurations != null && pendingDurations.size() > 0) {
                    return;                    
            }
            finishCurrent();//to finish current if it's unfinished
            pendingDurations = durationStore != null    ?durationStore.getAllReadDurations() :null;
        }
        
        // Called outside the lock block; sendBatch takes the lock itself.
        sendBatch();
    }
    /**
     * upload callback of operation
     */
    private final class UploadCallback extends RequestCallback {
        public UploadCallback(List<ReadDuration> beans) {
            this.beans = beans;
        }
        private List<ReadDuration> beans = null;

        @Override
        public final void onSuccess(final int requestId, final String result, final Object obj, Bundle params) {
            // On "0" the batch is deleted from durationStore and the next batch is
            // sent. 250 stored durations go out as 100, 100 and 50, then the empty list ends the
            // run. Any other result drops what is left.
            if("0".equals(result)) {
                if(beans != null) {
                    if(beans != null && beans.size() != 0 && durationStore != null) {
                        durationStore.deleteAll(beans);
                    }
                    beans = null;
                }
                sendBatch();
            }else {
                clearPending();
            }
        }

        @Override
        public final void onFailure(int requestId, String result, Object obj, Bundle params) {
            super.onFailure(requestId, result, obj, params);
            // The rest of the pending list is discarded, and the next uploadPending reloads from
            // the store.
            clearPending();
        }

        public final void setBeans(List<ReadDuration> beans) {
            this.beans = beans;
        }
    }

    /**
     * Resets request, callback and pending list. A null pending list is what lets uploadPending
     * start a new run.
     */
    private void clearPending() {
        if(uploadRequest != null) {
            uploadRequest.destroy();
            uploadRequest = null;
        }
        uploadCallback = null;
        synchronized(lock) {
            if(pendingDurations != null) {
                pendingDurations.clear();
                pendingDurations = null;
            }
        }
    }
    
    private void sendBatch() {
        synchronized(lock) {
            if(pendingDurations == null || pendingDurations.size() == 0) {
                clearPending();
                // getInstance builds a fresh tracker after this. Code still holding the old
                // reference keeps using the old object.
                ReadDurationTracker.instance = null;
                return;
            }
            List<ReadDuration> cacheDurations = new LinkedList<ReadDuration>();
            int count = 100;
            int sizeInPending = pendingDurations.size();
            // count is min(size, 100). For example, 250 pending gives 100 now and leaves 150.
            count = sizeInPending>100   ?100   :sizeInPending;
            for(int i=0;i<count;i++){//upload at most 100 durations per request
                // Takes entries from the front, so batches follow the store's order and the
                // pending list shrinks each round.
                cacheDurations.add(pendingDurations.remove(0));
            }            
            if(cacheDurations.size() == 0) {
                return;
            }
            // With no connection the batch is already removed from pending and the whole run is
            // dropped. The next uploadPending reloads from the store.
            if(NetworkMonitor.getInstance().isConnected()) {
                //isConnected, so upload
                ReadDurationJsonBuilder jsonBuilder = new ReadDurationJsonBuilder();
                jsonBuilder.addDurations(cacheDurations);
                ArrayList<ReadDuration4Json> durationJson = jsonBuilder.durations;
                // Request and callback are reused for every batch of a run, and clearPending
                // resets both.
                if(uploadCallback == null) {
                    uploadCallback = new UploadCallback(cacheDurations);
                }else {
                    uploadCallback.setBeans(cacheDurations);
                }
                if(uploadRequest == null) {
                    uploadRequest = new ReadDurationUploadRequest(uploadCallback);
                }
                Bundle params = new Bundle();
                params.putParcelableArrayList(ReadDurationUploadRequest.READ_DURATION_LISTKEY, durationJson);
                uploadRequest.sendRequest(params);
            } else {
                //not Connected
                clearPending();
            }
        }
    }

}
