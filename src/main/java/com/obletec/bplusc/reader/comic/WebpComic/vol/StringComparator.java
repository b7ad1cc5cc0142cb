/*
 * Orders two objects lexicographically with String.compareTo, so "10" sorts before "9". Both must
 * be non-null Strings, or compare throws.
 */
package com.obletec.bplusc.reader.comic.WebpComic.vol;

import java.util.Comparator;

final class StringComparator implements Comparator {
    final ComicVolItem owner;

    StringComparator(ComicVolItem owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        String id1 = (String) obj;
        String id2 = (String) obj2;
        return id1.compareTo(id2);
    }
}
