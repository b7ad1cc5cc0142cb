/*
 * Confirms the highlighted contact in PickContactsNew20 by splitting selectedContactText at its
 * first line break into name and number, then attaching both to the launching intent under
 * PICKER_CONTACT_NAME and PICKER_CONTACT_NUMBER. It then returns that intent with RESULT_OK and
 * finishes the picker.
 */
package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ConfirmContactClickListener20 implements View.OnClickListener
{
    final PickContactsNew20 pickContacts20;

    ConfirmContactClickListener20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void onClick( View view )
    {
        NBSEventTraceEngine.onClickEventEnter( view, this );
    	int i = 0;
        String contactNumber = "";
    	String contactName = "";
        // The selected entry holds the name and the number separated by a line break
        while(i < pickContacts20.selectedContactText.length())
        {
       		if ( String.valueOf(pickContacts20.selectedContactText.charAt(i)).equals( "\n" ) )
       		{
       			// The number is the text after the break, and the name ends one character before
       			// it; with "Bo:" then a break then "42", the break is at index 3, so the number is
       			// "42" and the name is "Bo".
       			contactNumber = pickContacts20.selectedContactText.substring( i + 1 );
       			contactName = pickContacts20.selectedContactText.substring( 0, i - 1 );
       			break;
       		}
            i++;
        }
        // If no break exists, both strings stay empty, so the toast is shown and empty extras are
        // still returned with RESULT_OK.
        if ( null != contactNumber && contactNumber.trim().equals( "" ))
        {
			ToastUtil.showToast( pickContacts20, pickContacts20.getString( R.string.chosse_toast ) );
		}

    	pickContacts20.pickIntent = pickContacts20.getIntent();
        pickContacts20.pickIntent.putExtra( "PICKER_CONTACT_NUMBER", contactNumber );
        pickContacts20.pickIntent.putExtra( "PICKER_CONTACT_NAME", contactName );
        pickContacts20.setResult( Activity.RESULT_OK, pickContacts20.pickIntent );
        pickContacts20.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
