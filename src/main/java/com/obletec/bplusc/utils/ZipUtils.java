package com.obletec.bplusc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives, e.g. the sound packs of the shake game.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every entry of the archive under the folder. An entry that would land outside the
     * folder is skipped.
     *
     * @param deleteArchive whether the archive is deleted once it is unpacked
     * @return whether every entry was written
     */
    public static boolean unzip(String zipPath, String outputDir, boolean deleteArchive) {
        File target = new File(outputDir);
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        boolean ok = true;
        ZipInputStream in = null;
        try {
            String root = target.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, buffer);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (ok && deleteArchive) {
            new File(zipPath).delete();
        }
        return ok;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
