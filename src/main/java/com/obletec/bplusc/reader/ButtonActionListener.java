/*
 * Callback for reader bar buttons, reporting presses and clicks separately by action.
 */
package com.obletec.bplusc.reader;

import com.obletec.config.action.ReaderAction;

public interface ButtonActionListener { 
    void onButtonPressed(ReaderAction btnType);
    
    void onButtonClicked(ReaderAction btnType);
}
