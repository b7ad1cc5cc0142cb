package com.obletec.emoticonkeyboard.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Turns emoticon codes in the text of an EmoticonsEditText into images, each time the text
 * changes (see EmoticonsEditText.addEmoticonFilter).
 */
public abstract class EmoticonFilter {

    /** Called with the edit's new text and the range onTextChanged reported. */
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /**
     * The image of an emoticon: name is a resource id in decimal, or the name of a drawable or
     * mipmap resource of the app; null when there is none.
     */
    public static Drawable getDrawable(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int resId;
        if (TextUtils.isDigitsOnly(name)) {
            resId = Integer.parseInt(name);
        } else {
            resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (resId == 0) {
                resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            }
        }
        if (resId == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
