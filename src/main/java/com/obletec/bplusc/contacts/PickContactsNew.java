/*
 * Shows a single-choice list of phone contacts from the Contacts.People provider, filtered by the
 * search box, and lets the user confirm one entry. Each onResume starts loadThread on run. run
 * calls queryContacts to build "name:\nnumber" strings, drops the entries ending in "N" into
 * filteredEntries, remaps checkedPosition to the filtered list, then posts an empty message to
 * handler. updateAdapter shows filteredEntries, checks the matched or pending row and enables or
 * disables the confirm button. checkedPosition, selectedContactText and
 * pendingPosition/pendingText are shared between the loader, updateAdapter and the listener
 * classes that are given this activity.
 */
package com.obletec.bplusc.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportListActivity;
import com.obletec.utils.ActivityUtil;
import com.renvilia.reader.ui.R;

/**
 * Implements Runnable so the activity itself is the body of each loadThread started in onResume.
 */
public class PickContactsNew extends SupportListActivity implements Runnable
{
    String TAG = "PickContactsNew";
    private Context context;
    private ImageView backButton;
    private TextView titleText;
    /**
     * Order matters: queryContacts reads the name by fixed index 1, so NAME must stay second,
     * while _ID is looked up by column name.
     */
    private final String[] projection = { Contacts.People._ID,
            Contacts.PeopleColumns.NAME, Contacts.PhonesColumns.NUMBER,
            Contacts.PhonesColumns.TYPE, Contacts.PhonesColumns.LABEL,
            Contacts.People.PRIMARY_PHONE_ID };
    final String nameColumn = Contacts.People.NAME;
    final String sortOrder = Contacts.People.NAME + " COLLATE LOCALIZED ASC";
    final int nameFieldType = 1;
    /**
     * Unfiltered result of the last queryContacts call; it can hold null slots when fewer entries
     * were built than the counting pass sized for.
     */
    private String[] contactEntries = new String[] {};
    Intent pickIntent = null;
    private ContentResolver contentResolver = null;
    private Cursor nameCursor = null;
    private Cursor phoneCursor = null;
    String selectedContactText = "";
    Boolean firstLoad = true;
    EditTextWithDel searchBox = null;
    TimeoutDialogManager progressDialog = null;
    Thread loadThread = null;
    /**
     * What the list shows: contactEntries without null slots and without entries whose last
     * character is "N"; empty until the first load completes.
     */
    private String[] filteredEntries = new String[] {};
    final int NO_POSITION = -1;
    /**
     * Row to check after a load: queryContacts sets it as an index into contactEntries, run
     * translates it into an index into filteredEntries, and updateAdapter resets it to NO_POSITION
     * once applied.
     */
    private int checkedPosition = NO_POSITION;
    /**
     * Selection that updateAdapter restores when the search box is empty; nothing in this class
     * assigns these two fields.
     */
    int pendingPosition = NO_POSITION;
    String pendingText = "";
    private ListView listView = null;
    TextView confirmButton;
    private TextView cancelButton;

    private View.OnClickListener backListener = new BackButtonClickListener(this);

    private View.OnClickListener confirmListener = new ConfirmContactClickListener(this);

    private View.OnClickListener cancelListener = new CancelPickClickListener(this);

