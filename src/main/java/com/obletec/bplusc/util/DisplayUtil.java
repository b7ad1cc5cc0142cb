package com.obletec.bplusc.util;

import com.obletec.bplusc.appcore.DisplayUtils;

/**
 * Screen size and dp conversion (DisplayUtils) under the name these callers use.
 */
public class DisplayUtil extends DisplayUtils {
}
