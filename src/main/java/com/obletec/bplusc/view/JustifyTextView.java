/*
 * Draws the text itself, stretching every line but the last across the full view width by adding
 * equal gaps between characters. The TextView's Layout supplies the line breaks, and each line is
 * measured with StaticLayout.getDesiredWidth to find the spare width. Lines that end in a newline
 * are drawn as they are, and the last line is drawn unstretched at a lower alpha. super.onDraw is
 * not called, so only what this method draws appears.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView的两端对齐效果
 * 
 */
public class JustifyTextView extends TextView {
    
    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性集
     */
    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private int viewWidth; // TextView的宽度
    private int textY; // 记录文本绘制的Y坐标

    /**
     * 需要进行自定义绘制的操作
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 设置画笔
        TextPaint paint = getPaint();
        // The paint takes the current text colour and drawable state, so pressed or disabled
        // colours carry over to the manual drawing.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // The justification target is the full measured width, padding included.
        viewWidth = getMeasuredWidth();
        
        // 获得需要绘制的文本
        String text = getText().toString();
        
        //  首行文本的Y左标
        textY = 0;
        // The first baseline sits one text size below the top; each later line moves down by
        // textHeight.
        textY = (int) (textY + getTextSize());
        
        // 获得TextView中的Layout对象
        Layout layout = getLayout();
        // Before the first layout pass, getLayout is null and nothing is drawn.
        if(layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height comes from the font metrics with the layout's spacing applied. With
            // ascent -30 and descent 8, the height is 38; with a multiplier of 1.2 and no extra,
            // it becomes 45.
            int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            // 遍历每一行
            for(int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // The line's natural width; the spare width is viewWidth minus this value.
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String lineString = text.substring(lineStart, lineEnd);
                
                // 行内容为空时结束绘制
                if(lineString.equals("")) {
                    // Returns rather than skipping, so an empty line stops all the lines below it
                    // from being drawn.
                    return;
                }
                
                // 最后一行不需要对齐
                if(i < layout.getLineCount() - 1) {
                    // Justified lines are drawn fully opaque, in contrast with the 0xcc alpha of
                    // the last line.
                    paint.setAlpha(0xff);
                    boolean needFullJust = true;
                    
                    // 空行或以换行结尾的行不需要对齐
                    if(lineString.length() == 0 || lineString.charAt(lineString.length() - 1) == '\n') {
                        needFullJust = false;
                    }
                    
                    // 需要对齐
                    if(needFullJust) {
                        // 行首有两个半角空格时，先画出空格再跳过
                        boolean hasEndSpaceSign = false;
                        float offset = 0;
                        // After two leading ASCII spaces are drawn, those two characters are
                        // removed from lineString, so the rest of the line is drawn after them.
                        if(lineString.length() > 3 && lineString.charAt(0) == ' ' && lineString.charAt(1) == ' ') {
                            // 画出开始的两个空格
                            canvas.drawText("  ", 0, textY, getPaint());
                            // Later characters start after the two spaces, at the spaces' measured
                            // width.
                            float firstSpaceWidth = StaticLayout.getDesiredWidth("  ", getPaint());
                            offset = offset + firstSpaceWidth;
                            lineString = lineString.substring(2);
                        }
                        
                        // 行首的两个全角空格
                        int lineWordsSpacesCount = lineString.length() - 1;
                        // Two leading full-width spaces are drawn as one piece, and the character
                        // loop then starts at index 2 to skip them.
                        if(lineString.length() > 2 && lineString.charAt(0) == '　' && lineString.charAt(1) == '　') {
                            String first2Space = lineString.substring(0, 2);
                            float endSpaceWidth = StaticLayout.getDesiredWidth(first2Space, getPaint());
                            canvas.drawText(first2Space, offset, textY, getPaint());
                            hasEndSpaceSign = true;
                            
                            // 初始位移
                            offset = offset + endSpaceWidth;
                        }
                        
                        // 每个字符之间的额外间距
                        float d = (viewWidth - width) / lineWordsSpacesCount;

                        // Each character moves the pen by its own width plus d. With viewWidth
                        // 1000, a natural width of 910 and 9 gaps, d is 10 px, so the last
                        // character ends flush at the right edge.
                        for (int j = hasEndSpaceSign ? 2 : 0; j < lineString.length(); j++) {
                            String word = String.valueOf(lineString.charAt(j));
                            float cw = StaticLayout.getDesiredWidth(word, getPaint());
                            canvas.drawText(word, offset, textY, getPaint());
                            offset = offset + cw + d;
                        }
                    }
                    // 无需对齐的行正常绘制
                    else {
                        // A line ending in a newline is drawn at its natural width from x 0.
                        canvas.drawText(lineString, 0, textY, paint);
                    }
                }
                
                // 最后一行正常绘制，不对齐
                else {
                    paint.setAlpha(0xcc);
                    // The last line stays unjustified and is drawn at reduced alpha.
                    canvas.drawText(lineString, 0, textY, paint);
                }
                
                // 当前绘制Y坐标移动到下一行
                textY += textHeight;
            }
        }
    }
}
