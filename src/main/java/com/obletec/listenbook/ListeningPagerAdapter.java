package com.obletec.listenbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the listening screen in the order they were added (catalogue, disc, description).
 */
public final class ListeningPagerAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragments = new ArrayList<Fragment>();

    public ListeningPagerAdapter(FragmentManager manager)
    {
        super(manager);
    }

    public void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    /** Drops the pages; the adapter shows none afterwards. */
    public void clear()
    {
        fragments.clear();
        notifyDataSetChanged();
    }
}
