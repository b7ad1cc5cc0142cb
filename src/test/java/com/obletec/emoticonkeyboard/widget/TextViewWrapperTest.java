package com.obletec.emoticonkeyboard.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A text view that cuts its text after two lines and ends it with "...". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewWrapperTest {

    /** A long run of letters with no space: the cut text fits two lines and the next frame leaves it. */
    @Test
    public void aLongWordIsCutOnceIntoTwoLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewWrapper view = new TextViewWrapper(activity);
        view.setText("hahahahahahahahahahahahahahahahahahahahahahahahahahahahahahahahahahaha");
        activity.setContentView(view, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 2; frame++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 200, view.getMeasuredHeight());
            view.draw(new Canvas(bitmap));
        }
        assertEquals(2, view.getLineCount());
        assertTrue(view.getText().toString().endsWith("ha..."));
        assertFalse(view.isLayoutRequested());
    }
}
