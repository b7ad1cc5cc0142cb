package com.solnorix.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagTextTest {

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheTextOfTheIntentOnGalleryPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagText.class).putExtra("textC", "Chapter one");
        MagText activity = Robolectric.buildActivity(MagText.class, intent).setup().get();

        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof Gallery);
        Gallery gallery = (Gallery) content;
        assertEquals(10, gallery.getAdapter().getCount());
        assertEquals("Chapter one", findText(gallery).getText().toString());
    }

    @Test
    public void theFirstPageStaysInViewBesideItsOwnNextPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagText.class).putExtra("textC", "Chapter one");
        MagText activity = Robolectric.buildActivity(MagText.class, intent).setup().get();
        Gallery gallery = (Gallery) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // one view for every page was laid out again at each next page's place, off the screen
        assertNotSame(gallery.getChildAt(0), gallery.getChildAt(1));
        assertTrue(gallery.getSelectedView().getRight() <= gallery.getWidth());
    }
}
