package com.obletec.utils;

/** ResourceUtils under the name some callers use. */
public final class ResourceUtil extends ResourceUtils {
}
