package com.zendarel.unionsdk.api.run;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies the union SDK's files: a payload from the app's assets (the asset of the same name), an
 * update into place, and an update's zip into its folder. Each returns whether it succeeded.
 */
public final class FileCopier {
    private static final String TAG = "FileCopier";

    private FileCopier() {
    }

    public static boolean copyAsset(Context context, File target) {
        try {
            InputStream in = context.getAssets().open(target.getName());
            return copy(in, target);
        } catch (IOException e) {
            SdkLog.log(TAG, "no asset " + target.getName());
            return false;
        }
    }

    public static boolean copyFile(File source, File target) {
        try {
            return copy(new FileInputStream(source), target);
        } catch (IOException e) {
            SdkLog.log(TAG, "cannot read " + source);
            return false;
        }
    }

    /** Unpacks a zip into a folder; entries that would leave the folder are skipped. */
    public static boolean unzip(String dir, File zip) {
        try {
            String root = new File(dir).getCanonicalPath() + File.separator;
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                    File out = new File(dir, e.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (e.isDirectory()) {
                        out.mkdirs();
                    } else {
                        out.getParentFile().mkdirs();
                        write(in, out);
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            SdkLog.log(TAG, "cannot unzip " + zip);
            return false;
        }
    }

    private static boolean copy(InputStream in, File target) throws IOException {
        try {
            write(in, target);
            return true;
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
