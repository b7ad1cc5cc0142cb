/*
 * Scales an image file to a fixed height, re-encodes it as JPEG under a size limit and writes it
 * to a target path, and also builds short time-based temporary names. compressImageFile reads the
 * bounds, decodes and scales the image, then saveCompressedBitmap lowers JPEG quality in steps and
 * copyStream writes the bytes to disk. Decoding goes through the NBS instrumentation wrappers of
 * BitmapFactory.
 */
package com.obletec.comment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@NBSInstrumented
public final class ImageUtils {


    public static File compressImageFile(String sourceFilePath, String targetFilePath)
            throws IOException {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Bounds-only decode: fills outHeight without allocating pixels, so the scale factor can
        // be worked out before the full decode.
        option.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(sourceFilePath, option);

        // Factor that brings the height to 750 pixels, applied to both axes to keep the aspect
        // ratio; a 3000-pixel-tall image gives 0.25, a 500-pixel-tall one gives 1.5 and is
        // enlarged.
        float sF = 750F / (float) option.outHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(sF, sF);
        Bitmap sourceBitmap = NBSBitmapFactoryInstrumentation.decodeFile(sourceFilePath);
        // Filtered createBitmap makes the scaled copy; only this scaled bitmap is recycled later.
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), matrix, true);

        return saveCompressedBitmap(sourceBitmap, targetFilePath);
    }

    private static File saveCompressedBitmap(Bitmap sourceBitmap, String targetFilePath)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and falls by 10 per pass while the integer kilobyte size is over
        // 1024, i.e. until the data is under 1,049,600 bytes; 1,500,000 bytes at quality 100
        // triggers a re-encode at 90, and so on.
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
            options -= 10;// 每次都减少10
            baos.reset();// 重置baos即清空baos
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        byte[] buffer = baos.toByteArray();
        // Wraps the final bytes so copyStream can write them out in 1 KB chunks.
        ByteArrayInputStream input = new ByteArrayInputStream(buffer);
        File file = new File(targetFilePath);
        copyStream(input, file);
        // Frees the scaled bitmap's pixels once its bytes are on disk.
        sourceBitmap.recycle();
        return file;
    }

    private static void copyStream(InputStream from, File to) throws IOException {
        // Creates or truncates the target file; its parent directory must already exist or
        // FileOutputStream throws.
        OutputStream out = new FileOutputStream(to);
        try {
            byte buf[] = new byte[1024];
            int len = 0;
            while ((len = from.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Both streams are closed even when a read or write throws, so the input passed in is
            // owned and closed by this method.
            out.close();
            from.close();
        }
    }

    /**
     * generate a new temp name
     * 
     * @return
     */
    public static String generateTempName() {
        // A ten-character month-day-hour-minute-second stamp followed by a random int; cutting to
        // 15 characters keeps the stamp and the first five characters of the number, so a stamp
        // plus 1234567890 keeps the stamp and 12345, and a negative number keeps its minus sign.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
        String nameStr = sdf.format(new Date());
        Random r = new Random();
        nameStr += r.nextInt();
        nameStr = nameStr.substring(0, 15);
        return nameStr;
    }

}
