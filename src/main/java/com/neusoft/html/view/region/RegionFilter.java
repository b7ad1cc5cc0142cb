package com.neusoft.html.view.region;

/**
 * Chooses which region groups a hit test on a page considers.
 */
public interface RegionFilter {

    boolean accept(RegionGroup group);
}
