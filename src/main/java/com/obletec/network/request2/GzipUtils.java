/*
 * Decompresses gzip response bodies into text and hands XML result text to RequestManager for
 * parsing. Decompression reads the whole stream into memory, then decodes it with the named
 * charset. Any I/O failure yields null rather than an exception.
 */
package com.obletec.network.request2;

import com.obletec.network.presenter.XmlPresenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip解压及返回结果解析工具类。
 *
 */
 public final class GzipUtils {

	/*
	 * 解码gzip，调用解压缩算法 
	 */
	 public static String decompressGzip(byte[] gzip, String tag) {
		// Null is returned for null or empty input, and also when decompression or decoding
		// throws.
		String result = null;
		if (gzip == null || gzip.length == 0) {
			return result;
		}
	
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream bis = new ByteArrayInputStream(gzip);
		
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(bis);// 使用默认缓冲区大小创建新的输入流
			byte[] buf = new byte[256];
			int r = -1;
			// Copies in 256-byte chunks until read returns -1 at end of stream.
			while ((r = gis.read(buf)) >= 0) {
				bos.write(buf, 0, r);
			}
			// The tag is used as a charset name. An unknown name throws
			// UnsupportedEncodingException, an IOException, so the method returns null.
			result = bos.toString(tag);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gis != null) {
					gis.close();
				}
				bis.close();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	 public static Object decodeResponse(String xmlResult, Class<?> clazz) {
		// Parses through the RequestManager singleton with no presenter attached.
		return RequestManager.getInstance().parseXmlResult(xmlResult, clazz, (XmlPresenter) null);
	}
}
