/*
 * Obtains and stores the registration code that DrmService uses to derive root keys. fetchRegCode
 * reads the "regcode" file in the per-user storage directory. When that file is missing or shorter
 * than 12 characters, or the caller forces it, and the network is up, it calls requestRegCode.
 * requestRegCode sends a digest-signed request to the download host's authenticate endpoint
 * through DrmNetworkService. That call is synchronous and ends in readBlock on this object, which
 * checks the server result and the RspDigest before writing the file; fetchRegCode then rereads
 * it. The listener field is set by each fetchRegCode call and used by readBlock to report error
 * codes.
 */
package com.obletec.meb.drm;

import com.obletec.meb.callback.BlockReader;
import com.obletec.meb.callback.ProgressListener;
import com.obletec.meb.pageload.DataBlock;
import com.obletec.meb.pageload.PageLoader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 注册群的服务
 */
public final class RegCodeService implements BlockReader {
	
	private static RegCodeService instance = null; /* RegCodeService的唯一实例 */
	/**
	 * Held from fetchRegCode until the synchronous readBlock callback reports through it;
	 * clearListener drops it.
	 */
	private ProgressListener listener = null;
	
	private final String serviceName = "RegCodeService";
	
	private RegCodeService() {
		// Running DrmService.init here ensures userId and the storage directories exist before any
		// regcode path is built.
		DrmService.init();
	}
	
	public static RegCodeService getInstance() {
		if (instance == null)
			instance = new RegCodeService();
		return instance;
	}
	
	public static void clearListener() {
		if (instance != null)
			instance.listener = null;
	}

	/**
	 * 注册群获取入口
	 * @param listener 回调函数
	 * @param forse 就强制也要从服务器请求
	 * @return 注册群
	 */
	public final String fetchRegCode(ProgressListener listener, boolean forse) {
		this.listener = listener;
		
		String regCode = null;
		// When forced but offline, the existing file is returned unchanged. A result shorter than
		// 12 characters reports 92 but is still returned; for example, an 8-character file gives
		// the listener 92 and the caller those 8 characters.
		if (forse) {
			if (NetworkMonitor.getInstance().isConnected())
				requestRegCode();
			regCode = readRegCodeFile();
			if ((regCode == null) || (regCode.length() < 12)) {
				if (this.listener != null)
					this.listener.onProgress(92);
			}
		} else {
			regCode = readRegCodeFile();
			if ((regCode == null) || (regCode.length() < 12)) {
				// Unlike the forced branch, a value still short after a request reports nothing
				// here.
				if (NetworkMonitor.getInstance().isConnected()) {
					requestRegCode();
					regCode = readRegCodeFile();
				} else
				if (this.listener != null)
					this.listener.onProgress(92);
			}
		}
		
		return regCode;
	}
	
	/**
	 * 直接获取本地存储的注册群
	 * @return 注册群
	 */
	public static String getRegCode() {
		return readRegCodeFile();
	}

	/**
	 * 发送验证请求，获取注册群
	 */
	private void requestRegCode() {
		String ReqDigest = new String(buildRegCodeDigest());
		
		StringBuffer str = new StringBuffer(AppConfig.getDownloadHost()).append("/drmc/authenticate");
		String[] pages = {"ReqDigest",ReqDigest};
		// loadFlag 0 comes back as the block's offset, which readBlock treats like 10 and reports
		// a connection failure as 91.
		PageLoader paf = new PageLoader(str.toString(), pages, this);

		paf.loadFlag = 0;
		paf.labels = new String[]{"RegCode","RspDigest"};
		DrmNetworkService.getInstance().sendRequest(paf);
	}

	/**
	 * 生成验证请求包 
	 * @return 验证请求包
	 */
	public static byte[] buildRegCodeDigest() {
		// MD5 hex of client version + user id + sign key; the user id is read from preferences
		// directly rather than from DrmService.userId.
		StringBuffer msg = new StringBuffer(AppConfig.getClientVersion())
								.append(AppPreferences.getUserId()).append(AppConfig.getSignKey());
		
		CipherHelper.getInstance();
		byte[] key = CipherHelper.md5HexBytes(msg.toString().getBytes());

		return key;
	}
	
	public static String computeDigest(String regCode) {
		StringBuffer str = new StringBuffer();
		DeviceInfo.getInstance();
		// The device id is appended both before and after the regcode, and the raw MD5 bytes are
		// handed to PayConfig.encode.
		StringBuffer digestBuffer = str.append(DeviceInfo.getDeviceId()).append(
				AppConfig.getSignKey()).append(regCode);
		DeviceInfo.getInstance();
		String rspDigest = digestBuffer.append(DeviceInfo.getDeviceId()).toString(); 
		String respDigest = PayConfig.encode(md5(rspDigest));
		
		return respDigest;
	}

