package com.obletec.listenbook.lrc;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Reads a lyrics file off the main thread and hands its lines to the view. The result is dropped
 * when the view has been given another file meanwhile (its tag is the file it waits for).
 */
final class LyricsLoadTask extends AsyncTask<File, Void, List<LrcLine>> {

    private final LrcView view;
    private final File file;

    LyricsLoadTask(LrcView view, File file) {
        this.view = view;
        this.file = file;
    }

    @Override
    protected List<LrcLine> doInBackground(File... files) {
        File source = files != null && files.length > 0 && files[0] != null ? files[0] : file;
        if (source == null || !source.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(source);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return LrcLine.parseLyrics(out.toString("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
    }

    @Override
    protected void onPostExecute(List<LrcLine> lines) {
        if (view.getTag() == file) {
            view.onLyricsLoaded(lines);
        }
    }
}
