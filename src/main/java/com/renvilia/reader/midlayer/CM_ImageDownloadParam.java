/*
 * Holds one pending image download: the HttpGet to run, the target file name and the activity to
 * notify.
 */
package com.renvilia.reader.midlayer;

import org.apache.http.client.methods.HttpGet;

public class CM_ImageDownloadParam {

    public HttpGet get;

    public String filename;

    public CM_ActivityList activity;

    public CM_ImageDownloadParam(HttpGet get, String filename,
            CM_ActivityList activity) {
        this.get = get;
        this.filename = filename;
        this.activity = activity;
    }

}
