package a.a.a.a;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The resources of an EPUB, by href (the epub library's Resources). */
public final class l {

    private final Map<String, j> byHref = new LinkedHashMap<String, j>();
    private final Map<String, j> byId = new LinkedHashMap<String, j>();

    /**
     * The resource with the given href (a fragment is ignored), or null. When no href matches
     * exactly, a resource whose href ends with "/" + the given one is returned, so "cover.jpg"
     * finds "images/cover.jpg".
     */
    public j a(String href) {
        if (href == null) {
            return null;
        }
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        j found = byHref.get(href);
        if (found == null) {
            String suffix = "/" + href;
            for (Map.Entry<String, j> e : byHref.entrySet()) {
                if (e.getKey().endsWith(suffix)) {
                    return e.getValue();
                }
            }
        }
        return found;
    }

    /** The resource with the given manifest id, or null. */
    public j b(String id) {
        return id == null ? null : byId.get(id);
    }

    /** Every resource, in manifest order. */
    public Collection<j> a() {
        return byHref.values();
    }

    public void a(String id, j resource) {
        byHref.put(resource.e(), resource);
        if (id != null) {
            byId.put(id, resource);
        }
    }
}
