/*
 * Contact picker over ContactsContract phone data rows, with the same search, confirm and cancel
 * flow as PickContactsNew. Each onResume starts loadThread on run, which queries phone rows whose
 * name or number contains the search text, stores the result in cursor, keeps the first
 * empty-search result as firstCursor, and posts a message whose what is 0 on success and -1
 * otherwise. updateAdapter wraps cursor in a new ContactCursorAdapter and restores a pending
 * selection by scanning firstCursor, while the adapter's getView checks the row whose name or
 * number equals the search text. run and updateAdapter close a replaced cursor only when it is
 * neither firstCursor nor still shown, and onDestroy closes each remaining cursor once.
 */
package com.obletec.bplusc.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportListActivity;
import com.obletec.utils.ActivityUtil;
import com.renvilia.reader.ui.R;

/**
 * description: 选取通讯录 界面
 */
public class PickContactsNew20 extends SupportListActivity implements Runnable
{
    ContactCursorAdapter adapter;
    TextView confirmButton;
    private TextView cancelButton;
    private ImageView backButton;
    private TextView titleText;
    private ContactViewHolder holder;
    TextView emptyView;
    final String displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;
    final String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
            + " COLLATE LOCALIZED ASC";
    Intent pickIntent = null;
    Cursor cursor = null;
    /**
     * First load run with an empty search; it is kept open so updateAdapter can find the row index
     * of pendingText in the full list.
     */
    private Cursor firstCursor = null;
    String selectedContactText = "";
    EditTextWithDel searchBox = null;
    TimeoutDialogManager progressDialog = null;
    Thread loadThread = null;
    private final String TAG = "PickContactsNew20";
    final int NO_POSITION = -1;
    /**
     * Set and consumed inside getView; updateAdapter disables confirm while it is NO_POSITION.
     */
    private int checkedPosition = NO_POSITION;
    int pendingPosition = NO_POSITION;
    String pendingText = "";
    private ListView listView = null;
    /**
     * 0 until getView first checks a matching row, then 1, so later redraws don't check that row
     * again.
     */
    int positionSet = 0;
    
    private View.OnClickListener confirmListener = new ConfirmContactClickListener20(this);

    private View.OnClickListener cancelListener = new CancelPickClickListener20(this);

    static void dismissProgressDialog(PickContactsNew20 activity)
    {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
        {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.contact_picker_new);
        // init title bar
        titleText = (TextView) findViewById(com.obletec.web.R.id.titlebar_text);
        titleText.setText(getResources().getString(com.obletec.web.R.string.rcm_book_friends));
        backButton = (ImageView) findViewById(com.obletec.web.R.id.titlebar_level_2_back_button);
        backButton.setOnClickListener(new CloseClickListener20(this));
        progressDialog = new TimeoutDialogManager(this, false);
        progressDialog.setMessage(getString(com.obletec.web.R.string.picker_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Find our views.
        emptyView = (TextView) findViewById(R.id.emptyPicker);
        confirmButton = (TextView) findViewById(R.id.picker_button_confirm);
        cancelButton = (TextView) findViewById(R.id.picker_button_cancel);

        listView = getListView();
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new PickContacts20ItemClickListener(this));
        searchBox = (EditTextWithDel) findViewById(R.id.picker_search);
        searchBox.setDrawables(null, false);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchBox.setOnClickListener(new SearchImeDoneClickListener20(this));
        searchBox.setOnKeyListener(new SearchImeEnterKeyListener20(this));
        searchBox.addTextChangedListener(new SearchTextWatcher20(this));
        selectedContactText = getString(com.obletec.web.R.string.pickcontactsnew_noophonenumber);

        if (confirmButton != null)
        {
            confirmButton.setEnabled(false);
            updateButtons(confirmButton);
            confirmButton.setOnClickListener(confirmListener);
        }
        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(cancelListener);
        }
        ActivityUtil.init(this);
    }

