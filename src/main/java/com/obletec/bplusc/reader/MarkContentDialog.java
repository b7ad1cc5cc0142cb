package com.obletec.bplusc.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.RatingBar;

/**
 * Lets the reader score a book from one to five stars. The book's content id travels in the
 * arguments, so the dialog survives being recreated by its FragmentManager.
 */
public class MarkContentDialog extends DialogFragment
{
    private static final String CONTENT_ID = "contentId";

    public static MarkContentDialog newInstance(String contentId)
    {
        MarkContentDialog dialog = new MarkContentDialog();
        Bundle args = new Bundle();
        args.putString(CONTENT_ID, contentId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        RatingBar ratingBar = new RatingBar(getActivity());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        return new AlertDialog.Builder(getActivity())
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
