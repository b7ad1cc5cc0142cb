package com.obletec.utils.display;

import com.obletec.utils.device.BrightnessUtils;

/** The brightness helpers (device.BrightnessUtils) under the name some callers use. */
public final class BrightnessHelper extends com.obletec.utils.device.BrightnessUtils {

    private BrightnessHelper() {
    }
}
