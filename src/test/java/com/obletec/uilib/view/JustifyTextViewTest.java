package com.obletec.uilib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The listening book's description, drawn justified line by line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JustifyTextViewTest {

    @Test
    public void aLineOpeningWithTwoSpacesShowsEveryCharacterAfterThem() {
        JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication());
        view.setText("  abcdefghij klmnopqrst uvwxyzabcd efghijklmn opqrstuvwx");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 200, view.getMeasuredHeight());
        String firstLine = view.getText().toString().substring(0, view.getLayout().getLineEnd(0));

        final StringBuilder drawn = new StringBuilder();
        final float[] firstBaseline = {Float.NaN};
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (Float.isNaN(firstBaseline[0])) {
                    firstBaseline[0] = y;
                }
                if (y == firstBaseline[0]) {
                    drawn.append(text);
                }
            }
        };
        view.draw(canvas);

        assertTrue(view.getLineCount() > 1);
        assertEquals(firstLine, drawn.toString());
    }
}
