package com.obletec.bplusc.websearch.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice search's failure panel: an unrecognised phrase offers the search history. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchFailureDialogTest {

    @Test
    public void aNetworkErrorAfterARecognitionErrorShowsNoHistory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("history_strs", Context.MODE_PRIVATE).edit().putString("history",
                "{\"commonSearchHistory\":[{\"keyword\":\"三体\"},{\"keyword\":\"活着\"}]}").commit();
        VoiceSearchFailureDialog dialog = new VoiceSearchFailureDialog(activity);
        View first = dialog.findViewById(com.renvilia.reader.ui.R.id.recognize_history_1_txt);

        dialog.showError(1, "hmm");
        assertEquals(View.VISIBLE, first.getVisibility());

        dialog.showError(1, activity.getString(com.obletec.web.R.string.network_error_hint));
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(com.renvilia.reader.ui.R.id.recognize_history_2_txt).getVisibility());
    }
}
