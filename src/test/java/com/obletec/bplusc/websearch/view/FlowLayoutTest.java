package com.obletec.bplusc.websearch.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.websearch.HotWord;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private static HotWord word(String name, String isHot) {
        HotWord word = new HotWord();
        word.wordName = name;
        word.isHot = isHot;
        return word;
    }

    @Test
    public void hotWordsFillTheLabelsAndOnlyHotOnesGetTheMainStyle() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context, null);
        for (int i = 0; i < 3; i++) {
            layout.addView(new TextView(context));
        }

        layout.setLabels(Arrays.asList(word("三体", "1"), word("活着", "0")));

        TextView hot = (TextView) layout.getChildAt(0);
        TextView plain = (TextView) layout.getChildAt(1);
        assertEquals("三体", hot.getText().toString());
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(R.drawable.web_search_main_hot_lebel, shadowOf(hot.getBackground()).getCreatedFromResId());
        assertEquals("活着", plain.getText().toString());
        assertEquals(R.drawable.web_search_hot_lebel, shadowOf(plain.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
    }

    private static View sized(Context context, int width) {
        View child = new View(context);
        child.setLayoutParams(new ViewGroup.MarginLayoutParams(width, 40));
        return child;
    }

    @Test
    public void labelsFillingThreeRowsAllStayShown() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context, null);
        for (int i = 0; i < 3; i++) {
            TextView label = new TextView(context);
            label.setLayoutParams(new ViewGroup.MarginLayoutParams(300, 40));
            layout.addView(label);
        }
        layout.setLabels(Arrays.asList(word("三体", "0"), word("活着", "0"), word("围城", "0")));

        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        assertEquals(120, layout.getMeasuredHeight());
        for (int i = 0; i < 3; i++) {
            assertEquals("label " + i, View.VISIBLE, layout.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void aWrappedLayoutIsAsWideAsItsWidestRow() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context, null);
        // rows of 50+40, 60 and 50 in at most 100 px
        for (int width : new int[] {50, 40, 60, 50}) {
            layout.addView(sized(context, width));
        }

        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(90, layout.getMeasuredWidth());
        assertEquals(120, layout.getMeasuredHeight());
    }
}
