package com.obletec.reader.tts;

/**
 * One prompt of a voice catalog's authentication answer (a BouncedPrompt element): its type, the
 * common text shown to every user, and the marketing text that invites a subscription.
 */
public final class TtsBouncedPrompt {

    private final String name;
    private final String text;
    private final String marketing;

    public TtsBouncedPrompt(String bouncedType, String promptCommon, String promptMarketing) {
        this.name = bouncedType;
        this.text = promptCommon;
        this.marketing = promptMarketing;
    }

    /** The prompt's bouncedType, e.g. "1" or "2"; TtsCatalogInfo.findItem looks prompts up by it. */
    public String getName() {
        return name;
    }

    /** The common prompt text. */
    public String getText() {
        return text;
    }

    /** The marketing text, shown below the common text. */
    public String getMarketing() {
        return marketing;
    }
}
