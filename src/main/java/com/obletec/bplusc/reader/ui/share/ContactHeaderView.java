/*
 * Inflates contact_header_view and keeps references to its list, the list's container and a title,
 * so callers can show or hide the container and set a styled title.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public final class ContactHeaderView extends LinearLayout
{
    private Context context;
    private ContactListView contactListView;
    private LinearLayout listLayout;
    private TextView titleView;
    
    public ContactHeaderView(final Context context) {
        super(context);
        this.context = context;
        // The view is inflated with a null parent, so the root's layout_ attributes are not
        // applied, and addView then gives it LinearLayout's default parameters.
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.contact_header_view, null);
        this.contactListView = (ContactListView)inflate.findViewById(R.id.recent_listview);
        this.listLayout = (LinearLayout)inflate.findViewById(R.id.recent_list_layout);
        this.titleView = (TextView)inflate.findViewById(R.id.list_title);
        this.addView(inflate);
    }
    
    public final ContactListView getContactListView() {
        return this.contactListView;
    }
    
    public final void hideList() {
        this.listLayout.setVisibility(View.GONE);
    }
    
    public final void showList() {
        this.listLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Spanned lets callers pass styled text, such as Html.fromHtml output.
     */
    public final void setTitle(final Spanned text) {
        this.titleView.setText(text);
    }
}
