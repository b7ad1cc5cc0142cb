package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The contact lists of the share picker: the full list, the search results and the recent
 * contacts in the list header (ContactsActivity sizes that one to its rows).
 */
public class ContactListView extends ListView
{
    public ContactListView(Context context)
    {
        super(context);
    }

    public ContactListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
