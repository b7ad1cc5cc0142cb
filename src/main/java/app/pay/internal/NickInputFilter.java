package app.pay.internal;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * What a nickname may hold: letters, digits, Chinese characters, "_" and "-"; any other character
 * typed or pasted is left out.
 */
public final class NickInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || (c >= '\u4e00' && c <= '\u9fa5')) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
