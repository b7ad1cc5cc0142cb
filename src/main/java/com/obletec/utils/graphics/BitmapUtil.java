/*
 * Bitmap helpers for loading a resource or file downsampled in RGB_565, box-blurring a bitmap and
 * stamping a centred watermark scaled to a third of a bitmap's size. blur copies the pixels into
 * an int array, runs blurHorizontal then blurVertical on it in place, and draws the result into a
 * new ARGB_8888 bitmap. Load failures are caught and yield null.
 */
package com.obletec.utils.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.obletec.utils.R;
import com.obletec.utils.sms.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public final class BitmapUtil {

    /**
     * 从资源文件中获取图片
     * 
     * @param resourceId 资源ID
     * @param sampleSize 压缩的倍数，例，2：表示是原始大小的1/2
     */
    public static Bitmap loadCompressedResource(Context cxt, int resourceId, int sampleSize) {
    	InputStream inputStream = null;
    	Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable and inInputShareable let older Android versions purge decoded pixels and
            // re-decode them from the input under memory pressure. RGB_565 uses 2 bytes per pixel
            // instead of 4.
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            inputStream = cxt.getResources().openRawResource(resourceId);
            // A sample size of 2 decodes a 1000x800 image at 500x400. Values below 1 are treated
            // as 1.
            options.inSampleSize = sampleSize;
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            new StringBuilder("[BitmapUtil] getImgWithResAfterCompress Exception = ").append(
                    e.toString());
        } finally {
        	if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        
        return bitmap;
    }
    
    /**
     * 从文件中获取位图
     * 
     * @param path
     *            图片所在路径
     * @param bitmapSize
     *            压缩的倍数，例，2：表示是原始大小的1/2
     */
    public static Bitmap loadCompressedFile(String path,int bitmapSize)
    {
        Bitmap bm = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = bitmapSize;
            bm = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        } catch (Exception e)
        {
            new StringBuilder("[BitmapUtil] getImgWithPathAfterCompress Exception = ").append(
                    e.toString());
        }

        return bm;
    }
    
    /**
     * 对目标位图进行模糊处理
     * 
     * @param src
     */
    public static Bitmap blur(Bitmap src) {
    	Bitmap roundConcaveBitmap = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundConcaveBitmap);
    	
        int width = src.getWidth(); 
        int height = src.getHeight(); 
        // Holds the whole image as ints, so a 1000x1000 bitmap needs 4 MB on top of both bitmaps.
        int[] data = new int[(width* height)];
   
        src.getPixels(data, 0, width, 0, 0, width, height); 
        
        blurHorizontal(data, width, height); 
        blurVertical(data, width, height);

        canvas.drawBitmap(data, 0, width, 0.0F, 0.0F, width, height, true, null);
        return roundConcaveBitmap; 
    } 

	private static void blurVertical(int[] data,int width, int height) {
		int loc = 0;
		int[] cost = new int[height];
		int accumulateR = 0;
		int accumulateG = 0;
		int accumulateB = 0;
		int averageCounter = 0;
		long averageR = 0;
		long averageG = 0;
		long averageB = 0;
		// These are offsets in rows from loc. The pixel 8 rows above leaves the running window and
		// the pixel 7 rows below enters, so each output row y averages rows y-7 to y+7, clipped to
		// the image.
		int beforeIndex = -width *(7 + 1);
		int afterIndex = width * 7;
		int temp = 0;
		
		for(int counterLeft = 0; counterLeft < width; counterLeft++) {
			averageR = 0;
			averageG = 0;
			averageB = 0;
			averageCounter = 0;
			// loc starts 7 rows above the column top, so loc + afterIndex reaches row 0 on the
			// first step. loc itself is only read through these offsets.
			loc =  - width * 7 + counterLeft;
			for(int counterTop = -7; counterTop < height; counterTop++) {
				temp = counterTop - (7+1);
				if(temp >= 0) { 				
					accumulateR = data[loc + beforeIndex]; 
					// A pixel equal to 0 adds nothing to the sums but still counts in
					// averageCounter, so it darkens the average.
					if(accumulateR != 0) {
						averageR -= Color.red(accumulateR);
						averageG -= Color.green(accumulateR);
						averageB -= Color.blue(accumulateR);						
					}
					averageCounter--;		
				}

				if(counterTop + 7 < height) { 
					accumulateR = data[loc + afterIndex]; 
					if(accumulateR != 0) {
						averageR += Color.red(accumulateR);
						averageG += Color.green(accumulateR);
						averageB += Color.blue(accumulateR);					
					}
					
					averageCounter++;		
				} 
				if(counterTop >= 0) {
					// averageCounter is at least 1 here because the window holds row counterTop
					// itself. At row 0 of a tall image it holds rows 0 to 7, so the sums are
					// divided by 8.
					accumulateR =(int)( averageR / averageCounter);
					accumulateG =(int)( averageG / averageCounter);
					accumulateB =(int)( averageB / averageCounter);
					cost[counterTop] = Color.argb (255, accumulateR, accumulateG, accumulateB);				
				}
				loc +=width;	
			} 
			// Results sit in cost until the column is done, because the removal step reads pixels
			// 8 rows above, which must still be unblurred.
			for(int counterTop = 0; counterTop < height; counterTop++) {
				data[ width *counterTop + counterLeft] = cost[counterTop]; 
			} 
		} 
	}

	/**
	 * Applies the same running-sum box filter along each row. Pixel x averages pixels x-7 to x+7
	 * clipped to the row, and loc marks the start of the row.
	 */
	private static void blurHorizontal(int[] data,int width, int height) {
		int accumulateR = 0;
		int accumulateG = 0;
		int accumulateB = 0;
		int loc = 0;
		int[] cost = new int[width];
		int averageCounter = 0;
		int counter_Left = -7;
		int temp = 0;
		long averageR = 0;
		long averageG = 0;
		long averageB = 0;

		for(int counterTop = 0; counterTop<height; counterTop++) {
			averageR = 0;
			averageG = 0;
			averageB = 0;
			averageCounter = 0;
			for(counter_Left = -7; counter_Left<width; counter_Left++) {
				temp = counter_Left - (7+1);
				if(temp >= 0) { 				
					accumulateR = data[temp + loc]; 
					if(accumulateR != 0) {					
						averageR -= Color.red(accumulateR);									
						averageG -= Color.green(accumulateR);						
						averageB -= Color.blue(accumulateR);						
					}
					averageCounter--;		
				}

				temp = counter_Left + 7;
				if(temp < width) { 
					accumulateR = data[temp + loc]; 
					if(accumulateR != 0) {											
						averageR += Color.red(accumulateR);										
						averageG +=  Color.green(accumulateR); 						
						averageB +=  Color.blue(accumulateR);						
					}
					
					averageCounter++;		
				} 
				if(counter_Left>=0)	{						
					accumulateR =(int)( averageR/ averageCounter);							
					accumulateG =(int)( averageG/averageCounter);							
					accumulateB =(int)( averageB/averageCounter);


					cost[counter_Left] = Color.argb (255,
							accumulateR,
							accumulateG,
							accumulateB);
					 				
				}
			} 
			// The row is written back only after it has been fully summed, so later removals still
			// read original values.
			System.arraycopy(cost, 0, data, loc + 0, width);
			loc += width;
		}  
	}
	

    /**
     * 添加水印标志
     * @param currentBitmap 加水印的目标位图
     * @param context 应用上下文
     */
    public static void drawWatermark(Bitmap currentBitmap, Context context) {

		try {
			
			// currentBitmap must be mutable, because Canvas rejects immutable bitmaps. The
			// exception is caught and nothing is drawn.
			Canvas canvas = new Canvas(currentBitmap);
			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
			// 获取原始图片的宽与高, 水印占其三分之一
			float bitmapWidth = (float) (currentBitmap.getWidth());
			float bitmapHeight = (float) (currentBitmap.getHeight());
			// The box is a third of each side. For a 270x180 bitmap it is 90x60, drawn at (90, 60)
			// so that it is centred.
			float waterMarkWidth = (float) (currentBitmap.getWidth() * 0.3333333333333333);
			float waterMarkHeight = (float) (currentBitmap.getHeight() * 0.3333333333333333);
			// 将水印设置到画布中,其中 (原画布宽度-水印宽度)/2,作为水印左边的位置, 而
			// (原画布高度-水印高度)/2作为水印顶部的位置

			Bitmap nomalWatermarkBitmap;
			// When DisplayUtils reports a width under 480, the source is decoded at half size. The
			// matrix below rescales it to the box either way.
			if (DisplayUtils.getInstance().getWidth() < 480) {
				nomalWatermarkBitmap =  BitmapUtil.loadCompressedResource(context,
						R.drawable.cmcc_mainmenu_mobilereader_nf, 2);
			} else {
				nomalWatermarkBitmap =  BitmapUtil.loadCompressedResource(context,
						R.drawable.cmcc_mainmenu_mobilereader_nf, 1);
			}
			
			 Matrix matrix = new Matrix();
			 // If the resource fails to load, nomalWatermarkBitmap is null and the catch below
			 // leaves the bitmap unmarked.
			 if (nomalWatermarkBitmap.getWidth() > 0 && nomalWatermarkBitmap.getHeight() > 0) {
				 matrix.postScale(waterMarkWidth / nomalWatermarkBitmap.getWidth(), waterMarkHeight / nomalWatermarkBitmap.getHeight ());
			 }

				Bitmap waterMarkBitmap = Bitmap.createBitmap(
						nomalWatermarkBitmap, 0, 0,
						nomalWatermarkBitmap.getWidth(),
						nomalWatermarkBitmap.getHeight(), matrix, true);
			
			canvas.drawBitmap(waterMarkBitmap, (int) ((bitmapWidth - waterMarkWidth) / 2.0f),
					(int) ((bitmapHeight - waterMarkHeight) / 2.0f), null);
			canvas.restore();// 恢复

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