    /**
     * Static so that listener and handler classes holding the activity can close the dialog; it
     * does nothing when the dialog is absent or already hidden.
     */
    static void dismissProgressDialog(PickContactsNew activity)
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
        context = this;
        super.setContentView(R.layout.contact_picker_new);
        // init title bar
        titleText = (TextView) findViewById(com.obletec.web.R.id.titlebar_text);
        titleText.setText(getResources().getString(com.obletec.web.R.string.rcm_book_friends));
        backButton = (ImageView) findViewById(com.obletec.web.R.id.titlebar_level_2_back_button);
        backButton.setOnClickListener(backListener);
        selectedContactText = getString(com.obletec.web.R.string.pickcontactsnew_noophonenumber);
        // The dialog can't be cancelled by the user, so it stays up until code dismisses it, for
        // example through dismissProgressDialog.
        progressDialog = new TimeoutDialogManager(this, false);
        progressDialog.setMessage(getString(com.obletec.web.R.string.picker_please_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);

        listView = getListView();
        listView.setItemsCanFocus(true);
        // Single-choice mode lets setItemChecked in updateAdapter mark exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new PickContactsItemClickListener(this));

        searchBox = (EditTextWithDel) findViewById(R.id.picker_search);
        searchBox.setDrawables(null, false);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchBox.setOnClickListener(new SearchImeDoneClickListener(this));
        searchBox.setOnKeyListener(new SearchImeEnterKeyListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        confirmButton = (TextView) findViewById(R.id.picker_button_confirm);
        if (confirmButton != null)
        {
            // Confirm starts disabled; updateAdapter enables it once a row is checked.
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(confirmListener);
        }
        cancelButton = (TextView) findViewById(R.id.picker_button_cancel);
        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(cancelListener);
        }
        ActivityUtil.init(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume disables confirm and reloads on a new thread so the list matches the
        // current search text. The previous thread is not joined, but run is synchronized, so two
        // loads never run at the same time.
        if (confirmButton != null)
        {
            confirmButton.setEnabled(false);
        }
        progressDialog.show();
        loadThread = new Thread(this);
        loadThread.start();
    }

    // Builds "name:\nnumber" entries for the contacts whose name contains the
    // input; a contact without a number gets "N" in place of it.
    private String[] queryContacts(String inputText)
    {
        // lenth is filled by the counting pass and sizes returnValue: it sums the phone rows of
        // every matching person, since each phone row can become one entry.
        int lenth = 0;
        // Next slot to fill in returnValue; when a name matches, its current value becomes
        // checkedPosition.
        int addCount = 0;
        String[] returnValue = new String[] {};
        Cursor pcs = null;
        try
        {
            contentResolver = context.getContentResolver();
            // phoneCursor and nameCursor run the same query. nameCursor drives the counting pass
            // and is closed after it, and phoneCursor drives the building pass. Wrapping the input
            // in % makes an empty input match every non-null name, and the bound argument keeps
            // quotes in the input out of the SQL text.
            phoneCursor = contentResolver.query(Contacts.People.CONTENT_URI,
                    projection, "name like ?",
                    new String[] { "%" + inputText + "%" },
                    nameColumn + " COLLATE LOCALIZED ASC");
            nameCursor = contentResolver.query(Contacts.People.CONTENT_URI,
                    projection, "name like ?",
                    new String[] { "%" + inputText + "%" },
                    nameColumn + " COLLATE LOCALIZED ASC");
            int personSize = 0;
            if (nameCursor != null)
            {
                personSize = nameCursor.getCount();
            }
            if (nameCursor != null)
            {
                if (personSize > 0)
                {
                    nameCursor.moveToFirst();
                    for (int i = 0; i < nameCursor.getCount(); i++)
                    {
                        int a2 = nameCursor.getColumnIndex(Contacts.People._ID);
                        String id = nameCursor.getString(a2);
                        // Counts this person's rows in Phones; a person with no phone rows adds 0
                        // here and gets no entry in the building pass.
                        pcs = contentResolver.query(
                                Contacts.Phones.CONTENT_URI, null,
                                Contacts.Phones.PERSON_ID + " = " + id, null,
                                null);
                        if (pcs != null)
                        {
                            lenth += pcs.getCount();
                            pcs.close();
                        }
                        // A false moveToNext ends the loop if the cursor runs out before getCount
                        // iterations.
                        boolean j = nameCursor.moveToNext();
                        if (!j)
                        {
                            break;
                        }

                    }
                }
                nameCursor.close();
            }

            if (phoneCursor != null)
            {
                if (phoneCursor.getCount() > 0)
                {
                    phoneCursor.moveToFirst();
                    // Slots that the building pass never reaches stay null, which run skips.
                    returnValue = new String[lenth];
                    for (int i = 0; i < phoneCursor.getCount(); i++)
                    {
                        // Index 1 is NAME in projection.
                        String name = phoneCursor.getString(1);
                        int a1 = phoneCursor.getColumnIndex(Contacts.People._ID);
                        String id = phoneCursor.getString(a1);
                        pcs = contentResolver.query(
                                Contacts.Phones.CONTENT_URI, null,
                                Contacts.Phones.PERSON_ID + " = " + id, null,
                                null);
                        if (pcs != null)
                        {
                            // Exactly one phone row gives one entry. Several rows are handled by
                            // the else branch, one entry per number. Zero rows add nothing and
                            // leave addCount unchanged.
                            if (pcs.getCount() == 1)
                            {
                                pcs.moveToNext();
                                int a2 = pcs.getColumnIndex(Contacts.Phones.NUMBER);
                                String number = pcs.getString(a2);
                                if (null == name)
                                {
                                    name = "";
                                }
                                if (null == number)
                                {
                                    number = "";
                                }
                                if (number.equals(""))
                                {
                                    number = "N";
                                }
                                // Names of up to 15 characters are kept whole; longer ones keep 14
                                // characters plus "...", e.g. "Alexandra Montgomery" (20 chars)
                                // becomes "Alexandra Mont...:\n".
                                if (name.length() <= 15)
                                {
                                    try
                                    {
                                        // Writes outside returnValue are caught and logged here,
                                        // so the loop continues and addCount still advances past
                                        // that contact.
                                        returnValue[addCount] = name + ":\n";
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    // Numbers longer than 100 characters keep their first 99
                                    // characters plus "...", 102 characters in all.
                                    if (number.length() <= 100)
                                    {
                                        try
                                        {
                                            returnValue[addCount] += number;
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    } else if (number.length() > 100)
                                    {
                                        // A range check is used here instead of a catch; an
                                        // out-of-range slot is simply left out.
                                        if ((addCount >= 0)
                                                && (addCount < returnValue.length))
                                        {
                                            returnValue[addCount] += number.substring(
                                                    0, 99) + "...";
                                        }
                                    }
                                } else if (name.length() > 15)
                                {
                                    try
                                    {
                                        returnValue[addCount] = name.substring(
                                                0, 14) + "...:\n";
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    if (number.length() <= 100)
                                    {
                                        try
                                        {
                                            returnValue[addCount] += number;
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    } else if (number.length() > 100)
                                    {
                                        try
                                        {
                                            returnValue[addCount] += number.substring(
                                                    0, 99) + "...";
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                // The comparison uses the full name, not the truncated text, and
                                // String.equals is exact and case-sensitive. An empty input never
                                // selects a row.
                                if (!inputText.equals("")
                                        && name.equals(inputText))
                                {
                                    checkedPosition = addCount;
                                    try
                                    {
                                        selectedContactText = returnValue[addCount];
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                                addCount++;
                            } else if (pcs.getCount() > 1)
                            {
                                // Adds one entry per number, each repeating the name; if the name
                                // matches, checkedPosition ends up on the last of them.
                                while (null != pcs && pcs.moveToNext())
                                {
                                    int a2 = pcs.getColumnIndex(Contacts.Phones.NUMBER);
                                    String number = pcs.getString(a2);
                                    if (null == name)
                                    {
                                        name = "";
                                    }
                                    if (null == number)
                                    {
                                        number = "";
                                    }
                                    if (number.equals(""))
                                    {
                                        number = "N";
                                    }
                                    if (name.length() <= 15)
                                    {
                                        // These writes have no local catch: an out-of-range index
                                        // reaches the outer catch, which ends the query and
                                        // returns the entries built so far.
                                        returnValue[addCount] = name + ":\n";
                                        if (number.length() <= 100)
                                        {
                                            returnValue[addCount] += number;
                                        } else if (number.length() > 100)
                                        {
                                            returnValue[addCount] += number.substring(
                                                    0, 99) + "...";
                                        }
                                    } else if (name.length() > 15)
                                    {
                                        returnValue[addCount] = name.substring(
                                                0, 14) + "...:\n";
                                        if (number.length() <= 100)
                                        {
                                            returnValue[addCount] += number;
                                        } else if (number.length() > 100)
                                        {
                                            returnValue[addCount] += number.substring(
                                                    0, 99) + "...";
                                        }
                                    }
                                    if (!inputText.equals("")
                                            && name.equals(inputText))
                                    {
                                        checkedPosition = addCount;
                                        selectedContactText = returnValue[addCount];
                                    }
                                    addCount++;
                                }
                            }
                            pcs.close();
                        }
                        boolean j = phoneCursor.moveToNext();
                        if (j == false)
                        {
                            break;
                        }
                    }
                } else
                {
                    // No matching person, so no row will be checked.
                    checkedPosition = NO_POSITION;
                }
                phoneCursor.close();
            }
        } catch (Exception e)
        {
            // Any failure is logged and the partly filled returnValue is returned.
            e.printStackTrace();
        } finally
        {
            // closeCursor skips cursors already closed in the try, so these calls only close
            // cursors left open by an exception.
            closeCursor(pcs);
            closeCursor(nameCursor);
            closeCursor(phoneCursor);
        }
        return returnValue;
    }

    private static void closeCursor(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

    /**
     * Runs on loadThread and reads the search box from that thread. The two loops filter
     * contactEntries: the first counts the entries to keep so that filteredEntries can be sized
     * exactly, and the second copies them.
     */
    public synchronized void run()
    {
        String N_number = "N";
        int filteredEntryLenth = 0;
        int valuesCount = 0;
        try
        {
            contactEntries = queryContacts(searchBox.getText().toString());
            for (int i = 0; i < contactEntries.length; i++)
            {
                // Every filled entry ends in ":\n" plus at least one char, so charAt(length - 1)
                // is in range. A null slot is skipped.
                if (contactEntries[i] != null && !String.valueOf(
                        contactEntries[i].charAt(contactEntries[i].length() - 1))
                        .equals(N_number))
                {
                    filteredEntryLenth++;
                }

            }
            // Copies the kept entries in order and translates checkedPosition. For example,
            // contactEntries ["Ann:\nN", "Bob:\n123"] with checkedPosition 1 gives filteredEntries
            // ["Bob:\n123"] and checkedPosition 0. A checked entry that was dropped leaves
            // NO_POSITION.
            filteredEntries = new String[filteredEntryLenth];
            int filteredChecked = NO_POSITION;
            for (int i = 0; i < contactEntries.length; i++)
            {
                if (contactEntries[i] != null && !String.valueOf(
                        contactEntries[i].charAt(contactEntries[i].length() - 1))
                        .equals(N_number))
                {
                    if (valuesCount < filteredEntries.length)
                    {
                        filteredEntries[valuesCount] = contactEntries[i];
                    }
                    if (i == checkedPosition)
                    {
                        filteredChecked = valuesCount;
                    }
                    valuesCount++;
                }

            }
            checkedPosition = filteredChecked;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Sent whether or not the load threw, always with what = 0, so each load ends with one
        // message.
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new PickContactsRefreshHandler(this);

    /**
     * Installs a new ArrayAdapter over filteredEntries on every call, then re-applies the
     * selection from the last load.
     */
    public final void updateAdapter()
    {
        setListAdapter(new ArrayAdapter<String>(this,
                R.layout.simple_list_item_single_choice, filteredEntries));
        if (checkedPosition >= 0)
        {
            if (listView != null)
            {
                listView.setItemChecked(checkedPosition, true);
            }
            if (confirmButton != null)
            {
                confirmButton.setEnabled(true);
            }
            // Reset so the match is applied once; a later load sets it again if the search text
            // still matches.
            checkedPosition = NO_POSITION;
        } else
        {
            confirmButton.setEnabled(false);
        }
        
        // With an empty search, pendingPosition and pendingText are restored as the selection and
        // confirm is enabled, even when the branch above disabled it.
        if (searchBox.getText().toString().equals("")
                && pendingPosition >= 0)
        {
            listView.setItemChecked(pendingPosition, true);
            selectedContactText = pendingText;
            if (confirmButton != null)
            {
                confirmButton.setEnabled(true);
            }
        }
    }
}
