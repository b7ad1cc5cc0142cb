package com.obletec.bplusc.bookstore;

/**
 * What the book store's check-in banner (SignView) shows: whether it is still to be shown today and
 * its text ('#' starts a new line; empty for the default text).
 */
public final class SignConfig {
    private static final SignConfig INSTANCE = new SignConfig();

    /** "true" while the banner is still to be shown; SignView sets "false" once it is. */
    public volatile String needShowSign = "false";
    /** The banner's text; empty for the default. */
    public volatile String signText = "";

    private SignConfig() {
    }

    public static SignConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldShow() {
        return "true".equalsIgnoreCase(needShowSign);
    }
}
