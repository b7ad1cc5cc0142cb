package com.obletec.bplusc.websearch.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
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
}
