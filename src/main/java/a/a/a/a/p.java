package a.a.a.a;

import java.util.ArrayList;
import java.util.List;

/** One entry of the table of contents (the epub library's TOCReference). */
public final class p {

    private final String title;
    private final j resource;
    private final String fragmentId;
    private final List<p> children = new ArrayList<p>();

    public p(String title, j resource, String fragmentId) {
        this.title = title;
        this.resource = resource;
        this.fragmentId = fragmentId;
    }

    /** The entries below this one. */
    public List<p> a() {
        return children;
    }

    /** The resource the entry points at, or null when it points nowhere in the book. */
    public j b() {
        return resource;
    }

    /** The entry's title. */
    public String c() {
        return title;
    }

    /** The href with its fragment, e.g. "Text/chapter1.xhtml#part2"; null without a resource. */
    public String d() {
        if (resource == null) {
            return null;
        }
        return fragmentId == null || fragmentId.length() == 0 ? resource.e() : resource.e() + "#" + fragmentId;
    }

    /** The fragment id, or null. */
    public String e() {
        return fragmentId;
    }

    public void a(p child) {
        children.add(child);
    }
}
