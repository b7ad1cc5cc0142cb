package com.obletec.bplusc.httpservice.cache;

import com.obletec.bplusc.presenter.xml.XmlParser;

import java.io.File;
import java.io.FileInputStream;

/**
 * The answers of the service's requests that were kept in the response cache, one file per
 * request: ".../cache/response/&lt;request class&gt;_&lt;request id&gt;.xml".
 */
public final class ResponseCache {

    private static final String CACHE_DIR = "/data/data/com.renvilia.reader.ui/cache/response/";

    private ResponseCache() {
    }

    /**
     * The answer of the request of the given class and id as a Node tree, or null when there is
     * none. The file is read once and deleted.
     */
    public static XmlParser.Node get(Class<?> requestClass, Long requestId) {
        File file = new File(CACHE_DIR + requestClass.getSimpleName() + "_" + requestId + ".xml");
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new XmlParser().parse(in, file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            file.delete();
        }
    }
}
