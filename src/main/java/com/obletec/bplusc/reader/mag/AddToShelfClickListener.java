/*
 * Click handler that closes the tools bar popups and then passes its owning MagazineReader to the
 * static addToBookshelf. The click-tracing enter and exit calls bracket this work.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AddToShelfClickListener implements View.OnClickListener
{
    AddToShelfClickListener(MagazineReader owner)
    {
        reader = owner;
    }
    
    final MagazineReader reader;
    
    @Override
    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        // No network check here: the menu is hidden and addToBookshelf checks the network itself.
        reader.toolsBar.hideAllPopups();
        // The static form takes the reader as an argument, unlike the instance addToBookshelf that
        // ReaderButtonHandler calls.
        MagazineReader.addToBookshelf(reader);
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
