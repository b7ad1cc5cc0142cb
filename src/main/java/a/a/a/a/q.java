package a.a.a.a;

import java.util.ArrayList;
import java.util.List;

/** The table of contents of an EPUB (the epub library's TableOfContents). */
public final class q {

    private final List<p> references = new ArrayList<p>();

    /** The top-level entries. */
    public List<p> a() {
        return references;
    }

    /** The number of entries on every level. */
    public int b() {
        return count(references);
    }

    private static int count(List<p> list) {
        int n = 0;
        for (p ref : list) {
            n += 1 + count(ref.a());
        }
        return n;
    }

    public void a(p reference) {
        references.add(reference);
    }
}
