package a.a.a.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One resource of an EPUB (the epub library's Resource and LazyResource): its href relative to
 * the package document, its media type, and its bytes. A lazy resource keeps only the EPUB file
 * name and reads its bytes from the archive when asked.
 */
public class j {

    private final String href;
    private final g mediaType;
    private final String zipFileName;
    private final String entryName;
    private byte[] data;
    private String title;

    /**
     * A lazy resource read from the zip entry that href names in the EPUB file. When no entry has
     * exactly that name, the first entry whose name ends with "/" + href is read, so a bare file
     * name finds its image wherever the archive keeps it.
     */
    public j(String epubFileName, long size, String href) {
        this(epubFileName, href, href, null);
    }

    /** A lazy resource whose bytes are the given zip entry of the EPUB file. */
    public j(String epubFileName, String entryName, String href, g mediaType) {
        this.zipFileName = epubFileName;
        this.entryName = entryName;
        this.href = href;
        this.mediaType = mediaType;
    }

    /** A resource held in memory. */
    public j(byte[] data, String href, g mediaType) {
        this.zipFileName = null;
        this.entryName = null;
        this.data = data;
        this.href = href;
        this.mediaType = mediaType;
    }

    /** The resource's bytes as a stream. */
    public InputStream a() throws IOException {
        return new ByteArrayInputStream(b());
    }

    /** The resource's bytes; a lazy resource reads them from the archive once. */
    public byte[] b() throws IOException {
        if (data == null && zipFileName != null) {
            data = readEntry(zipFileName, entryName);
        }
        return data;
    }

    /** The resource's bytes (as b()). */
    public byte[] c() throws IOException {
        return b();
    }

    /** The media type, or null when unknown. */
    public g d() {
        return mediaType;
    }

    /** The href, relative to the package document. */
    public String e() {
        return href;
    }

    /** The title the table of contents gives this resource, or null. */
    public String f() {
        return title;
    }

    public void a(String title) {
        this.title = title;
    }

    /** Drops the bytes read so far; a lazy resource reads them again when asked. */
    public void g() {
        if (zipFileName != null) {
            data = null;
        }
    }

    static byte[] readEntry(String zipFileName, String name) throws IOException {
        ZipFile zip = new ZipFile(zipFileName);
        try {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null && name != null) {
                String suffix = "/" + name;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry candidate = entries.nextElement();
                    if (candidate.getName().endsWith(suffix)) {
                        entry = candidate;
                        break;
                    }
                }
            }
            if (entry == null) {
                throw new IOException("no entry " + name + " in " + zipFileName);
            }
            InputStream in = zip.getInputStream(entry);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    @Override
    public String toString() {
        return href;
    }
}
