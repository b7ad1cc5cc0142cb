/*
 * Draws its text itself, wrapped to the view's width and optionally limited to a number of lines.
 * When the limit cuts the text, the last line is followed by an ellipsis and a "more" text in its
 * own color. onMeasure has a LineLayout split the text into inclusive character ranges for the
 * available width and sizes the view from the line count. onDraw then paints those ranges with the
 * view's own TextPaint. Two LineLayouts are kept, one unlimited for the expanded state and one
 * limited for the collapsed state, and the expanded flag picks which one is laid out and drawn.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewMultilineEllipse extends TextView
{
    private String text;
    private String ellipsis;
    private boolean showMore;
    private String moreText;
    private int moreColor;
    private boolean expanded;
    private boolean moreOnRight;
    private TextPaint paint;
    private int lastWidthSpec;
    private int lastHeightSpec;
    /**
     * -1 means no limit: lines.size() is never -1, so the limit check in LineLayout never fires.
     */
    private int maxLines;
    /**
     * Holds the paint's ascent, which is negative. onMeasure sets it, and onDraw puts the first
     * baseline -ascentOffset below the top padding.
     */
    private int ascentOffset;
    private LineLayout expandedLayout;
    private LineLayout collapsedLayout;

    public TextViewMultilineEllipse(Context context)
    {
        super(context);
        initPaint();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint()
    {
        expanded = false;
        showMore = true;
        moreOnRight = false;
        maxLines = -1;
        ellipsis = "...";
        moreText = "";
        moreColor = 0xff0000ff;
        expandedLayout = new LineLayout();
        collapsedLayout = new LineLayout();
        paint = new TextPaint();
        paint.setAntiAlias(true);
        // The same dimension also sets the gap between lines in both onMeasure and onDraw.
        paint.setTextSize(getResources().getDimension(R.dimen.booklist_download_icon_marginright));
        paint.setColor(0xff000000);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void setTextColor(int color)
    {
        // Changes only the paint that onDraw uses; TextView's own text color is left as it was.
        paint.setColor(color);
        invalidate();
    }

    /** The text to draw; it is laid out again at the next measure. */
    public void setText(String text)
    {
        this.text = text == null ? "" : text;
        // Layout must come before drawing, because the old ranges could run past the end of a
        // shorter new text.
        requestLayout();
        invalidate();
    }

    /** The mark drawn where the collapsed text is cut. */
    public void setEllipsis(String ellipsis)
    {
        this.ellipsis = ellipsis;
    }

    /** The text drawn after the ellipsis (the "more" link). */
    public void setEllipsisMore(String moreText)
    {
        this.moreText = moreText;
    }

    @Override
    public void setMaxLines(int maxlines)
    {
        // Does not call TextView's setMaxLines and requests no layout; only the collapsed layout
        // uses the value, starting at the next measure.
        maxLines = maxlines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY)
        {
            // Lays out at the exact spec width and reports that width, whatever the text needs.
            measureContentWidth(widthSize);
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            // The view shrinks to fit narrower text: a single 120 px line with paddings of 8 and 8
            // inside an AT_MOST 300 reports 136.
            int measuredWidth = measureContentWidth(widthSize);
            width = Math.min(measuredWidth, widthSize);
        }
        else
        {
            // Lays out against the spec size but reports a width of 0.
            measureContentWidth(widthSize);
            width = 0;
        }

        ascentOffset = (int) paint.ascent();

        int height = 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            int line = 0;

            if (expanded)
            {
                line = expandedLayout.getLines().size();
            }
            else
            {
                line = collapsedLayout.getLines().size();
            }

            // Each line is (-ascent + descent), cast to int, and onDraw puts the dimension of the
            // text size between lines. For example, 3 lines with ascent -20 and descent 5, a gap
            // of 8, plus padding 4 and 4, give 3*25 + 2*8 + 8 = 99.
            height = line * (int) (-ascentOffset + paint.descent()) + getPaddingTop() + getPaddingBottom()
                    + Math.max(0, line - 1) * (int) getResources().getDimension(R.dimen.booklist_download_icon_marginright);

            if (heightMode == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        List<int[]> lines;
        LineLayout layoutHolder;
        if (expanded)
        {
            layoutHolder = expandedLayout;
            lines = expandedLayout.getLines();
        }
        else
        {
            layoutHolder = collapsedLayout;
            lines = collapsedLayout.getLines();
        }

        float x = getPaddingLeft();
        float y = getPaddingTop() + -ascentOffset;

        for (int i = 0; i < lines.size(); i++)
        {
            int[] lineRange = lines.get(i);
            // Ranges hold inclusive ends, hence the + 1 for drawText's exclusive end.
            canvas.drawText(text, lineRange[0], lineRange[1] + 1, x, y, paint);
            if (i == lines.size() - 1)
            {
                // Only the last range gets the ellipsis and the more text, and only when the text
                // was cut.
                if (layoutHolder.isTruncated())
                {
                    canvas.drawText(ellipsis, layoutHolder.getLastLineWidth() + x, y, paint);
                    if (showMore)
                    {
                        int tempColor = paint.getColor();
                        paint.setColor(moreColor);
                        if (moreOnRight)
                        {
                            // Right-aligned: the canvas width minus the more text's width and both
                            // paddings.
                            canvas.drawText(moreText, canvas.getWidth() - (layoutHolder.getMoreWidth() + getPaddingRight() + getPaddingLeft()), y, paint);
                        }
                        else
                        {
                            canvas.drawText(moreText, layoutHolder.getEllipsisEnd() + x, y, paint);
                        }
                        paint.setColor(tempColor);
                    }
                }
            }
            // Next baseline: one line height plus the dimension gap, matching onMeasure's height
            // formula.
            y += -ascentOffset + paint.descent() + getResources().getDimension(R.dimen.booklist_download_icon_marginright);
            // Stops once the next baseline falls below the canvas, so lines cut off by an AT_MOST
            // or exact height are not drawn.
            if (y > canvas.getHeight())
            {
                break;
            }
        }
    }

    private int measureContentWidth(int maxWidth)
    {
        int contentWidth;

        if (expanded)
        {
            // The expanded layout gets no ellipsis, no more text and no line limit.
            contentWidth = expandedLayout.layout(text, null, null, -1,
                    maxWidth - getPaddingLeft() - getPaddingRight(), paint);
        }
        else
        {
            contentWidth = collapsedLayout.layout(text, ellipsis, moreText, maxLines,
                    maxWidth - getPaddingLeft() - getPaddingRight(), paint);
        }

        return contentWidth + getPaddingLeft() + getPaddingRight();
    }

    /**
     * Splits text into lines for a given width and line limit, and keeps the results that onDraw
     * reads. These are the inclusive [start, end] character ranges, whether the text was cut, the
     * cut line's width, and the ellipsis and more widths.
     */
    private static final class LineLayout
    {
        private ArrayList<int[]> lines;
        private float ellipsisWidth;
        private float lastLineWidth;
        private float moreWidth;
        private boolean truncated = false;

        public LineLayout()
        {
            lines = new ArrayList<int[]>();
        }

        /**
         * Clears all previous results, then walks the text one character at a time, adding
         * measured widths until the next character would reach the width. It returns 0 for null
         * text or when no lines result.
         */
        public final int layout(String text, String ellipsis, String moreText, int maxLines, int width, TextPaint paint)
        {
            if (text == null)
            {
                return 0;
            }

            int charStart;
            float lineWidth;
            float charWidth;
            // Added per character on the multi-byte path, and to whole-text widths before they are
            // truncated to int.
            final float fudge = .5f;
            boolean breakLine;
            boolean breakWord;

            lines.clear();
            truncated = false;
            lastLineWidth = 0;
            ellipsisWidth = 0;
            moreWidth = 0;

            int charCount = 0;

            if (width != -1)
            {
                final int fullWidth = width;
                if (ellipsis != null)
                {
                    ellipsisWidth = paint.measureText(ellipsis);
                }
                if (moreText != null)
                {
                    moreWidth = paint.measureText(moreText);
                }

                charStart = -1;
                lineWidth = 0;
                breakWord = true;

                for (charCount = 0; charCount < text.length(); charCount++)
                {
                    if (charStart == -1)
                    {
                        charStart = charCount;
                    }

                    // Checked before the next character is measured, so truncated is set only when
                    // text remains after maxLines lines; text that fits exactly is not cut.
                    if (lines.size() == maxLines)
                    {
                        truncated = true;
                        break;
                    }

                    charWidth = paint.measureText("" + text.charAt(charCount));
                    breakLine = false;

                    // Text that is all ASCII wraps at spaces; otherwise any character may start a
                    // new line.
                    if (!hasMultiByteChars(text))
                    {
                        if (text.charAt(charCount) == '\n')
                        {
                            breakLine = true;
                            // A newline ends the line just before it and belongs to no range,
                            // since the next character starts a new one. A newline at the start of
                            // a line gives an empty range {n, n - 1}.
                            lines.add(new int[] { charStart, charCount - 1 });
                        }
                        else if (lineWidth + charWidth >= width && charCount > charStart)
                        {
                            if (text.charAt(charCount) != ' ' && breakWord)
                            {
                                // Step back to the last space of the current line; break hard if there is none
                                int spaceIndex = charCount;
                                while (spaceIndex > charStart && text.charAt(spaceIndex) != ' ')
                                {
                                    spaceIndex--;
                                }
                                // For example, "hello world" at 10 px per character with width 70:
                                // at 'w' (index 6) the width would reach 70, the space at 5 is
                                // found, and the line is {0, 5}, with "world" on the next line.
                                // With no space, the line ends just before the current character.
                                charCount = text.charAt(spaceIndex) == ' ' ? spaceIndex : charCount - 1;
                                breakLine = true;
                                lines.add(new int[] { charStart, charCount });
                            }
                            else
                            {
                                // Steps back so that the for loop's increment revisits this
                                // character as the first of the next line; a space that overflows
                                // therefore starts the next line.
                                charCount--;
                                breakLine = true;
                                lines.add(new int[] { charStart, charCount });
                            }
                        }
                    }
                    else
                    {
                        if (text.charAt(charCount) == '\n')
                        {
                            breakLine = true;
                            lines.add(new int[] { charStart, charCount - 1 });
                        }
                        else if (lineWidth + charWidth >= width)
                        {
                            // Unlike the ASCII path, the overflowing character stays on this line,
                            // so a line can end one character past the width.
                            breakLine = true;
                            lines.add(new int[] { charStart, charCount });
                        }
                    }

                    if (breakLine)
                    {
                        charStart = -1;
                        lineWidth = 0;

                        // The last allowed line leaves room for the ellipsis and the "more" text
                        if (lines.size() == maxLines - 1)
                        {
                            // For example, width 300 with an ellipsis of 20 and a more text of 40
                            // leaves 240 for the last line.
                            width -= (ellipsisWidth + moreWidth);
                            // The last line is then cut at any character instead of stepping back
                            // to a space.
                            breakWord = false;
                        }
                    }
                    else
                    {
                        if (hasMultiByteChars(text))
                        {
                            lineWidth += charWidth + fudge;
                        }
                        else
                        {
                            lineWidth += charWidth;
                        }

                        if (charCount == text.length() - 1)
                        {
                            lines.add(new int[] { charStart, charCount });
                        }
                    }
                }

                if (truncated)
                {
                    int[] range = lines.get(lines.size() - 1);
                    // The width of the cut line alone; onDraw places the ellipsis right after it.
                    lastLineWidth = paint.measureText(text.substring(range[0], range[1] + 1));
                }
                if (lines.size() == 0)
                {
                    return 0;
                }
                // A single line shrinks the reported width to the whole text's width. Several
                // lines report the full available width, taken before the last-line reservation.
                if (lines.size() == 1)
                {
                    return (int) (paint.measureText(text) + fudge);
                }
                return fullWidth;
            }
            else
            {
                lines.add(new int[] { 0, text.length() });
                return (int) (paint.measureText(text) + fudge);
            }
        }

        public final boolean isTruncated()
        {
            return truncated;
        }

        public final List<int[]> getLines()
        {
            return lines;
        }

        public final float getLastLineWidth()
        {
            return lastLineWidth;
        }

        public final float getEllipsisEnd()
        {
            return lastLineWidth + ellipsisWidth;
        }

        public final float getMoreWidth()
        {
            return moreWidth;
        }

        private static boolean hasMultiByteChars(String text)
        {
            // getBytes uses the default charset, which is UTF-8 on Android, so any non-ASCII
            // character yields more bytes than chars.
            byte[] bytes = text.getBytes();
            if (bytes.length != text.length())
            {
                return true;
            }
            return false;
        }
    }
}
