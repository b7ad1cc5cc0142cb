/*
 * Serves a fixed list of prepared page views to a ViewPager, using each view itself as the key for
 * its page.
 */
package com.obletec.bplusc.reader.fm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RadioPageAdapter extends PagerAdapter {
    List<View> pages = null;
    
    public RadioPageAdapter(List<View> pages) {
        this.pages = pages;
    }
    
    @Override 
    public void destroyItem(ViewGroup viewpager, int position, Object obj) {
        // Removes by position, so the list must keep the same order for as long as the pager shows
        // it.
        viewpager.removeView(this.pages.get(position));
    }
    
    @Override 
    public int getCount() {
        return this.pages.size();
    }
    
    @Override 
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts at index 0 of the container; returning the view itself makes the identity check
        // in isViewFromObject match it.
        container.addView(this.pages.get(position), 0);
        return this.pages.get(position);
    }
    
    @Override 
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
