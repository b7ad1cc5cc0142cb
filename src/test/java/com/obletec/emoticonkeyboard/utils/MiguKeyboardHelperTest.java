package com.obletec.emoticonkeyboard.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.widget.TextView;

import com.obletec.emoticonkeyboard.widget.EmoticonSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiguKeyboardHelperTest {

    @Test
    public void knownEmoticonCodesInANoteShowAsImages() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        MiguKeyboardHelper.spannableEmoticonFilter(view, "good[微笑] and [nothing][心碎]");

        Spanned text = (Spanned) view.getText();
        EmoticonSpan[] spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("good[微笑] and [nothing][心碎]", text.toString());
    }
}
