package com.neusoft.html.view.region;

import java.util.HashSet;
import java.util.Set;

/**
 * The region type names that react to touches; RegionGroup registers its own painters' names.
 */
public final class SupportSoul {

    private static final Set<String> SUPPORTED = new HashSet<String>();

    private SupportSoul() {
    }

    public static synchronized void addSupportSoul(String typeName) {
        SUPPORTED.add(typeName);
    }

    public static synchronized boolean isSupportSoul(String typeName) {
        return SUPPORTED.contains(typeName);
    }
}
