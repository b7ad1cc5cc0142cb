/*
 * Holds one catalog's authentication result: a flag string read as a boolean, a subscription page
 * URL, a catalog id, an end date and a list of prompts searchable by name.
 */
package com.obletec.reader.tts;

import java.util.ArrayList;

public final class TtsCatalogInfo {
    /**
     * Stays null until set, and then both flag checks return false.
     */
    public String flag = null;
    public String subscribePageUrl = null;
    public String catalogId;
    public String subscribeEndDate;

    private ArrayList<TtsBouncedPrompt> items;

    public TtsCatalogInfo() {
        this.items = new ArrayList<TtsBouncedPrompt>();
    }

    public final ArrayList<TtsBouncedPrompt> getItems() {
        return this.items;
    }

    /**
     * Returns the first prompt whose name equals itemName exactly, or null when the list is empty
     * or none match.
     */
    public final TtsBouncedPrompt findItem(String itemName) {
        if (this.items.size() != 0) {
            for (TtsBouncedPrompt bouncedPrompt : this.items) {
                if (bouncedPrompt.getName().equals(itemName)) {
                    return bouncedPrompt;
                }
            }
        }
        return null;
    }

    public final boolean isFlagTrue() {
        boolean result = false;
        try {
            if (this.flag != null) {
                // Trimming plus parseBoolean's case-insensitivity make " TRUE " read as true; any
                // other text reads as false.
                return Boolean.parseBoolean(this.flag.trim());
            }
        } catch (Exception ex) {
            return result;
        }
        return result;
    }

    public final boolean isFlagFalse() {
        boolean result = false;
        try {
            if (this.flag != null) {
                // This is not a plain negation of isFlagTrue: a null flag gives false here, while
                // any non-null text other than "true", such as "no" or "1", gives true.
                if (Boolean.parseBoolean(this.flag.trim())) {
                    return result;
                }
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return result;
    }

    @Override
    public final String toString() {
        // Fields are separated by CRLF line breaks.
        return "flag =" + this.flag + "\r\nsubscribePageUrl = " + this.subscribePageUrl
                + "\r\ncatalogId = " + this.catalogId + "\r\nsubscribeEndDate = " + this.subscribeEndDate;
    }
}
