/*
 * Reads phone contacts and recent-contact picks into AddressInfo lists. loadPhoneContacts walks
 * the phone data rows sorted by sort key and drops any row that repeats the previous row's name
 * and number. It strips a leading +86 or 86 from each number and starts every entry unselected and
 * disabled. findRecentContacts parses the stored recent list and returns, for each recent pick,
 * the first loaded contact with the same name and number.
 */
package com.obletec.bplusc.reader.ui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ContactsLoader
{
    @SuppressLint({ "InlinedApi" })
    public static ArrayList<AddressInfo> loadPhoneContacts(final Context context) {
        ArrayList<AddressInfo> list;
        try {
            // On API level 4 no query is made and the method returns null.
            if (Build.VERSION.SDK_INT == 4) {
                list = null;
            }
            else {
                list = new ArrayList<AddressInfo>();
                final String[] projection = { "display_name", "data1", "photo_id", "raw_contact_id", "sort_key" };
                final Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, (String)null, (String[])null, "sort_key COLLATE LOCALIZED ASC");
                // The loop runs while the position is before getCount, so an empty cursor adds
                // nothing; a null cursor throws and the catch returns null.
                query.moveToFirst();
                String replaceAll = "";
                String string = "";
                while (query.getCount() > query.getPosition()) {
                    final AddressInfo addressInfo = new AddressInfo(context);
                    final String number = query.getString(query.getColumnIndex("data1"));
                    final String s = query.getString(query.getColumnIndex("display_name"));
                    final String s2 = query.getString(query.getColumnIndex("photo_id"));
                    // Whitespace is removed first, so "+86 12 34" becomes "+861234" and then
                    // "1234".
                    String replaceAll2 = number.replaceAll("\\s*", "");
                    // skip a row that repeats the previous name and number
                    if (!s.equalsIgnoreCase(string) || !replaceAll2.equalsIgnoreCase(replaceAll)) {
                        addressInfo.setName(s);
                        addressInfo.setRawContactId(s2);
                        if (replaceAll2.startsWith("+86")) {
                            replaceAll2 = replaceAll2.substring(3, replaceAll2.length());
                        }
                        else if (replaceAll2.startsWith("86")) {
                            replaceAll2 = replaceAll2.substring(2, replaceAll2.length());
                        }
                        addressInfo.setPhoneNumber(replaceAll2);
                        addressInfo.setSelected(false);
                        addressInfo.setEnabled(false);
                        list.add(addressInfo);
                    }
                    query.moveToNext();
                    // The previous-row values are updated for every row, skipped ones included, so
                    // a run of identical rows keeps only its first row.
                    replaceAll = number.replaceAll("\\s*", "");
                    string = s;
                }
                query.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as one from a null name or number, yields null rather than a
            // partial list.
            list = null;
        }
        return list;
    }
    
    public static ArrayList<AddressInfo> findRecentContacts(final Context context, final ArrayList<AddressInfo> list) {
        final ArrayList<AddressInfo> recents = new ArrayList<AddressInfo>();
        ArrayList<AddressInfo> matched = new ArrayList<AddressInfo>();
        // An absent or empty "recent" preference makes the method return null, not an empty list.
        final String string = context.getSharedPreferences("recent_contacts", Context.MODE_PRIVATE).getString("recent", "");
        if (string != null && !string.equalsIgnoreCase("")) {
            try {
                final JSONObject init = NBSJSONObjectInstrumentation.init(string);
                final JSONArray jsonArray = new JSONArray();
                final JSONArray jsonArray2 = init.getJSONArray("recents");
                // The array is read from its last element to its first, so recents holds the
                // stored entries in reverse order.
                for (int i = jsonArray2.length(); i > 0; --i) {
                    final JSONObject jsonObject = jsonArray2.getJSONObject(i - 1);
                    final AddressInfo addressInfo = new AddressInfo(context);
                    addressInfo.setName(jsonObject.getString("name"));
                    addressInfo.setPhoneNumber(jsonObject.getString("phone"));
                    recents.add(addressInfo);
                }
            }
            catch (JSONException ex) {
                // A parse error keeps the entries read before it, and the matching below still
                // runs.
                ex.printStackTrace();
            }
            for (int j = 0; j < recents.size(); ++j) {
                for (int k = 0; k < list.size(); ++k) {
                    final String name = recents.get(j).getName();
                    // Whitespace is removed from stored numbers before matching but no 86 prefix
                    // is stripped, so a stored "+8612345" does not equal a loaded "12345".
                    final String replaceAll = recents.get(j).getPhoneNumber().replaceAll("\\s*", "");
                    if (list.get(k).getName().equalsIgnoreCase(name) && list.get(k).getPhoneNumber().equalsIgnoreCase(replaceAll)) {
                        matched.add(list.get(k));
                        // The break keeps at most one match per recent pick, but the same contact
                        // can still appear twice if two picks match it.
                        break;
                    }
                }
            }
        }
        else {
            matched = null;
        }
        return matched;
    }
}
