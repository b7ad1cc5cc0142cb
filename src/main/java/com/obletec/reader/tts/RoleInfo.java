package com.obletec.reader.tts;

/**
 * One voice a book can be read in (TtsVoiceConfig's tables): its display name, the speaker name
 * the speech engine takes, the voice type the app stores, its icon, and for paid voices the auth
 * type that the voice catalog is checked with.
 */
public final class RoleInfo {

    /** String resource with the voice's display name. */
    public final int nameResId;
    /** The engine's speaker name, e.g. "xiaoyan". */
    public final String speaker;
    /** The app's voice type (10 and 11 are the local voices). */
    public final int voiceType;
    /** Drawable resource of the voice's picture. */
    public final int iconResId;
    /** Auth type of a paid voice ("1" smart voices, "5" and "7" star voices); null for free ones. */
    public final String authType;

    public RoleInfo(int nameResId, String speaker, int voiceType, int iconResId) {
        this(nameResId, speaker, voiceType, iconResId, null);
    }

    public RoleInfo(int nameResId, String speaker, int voiceType, int iconResId, String authType) {
        this.nameResId = nameResId;
        this.speaker = speaker;
        this.voiceType = voiceType;
        this.iconResId = iconResId;
        this.authType = authType;
    }

    /** True for a paid voice, which needs its catalog checked before it reads. */
    public boolean requiresAuth() {
        return authType != null;
    }
}
