/*
 * Confirms the highlighted contact: on click it splits selectedContactText at its first line break
 * into a name and a number, puts both on the launching intent as PICKER_CONTACT_NAME and
 * PICKER_CONTACT_NUMBER, returns it with RESULT_OK and finishes the picker.
 */
package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ConfirmContactClickListener implements View.OnClickListener
{
    final PickContactsNew pickContacts;

    ConfirmContactClickListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
    	int i = 0;
        String number = "";
    	String name = "";
        // The selected entry holds the name and the number separated by a line break
        while(i < pickContacts.selectedContactText.length())
        {
       		char c = pickContacts.selectedContactText.charAt(i);
       		if(String.valueOf(c).equals("\n"))
       		{
       			// The number is everything after the break, and the name stops one character
       			// before it; for "Ann:" then a break then "555", the break is at index 4, so
       			// number is "555" and name is substring(0, 3), "Ann".
       			number = pickContacts.selectedContactText.substring(i+1);
       			name = pickContacts.selectedContactText.substring(0,i-1);
       			break;
       		}
            i++;
        }
        // A blank number, including the case where no break was found, shows the toast, but the
        // code still returns RESULT_OK with those strings.
        if(null!=number&&number.trim().equals("")){
			ToastUtil.showToast(pickContacts, pickContacts.getString(R.string.chosse_toast));
		}

    	pickContacts.pickIntent = pickContacts.getIntent();
        pickContacts.pickIntent.putExtra( "PICKER_CONTACT_NUMBER", number );
        pickContacts.pickIntent.putExtra( "PICKER_CONTACT_NAME", name );
        pickContacts.setResult( Activity.RESULT_OK, pickContacts.pickIntent );
        pickContacts.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
