/*
 * Sorts File objects newest first by last-modified time; a file whose time cannot be read reports
 * 0 and so sorts last.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    final LocalFileActivity activity;

    FileModifiedComparator(final LocalFileActivity param) {
        activity = param;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;

        long value1 = f1.lastModified();
        long value2 = f2.lastModified();

        // Explicit branches avoid turning a long difference into an int; e.g. 200 against 100
        // returns -1, which puts the newer file first.
        if(value1 == value2) {
            return 0;
        } else if(value1 < value2) {
            return 1;
        } else {
            return -1;
        }
    }
}
