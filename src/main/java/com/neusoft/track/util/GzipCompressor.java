/*
 * Gzips a file into a sibling file named with an added ".gz" suffix and returns it, or returns
 * null when the input is null or a step fails. The do-while(false) block lets each setup failure
 * break straight to the finally block. That block closes both streams and calls finish() to write
 * the gzip trailer, and a failure there deletes the partial output. The logger calls pass an empty
 * tag, which is not null, so they still log while logging is enabled.
 */
package com.neusoft.track.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * GZip工具类
 */
public final class GzipCompressor {
    /**
     * 对传入的文件进行GZip压缩，返回压缩后的file
     * 
     * @param file
     *            需要被压缩的file
     * @return 压缩后的file或null
     */
    public static File compressFile(File file) {
        File gzFile = null;
        if (file == null) {
            return gzFile;
        }

        Logger.info("", "zxc GZip.doCompressFil() orgFile = " + file.getPath() + " size = " + file.length());

        GZIPOutputStream gzipOut = null;
        FileInputStream fin = null;
        String tmpPath = null;
        try {
            do {
                // An existing file with the same ".gz" name is deleted and recreated, so each call
                // overwrites the previous result.
                tmpPath = file.getAbsolutePath() + ".gz";
                try {
                    gzFile = new File(tmpPath);
                    if (gzFile.exists()) {
                        gzFile.delete();
                    }
                    gzFile.createNewFile();
                    gzipOut = new GZIPOutputStream(new FileOutputStream(gzFile));
                } catch (Exception ex) {
                    gzFile = null;
                    // Leaves with gzFile null; the finally block still closes any stream that was
                    // already opened.
                    break;
                }

                try {
                    fin = new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                    gzFile = null;
                    break;
                }

                byte[] b = new byte[1024];
                int len = 0;
                // Copies the input in 1 KB chunks until read returns -1; an empty input writes no
                // data but still produces a valid empty gzip file.
                while ((len = fin.read(b)) > 0) {
                    gzipOut.write(b, 0, len);
                }
            } while (false);
        } catch (IOException ex) {
            ex.printStackTrace();
            gzFile = null;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (gzipOut != null) {
                    gzipOut.finish();
                    gzipOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (gzFile != null) {
                    gzFile.delete();
                }
                gzFile = null;
            }

        }

        // Any failure path has set gzFile to null by this point, so reaching the return means the
        // streams closed without error.
        if (gzFile != null && gzFile.exists()) {
            Logger.info("", "zxc GZip.doCompressFil() tempFile = " + gzFile.getPath() + " size = " + gzFile.length());
            return gzFile;
        }

        return null;
    }
}
