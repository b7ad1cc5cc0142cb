/*
 * Supplies the pager with one NewsPageView per page, each filled from the session cache when it is
 * created. The public views map holds the live pages keyed by position, so the handler can reach a
 * page's view by index. Entries are added in instantiateItem and dropped in destroyItem.
 */
package com.cyrolin.p2f.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Vector;

public class NewsPagerAdapter extends PagerAdapter {

    /**
     * Keys are boxed Integer positions; an entry exists only while the pager keeps that page.
     */
    public HashMap views = new HashMap();
    private Context context;
    private NewsPlayer player;
    private Vector configs;

    public NewsPagerAdapter(Context context, NewsPlayer player, Vector configs) {
        this.context = context;
        this.player   = player;
        this.configs = configs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)views.get(position));
        views.remove(position);
    }

    /**
     * The first config entry is not a page, so 5 entries give 4 pages; a list with one entry or
     * none gives 0.
     */
    @Override
    public int getCount() {
        if (configs != null && configs.size() > 1)
            return configs.size() - 1;
        else
            return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsPageView page = new NewsPageView(context, player);

        // When nothing is cached yet, loadImage shows the default image until a download arrives
        // through the handler.
        byte[] data = player.loadCachedBytes(position);
        page.loadImage(data);

        container.addView(page);
        views.put(position, page);

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
