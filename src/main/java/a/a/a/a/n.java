package a.a.a.a;

import java.util.ArrayList;
import java.util.List;

/** The reading order of an EPUB (the epub library's Spine). */
public final class n {

    private final List<o_2> references = new ArrayList<o_2>();
    private j tocResource;

    /** The entries in reading order. */
    public List<o_2> a() {
        return references;
    }

    /** The number of entries. */
    public int b() {
        return references.size();
    }

    /** The resource at the given place, or null. */
    public j a(int index) {
        return index >= 0 && index < references.size() ? references.get(index).b() : null;
    }

    /** The NCX resource the spine names as its table of contents, or null. */
    public j c() {
        return tocResource;
    }

    public void a(o_2 reference) {
        references.add(reference);
    }

    public void a(j toc) {
        this.tocResource = toc;
    }
}
