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
    public static byte[] readBytes(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        out.flush();
        byte[] bytes = out.toByteArray();
        try
        {
            out.close();
            return bytes;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Presizes the buffer only when capacity is positive; zero or negative uses the default size.
     * Returns null instead of throwing if memory runs out while copying or building the array.
     */
    public static byte[] readBytesWithCapacity(InputStream in, int capacity)
        throws IOException
    {
        byte[] bytes;
        try
        {
            ByteArrayOutputStream out;
            if (capacity > 0)
                out = new ByteArrayOutputStream(capacity);
            else
                out = new ByteArrayOutputStream();
            copyStream(in, out);
            out.flush();
            bytes = out.toByteArray();
            try
            {
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (OutOfMemoryError e)
        {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes. Returns the byte count, or
     * -1 once the total would pass Integer.MAX_VALUE, while copying still goes on to the end.
     */
    private static int copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        byte[] buffer = new byte[4096];
        int total = 0;
        while (true)
        {
            int count = in.read(buffer);
            if (count < 0)
                break;
            out.write(buffer, 0, count);
            if (total < 0)
                continue;
            // Checked before adding so the sum never overflows, e.g. total = 2147483000 and
            // count = 4096 gives -1.
            if (total > Integer.MAX_VALUE - count)
            {
                total = -1;
                continue;
            }
            total += count;
        }
        out.flush();
        return total;
    }
}
