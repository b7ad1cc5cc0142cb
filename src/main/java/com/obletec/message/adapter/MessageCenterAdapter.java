/*
 * Pager adapter that serves a list of fragments by position. The page count is the list's size,
 * and the list is used as passed, not copied.
 */
package com.obletec.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MessageCenterAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;

    public MessageCenterAdapter(FragmentManager fragmentManager,
            List<Fragment> fragments)
    {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        // position must lie between 0 and size - 1, or List.get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

}
