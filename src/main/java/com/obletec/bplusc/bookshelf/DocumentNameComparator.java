/*
 * Orders LocalFileItem entries by name with a collator for the Chinese locale, so names sort by
 * that locale's collation rules rather than by raw character codes; both arguments must be
 * LocalFileItem.
 */
package com.obletec.bplusc.bookshelf;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class DocumentNameComparator implements Comparator {
    final LocalFileActivity activity;

    DocumentNameComparator(final LocalFileActivity param) {
        activity = param;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        LocalFileItem f1 = (LocalFileItem) o1;
        LocalFileItem f2 = (LocalFileItem) o2;

        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(f1.getName(), f2.getName());
    }
}
