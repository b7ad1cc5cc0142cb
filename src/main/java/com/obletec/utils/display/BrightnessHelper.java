package com.obletec.utils.display;

/** The brightness helpers (device.BrightnessUtils) under the name some callers use. */
public final class BrightnessHelper extends com.obletec.utils.device.BrightnessUtils {

    private BrightnessHelper() {
    }
}
