package com.obletec.emoticonkeyboard;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.emoticonkeyboard.widget.EmoticonsEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The emoticon keyboard: its switch shows the emoticon pages, a tapped
 * emoticon goes into the text as an image and the delete key takes it away whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MiguEmoticonsKeyBoardTest {

    @Test
    public void aTappedEmoticonGoesIntoTheTextAsAnImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EmoticonsEditText edit = new EmoticonsEditText(activity);
        MiguEmoticonsKeyBoard keyboard = new MiguEmoticonsKeyBoard(activity, null);
        root.addView(edit);
        root.addView(keyboard);
        activity.setContentView(root);
        MiguKeyboardHelper.initKeyBoard(activity, edit, keyboard);

        keyboard.switchKeyBoard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiguEmoticonsKeyBoard.FUNC_TYPE_EMOTION, keyboard.mKeyboardContainer.getCurrentFuncKey());
        assertEquals(View.VISIBLE, keyboard.mKeyboardContainer.getVisibility());

        ViewGroup page = (ViewGroup) keyboard.mEmoticonsFuncView.getChildAt(0);
        View first = page.getChildAt(0);
        AppLauncher.tap(first);
        String code = first.getContentDescription().toString();
        assertEquals(code, edit.getText().toString());
        assertTrue(edit.getText().getSpans(0, code.length(), ImageSpan.class).length == 1);

        // The delete key takes the whole emoticon away, not only its last character.
        AppLauncher.tap(page.getChildAt(page.getChildCount() - 1));
        assertEquals("", edit.getText().toString());
    }
}
