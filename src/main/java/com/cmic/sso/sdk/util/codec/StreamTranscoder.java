/*
 * Template for streaming byte transforms. transform repeatedly asks readChunkLength for a chunk
 * size, feeds that many bytes to processChunk in blockSize pieces, then calls onChunkEnd. The loop
 * ends only when a hook throws ChunkEndException, after which onEnd runs; an IOException leaves
 * without onEnd. All hooks share one PushbackInputStream with a one-byte pushback buffer.
 */
package com.cmic.sso.sdk.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamTranscoder
{

  protected abstract int blockSize();

  protected abstract int chunkLength();

  protected void onStart(PushbackInputStream in, OutputStream out)
    throws IOException
  {
  }

  protected void onEnd(PushbackInputStream in, OutputStream out)
    throws IOException
  {
  }

  protected int readChunkLength(PushbackInputStream in, OutputStream out)
    throws IOException
  {
    return chunkLength();
  }

  protected void onChunkEnd(PushbackInputStream in, OutputStream out)
    throws IOException
  {
  }

  protected void processChunk(PushbackInputStream in, OutputStream out, int length)
    throws IOException
  {
    // This default stops transform at the first chunk, so a subclass must override it to do any
    // work.
    throw new ChunkEndException();
  }

  /**
   * Reads byte by byte until length bytes arrive or the stream ends. Returns -1 only if no byte
   * was available, otherwise the count, which is short of length at end of stream.
   */
  protected int readFully(InputStream reader, byte[] buffer, int offset, int length)
    throws IOException
  {
    int readed;
    for (readed = 0; readed < length; ++readed)
    {
      int n = reader.read();
      if (n != -1)
      {
        buffer[(offset + readed)] = (byte)n;
      }
      else
      {
        if (readed == 0)
        {
          return -1;
        }
        break;
      }
    }
    return readed;
  }

  public void transform(InputStream in, OutputStream out)
    throws IOException
  {
    PushbackInputStream pushBackStream = new PushbackInputStream(in);
    onStart(pushBackStream, out);
    try
    {
      while (true) 
      {
        int readed = readChunkLength(pushBackStream, out);

        int i = 0;
        // Splits the chunk into full blocks plus a tail. With blockSize 3, a length of 7 gives 3,
        // 3, 1 and a length of 6 gives 3, 3. A length of 0 still calls processChunk with 0.
        for (i = 0; i + blockSize() < readed; i += blockSize())
        {
          processChunk(pushBackStream, out, blockSize());
        }
        if (i + blockSize() == readed)
          processChunk(pushBackStream, out, blockSize());
        else
          processChunk(pushBackStream, out, readed - i);
        onChunkEnd(pushBackStream, out);
      }
    } catch (ChunkEndException e) {
      onEnd(pushBackStream, out);
    }
  }

  public byte[] transformString(String input) throws IOException
  {
    // getBytes(int,int,byte[],int) keeps only the low 8 bits of each char, so the input becomes
    // one byte per character.
    byte bytes[] = new byte[input.length()];
    input.getBytes(0, input.length(), bytes, 0);

    ByteArrayInputStream input2 = new ByteArrayInputStream(bytes);

    ByteArrayOutputStream output2 = new ByteArrayOutputStream();

    transform(input2, output2);

    bytes = output2.toByteArray();

    return bytes;
  }
}
