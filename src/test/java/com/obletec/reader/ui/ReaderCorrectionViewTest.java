package com.obletec.reader.ui;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obletec.reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reporting an error in the book: the form lists the checked error types when submitted. */
@RunWith(RobolectricTestRunner.class)
public class ReaderCorrectionViewTest {

    private final List<String> calls = new ArrayList<String>();
    private ReaderCorrectionView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ReaderCorrectionView(activity);
        // nothing in the app shows the form (no reader creates it): here it shows on a window of its own
        activity.setContentView(view);
        view.setListener(new ReaderCorrectionView.CorrectionListener() {
            @Override
            public void onErrorTypeSelected() {
                calls.add("other");
            }

            @Override
            public void onReportError(String errorText, String detailText) {
                calls.add(errorText + "|" + detailText);
            }
        });
    }

    private CheckBox box(int id) {
        return (CheckBox) view.findViewById(id);
    }

    @Test
    public void checkedTypesAreReported() {
        TextView submit = (TextView) view.findViewById(R.id.reader_report_error_tv);
        AppLauncher.tap(box(R.id.error_type_1_cb));
        assertTrue(submit.isEnabled());
        // a tap on a type's label toggles its box
        AppLauncher.tap(view.findViewById(R.id.error_type_3_tv));
        assertTrue(box(R.id.error_type_3_cb).isChecked());
        AppLauncher.tap(submit);
        assertEquals("1,3|null", calls.get(0));
    }

    @Test
    public void uncheckingEverythingDisablesSubmitAndOtherAsksForText() {
        TextView submit = (TextView) view.findViewById(R.id.reader_report_error_tv);
        AppLauncher.tap(box(R.id.error_type_2_cb));
        AppLauncher.tap(box(R.id.error_type_2_cb));
        assertFalse(submit.isEnabled());
        AppLauncher.tap(box(R.id.error_type_8_cb));
        assertEquals("other", calls.get(0));
        // Other alone leaves the submit disabled: a tap on it sends nothing
        assertFalse(submit.isEnabled());
        AppLauncher.tap(submit);
        assertEquals(1, calls.size());
    }
}