	/**
	 * Hashes the platform-default encoding of the text; returns null only when MD5 is unavailable.
	 */
	private static byte[] md5(String rspDigest) {
		MessageDigest md5 = null;  
		byte[] key = null;
		
		try {
			md5 = MessageDigest.getInstance("MD5");			
			md5.update(rspDigest.getBytes());
			key = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return key;
	}

	@Override
	public final void readBlock(DataBlock data) throws Exception {
		
		String regcode = null;
		int code = 1;
		// length holds DrmNetworkService's outcome code, not a byte count: 1 connected, 2 failed,
		// 11 timed out.
		switch (data.length) {
		case 1:
			if (data.name != null) {
				try {
					// name carries the "result-code" response value. A nonzero code is passed to
					// the listener and nothing is stored, while a null or unparseable value is
					// treated like 0.
					code = Integer.parseInt(data.name);// 读错误码
					if (code != 0) {
						if (listener != null)
							listener.onProgress(code);
						return;// 没有注册群
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			byte[] ReqDigest = null;
			
			if (data.names != null && data.names.length >= 2) {
				regcode = data.names[0];
				String digest = data.names[1];

				StringBuffer str = new StringBuffer(regcode)
						.append(AppConfig.getSignKey());
				CipherHelper.getInstance();
				ReqDigest = CipherHelper.md5HexBytes(str.toString().getBytes());

				// The server's RspDigest must equal the MD5 hex of regcode + sign key; on a
				// mismatch the listener gets 92 and the file is left untouched.
				if (!(new String(ReqDigest)).equals(digest)) {
					if (listener != null)
						listener.onProgress(92);
					regcode = null;
				}
			} else {
				if (listener != null)
					listener.onProgress(90);
				regcode = null;
			}

			if (regcode != null) {
				String baseStr = DrmService.getStoragePath();
				String fileName = "regcode";
				String drmPath = baseStr + fileName;
				File drmFile = new File(drmPath);
				try {
					File directory = new File(DrmService.getStoragePath());
					if (!directory.exists()) {
						directory.mkdirs();
					}
					if (drmFile.exists()) {
						drmFile.delete();
					}
					drmFile.createNewFile();
					// The file was just deleted and recreated, so the append-mode stream writes
					// into an empty file.
					FileOutputStream fout = new FileOutputStream(drmFile, true);
					fout.write(regcode.getBytes());
					fout.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			break;
		case 2:
			if (data.offset == 10 || data.offset == 0) {
				if (listener != null)
					listener.onProgress(91);
			} else {
				if (listener != null)
					listener.onProgress(90);
			}
			String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 7);
			String declaration = "RegCodeService.response() entered: sign="+ data.offset;
			
			CMTrackLog.getInstance().logEventDetail("Service", obletecCode, declaration, null, null, null, "2");
			break;
		// 11 is DrmNetworkService's timeout outcome.
		case 11:
			if (listener != null)
				listener.onProgress(104);
			break;
		default:
			if (listener != null)
				listener.onProgress(1);
			break;
		}

	}

	/**
	 * Reads the whole file in 4096-byte chunks. If the per-user file is absent, it falls back to a
	 * "regcode" file directly under the base directory and moves that file into the per-user
	 * directory; the stream is opened before the move, so the read continues from the already-open
	 * file. Returns null only when neither file exists.
	 */
	private static String readRegCodeFile() {
		String baseStr = DrmService.getStoragePath();
		String fileName = "regcode";
		String drmPath = baseStr + fileName;
		byte[] buffer = new byte[4096];
		File drmFile = new File(drmPath);
		StringBuffer data = new StringBuffer();
		try {
			FileInputStream fin = null;
			int length = 0;
			if (drmFile.exists()) {
				fin = new FileInputStream(drmFile);
			} else {
				//文件名、路径名称发生改变，需要重新命名
				String preDrmFile = "/data/data/com.renvilia.reader.ui/meb/";
				String newfileName = "regcode";
				drmPath = preDrmFile + newfileName;
				drmFile = new File(drmPath);
				if (drmFile.exists()) {
					fin = new FileInputStream(drmFile);
					drmFile.renameTo(new File(drmPath.replace(preDrmFile, baseStr)));
				} else
					return null;
			}
			do {
				try {
					length = fin.read(buffer);
					if (length > 0) {
						data.append(new String(buffer, 0, length));
					}
				} catch (Exception ex) {
				}
			} while (length >= 0);
			fin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data.toString();
	}

}
