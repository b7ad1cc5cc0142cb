/*
 * Accepts a group only if its painter's type name is registered.
 */
package com.neusoft.html.view.region;

final class SupportedTypeFilter implements RegionFilter {
	@Override
	public final boolean accept(RegionGroup group) {
		return SupportSoul.isSupportSoul(group.getPainter().getTypeName());
	}
}
