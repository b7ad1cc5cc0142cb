package com.cmcc.migusso.sdk.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cmcc.migusso.ssoutil.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in SDK's framed text field: its inner field fills the frame less an 11 dp margin. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditTextTest {

    @Test
    public void aFieldMadeWithAStyleMeasuresItsInnerField() {
        HomeEditText field = new HomeEditText(RuntimeEnvironment.getApplication(), null, 0);
        field.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        int margin = ResUtil.dp2px(RuntimeEnvironment.getApplication(), 11.0F);
        assertEquals(400 - margin * 2, field.getChildAt(0).getLayoutParams().width);
    }
}
