package com.obletec.bplusc.personal;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nickname page refuses an empty or too short nickname before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PersonalModifyNickNameActivityTest {

    @Test
    public void emptyOrShortNicknameIsRefused() {
        PersonalModifyNickNameActivity activity =
                Robolectric.buildActivity(PersonalModifyNickNameActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.modify_input_text);
        View confirm = activity.findViewById(R.id.confirm_modify__btn);
        TextView alarm = (TextView) activity.findViewById(R.id.modify_nickname_alarm_text);

        input.setText("   ");
        AppLauncher.tap(confirm);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        assertEquals(activity.getString(com.obletec.web.R.string.input_empty), alarm.getText().toString());

        input.setText(" ab ");
        AppLauncher.tap(confirm);
        assertEquals(activity.getString(com.obletec.web.R.string.input_too_short), alarm.getText().toString());
    }
}
