package a.a.a.a;

/** An EPUB book (the epub library's Book): its resources, reading order, contents and cover. */
public final class b {

    private final l resources = new l();
    private final n spine = new n();
    private final q tableOfContents = new q();
    private j coverImage;
    private String title;

    /** The resources, by href. */
    public l a() {
        return resources;
    }

    /** The reading order. */
    public n b() {
        return spine;
    }

    /** The table of contents. */
    public q c() {
        return tableOfContents;
    }

    /** The book's title, or null. */
    public String d() {
        return title;
    }

    /** The cover image, or null when the package names none. */
    public j e() {
        return coverImage;
    }

    public void a(j cover) {
        this.coverImage = cover;
    }

    public void a(String title) {
        this.title = title;
    }
}
