/*
 * Masks password text by showing the same character for every source character. The source length
 * is kept, so cursor and selection offsets still match the real text.
 */
package app.pay.internal;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class MaskedPasswordTransformation extends PasswordTransformationMethod {
    String maskText;

    final class MaskedCharSequence  implements CharSequence {
        private MaskedPasswordTransformation transformation = MaskedPasswordTransformation.this;
        private CharSequence src;

        public MaskedCharSequence(CharSequence src) {
            this.src = src;
        }

        /**
         * Only the first character of maskText is used, so maskText must be non-empty. The
         * position is ignored.
         */
        public final char charAt(int position) {
            return this.transformation.maskText.charAt(0);
        }

        public final int length() {
            return this.src.length();
        }

        /**
         * Substrings stay masked and keep their own length.
         */
        public final CharSequence subSequence(int start, int end) {
            return new MaskedCharSequence(this.src.subSequence(start, end));
        }
    }

    public MaskedPasswordTransformation(String maskText) {
        this.maskText = maskText;
    }

    public final CharSequence getTransformation(CharSequence text, View view) {
        return new MaskedCharSequence(text);
    }
}
