package com.obletec.uilib.overlay;

/** com.obletec.uilib.theme.NightModeOverlay under the name that these callers use. */
public final class NightModeOverlay extends com.obletec.uilib.theme.NightModeOverlay {
    private NightModeOverlay() {
    }
}
