/*
 * Key listener for the search box that treats Enter as a request to hide the soft keyboard, using
 * the search box's window token and input method service.
 */
package com.obletec.bplusc.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchImeEnterKeyListener implements View.OnKeyListener
{
    final PickContactsNew pickContacts;

    SearchImeEnterKeyListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final boolean onKey( View view, int keyCode, KeyEvent event )
    {
        // Starts false, so every key other than Enter is left to the normal handling of the field.
        boolean hasHandled = false;
        // Returning true for both key down and key up consumes Enter entirely.
        if ( keyCode == KeyEvent.KEYCODE_ENTER )
        {
            ( (InputMethodManager) this.pickContacts.searchBox.getContext().getSystemService( Context.INPUT_METHOD_SERVICE ) ).hideSoftInputFromWindow( this.pickContacts.searchBox.getWindowToken(),
                    2 );
            hasHandled = true;
        }
        return hasHandled;
    }
}
