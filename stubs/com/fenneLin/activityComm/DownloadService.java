/*
 * Stand-in for the ad SDK's download service (com.fenneLin.activityComm.DownloadService), which is
 * not in the sources: only its task record, which AdDownloadTasks stores in and reads from the ad
 * database. No ad download is made.
 */
package com.fenneLin.activityComm;

public class DownloadService {

    /** One app download an ad started. */
    public static class DownloadTask {
        public long id;
        public long returnId;
        public String url;
        public String name;
        public String packageName;
        public String className;
        public String action;
        public long timestamp;
        public int state;
        public String cpdUrls;
        public String cpaUrls;
    }
}
