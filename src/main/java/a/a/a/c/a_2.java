package a.a.a.c;

import a.a.a.a.g;

/**
 * The media types an EPUB may hold (the epub library's MediatypeService). EpubChapterParser
 * passes the image, font, audio and video ones as the types to load lazily.
 */
public final class a_2 {

    private a_2() {
    }

    public static final g a = new g("application/xhtml+xml", ".xhtml", ".htm", ".html");
    public static final g b = new g("application/epub+zip", ".epub");
    public static final g c = new g("application/x-dtbncx+xml", ".ncx");
    public static final g d = new g("text/css", ".css");
    public static final g e = new g("image/jpeg", ".jpg", ".jpeg");
    public static final g f = new g("image/gif", ".gif");
    public static final g g = new g("image/svg+xml", ".svg");
    public static final g h = new g("image/png", ".png");
    public static final g i = new g("application/x-truetype-font", ".ttf");
    public static final g j = new g("application/vnd.ms-opentype", ".otf");
    public static final g k = new g("application/font-woff", ".woff");
    public static final g q = new g("audio/mpeg", ".mp3");
    public static final g a_4 = new g("video/mp4", ".mp4");

    private static final g[] ALL = { a, b, c, d, e, f, g, h, i, j, k, q, a_4 };

    /** The known type with the given name, or null. */
    public static g a(String name) {
        if (name == null) {
            return null;
        }
        for (g type : ALL) {
            if (type.a().equalsIgnoreCase(name.trim())) {
                return type;
            }
        }
        return null;
    }

    /** The known type whose extension the file name has, or null. */
    public static g b(String fileName) {
        for (g type : ALL) {
            if (type.a(fileName)) {
                return type;
            }
        }
        return null;
    }
}
