package com.obletec.bplusc.reader.listeningbook;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the listener that the chapter has ended, when chapters do not follow on by themselves.
 */
final class ListeningCompleteDialog extends AlertDialog
{
    ListeningCompleteDialog(Context context)
    {
        super(context);
        setMessage(context.getString(com.renvilia.reader.ui.R.string.listening_chapter_complete));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setCanceledOnTouchOutside(true);
    }
}
