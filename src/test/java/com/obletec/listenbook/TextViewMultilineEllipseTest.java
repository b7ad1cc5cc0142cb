package com.obletec.listenbook;

import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book description that wraps its text over lines of its own. */
@RunWith(RobolectricTestRunner.class)
public class TextViewMultilineEllipseTest {

    @Test(timeout = 10000)
    public void aViewNarrowerThanALetterStillWrapsItsText() {
        TextViewMultilineEllipse view = new TextViewMultilineEllipse(RuntimeEnvironment.getApplication());
        view.setText("ab cd");
        view.measure(MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertTrue(view.getMeasuredHeight() > 0);
    }
}
