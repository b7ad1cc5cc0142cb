/*
 * Pager adapter over a private list of page views. Each page's key object is the view itself, so
 * isViewFromObject is an identity test. The list starts empty, and getCount reports its size.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager控件适配器，逻辑简单
 */
public class myPagerAdapter extends PagerAdapter {
    /**
     * 承接所有内容区域的view
     */
    private ArrayList<View> views = new ArrayList<View>();
    
    /**
     * 删除页卡
     * 
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions past the list are ignored instead of throwing.
        if (position < views.size()) {
            container.removeView(views.get(position));
        }
    }

    /**
     * 这个方法用来实例化页卡
     * 
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < views.size()) {
            // Index 0 inserts the page before the container's existing children.
            container.addView(views.get(position), 0);
            return views.get(position);
        } else {
            // An out-of-range position yields null, which isViewFromObject never matches to a
            // view.
            return null;
        }
    }

    /**
     * 返回页卡的数量
     * 
     * @return
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 判断视图是否与对象对应
     * 
     * @param view
     * @param object
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reference equality works because instantiateItem returns the same view object it added.
        return view == object;
    }
}
