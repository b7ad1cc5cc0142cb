package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paper reader's bottom toolbar: each toggle slides it out or in, and the end of the slide commits the state. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderToolbarTest {

    /** Runs the bar's current slide to its end, as drawing would, then lets the posted task run. */
    private static void finishSlide(View bar) {
        Animation animation = bar.getAnimation();
        assertNotNull("toggle starts a slide", animation);
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(10000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toggleHidesThenShowsTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.simple_paper_readonline, null);
        activity.setContentView(root);
        MnPaperReaderToolbar toolbar = (MnPaperReaderToolbar) root.findViewById(R.id.readerToolbar);
        View bar = toolbar.findViewById(R.id.bottomtoolbar);

        toolbar.toggle();
        assertTrue(toolbar.animating);
        toolbar.toggle(); // ignored while the slide runs
        finishSlide(bar);
        assertFalse(toolbar.animating);
        assertFalse(toolbar.visible);
        assertEquals(View.GONE, toolbar.getVisibility());

        toolbar.toggle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        finishSlide(bar);
        assertTrue(toolbar.visible);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }
}
