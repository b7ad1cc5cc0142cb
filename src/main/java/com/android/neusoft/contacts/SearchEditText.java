package com.android.neusoft.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CursorAdapter;
import android.widget.EditText;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class SearchEditText extends EditText{

    /**
     * The MODE_MASK_ flags take the top four bits and are ORed onto a small mode number below
     * them. MODE_MASK_PICKER is the int sign bit, so every mode that carries it is negative.
     */
    final int MODE_MASK_PICKER            = 0x80000000;
    final int MODE_MASK_NO_PRESENCE       = 0x40000000;
    final int MODE_MASK_NO_FILTER         = 0x20000000;
    final int MODE_MASK_CREATE_NEW        = 0x10000000;

    // The following filter modes are mutually exclusive
    final int MODE_UNKNOWN                = 0;
    final int MODE_GROUP                  = 5;
    final int MODE_ALL_CONTACTS           = 10;
    final int MODE_WITH_PHONES            = 15;
    final int MODE_STARRED                = 20;
    final int MODE_FREQUENT               = 30;
    final int MODE_STREQUENT              = 35;

    // The following pick and insert modes are mutually exclusive
    final int MODE_PICK_CONTACT           = 40 | MODE_MASK_PICKER;
    final int MODE_PICK_OR_CREATE_CONTACT = 42 | MODE_MASK_PICKER | MODE_MASK_CREATE_NEW;
    final int MODE_INSERT_OR_EDIT_CONTACT = 45 | MODE_MASK_PICKER | MODE_MASK_CREATE_NEW;

    final int MODE_PICK_PHONE             = 50 | MODE_MASK_PICKER | MODE_MASK_NO_PRESENCE;

    final int MODE_PICK_POSTAL            = 55 | MODE_MASK_PICKER | MODE_MASK_NO_PRESENCE | MODE_MASK_NO_FILTER;

    final int MODE_QUERY                  = 60 | MODE_MASK_NO_FILTER;

    final int DEFAULT_MODE                = MODE_ALL_CONTACTS;
    final String NAME_COLUMN = "display_name";

    /**
     * The projection to use when querying instances of {@link Contacts.People}.
     */
    final String[] CONTACTS_PROJECTION = new String[] {
            "_id", // 0
            "display_name", // 1
            "number",//2
            "type",
            "label",
            "starred",
            "primary_phone",
            "primary_email",
    };

    // only for pick contacts with select feature
    final String[] STREQUENT_PROJECTION = new String[] {
        "_id", // 0
        "display_name", // 1
        "number",//2
        "type",
        "label",
        "starred",
        "primary_phone",
        "primary_email",
        "times_contacted",
    };

    /* data set for phone type contact item*/
    final String[] PHONES_PROJECTION = new String[] {
            "_id", // 0
            "display_name", // 1
            "number", // 2
            "type", // 3
            "label", // 4
            "starred" // 5

    };

    /* data set for person&contact mixed type contact item*/
    final String[] CONTACT_METHODS_PROJECTION = new String[] {
            "_id", // 0
            "display_name", // 1
            "data", // 2
            "type", // 3
            "label", //4
            "starred", // 5

    };

    /**
     * These are positions in the projections above. Index 2 is "number" in the contact and phone
     * projections and "data" in CONTACT_METHODS_PROJECTION, so two names share one value. Indexes
     * 6 and 7 exist only in CONTACTS_PROJECTION and STREQUENT_PROJECTION, and index 8 only in
     * STREQUENT_PROJECTION.
     */
    final int ID_COLUMN_INDEX = 0;
    final int NAME_COLUMN_INDEX = 1;
    final int NUMBER_COLUMN_INDEX = 2;
    final int DATA_COLUMN_INDEX = 2;
    final int TYPE_COLUMN_INDEX = 3;
    final int LABEL_COLUMN_INDEX = 4;
    final int STARRED_COLUMN_INDEX = 5;
    final int PRIMARY_PHONE_ID_COLUMN_INDEX = 6;
    final int PRIMARY_EMAIL_ID_COLUMN_INDEX = 7;
    final int SERVER_STATUS_COLUMN_INDEX = 8;

    final int DISPLAY_GROUP_INDEX_ALL_CONTACTS = 0;
    final int DISPLAY_GROUP_INDEX_ALL_CONTACTS_WITH_PHONES = 1;
    final int DISPLAY_GROUP_INDEX_MY_CONTACTS = 2;
    final String GROUP_WITH_PHONES = "android_smartgroup_phone";

    private Context mContext ;

    private String mSortOrder;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(CursorAdapter cadapter, int filterType){
        ContactPreferences.load((Activity) getContext());
        mSortOrder="name COLLATE LOCALIZED ASC";
    }

    /**
     * Must run before doPeopleFilter or doPeopleFilterSim, since both read the context set here.
     */
    public void init(PickContacts.PhoneAdapter cadapter,Context aContext){
        mSortOrder="name COLLATE LOCALIZED ASC";
        mContext = aContext;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mContext == null) {
        }
    }

    /**
     * Returns phone contacts followed by SIM contacts. Each group is sorted by name on its own, so
     * the combined list is two sorted runs, not one.
     */
    public ArrayList<PickContacts.TelephonyInfoInner> doPeopleFilter(String nameLetter){

        ArrayList<PickContacts.TelephonyInfoInner> adapterlist = new ArrayList<PickContacts.TelephonyInfoInner>();

        Cursor c;
        ContentResolver resolver = mContext.getContentResolver();


        c = resolver.query(getPeopleFilterUri(nameLetter), CONTACTS_PROJECTION, null, null, mSortOrder);
        //add contacts, if there are any
        if (c.moveToFirst()) {
            do{
                PickContacts.TelephonyInfoInner ti = new PickContacts.TelephonyInfoInner();
                // A phone id is the phone label text followed by the provider row id, which keeps
                // it apart from the SIM ids built below.
                ti._id =mContext.getString(R.string.label_PHONE)+ c.getString(ID_COLUMN_INDEX);//id
                ti.name= c.getString(NAME_COLUMN_INDEX); //get contacts' name
                ti.number = c.getString(NUMBER_COLUMN_INDEX);//get contacts' number
                ti.label =  mContext.getString(R.string.label_PHONE);//set contacts' position
                adapterlist.add(ti);
            }while(c.moveToNext());
        }
        //close cursor
        c.close();

        //if sim is available ,then add sim contacts
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // when the sim card is ready
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            //get a cursor
            Uri uri_2 = TextUtils.isEmpty(nameLetter) ? Uri.parse("content://icc/adn")
                    : Uri.withAppendedPath(Uri.parse("content://icc/adn/filter"), Uri.encode(nameLetter));
            String[] projection_2= new String[] {"name","phone" };
            c = resolver.query(uri_2, projection_2, null, null, "name COLLATE LOCALIZED ASC");
            //add sim contacts, if there are any
            if (c.moveToFirst()) {
                // SIM rows have no id column in this projection, so the id is the row's position
                // in this query. For example, the third row becomes the SIM label plus "2". The
                // same card entry can get a different id under another filter.
                int i = 0;
                do{
                    PickContacts.TelephonyInfoInner ti = new PickContacts.TelephonyInfoInner();
                    ti._id = mContext.getString(R.string.label_SIM)+i;//id=SIM+i
                    i++;
                    ti.name= c.getString(0); //get contacts' name
                    ti.number = c.getString(1);//get contacts' number
                    ti.label = mContext.getString(R.string.label_SIM);//set contacts' position
                    adapterlist.add(ti);
                }while(c.moveToNext());
            }
            //close cursor
            c.close();
        }
        return adapterlist;

    }

    /**
     * A null or empty filter falls back to the unfiltered people list. Encoding keeps the text as
     * one path segment, so "a b" is sent as "a%20b".
     */
    private Uri getPeopleFilterUri(String filter) {
        if (!TextUtils.isEmpty(filter)) {
            return Uri.withAppendedPath(Contacts.People.CONTENT_FILTER_URI, Uri.encode(filter));
        } else {
            return Contacts.People.CONTENT_URI;
        }
    }


    /**
     * Returns every SIM ADN row sorted by name. The caller owns the cursor and must close it.
     */
    public Cursor doPeopleFilterSim(String filter){
        ContentResolver resolver = mContext.getContentResolver();
        //get a cursor over the sim contacts
        Uri uri = Uri.parse("content://icc/adn");
        String[] projection= new String[] {"name","phone" };
        return resolver.query(uri, projection, null, null, "name COLLATE LOCALIZED ASC");
    }



}
