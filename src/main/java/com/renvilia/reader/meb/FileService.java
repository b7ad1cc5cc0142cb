/*
 * Reads byte ranges from a file on disk: call open first, then getData as often as needed, then
 * close. open returns -1 when the file is missing and 0 otherwise, even if opening the stream
 * failed. It also marks the file read-only. getData seeks to the offset and reads up to
 * data.length bytes. It returns the count read, -1 at end of file, or 0 when no stream is open or
 * an error occurs.
 */
package com.renvilia.reader.meb;

import com.renvilia.reader.meb.model.MebInnerFile;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.NLog;

import java.io.File;
import java.io.RandomAccessFile;

public class FileService {
	private static final String TAG = "MEB-FileService";
	private RandomAccessFile mInput = null;
	private long mFileLength;

	public int open(String filePath) {
		int ret = 0;
		File bk = new File(filePath);
		if (!bk.exists()) {
			NLog.e("MEB-FileService", filePath + "doesn't exsit");
			return -1;
		}
		mFileLength = bk.length();
		bk.setReadOnly();

		try {
			mInput = new RandomAccessFile(bk, "r");
		} catch (Exception e) {
			NLog.e("MEB-FileService", e.toString());
			return ret;
		}

		return ret;
	}

	public int getData(byte[] data, int offset) {
		int ret = 0;
		if (mInput != null) {
			try {
				mInput.seek(offset);
				ret = mInput.read(data);
			} catch (Exception e) {
				NLog.e("MEB-FileService", "mInput seek failed");
				NLog.e("MEB-FileService", e.toString());
			}
		} else {
			NLog.e("MEB-FileService", "mInput is null");
		}
		byte[] filedata = null;
		return ret;
	}

	/**
	 * mInput is set to null whether or not close succeeds, so a later getData reports that the
	 * stream is not open.
	 */
	public void close() {
		if (mInput != null) {
			try {
				mInput.close();
				mInput = null;
			} catch (Exception e) {
				NLog.e("MEB-FileService", e.toString());
				mInput = null;
			}
		}
	}
    
	public void writeResourcesFiles(MebInnerFile mbk, String mebPath) {
		CM_Utility.getResourcePath();
    }

    public long getFileLength() {
        return mFileLength;
    }
}
