/*
 * Region filter that accepts every region group, whatever its painter.
 */
package com.neusoft.html.view.region;

final class AcceptAllFilter implements RegionFilter {
	@Override
	public final boolean accept(RegionGroup group) {
		return true;
	}
}
