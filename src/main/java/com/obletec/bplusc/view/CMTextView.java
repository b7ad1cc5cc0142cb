/*
 * A TextView that lays out and draws its own text one character at a time, with a Paint built from
 * the android: attributes read in the constructor. onMeasure walks the characters to count the
 * lines that fit in the width minus the left and right padding, wrapping on newline, carriage
 * return or overflow, up to maxLines. It sets the height to lines × (text size + line spacing).
 * onDraw repeats the same walk to place each character; with ellipsize end it draws "..." when the
 * last line runs out of room.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

public class CMTextView extends TextView {
    private final String androidNamespace;
    private String text;
    private float textSize;
    private int textColor;
    private float paddingLeft;
    private float paddingRight;
    /**
     * Set only from the lines attribute or setLines. If neither sets it, it stays 0, so the text
     * never goes past its first line.
     */
    private int maxLines;
    private String ellipsize;
    private float lineSpacingExtra;
    private Paint paint;
    private float availableWidth;
    private int lineCount;
    /**
     * Height cap in pixels; a measured height above it lowers maxLines on the next measure.
     */
    private int maxHeight;
    private float startOffset;

    public CMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.androidNamespace = "http://schemas.android.com/apk/res/android";
        this.startOffset = 0.0f;
        // The literal text attribute is read first; a string resource reference then replaces it.
        this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (textRes != 0) {
            this.text = this.getResources().getString(textRes);
        }
        // Only a resource reference for textSize is honored; any other value falls back to the
        // cm_text_view default dimension.
        this.textSize = this.getResources().getDimension(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", R.dimen.cm_text_view_defalt_text_size));
        int colorRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
        // A color resource reference takes priority; otherwise the literal color value is used, or
        // the given default.
        this.textColor = colorRes != 0 ? this.getResources().getColor(colorRes) : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", -16777216);
        // Padding is read through obtainStyledAttributes, so literal dimensions and references
        // both work; the default is the zero dimension.
        this.paddingLeft = this.readDimension(context, attrs, android.R.attr.paddingLeft, R.dimen.cm_text_view_zero);
        this.paddingRight = this.readDimension(context, attrs, android.R.attr.paddingRight, R.dimen.cm_text_view_zero);
        // A non-numeric lines value is logged, and maxLines stays at its previous value.
        String linesValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "lines");
        if (!StringUtils2.isEmpty(linesValue)) {
            try {
                this.maxLines = Integer.parseInt(linesValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.ellipsize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "ellipsize");
        this.lineSpacingExtra = this.readDimension(context, attrs, android.R.attr.lineSpacingExtra, R.dimen.cm_text_view_defalt_line_spacing_extra);
        this.paint = new Paint();
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.textColor);
        this.paint.setAntiAlias(true);
        this.lineCount = 1;
        this.maxHeight = 3000;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int requiredHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is kept in a field for onDraw, which depends on onMeasure having run first.
        this.availableWidth = this.getMeasuredWidth() - this.paddingLeft - this.paddingRight;
        if (this.text != null) {
            char[] charArray = this.text.toCharArray();
            float lineWidth = 0.0f;
            int lines = 1;
            int index = 0;
            while (index < charArray.length) {
                float textWidth = this.paint.measureText(charArray, index, 1);
                // A newline or carriage return opens a new line, so "\r\n" opens two. The break
                // character itself is still measured and added to the new line's width.
                if (charArray[index] == '\n' || charArray[index] == '\r') {
                    if (lines + 1 <= this.maxLines) {
                        ++lines;
                        lineWidth = 0.0f;
                    } else {
                        break;
                    }
                }
                // Wraps when the next character does not fit in the remaining width; once maxLines
                // is reached the walk stops, so lines never grows past maxLines.
                if (this.availableWidth - lineWidth < textWidth) {
                    if (lines + 1 <= this.maxLines) {
                        ++lines;
                        lineWidth = 0.0f;
                    } else {
                        break;
                    }
                }
                lineWidth += textWidth;
                ++index;
            }
            this.lineCount = lines;
            // Example: 3 lines with textSize 40 px and spacing 10 px give 150 px; null text gives
            // a height of 0.
            requiredHeight = (int) ((float) lines * (this.textSize + this.lineSpacingExtra));
        }
        this.setHeight(requiredHeight);
        // Lowers maxLines to (maxHeight + spacing) / (textSize + spacing) for the next pass; with
        // 3000, 40 and 10 that is 3010 / 50 = 60. The height set above is not recomputed in this
        // pass.
        if (requiredHeight > this.maxHeight) {
            this.maxLines = (int) (((float) this.maxHeight + this.lineSpacingExtra) / (this.textSize + this.lineSpacingExtra));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        char[] charArray;
        int length;
        if (this.text != null) {
            charArray = this.text.toCharArray();
            length = charArray.length;
            // android:ellipsize="end" is stored as "3"
            if ("3".equals(this.ellipsize)) {
                int index = 0;
                int lineNumber = 1;
                float voffset = 0.0f;
                while (index < length) {
                    float measure = this.paint.measureText(charArray, index, 1);
                    if (charArray[index] == '\n' || charArray[index] == '\r') {
                        if (lineNumber + 1 <= this.maxLines) {
                            ++lineNumber;
                            voffset = 0.0f;
                        } else {
                            break;
                        }
                    }
                    // On the last measured line, when less than two character widths remain and at
                    // least one more character follows, "..." is drawn at the current position and
                    // drawing ends.
                    if (this.lineCount == lineNumber && this.availableWidth - voffset < 2 * measure && index + 1 < length) {
                        canvas.drawText("...", voffset + this.paddingLeft, lineNumber * this.textSize + (lineNumber - 1) * this.lineSpacingExtra, this.paint);
                        return;
                    }
                    if (this.availableWidth - voffset < measure) {
                        if (lineNumber + 1 <= this.maxLines) {
                            ++lineNumber;
                            voffset = 0.0f;
                        } else {
                            break;
                        }
                    }
                    canvas.drawText(charArray, index, 1, voffset + this.paddingLeft, lineNumber * this.textSize + (lineNumber - 1) * this.lineSpacingExtra, this.paint);
                    voffset += measure;
                    ++index;
                }
            } else {
                float voffset = 0.0f;
                int lineNumber = 1;
                int index = 0;
                while (index < length) {
                    float measure = this.paint.measureText(charArray, index, 1);
                    if (charArray[index] == '\n' || charArray[index] == '\r') {
                        if (lineNumber + 1 <= this.maxLines) {
                            ++lineNumber;
                            voffset = 0.0f;
                        } else {
                            break;
                        }
                    }
                    if (this.availableWidth - voffset < measure) {
                        if (lineNumber + 1 <= this.maxLines) {
                            ++lineNumber;
                            voffset = 0.0f;
                        } else {
                            break;
                        }
                    }
                    canvas.drawText(charArray, index, 1, voffset + this.paddingLeft, lineNumber * this.textSize + (lineNumber - 1) * this.lineSpacingExtra, this.paint);
                    ++index;
                    voffset += measure;
                }
            }
        }
    }

    /**
     * The single-entry TypedArray makes index 0 always the requested attribute; it is recycled
     * before the value is returned.
     */
    private float readDimension(Context context, AttributeSet attrs, int attr, int defaultRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        float value = array.getDimension(0, this.getResources().getDimension(defaultRes));
        array.recycle();
        return value;
    }

    /**
     * requestLayout re-runs onMeasure to recount lines, and invalidate redraws with the new count.
     */
    private void invalidateLayout() {
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Does not call TextView's setLines; only this view's own maxLines changes.
     */
    @Override
    public void setLines(int lines) {
        this.maxLines = lines;
        this.invalidateLayout();
    }

    /**
     * The new cap takes effect at the next onMeasure, where it can lower maxLines.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        this.invalidateLayout();
    }
}
