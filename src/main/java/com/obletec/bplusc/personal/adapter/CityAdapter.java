/*
 * Supplies list rows for a list of Region2 entries, showing each entry's name and a check image. A
 * row view is inflated from city_item_layout only when no recycled view is passed in, and its two
 * child views are cached in a ViewHolder stored as the view's tag. The caller builds the adapter
 * with the list and a Context and sets the chosen id through setSelectedId. Each getView call then
 * compares the entry's id with that id to decide whether the image is visible.
 */
package com.obletec.bplusc.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.personal.model.Region2;
import com.renvilia.reader.ui.R;

import java.util.List;

public final class CityAdapter extends BaseAdapter {
    private List<Region2> items = null;

    private Context context;

    /**
     * Compared with each entry's id in getView; while it is null, equals returns false, so no row
     * shows its check image.
     */
    private String selectedId;

    public CityAdapter(List<Region2> objects, Context context) {
        this.items = objects;
        this.context = context;
    }

    public void setSelectedId(String selecteId) {
        this.selectedId = selecteId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses its cached holder, so findViewById runs once per inflated row and
        // not on every scroll.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item_layout, null);
            holder = new ViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.city_text);
            holder.selectedImage = (ImageView) convertView.findViewById(R.id.city_selected_image);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Region2 c = (Region2) items.get(pos);

        holder.nameText.setText(c.getName());

        if (c.getId().equals(selectedId)) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the image's layout space, unlike GONE; both branches must set
            // visibility because a recycled row keeps the previous entry's state.
            holder.selectedImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    final class ViewHolder {
        TextView nameText;
        ImageView selectedImage;
    }
}
