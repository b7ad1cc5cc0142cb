package com.renvilia.reader.drm;

import android.content.Context;

import com.renvilia.reader.meb.observer.MebObserver;

import java.io.File;

/**
 * The content keys of the DRM-protected books, comics and magazines. A key comes from the ticket
 * of its certificate, which TicketService keeps or fetches from the DRM server; without a ticket
 * there is no key and the content stays locked (the observer hears why).
 */
public final class DRMService {

    /** Where the tickets of the certificates are kept, one file per certificate id. */
    private static final String CREDICT_PATH = "/data/data/com.renvilia.reader.ui/obletec/credict/";

    private static DRMService instance;
    private Context mContext;

    private DRMService() {
    }

    /** The shared service; each call takes the application context of the caller's context. */
    public static synchronized DRMService getInstance(Context context) {
        if (instance == null) {
            instance = new DRMService();
        }
        instance.mContext = context == null ? null : context.getApplicationContext();
        return instance;
    }

    public static String getCredictSubPath() {
        return CREDICT_PATH;
    }

    /** Makes the folder of the tickets when it is missing. */
    public static void makeDir() {
        File dir = new File(CREDICT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The Base64 content key of the certificate, as its ticket holds it; null when there is no
     * ticket.
     */
    public String getCEKey(int certId, MebObserver observer) {
        byte[] ticket = TicketService.getInstance(mContext).getTicketData(observer, String.valueOf(certId));
        if (ticket == null || ticket.length == 0) {
            return null;
        }
        String key = new String(ticket).trim();
        return key.length() == 0 ? null : key;
    }
}
