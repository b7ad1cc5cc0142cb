package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The star rating row. */
@RunWith(RobolectricTestRunner.class)
public class CustomRatingBarTest {

    @Test
    public void starsBuiltAgainWithANewSizeReplaceTheOldRow() {
        CustomRatingBar bar = new CustomRatingBar(RuntimeEnvironment.getApplication());
        bar.initStars(RuntimeEnvironment.getApplication(), 3.5f);
        bar.setStarSize(20, 20);
        bar.initStars(RuntimeEnvironment.getApplication(), 3.5f);
        assertEquals(1, bar.getChildCount());
        assertEquals(20, ((LinearLayout) bar.getChildAt(0)).getChildAt(0).getLayoutParams().width);
    }
}
