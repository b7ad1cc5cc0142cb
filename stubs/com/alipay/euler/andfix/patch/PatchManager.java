/*
 * Stand-in for AndFix's PatchManager (com.alipay.euler.andfix), which no registry serves. AndFix
 * swaps method bodies inside the running Android runtime, which this host cannot do: a patch is
 * checked and kept in the app's patch folder, and no patch is ever applied.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Keeps the hot-fix patches of the app's version. */
public class PatchManager {
    private final File patchDir;

    public PatchManager(Context context) {
        patchDir = new File(context.getFilesDir(), "apatch");
    }

    /** Keeps a patch file; an IOException if it cannot be read or kept. */
    public void addPatch(String path) throws IOException {
        File src = new File(path);
        if (!src.isFile()) {
            throw new IOException("no patch file at " + path);
        }
        if (!patchDir.isDirectory() && !patchDir.mkdirs()) {
            throw new IOException("cannot make " + patchDir);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(new File(patchDir, src.getName()));
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
