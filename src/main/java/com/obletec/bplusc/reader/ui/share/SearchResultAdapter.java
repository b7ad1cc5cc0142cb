/*
 * Shows search hits as rows of name and phone, with each occurrence of keyword painted in a
 * highlight colour through Html.fromHtml. The caller sets the public items and keyword fields
 * directly before it notifies the adapter.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * A null list counts as empty in getCount and getItem.
     */
    public ArrayList<AddressInfo> items;
    public String keyword = "";
    
    public SearchResultAdapter(Context input) {
    	context = input;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
    	return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
    	// Positions past the end return no view.
    	if (items == null || position >= items.size())
    	  return null;
        AddressInfo data = items.get(position);
        ContactViewHolder holder = new ContactViewHolder();

        // A new row is inflated on every call and the passed recycled view is not reused. The
        // holder is used only locally.
        view = inflater.inflate(R.layout.share_contact_search_item, parent, false);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.phoneView = (TextView) view.findViewById(R.id.phone);
        // Unlike the contact list rows, the tag here is the AddressInfo itself rather than an
        // index and holder.
        view.setTag(data);
        if (data.getName() != null){
            // String.replace swaps every literal, case-sensitive occurrence of the keyword. For
            // example, keyword "138" in "13812" becomes "<font color='#12bfc2'>138</font>12".
            String name = data.getName().replace(keyword, "<font color='#12bfc2'>" + keyword + "</font>");
            holder.nameView.setText(Html.fromHtml(name));
        }
        
        if (data.getPhoneNumber() != null) {
            String phone = data.getPhoneNumber().replace(keyword, "<font color='#12bfc2'>" + keyword + "</font>");
            holder.phoneView.setText(Html.fromHtml(phone));
        }
        
        return view;
    }
}
