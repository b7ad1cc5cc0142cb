package com.obletec.config.path;

import com.obletec.config.storage.ResourcePaths;

/** Resource paths (ResourcePaths) under the name some callers use. */
public final class PathConfig {

    /** 字体目录 */
    public static final String FONT_PATH = ResourcePaths.fontDir;

    private PathConfig() {
    }
}
