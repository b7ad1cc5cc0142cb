package a.a.a.b;

import a.a.a.a.b;
import a.a.a.a.g;
import a.a.a.a.j;
import a.a.a.a.l;
import a.a.a.a.n;
import a.a.a.a.o_2;
import a.a.a.a.p;
import a.a.a.c.a_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an EPUB file (the epub library's EpubReader): META-INF/container.xml names the package
 * document, whose manifest lists the resources, whose spine gives the reading order, and whose NCX
 * gives the table of contents. Resources of the lazily loaded media types are read from the
 * archive when asked; the others are read while the book is opened.
 */
public final class e {

    /**
     * Opens the EPUB file.
     *
     * @param fileName the EPUB file
     * @param encoding the encoding of text resources that do not declare one (kept for callers;
     *                 the package documents declare theirs)
     * @param lazyTypes media types whose bytes are read only when asked
     */
    public b a(String fileName, String encoding, List<g> lazyTypes) throws IOException {
        if (lazyTypes == null) {
            lazyTypes = Collections.emptyList();
        }
        ZipFile zip = new ZipFile(fileName);
        try {
            String opfPath = findPackagePath(zip);
            if (opfPath == null) {
                throw new IOException("no package document in " + fileName);
            }
            String base = opfPath.lastIndexOf('/') >= 0 ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Document opf = parse(read(zip, opfPath));
            b book = new b();
            Element metadata = first(opf.getDocumentElement(), "metadata");
            if (metadata != null) {
                Element title = first(metadata, "title");
                if (title != null) {
                    book.a(title.getTextContent().trim());
                }
            }

            // manifest
            l resources = book.a();
            String coverId = null;
            if (metadata != null) {
                for (Element meta : children(metadata, "meta")) {
                    if ("cover".equals(meta.getAttribute("name"))) {
                        coverId = meta.getAttribute("content");
                    }
                }
            }
            Element manifest = first(opf.getDocumentElement(), "manifest");
            if (manifest != null) {
                for (Element item : children(manifest, "item")) {
                    String href = decode(item.getAttribute("href"));
                    if (href.length() == 0) {
                        continue;
                    }
                    String id = item.getAttribute("id");
                    g type = a_2.a(item.getAttribute("media-type"));
                    if (type == null) {
                        type = a_2.b(href);
                    }
                    String entryName = resolve(base, href);
                    j resource;
                    if (type != null && lazyTypes.contains(type)) {
                        resource = new j(fileName, entryName, href, type);
                    } else {
                        ZipEntry entry = zip.getEntry(entryName);
                        byte[] data = entry == null ? new byte[0] : read(zip, entryName);
                        resource = new j(data, href, type);
                    }
                    resources.a(id, resource);
                    if (item.getAttribute("properties").contains("cover-image")) {
                        book.a(resource);
                    }
                }
            }
            if (book.e() == null && coverId != null) {
                j cover = resources.b(coverId);
                if (cover == null) {
                    cover = resources.a(coverId);
                }
                if (cover != null && cover.d() != null && cover.d().a().startsWith("image/")) {
                    book.a(cover);
                }
            }

            // spine
            n spine = book.b();
            Element spineEl = first(opf.getDocumentElement(), "spine");
            if (spineEl != null) {
                for (Element ref : children(spineEl, "itemref")) {
                    j resource = resources.b(ref.getAttribute("idref"));
                    if (resource != null) {
                        spine.a(new o_2(resource, !"no".equalsIgnoreCase(ref.getAttribute("linear"))));
                    }
                }
                j toc = resources.b(spineEl.getAttribute("toc"));
                if (toc != null) {
                    spine.a(toc);
                }
            }
            if (spine.c() == null) {
                for (j resource : resources.a()) {
                    if (resource.d() == a_2.c) {
                        spine.a(resource);
                        break;
                    }
                }
            }

            // table of contents
            if (spine.c() != null) {
                Document ncx = parse(spine.c().b());
                Element navMap = first(ncx.getDocumentElement(), "navMap");
                if (navMap != null) {
                    String ncxHref = spine.c().e();
                    String ncxBase = ncxHref.lastIndexOf('/') >= 0 ? ncxHref.substring(0, ncxHref.lastIndexOf('/') + 1) : "";
                    for (Element point : children(navMap, "navPoint")) {
                        book.c().a(readPoint(point, ncxBase, resources));
                    }
                }
            }
            if (book.c().a().isEmpty()) {
                for (o_2 ref : spine.a()) {
                    book.c().a(new p(ref.b().e(), ref.b(), null));
                }
            }
            return book;
        } finally {
            zip.close();
        }
    }

    private static p readPoint(Element point, String base, l resources) {
        String title = "";
        Element label = first(point, "navLabel");
        if (label != null) {
            Element text = first(label, "text");
            if (text != null) {
                title = text.getTextContent().trim();
            }
        }
        j resource = null;
        String fragment = null;
        Element content = first(point, "content");
        if (content != null) {
            String src = decode(content.getAttribute("src"));
            int hash = src.indexOf('#');
            if (hash >= 0) {
                fragment = src.substring(hash + 1);
                src = src.substring(0, hash);
            }
            resource = resources.a(resolve(base, src));
            if (resource == null) {
                resource = resources.a(src);
            }
        }
        p ref = new p(title, resource, fragment);
        for (Element child : children(point, "navPoint")) {
            ref.a(readPoint(child, base, resources));
        }
        return ref;
    }

    private static String findPackagePath(ZipFile zip) throws IOException {
        if (zip.getEntry("META-INF/container.xml") != null) {
            Document container = parse(read(zip, "META-INF/container.xml"));
            NodeList roots = container.getElementsByTagName("*");
            for (int i = 0; i < roots.getLength(); i++) {
                Element el = (Element) roots.item(i);
                if ("rootfile".equals(localName(el)) && el.getAttribute("full-path").length() > 0) {
                    return el.getAttribute("full-path");
                }
            }
        }
        java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getName().toLowerCase().endsWith(".opf")) {
                return entry.getName();
            }
        }
        return null;
    }

    /** Joins a relative href to a base folder, folding "." and ".." steps. */
    static String resolve(String base, String href) {
        if (href.startsWith("/")) {
            return href.substring(1);
        }
        List<String> parts = new ArrayList<String>();
        for (String s : (base + href).split("/")) {
            if (s.length() == 0 || ".".equals(s)) {
                continue;
            }
            if ("..".equals(s)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private static String decode(String href) {
        if (href == null) {
            return "";
        }
        try {
            return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception ex) {
            return href;
        }
    }

    private static byte[] read(ZipFile zip, String name) throws IOException {
        java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int k;
            while ((k = in.read(buf)) > 0) {
                out.write(buf, 0, k);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Document parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // not every parser knows the feature
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
            return builder.parse(new ByteArrayInputStream(xml));
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException("bad XML: " + ex.getMessage());
        }
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static Element first(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
