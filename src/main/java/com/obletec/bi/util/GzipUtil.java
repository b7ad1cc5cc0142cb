/*
 * Compresses one file into a gzip copy next to it, named by adding .gz, and deletes any earlier
 * copy first. compress returns the new file, or null when the input is null or any step of
 * creating, reading, writing or closing fails. The original file is never deleted.
 */
package com.obletec.bi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
	 public static File compress(final File orgFile) {
		 File tempFile = null;
		 if (null != orgFile) {
			 Logger.info("", "dbg GZip.doCompressFil() orgFile = " + orgFile.getPath() + " size = " + orgFile.length());
			 FileInputStream fis = null;
			 GZIPOutputStream gzos = null;
			 try {
				 String tempFilePath = orgFile.getAbsolutePath() + ".gz";
				 tempFile = null;
				 try {
					 File oldGzFile = new File (tempFilePath);
					 if (oldGzFile.exists()) {
						 oldGzFile.delete();
					 }
					 oldGzFile.createNewFile();
					 tempFile = oldGzFile;
					 gzos = new GZIPOutputStream(new FileOutputStream(oldGzFile));
				 } catch (Exception ex) {
					 // A failure here leaves tempFile null, so the source file is not read.
					 tempFile = null;
				 }
				 if (null != tempFile) {
					 fis = null;
					 try {
						 fis = new FileInputStream(orgFile);
					 } catch (FileNotFoundException fnfe) {
						 // The empty .gz file created above stays on disk, but null is returned.
						 tempFile = null;
					 }

					 // 源文件打不开时不再读取
					 if (null != fis) {
						 byte[] content = new byte[1024];
						 int length = 0;
						 // Copies in 1024-byte chunks; the loop ends when read returns -1 at end
						 // of file, or 0.
						 for (; (length = fis.read(content)) > 0;) {
							 gzos.write(content, 0, length);
						 }
					 }
				 }
			 } catch (IOException e) {
				 e.printStackTrace();
				 tempFile = null;
			} finally {
				try {
					 if (null != fis) {
						 fis.close();
					 }
					 if (null != gzos) {
						 // finish writes the gzip trailer; a failure here or in close makes the
						 // method return null, because the archive may be incomplete.
						 gzos.finish();
						 gzos.close();
					 }
				 } catch (Exception com_e) {
					 com_e.printStackTrace();
					 tempFile = null;
				 }
			}
		}

		// A result file that no longer exists is also reported as null.
		if (null!= tempFile) {
			if (tempFile.exists()) {
				Logger.info("", "dbg GZip.doCompressFil() tempFile = " + tempFile.getPath() + " size = " + tempFile.length());
			} else {
				tempFile = null;
			}
		}
		return tempFile;		
	 }
}
