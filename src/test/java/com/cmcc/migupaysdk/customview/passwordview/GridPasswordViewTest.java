package com.cmcc.migupaysdk.customview.passwordview;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pay password grid: typed digits fill the cells in turn, delete empties the last one. */
@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    @Test
    public void typedDigitsFillTheCellsAndTheFullPasswordIsReportedOnce() {
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<String>();
        final List<String> finished = new ArrayList<String>();
        view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                changes.add(psw);
            }

            @Override
            public void onInputFinish(String psw) {
                finished.add(psw);
            }
        });

        for (char c : "123456".toCharArray()) {
            view.inputView.append(String.valueOf(c));
        }
        assertEquals("123456", view.getPassWord());
        assertEquals("1", view.inputView.getText().toString());
        assertEquals("6", view.viewArr[5].getText().toString());
        assertEquals("[123456]", finished.toString());
        assertEquals("12345", changes.get(4));

        // a seventh digit has no cell left
        view.inputView.append("7");
        assertEquals("123456", view.getPassWord());

        view.inputView.onCreateInputConnection(new EditorInfo())
                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12345", view.getPassWord());
        assertEquals("", view.viewArr[5].getText().toString());
        assertEquals("[123456]", finished.toString());
    }
}