    /**
     * Restyles both buttons from button's enabled state, so it must be called after setEnabled.
     * The argument only supplies isEnabled; the fields confirmButton and cancelButton are the ones
     * changed, and the two colors swap between them.
     */
    final void updateButtons(TextView button)
    {
        if (button.isEnabled())
        {
            confirmButton.setTextColor(getResources().getColor(com.obletec.web.R.color.tts_start_item_text_color));
            confirmButton.setClickable(true);
            cancelButton.setTextColor(getResources().getColor(com.obletec.web.R.color.cmalertdialog_cancelbtn_text_color));
        } else
        {
            confirmButton.setTextColor(getResources().getColor(com.obletec.web.R.color.cmalertdialog_cancelbtn_text_color));
            confirmButton.setClickable(false);
            cancelButton.setTextColor(getResources().getColor(com.obletec.web.R.color.tts_start_item_text_color));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (confirmButton != null)
        {
            confirmButton.setEnabled(false);
            updateButtons(confirmButton);
        }
        progressDialog.show();
        loadThread = new Thread(this);

        loadThread.start();
    }

    /**
     * Synchronized with run and updateAdapter, so cursors are not closed while a load or adapter
     * swap is in progress. The identity checks close each distinct cursor exactly once even when
     * adapter, cursor and firstCursor share one object.
     */
    @Override
    protected synchronized void onDestroy()
    {
        Cursor shown = adapter != null ? adapter.getCursor() : null;
        adapter = null;
        if (shown != null && shown != cursor && shown != firstCursor)
        {
            shown.close();
        }
        if (firstCursor != null && firstCursor != cursor)
        {
            firstCursor.close();
        }
        firstCursor = null;
        if (cursor != null)
        {
            cursor.close();
            cursor = null;
        }
        pickIntent = null;
        searchBox = null;
        dismissProgressDialog(this);
        progressDialog = null;
        super.onDestroy();
    }

    public synchronized void run()
    {
        int i = -1;
        try
        {
            String search = searchBox.getText().toString();
            // This order fixes the adapter's column indexes: data1, the phone number, is 0 and
            // display_name is 1.
            String[] projection = { "data1", "display_name", "_id" };
            // AND binds tighter than OR, so this reads (name matches AND phone row) OR (number
            // matches AND phone row): the text may match a name or a number, always among phone
            // rows. A contact appears once per phone row.
            String selection = "display_name like ?"
                    + " AND mimetype = 'vnd.android.cursor.item/phone_v2' OR "
                    + "data1 like ?"
                    + " AND mimetype = 'vnd.android.cursor.item/phone_v2'";
            String[] selectionArgs = { "%" + search + "%", "%" + search + "%" };
            Cursor result = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projection, selection, selectionArgs,
                    displayNameColumn + " COLLATE LOCALIZED ASC");
            // A previous cursor that no adapter shows and that is not kept is not needed.
            if (cursor != null && cursor != firstCursor
                    && (adapter == null || adapter.getCursor() != cursor))
            {
                cursor.close();
            }
            cursor = result;
            // Only the first empty-search result becomes firstCursor; a load with search text
            // leaves it null until an empty search runs.
            if (firstCursor == null)
            {
                if ("".equals(search))
                {
                    firstCursor = cursor;
                }
            }
            if (cursor != null)
            {
                // i stays -1 when the query threw or returned null, so the message tells the
                // handler that no cursor is available.
                i = 0;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(i);
    }

    private Handler handler = new PickContacts20MessageHandler(this);

    public final synchronized void updateAdapter()
    {
        Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
        cursor.moveToFirst();
        // The old cursor is closed only after setListAdapter has switched the list to the new
        // adapter.
        adapter = new ContactCursorAdapter(this, cursor);
        setListAdapter(adapter);
        if (oldCursor != null && oldCursor != cursor && oldCursor != firstCursor)
        {
            oldCursor.close();
        }
        
        // This branch only disables confirm; enabling is left to getView on a match or to the
        // pending restore below.
        if (checkedPosition == NO_POSITION)
        {
            confirmButton.setEnabled(false);
            updateButtons(confirmButton);
        }
        boolean a = searchBox.getText().toString().equals("");
        if (a == false)
        {
            return;
        }
        // The pending restore applies only to an empty search with a pending selection.
        boolean b = pendingPosition >= 0;
        if (b == false)
        {
            return;
        }

        String number;
        String name;
        // Finds the row of pendingText in the unfiltered list. pendingText is split on ":\n", e.g.
        // "Ann:\n555" gives p_name "Ann" and p_number "555", and the first row with number 555 and
        // name Ann sets pendingPosition. Without a match, pendingPosition keeps its earlier value.
        firstCursor.moveToFirst();
        // The loop ends by break, either on a match or when moveToNext fails; an empty cursor
        // skips it entirely.
        for (int i = 0; firstCursor.getCount() != 0; i++)
        {
            String pending = pendingText;
            String[] pendingArray = pending.split(":\n");
            String p_number = pendingArray[1];
            String p_name = pendingArray[0];
            number = firstCursor.getString(0);
            name = firstCursor.getString(1);
            boolean c = number.equals(p_number);
            if (c == true)
            {
                if (name.equals(p_name))
                {
                    pendingPosition = i;
                    break;
                }
            }
            boolean d = firstCursor.moveToNext();
            if (d == false)
            {
                break;
            }
        }
        listView.setItemChecked(pendingPosition, true);
        selectedContactText = pendingText;
        if (confirmButton != null)
        {
            confirmButton.setEnabled(true);
            updateButtons(confirmButton);
        }
    }

    /**
     * Tag that newView attaches to each row: the row's CheckedTextView plus the name and number
     * last bound to it.
     */
    final class ContactViewHolder
    {
        public CheckedTextView checkedText;
        public String name;
        public String number;
    }

    /**
     * Reads rows through its own reference to the cursor it was built with; true is passed to
     * CursorAdapter as the auto-requery flag.
     */
    final class ContactCursorAdapter extends CursorAdapter
    {
        /**
         * These follow run's projection: 0 is data1, the number, and 1 is display_name.
         */
        private int numberColumn = 0;
        private int nameColumn = 1;
        private Context context;
        private Cursor cursor;
        protected LayoutInflater inflater;

        public ContactCursorAdapter(Context context, Cursor c)
        {
            super(context, c, true);
            this.context = context;
            cursor = c;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor)
        {
            ContactViewHolder holder = (ContactViewHolder) view.getTag();
            holder.name = cursor.getString(nameColumn);
            holder.number = cursor.getString(numberColumn);
            String entry = formatEntry(holder.name, holder.number);
            holder.checkedText.setText(entry);
        }

        /**
         * Moves the cursor to position, inflates a row when the recycled view has no tag, and
         * binds it, bypassing CursorAdapter's own getView. A non-empty search equal to the row's
         * full name or number checks that row once, guarded by positionSet, enables confirm and
         * stores the formatted entry in selectedContactText.
         */
        @Override
        public final View getView(int position, View view, ViewGroup parent)
        {
            Cursor result = cursor;
            result.moveToPosition(position);
            if (view == null || view.getTag() == null)
            {
                view = newView(context, result, parent);
            }
            String filter = searchBox.getText().toString();
            String name = result.getString(nameColumn);
            String number = result.getString(numberColumn);
            // Exact equals, so rows that the query matched only by substring are not selected.
            boolean filterByName = !filter.equals("") && filter.equals(name);
            boolean filterByNumber = !filter.equals("") && filter.equals(number);
            if (filterByName || filterByNumber)
            {
                checkedPosition = position;
                String entry = formatEntry(name, number);
                selectedContactText = entry;
                if (checkedPosition >= 0)
                {
                    if (listView != null && positionSet == 0)
                    {
                        listView.setItemChecked(checkedPosition, true);
                        positionSet = 1;
                    }
                    if (confirmButton != null)
                    {
                        confirmButton.setEnabled(true);
                        updateButtons(confirmButton);
                    }
                    checkedPosition = NO_POSITION;
                } else
                {
                    confirmButton.setEnabled(false);
                    updateButtons(confirmButton);
                }
            }
            bindView(view, PickContactsNew20.this, result);
            return view;
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            View view = inflater.inflate(
                    R.layout.simple_list_item_single_choice20, parent, false);
            // Also overwrites the activity's holder field with the newest row's holder.
            holder = new ContactViewHolder();
            holder.checkedText = (CheckedTextView) view.findViewById(R.id.contactText);
            view.setTag(holder);
            return view;
        }

        /**
         * Produces the same entry layout as PickContactsNew: a name of up to 15 characters plus
         * ":\n", or a longer name cut to 14 characters plus "...:\n", and numbers over 100
         * characters cut to 99 plus "...". A null name adds no ":\n", so (null, "555") gives
         * "555", and two nulls give "".
         */
        private String formatEntry(String name, String phoneNumber)
        {
            String nameAdjust = "";
            if (null == name)
            {
                name = "";
            } else if (name.length() <= 15)
            {
                name += ":\n";
            } else if (name.length() > 15)
            {
                name = name.substring(0, 14) + "...:\n";
            }
            if (null == phoneNumber)
            {
                phoneNumber = "";
            } else if (phoneNumber.length() > 100)
            {
                phoneNumber = phoneNumber.substring(0, 99) + "...";
            }
            if (name.length() > 0 || phoneNumber.length() > 0)
            {
                nameAdjust = name + phoneNumber;
            }
            return nameAdjust;
        }
    }
}
