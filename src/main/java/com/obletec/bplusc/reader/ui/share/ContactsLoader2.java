package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import java.util.ArrayList;

/**
 * Searches the device contacts for a keyword typed into a share screen's contact field.
 */
public final class ContactsLoader2
{
    /**
     * The contacts whose name or phone number contains the keyword (names compared ignoring
     * case), in the order ContactsLoader reads them. Null when the contacts cannot be read.
     */
    public static ArrayList<AddressInfo> searchContacts(final Context context, final String keyword) {
        final ArrayList<AddressInfo> all = ContactsLoader.loadPhoneContacts(context);
        if (all == null) {
            return null;
        }
        final String key = keyword == null ? "" : keyword.toLowerCase();
        final ArrayList<AddressInfo> found = new ArrayList<AddressInfo>();
        for (AddressInfo info : all) {
            final String name = info.getName() == null ? "" : info.getName().toLowerCase();
            final String phone = info.getPhoneNumber() == null ? "" : info.getPhoneNumber();
            if (name.contains(key) || phone.contains(key)) {
                found.add(info);
            }
        }
        return found;
    }
}
