/*
 * Supplies list rows for Region2 entries from province_item_layout, caching the name text and
 * three divider views in a ViewHolder tagged on each inflated row. After setSelectedId, getView
 * compares each entry's id with the chosen id. On a match it applies the selected background, the
 * theme text color and visible dividers. For other rows it applies the province background and the
 * unselected text color.
 */
package com.obletec.bplusc.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.personal.model.Region2;
import com.renvilia.reader.ui.R;

import java.util.List;

public final class ProvinceAdapter extends BaseAdapter {
	
	private List<Region2> items = null;
	 
	private Context context;
	
	private String selectedId;
	
	public ProvinceAdapter(List<Region2> objects, Context context) {
		this.items = objects;
		this.context = context;
	}
	
	public void setSelectedId(String selecteId) {
		this.selectedId = selecteId;
	}
	
	@Override
	public int getCount() {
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
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.province_item_layout, null);
			holder = new ViewHolder();
			
			holder.nameText = (TextView) convertView.findViewById(R.id.province_text);
			
			// These three divider views are the ones whose visibility changes between selected and
			// unselected rows.
			holder.dividerSelected = (View) convertView.findViewById(R.id.divider_line_selected);
			holder.dividerArrow = (View) convertView.findViewById(R.id.divider_line_arrow_unSelected);
			holder.dividerUnselected = (View) convertView.findViewById(R.id.divider_line_unSelected);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Region2  p = items.get(pos);
		
		holder.nameText.setText(p.getName());
		
		// The row background is set on every call, not only at inflation, because recycled rows
		// keep the last color set on them.
		if (p.getId().equals(selectedId)) {
			convertView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.city_item_bg_color));
			holder.nameText.setTextColor(context.getResources().getColor(com.obletec.web.R.color.main_theme_color));
			
			holder.dividerSelected.setVisibility(View.VISIBLE);
			holder.dividerArrow.setVisibility(View.VISIBLE);
			holder.dividerUnselected.setVisibility(View.VISIBLE);
			
		} else {
			// Unselected rows reset the background and text color and set dividerSelected and
			// dividerUnselected to GONE.
			convertView.setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.province_item_bg_color));
			holder.nameText.setTextColor(context.getResources().getColor(com.obletec.web.R.color.job_text_color_unselected));
			holder.dividerSelected.setVisibility(View.GONE);
			holder.dividerUnselected.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	final class ViewHolder {
		TextView nameText;
		View dividerSelected;
		View dividerArrow;
		View dividerUnselected;
	}
}
