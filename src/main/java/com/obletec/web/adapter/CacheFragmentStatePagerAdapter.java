package com.obletec.web.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the fragments it has handed out, by position, so that
 * the page on screen can be reached (getItemAt) while the pager holds it.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected SparseArray<Fragment> mPages;

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mPages = new SparseArray<Fragment>();
    }

    /** Makes (or hands back) the fragment of a page. */
    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        if (mPages == null) {
            mPages = new SparseArray<Fragment>();
        }
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mPages != null && mPages.get(position) == object) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /** The fragment of a page that the pager holds now, or null. */
    public Fragment getItemAt(int position) {
        return mPages == null ? null : mPages.get(position);
    }

    /** Drops the kept fragments (the pager's owner is going away). */
    public void releaseResource() {
        if (mPages != null) {
            mPages.clear();
            mPages = null;
        }
    }
}
