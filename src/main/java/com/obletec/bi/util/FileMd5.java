package com.obletec.bi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取文件MD5的工具类
 */
public class FileMd5 {
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * This digest is shared by every call. If MD5 is unavailable it stays null after the error is
	 * printed below.
	 */
	protected static MessageDigest digest = null;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(FileMd5.class.getName()
					+ "初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}

	/**
	 * Maps the whole file read-only and returns its MD5 as 32 lowercase hex characters.
	 */
	public static String digestFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			FileChannel ch = in.getChannel();
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
					file.length());
			digest.update(byteBuffer);
		} finally {
			in.close();
		}
		// digest() finishes the hash and resets the shared digest, so the next call starts from
		// empty.
		byte[] bytes = digest.digest();
		return toHex(bytes, bytes.length);
	}

	/**
	 * 缓冲区字节 convert to HexString
	 * 
	 * @param bytes
	 *            (byte[]) bytes of the message digest from which to
	 *            construct the hex representation.
	 * @param len
	 *            (int) number of bytes in the message digest.
	 * @return hex representation of the message digest as a java.lang.String.
	 */
	private static String toHex(byte[] bytes, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			byte c = bytes[i];
			// Splits one byte into two nibbles, e.g. 0xA7 gives 'a' then '7'. The 0xf0 mask drops
			// the sign-extended bits of negative bytes.
			char highHalfByte = (char) ((c & 0xf0) >> 4);
			char lowHalfByte = (char) (c & 0x0f);
			sb.append(hexDigits[highHalfByte]);
			sb.append(hexDigits[lowHalfByte]);
		}
		return sb.toString();
	}
}
