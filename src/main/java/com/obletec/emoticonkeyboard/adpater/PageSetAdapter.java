package com.obletec.emoticonkeyboard.adpater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.obletec.emoticonkeyboard.Constants;
import com.obletec.emoticonkeyboard.MiguEmoticons;
import com.obletec.emoticonkeyboard.data.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one or more PageSetEntity sets, one after another: each page a grid of emoticon
 * images and a delete key. A click gives the emoticon's code, or Constants.DELETE_CONTENT for
 * the delete key, to the EmoticonClickListener.
 */
public class PageSetAdapter extends PagerAdapter {

    /** Hears a click on an emoticon (its code) or on the delete key (Constants.DELETE_CONTENT). */
    public interface EmoticonClickListener {
        void onEmoticonClick(String code);
    }

    private final List<PageSetEntity> sets = new ArrayList<PageSetEntity>();
    private final EmoticonClickListener listener;

    public PageSetAdapter(EmoticonClickListener listener) {
        this.listener = listener;
    }

    public void add(PageSetEntity entity) {
        sets.add(entity);
        notifyDataSetChanged();
    }

    public List<PageSetEntity> getPageSetEntityList() {
        return sets;
    }

    /** The set that the page of the pager belongs to, or null. */
    public PageSetEntity getPageSetEntity(int position) {
        for (PageSetEntity set : sets) {
            if (position < set.getPageCount()) {
                return set;
            }
            position -= set.getPageCount();
        }
        return null;
    }

    /** Where the page of the pager lies in its own set. */
    public int getPageIndexInSet(int position) {
        for (PageSetEntity set : sets) {
            if (position < set.getPageCount()) {
                return position;
            }
            position -= set.getPageCount();
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity set : sets) {
            count += set.getPageCount();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageSetEntity set = getPageSetEntity(position);
        List<String> codes = set.getPage(getPageIndexInSet(position));
        Context context = container.getContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(set.getColumns());
        int size = (int) (context.getResources().getDisplayMetrics().density * 32);
        for (String code : codes) {
            Integer resId = MiguEmoticons.miguEmoticonHashMap.get(code);
            grid.addView(newKey(context, resId == null ? 0 : resId, code, size));
        }
        grid.addView(newKey(context, android.R.drawable.ic_input_delete, Constants.DELETE_CONTENT, size));
        container.addView(grid);
        return grid;
    }

    private View newKey(Context context, int imageRes, final String code, int size) {
        ImageView key = new ImageView(context);
        if (imageRes != 0) {
            key.setImageResource(imageRes);
        }
        key.setContentDescription(code);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = size;
        params.height = size;
        params.setMargins(size / 8, size / 4, size / 8, size / 4);
        params.setGravity(Gravity.CENTER);
        key.setLayoutParams(params);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmoticonClick(code);
                }
            }
        });
        return key;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
