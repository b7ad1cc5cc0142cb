package com.obletec.comment.util;

import com.obletec.comment.adapter.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Makes the copy of a picture that a comment uploads: 750 px high and at most 1024 KB
 * (ImageUtils). A picture that cannot be read or written gives null.
 */
public final class ImageCompressor {

    private ImageCompressor() {
    }

    public static File compress(String sourcePath, String targetPath) {
        try {
            File target = new File(targetPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            return ImageUtils.compressImageFile(sourcePath, targetPath);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
