/*
 * Computes the MD5 of a file by streaming it through a DigestInputStream in 256 KiB reads, then
 * returns the 16-byte digest. Null is returned when MD5 is unavailable or the file cannot be
 * opened. Other read errors propagate as IOException.
 */
package com.obletec.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {
  public static byte[] fileMd5(final String path) throws IOException {
    DigestInputStream digestStream = null;
    FileInputStream fileStream = null;
    try {
      final MessageDigest digest = MessageDigest.getInstance("MD5");
      fileStream = new FileInputStream(path);
      digestStream = new DigestInputStream(fileStream, digest);
      final byte[] buffer = new byte[1024 * 256];

      // 读完整个文件，摘要在读取过程中更新
      while (digestStream.read(buffer) > 0)
        ;

      return digestStream.getMessageDigest().digest();
    } catch (NoSuchAlgorithmException ex) {
      return null;
    } catch (FileNotFoundException ex) {
      return null;
    } finally {
      // Each close is guarded on its own, so a stream that was never opened (still null) or a
      // failing close does not replace the result or the thrown exception.
      try {
        digestStream.close();
      } catch (final Exception ignore) {
      }
      try {
        fileStream.close();
      } catch (final Exception ignore) {
      }
    }
  }
}
