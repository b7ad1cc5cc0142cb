package com.obletec.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
    /**
     * Reads the stream to its end into a new array, and an empty stream gives a zero-length array.
     * The input stream is left open.
     */
    public static byte[] readBytes(InputStream paramInputStream)
        throws IOException
    {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(paramInputStream, localByteArrayOutputStream);
        localByteArrayOutputStream.flush();
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        try
        {
            localByteArrayOutputStream.close();
            return arrayOfByte;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return arrayOfByte;
    }

    /**
     * Presizes the buffer only when paramInt is positive; zero or negative uses the default size.
     * Returns null instead of throwing if memory runs out while copying or building the array.
     */
    public static byte[] readBytesWithCapacity(InputStream paramInputStream, int paramInt)
        throws IOException
    {
        byte[] arrayOfByte;
        try
        {
            ByteArrayOutputStream localByteArrayOutputStream;
            if (paramInt > 0)
                localByteArrayOutputStream = new ByteArrayOutputStream(paramInt);
            else
                localByteArrayOutputStream = new ByteArrayOutputStream();
            copyStream(paramInputStream, localByteArrayOutputStream);
            localByteArrayOutputStream.flush();
            arrayOfByte = localByteArrayOutputStream.toByteArray();
            try
            {
                localByteArrayOutputStream.close();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            arrayOfByte = null;
        }
        return arrayOfByte;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes. Returns the byte count, or
     * -1 once the total would pass Integer.MAX_VALUE, while copying still goes on to the end.
     */
    private static int copyStream(InputStream paramInputStream, OutputStream paramOutputStream)
        throws IOException
    {
        byte[] arrayOfByte = new byte[4096];
        int i = 0;
        while (true)
        {
            int j = paramInputStream.read(arrayOfByte);
            if (j < 0)
                break;
            paramOutputStream.write(arrayOfByte, 0, j);
            if (i < 0)
                continue;
            // Checked before adding so the sum never overflows, e.g. i = 2147483000 and j = 4096
            // gives -1.
            if (i > 2147483647 - j)
            {
                i = -1;
                continue;
            }
            i += j;
        }
        paramOutputStream.flush();
        return i;
    }
}
