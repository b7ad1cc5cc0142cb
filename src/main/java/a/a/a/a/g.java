package a.a.a.a;

/**
 * A media type of an EPUB resource (the epub library's MediaType): its name, as in the OPF
 * manifest's media-type, and its usual file name extensions.
 */
public final class g {

    private final String name;
    private final String[] extensions;

    public g(String name, String... extensions) {
        this.name = name;
        this.extensions = extensions == null ? new String[0] : extensions;
    }

    /** The media type name, e.g. "image/jpeg". */
    public String a() {
        return name;
    }

    /** True when the file name ends with one of this type's extensions (case-insensitive). */
    public boolean a(String fileName) {
        if (fileName == null) {
            return false;
        }
        String lower = fileName.toLowerCase();
        for (String ext : extensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof g && name.equals(((g) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
