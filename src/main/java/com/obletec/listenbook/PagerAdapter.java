/*
 * Holds fragments for a ViewPager in insertion order, each position mapping to the fragment added
 * at that index; addFragment notifies the pager right away.
 */
package com.obletec.listenbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public final void addFragment(final Fragment fragment) {
		fragments.add(fragment);
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(final int position) {
		// Out-of-range positions yield null; with two fragments added, position 2 returns null.
		if (position < 0 || fragments == null || position >= fragments.size()) {
			return null;
		}
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public final void clearFragments() {
		if (fragments != null) {
			fragments.clear();
		}
	}
}
