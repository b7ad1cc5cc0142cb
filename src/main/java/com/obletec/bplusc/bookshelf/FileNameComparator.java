/*
 * Orders File objects by name with a Chinese-locale collator, matching the name order used for
 * LocalFileItem entries.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileNameComparator implements Comparator {
    final LocalFileActivity activity;

    FileNameComparator(final LocalFileActivity param) {
        activity = param;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;

        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(f1.getName(), f2.getName());
    }
}
