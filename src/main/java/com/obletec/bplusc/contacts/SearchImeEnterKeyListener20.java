/*
 * Key listener for the PickContactsNew20 search box that hides the soft keyboard on Enter, through
 * the input method service and the search box's window token.
 */
package com.obletec.bplusc.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchImeEnterKeyListener20 implements View.OnKeyListener
{
    final PickContactsNew20 pickContacts20;

    SearchImeEnterKeyListener20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final boolean onKey( View view, int keyCode, KeyEvent event )
    {
        // Starts false, so keys other than Enter are reported unhandled and keep their usual
        // effect.
        boolean hasHandled = false;
        // Both key down and key up return true, so Enter never reaches the field.
        if ( keyCode == KeyEvent.KEYCODE_ENTER )
        {
            ( (InputMethodManager) pickContacts20.searchBox.getContext().getSystemService( Context.INPUT_METHOD_SERVICE ) ).hideSoftInputFromWindow( pickContacts20.searchBox.getWindowToken(),
                    2 );
            hasHandled = true;
        }
        return hasHandled;
    }
}
