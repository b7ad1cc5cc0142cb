package com.obletec.bplusc.personal;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.personal.dialog.SignatureDialog;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The signature of the personal data page: at 30 characters the dialog warns, more are refused on
 * OK, and a signature within the limit goes to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureDialogTest {

    @Test
    public void aSignatureOverThirtyCharactersIsRefused() {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> entered = new ArrayList<String>();
        SignatureDialog dialog = new SignatureDialog(page);
        dialog.setListener(new PersonalEditListener() {
            public void onInput(String text) {
                entered.add(text);
            }

            public void onSelect(int i) {
            }

            public void onSelectText(String text) {
            }
        });
        dialog.show();
        android.widget.EditText edit = (android.widget.EditText) dialog.findViewById(R.id.signature_edit);
        View ok = dialog.findViewById(com.obletec.web.R.id.button_ok);

        edit.setText("0123456789012345678901234567890");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.show_message).getVisibility());
        AppLauncher.tap(ok);
        assertTrue(entered.isEmpty());
        android.widget.TextView toast = (android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(page.getString(com.obletec.web.R.string.signature_lengh_exceed_tip), toast.getText().toString());

        // the clear button shows its picture and a tap on it empties the field
        android.widget.ImageButton clean = (android.widget.ImageButton) dialog.findViewById(R.id.clean);
        assertTrue("the clear button shows a picture", clean.getDrawable() != null);
        AppLauncher.tap(clean);
        assertEquals("", edit.getText().toString());

        edit.setText("reading every night");
        AppLauncher.tap(ok);
        assertEquals("reading every night", entered.get(0));
    }
}
