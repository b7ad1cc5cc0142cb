package com.obletec.bplusc.fasciclemanagement;

import java.io.Serializable;

/**
 * This holds only String and boolean fields, so every field serializes.
 */
public final class FascicleItem implements Serializable {
    /**
     * Item Id
     */
    public String itemId;

    /**
     * Title name
     */
    public String title;

    /**
     * Subtitle
     */
    public String subtitle;

    /**
     * Path
     */
    public String path;

    /**
     * State
     */
    public boolean selected;

    /**
     * Extra message
     */
    public String extra;
}
