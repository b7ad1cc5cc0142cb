package com.obletec.bplusc.reader.book.picshare;

import android.graphics.Paint;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.web.R;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * picshare utils.
 *
 */
public final class PicShareUtils
{
    /**
     * Computed once, when the class loads, from the screen width at that time.
     */
    public static final int contentWidth = getContentWidth();

    public static String getTimestamp()
    {
        String timestamp = "";
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd-HH-mm-ss-SSS");
        timestamp = formatter.format(new Date()); 
        return timestamp;
    }
    
    /**
     * Copies the set bits inside the enclosing rectangle into a new matrix whose origin is 0,0.
     * The served zxing (3.x) counts the rectangle's last column and row in its width and height.
     */
    public static BitMatrix trimMatrix(BitMatrix matrix)
    {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        com.google.zxing.common.BitMatrix resMatrix =
            new com.google.zxing.common.BitMatrix(resWidth, resHeight);
       resMatrix.clear();
        for (int i = 0; i < resWidth; i++)
        {
            for (int j = 0; j < resHeight; j++)
            {
                if (matrix.get(rec[0] + i, rec[1] + j))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /*
     * Content width: screen width minus the left and right layout margins.
     */
    public static int getContentWidth()
    {
        return DisplayUtils.getInstance().getScreenWidth()
                - (int) ResourceHelper.getContext().getResources().
                        getDimension(R.dimen.pic_share_layout_margin_left) * 2;
    }

    /*
     * Height:Width = 390:325
     */
    public static int getScaledHeight()
    {
        int ratio = 390;
        int convertedRatio = 325;
        // Example: a content width of 650 gives 650 * 390 / 325 = 780.
        return (int) (PicShareUtils.contentWidth * ratio * 1.0
                / convertedRatio);
    }

    /**
     * @param text text string
     * @param widths An array of measured text widths for each of the characters in text.
     * @param maxWidth the max width
     * @param paint the Paint.
     * @return char break length.
     */
    public static int findTextBreak(String text, float[] widths,
            int maxWidth, Paint paint)
    {
        // init
        int breakLength = 0;

        int totalLength = text.length();
        
        float[] ellipsisWidth;
        String ellipsis = "...";
        ellipsisWidth = new float[ellipsis.length()];
        paint.getTextWidths(ellipsis, ellipsisWidth);
        
        // The ellipsis width is taken as three times the width of one dot.
        int length = (int) Math.ceil(3.0f * ellipsisWidth[0]);

        // 前加书名号的话还要加上两个书名号的宽度
        if (text.contains("《"))
        {
            length += (int) Math.ceil(widths[0] + widths[totalLength - 1]);
        }
        for (int i = 1; i < totalLength - 1; i++)
        {
            length += (int) Math.ceil(widths[i]);
            if (length > maxWidth)
            {
                // Steps back from the overflowing character, removing widths until the total fits,
                // down to index 2. If nothing fits, the outer loop continues with the reduced
                // total.
                int truncated = i - 1;
                while (truncated > 1)
                {
                    length -= (int) Math.ceil(widths[truncated]);
                    if (length <= maxWidth)
                    {
                        return truncated;
                    }
                    else
                    {
                        truncated--;
                    }
                }
            }
            else if (length == maxWidth)
            {
                return i;
            }
        }

        // return result.
        return breakLength;
    }
}
