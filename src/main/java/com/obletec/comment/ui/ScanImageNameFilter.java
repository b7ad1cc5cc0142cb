package com.obletec.comment.ui;

import java.io.FilenameFilter;
import java.io.File;

/**
 * The images that the photo picker lists in a folder: JPEG and PNG files, as the scan queries.
 */
final class ScanImageNameFilter implements FilenameFilter {
    final PhotoSelectActivity activity;

    ScanImageNameFilter(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        String name = filename.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
