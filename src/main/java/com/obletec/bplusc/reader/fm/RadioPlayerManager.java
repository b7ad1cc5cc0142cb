package com.obletec.bplusc.reader.fm;

/**
 * The radio that RadioFMActivity plays: its content type ("6" or "7"), set by the page that
 * opens the radio; the web pages open only stations ("6") and set none.
 */
public final class RadioPlayerManager {
    private static RadioPlayerManager instance;

    private String contentType = "6";

    private RadioPlayerManager() {
    }

    public static synchronized RadioPlayerManager getInstance() {
        if (instance == null) {
            instance = new RadioPlayerManager();
        }
        return instance;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The player style of RadioFMActivity and the radio type of RadioFMService: "7" plays one
     * FM programme, "6" a list of radio programmes.
     */
    public String getContentType() {
        return contentType;
    }
}
