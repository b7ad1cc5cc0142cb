/*
 * Stand-in for the text checks of an outside core library (lib.core.lang.text) that no registry
 * serves: only the check that the app calls.
 */
package lib.core.lang.text;

public class StringCheck {

    /** True when the text is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
