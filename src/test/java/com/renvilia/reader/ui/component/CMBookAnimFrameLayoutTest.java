package com.renvilia.reader.ui.component;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page animation's frame. */
@RunWith(RobolectricTestRunner.class)
public class CMBookAnimFrameLayoutTest {

    @Test
    public void measuresToTheSpaceItIsGiven() {
        CMBookAnimFrameLayout frame = new CMBookAnimFrameLayout(RuntimeEnvironment.getApplication());
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(480, frame.getMeasuredWidth());
        assertEquals(800, frame.getMeasuredHeight());
    }
}
