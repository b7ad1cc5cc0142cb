/*
 * Binds a list of string-keyed maps to bookmark rows. Each row shows the map's "chapterName" as
 * its title and a second line built from its "location" entry, worded according to the type string
 * given at construction. getView inflates one of two layouts by that type and caches the two
 * TextViews in a ViewHolder stored as the view tag, so recycled rows skip the child lookups.
 * setData only replaces the reference, so the list redraws only after the caller notifies the
 * adapter; release empties the list and drops every reference.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.TimeFormatter;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 书签列表适配器
 * 
 */
public final class BookmarkListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0. clearData and release empty this same list
     * object, which the caller passed in and still shares.
     */
    private ArrayList<Map<String,Object>> data;
    /**
     * Type code that picks both the row layout and the format of the second line; the code
     * compares it with "1", "2", "3" and "5".
     */
    private String type;

    public BookmarkListAdapter(Context c, ArrayList<Map<String,Object>> list, String bookType)
    {
        context = c;
        data = list;
        inflater = LayoutInflater.from(context);
        type = bookType;
    }
    
	/**
	 * 
	 * @param data
	 * 更新数据集
	 */
	public final void setData(ArrayList<Map<String,Object>> data) {
		this.data = data;
	}

	public final int getCount()
    {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return data == null ? 0 : data.size();
    }

    public final Object getItem(int index)
    {
        // An index past the end yields null instead of throwing.
        return index < data.size() ? data.get(index) : null;
    }

    public final long getItemId(int index)
    {
        return index;
    }

    public final View getView(int pos, View view, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // Only fresh views are inflated and searched for children; recycled ones already carry
        // their ViewHolder in the tag.
        if(view == null)
        {
            viewHolder = new ViewHolder();
            // Type "2" selects one layout, and every other type, including "1", "3" and "5",
            // selects the other.
            if(type.equals("2"))
                view = inflater.inflate(R.layout.bookmark_list_one_item_comic, null);
            else
                view = inflater.inflate(R.layout.bookmark_list_one_item_comic_listen, null);
            viewHolder.titleView = ((TextView) (view.findViewById(com.obletec.meb.R.id.text)));
            viewHolder.timeView = ((TextView) (view.findViewById(com.obletec.reader.R.id.addtime)));
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)view.getTag();
        }
        if(pos < data.size())
            viewHolder.titleView.setText((CharSequence)data.get(pos).get("chapterName"));
        // Both colors are resolved from resources again on every bind, including for recycled
        // rows.
        viewHolder.titleView.setTextColor(ResourceHelper.getResourceColor(com.obletec.reader.R.color.book_chapter_list_volume_title_color));
        viewHolder.timeView.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.local_book_name_color));
        try
        {
            String strTime = "";
            if(pos < data.size() )
            {
                // The stored location is parsed and shifted by one for display, so a location of
                // "4" gives nPageTime 5 and the text prefix + "5" + suffix.
                String loc = data.get(pos).get("location").toString();
                int nPageTime = Integer.parseInt(loc) + 1;
                String book_mark_1 = context.getString(com.obletec.web.R.string.book_mark_page_name_1);
                String book_mark_2 = context.getString(com.obletec.web.R.string.book_mark_page_name_2);
                strTime = book_mark_1 + Integer.toString(nPageTime) + book_mark_2;
                // The later checks override that default text. "1" clears it, and "5" treats
                // nPageTime as milliseconds, so location "89999" gives 90000 and shows "   " plus
                // the formatting of 90. "3" shows the raw location without the +1 shift. The text
                // is set only when type is non-null.
                if (type != null)
                {
                    if (type.equalsIgnoreCase("1"))
                    {
                        strTime = "";
                    } 
                    if (type.equalsIgnoreCase("5"))
                    {
                        strTime = "   " + TimeFormatter.formatTime(nPageTime / 1000);
                    } 
                    if (type.equalsIgnoreCase("3"))
                    {
                        strTime = context.getString(com.obletec.web.R.string.book_mark_page_name_1)
                                + Integer.toString(nPageTime -1) + context.getString(com.obletec.web.R.string.book_mark_page_name_2);
                    }
                    viewHolder.timeView.setText(strTime);
                }
            }

        }
        catch (Exception e)
        {
            // A missing or non-numeric location ends the step here, and the row is still returned
            // with its title set.
            e.printStackTrace();
        }
		return view;
    }

    /**
     * Per-row cache of the title and time views, kept in the row's tag.
     */
    final class ViewHolder
    {
        TextView titleView;
        TextView timeView;

        ViewHolder()
        {
        }
    }
    
    /**
     * 清理操作
     */
	public final void release() {
		// Empties the shared list before dropping it. After this call the adapter holds no
		// context, inflater or type, and getView must not run again.
		if (data != null) {
			data.clear();
			data = null;
		}
		context = null;
		inflater = null;
		type = null;
	}
	
    /**
     * Unlike release, this keeps the list reference and the other fields, so the adapter stays
     * usable with an empty list.
     */
    public final void clearData() {
        if (null != data) {
            data.clear();
        }
    }
}
