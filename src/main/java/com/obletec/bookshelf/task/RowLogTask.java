package com.obletec.bookshelf.task;

import android.os.AsyncTask;

import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a snapshot of bookshelf rows to the service log (CMTrackLog) in the background, under the
 * event code passed to execute: the bookmark and download lists as they were when the shelf
 * read or merged them, so that a lost or doubled book can be traced afterwards. The rows are
 * copied when the task is made, so the caller may change its list at once.
 */
abstract class RowLogTask<T> extends AsyncTask<String, Void, String> {

    private final List<T> rows;

    RowLogTask(List<T> rows) {
        this.rows = rows == null ? new ArrayList<T>() : new ArrayList<T>(rows);
    }

    /** One line for a row. */
    abstract String describe(T row);

    /** The log text: the number of rows, then a line per row. */
    final String buildText() {
        StringBuilder sb = new StringBuilder();
        sb.append("count : ").append(rows.size()).append('\n');
        for (int i = 0; i < rows.size(); i++) {
            T row = rows.get(i);
            if (row != null) {
                sb.append(i).append(" : ").append(describe(row)).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    protected String doInBackground(String... params) {
        String event = params != null && params.length > 0 ? params[0] : "";
        String text = buildText();
        try {
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", event), null, text);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return text;
    }

    final int size() {
        return rows.size();
    }
}
