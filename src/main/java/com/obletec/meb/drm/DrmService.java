/*
 * Produces the content key for a certId by combining a ticket with a root key derived from the
 * registration code. getCEKeyWithRetry gets the ticket through TicketService and reuses a cached
 * "<certId>.rk" root key, or derives one as MD5 of regcode + sign key + userId. It then AES-CBC
 * decrypts the ticket and takes the text between the KeyValue tags. If that yields nothing it
 * refreshes the registration code and ticket for at most two passes, and on success writes both
 * the root key and the ticket under the per-user storage path. getCachedCEKey does the same from
 * local files only. The static userId, set by init, is part of both the storage path and the key
 * derivation.
 */
package com.obletec.meb.drm;

import com.obletec.meb.callback.ProgressListener;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * DRM服务
 */
public final class DrmService {
	
	private static DrmService instance = null; /* DrmService的唯一实例 */
	/**
	 * Filled from preferences by init; changing it changes both the storage directory and every
	 * derived root key.
	 */
	public static String userId = null;

	private final String serviceName = "DRMService";

	private DrmService() {
		init();
	}

	public static DrmService getInstance() {
		if (instance == null)
			instance = new DrmService();
		return instance;
	}

	/**
	 * 获取内容密钥
	 * 
	 * @param certId 商城提供的cartId
	 * @param listener  状态回调
	 * @param use101 为真时通过网络重试获取Ticket
	 * @return  内容密钥
	 */
	public final synchronized String getCEKey(String certId, ProgressListener listener, boolean use101) {
		// Same as getCEKeyWithRetry without deleting stored files on failure and without reporting
		// 101 for an unordered item.
		return getCEKeyWithRetry(certId, listener, false, use101, false);
	}

	/**
	 * use101 chooses fetchTicket (up to three network attempts, none on the main thread) over
	 * getTicket (one attempt). removeTicketIfFail deletes the stored ticket files or the regcode
	 * file on failure, and orderReadMookUse101 reports 101 instead of the ticket result code when
	 * the item is not ordered. Every failure returns null, usually after notifying the listener.
	 */
	public final synchronized String getCEKeyWithRetry(String certId, ProgressListener listener, boolean removeTicketIfFail, boolean use101,boolean orderReadMookUse101) {

		new StringBuilder("certID: ").append(certId).append(" userID: ").append(userId);

		byte[] drmRequestResponse = null;
		String contentKey = null;
		byte[] rootKey = null;
		TicketService tkService = TicketService.getInstance();

		if(!use101){
			drmRequestResponse = tkService.getTicket(certId);
		}
		else{
			drmRequestResponse = tkService.fetchTicket(certId);
		}
		
		// An empty ticket is final unless the result code is 401; a 401 falls through so the loop
		// below can fetch a fresh registration code first.
		if(((drmRequestResponse == null) || (drmRequestResponse.length == 0))	&&(tkService.getResultCode() != 401)){
			if(removeTicketIfFail){
				TicketService.deleteTicket(certId);
			}
			if (listener != null){
				listener.onProgress(tkService.getResultCode());
			}
			return null;
		} 
		
		//Ticket数据为Order Relation doesn't exist时视为未订购
		if((null != drmRequestResponse) && TicketService.equalBytes(drmRequestResponse,"Order Relation doesn't exist".getBytes())){
			if(removeTicketIfFail){
				TicketService.deleteTicket(certId);
			}
			if(listener != null){
				if(orderReadMookUse101){
					listener.onProgress(101);
				}else{				
					listener.onProgress(tkService.getResultCode());
				}
			}
			return null;
		}
		
		if (tkService.getResultCode() != 401) {
			// A cached root key skips both the regcode lookup and the derivation.
			rootKey = readCachedKeyFile(certId);

			if (rootKey == null) {
				RegCodeService reg = RegCodeService.getInstance();
				String regcode = reg.fetchRegCode(listener, false);
				if (regcode == null || regcode.trim().length() == 0) {
					// Deleting the stored regcode file makes the next fetchRegCode find nothing
					// locally and ask the server again.
					if (removeTicketIfFail) {
						String baseStr = DrmService.getStoragePath();
						String fileName = baseStr + "regcode";
						File drmFile = new File(fileName);
						try {
							if (drmFile.exists()) {
								drmFile.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				rootKey = encryptKeyRequest(regcode);
				String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 5);
				String declaration = "DRMService.getCEKey() entered: cartID="+ certId;
				CMTrackLog.getInstance().logEvent(new TrackEvent("Service", obletecCode), null, declaration);
			}

			// decryptKeyValue returns null on any decryption or parsing failure, which sends
			// control into the retry loop.
			contentKey = decryptKeyValue(drmRequestResponse, rootKey);
		}else{
			String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 10);
			String declaration = "Should get RegCode again!"+ "ResponseCode is:" + tkService.getResultCode();
			CMTrackLog.getInstance().logEvent(new TrackEvent("Service", obletecCode), null, declaration);
		}

		// The first pass forces a new regcode from the server; later passes force it again only
		// when the ticket came back null with result code 401. failNum counts every pass,
		// including one where the regcode is null, so there are at most two passes. Example: pass
		// 1 gets a regcode but the ticket is null with 401, so needGetNewReg becomes true and
		// failNum becomes 1; pass 2 forces the regcode again, failNum becomes 2, and the loop
		// ends.
		boolean needGetNewReg = true;
		int failNum = 0;
		while ((contentKey == null || contentKey.equals(""))
				&& failNum < 2) {
			RegCodeService regService = RegCodeService.getInstance();
			String regCode = regService.fetchRegCode(listener, needGetNewReg);
			if (regCode == null) {
				failNum++;
				continue;
			}

			if(!use101)
				drmRequestResponse = tkService.getTicket(certId);
			else
			{
				drmRequestResponse = tkService.fetchTicket(certId);
			}
			
			needGetNewReg = false;
			if ((drmRequestResponse == null)
					&& (tkService.getResultCode() == 401))
				needGetNewReg = true;

			if (regCode != null && drmRequestResponse != null
					&& regCode.trim().length() != 0
					&& drmRequestResponse.length != 0) {
				rootKey = encryptKeyRequest(regCode);
				contentKey = decryptKeyValue(drmRequestResponse, rootKey);
			}

			failNum++;
		}

		// Any failure to get a key after the retries is reported to the listener as 2.
		if (contentKey == null) {  //get contentkey Fail
			if (listener != null)
				listener.onProgress(2);
			return null;
		}

		// Saving the root key as "<certId>.rk" lets later calls and getCachedCEKey skip the
		// regcode lookup; write errors are only printed and the key is still returned.
		String baseStr = getStoragePath();
		String fileName = certId + ".rk";
		String drmPath = baseStr + fileName;
		File directory = new File(getStoragePath());
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File drmFile = new File(drmPath);
		try {
			if (drmFile.exists()) {
				drmFile.delete();
			}
			drmFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(drmFile, false);
			fout.write(rootKey);
			fout.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The ticket is stored under the bare certId, the name TicketService.readTicketFile reads
		// and deleteTicket removes.
		baseStr = getStoragePath();
		fileName = certId;
		drmPath = baseStr + fileName;
		directory = new File(getStoragePath());
		if (!directory.exists()) {
			directory.mkdirs();
		}
		drmFile = new File(drmPath);
		try {
			if (drmFile.exists()) {
				drmFile.delete();
			}
			drmFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(drmFile, false);
			fout.write(drmRequestResponse);
			fout.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return contentKey;
	}

	/**
	 * Never touches the network: returns null when there is no local ticket or no usable local
	 * regcode to derive a missing root key.
	 */
	public final synchronized  String getCachedCEKey(String certId) {
		String contentKey = null;

		new StringBuilder("certID: ").append(certId).append(" userID: ").append(userId);

		TicketService tkService = TicketService.getInstance();
		byte[] drmRequestResponse = tkService.loadTicket(certId);
		if ((drmRequestResponse == null)|| (drmRequestResponse.length == 0)) {
			return contentKey;
		}
		
		byte[] rootKey = readCachedKeyFile(certId);

		if (rootKey == null) {
			RegCodeService reg = RegCodeService.getInstance();
			String regcode = reg.getRegCode();
			if (regcode == null || regcode.trim().length() == 0)
				return contentKey;

			rootKey = encryptKeyRequest(regcode);
			String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 5);
			String declaration = "DRMService.getCEKey() entered: cartID="+ certId;
			CMTrackLog.getInstance().logEvent(new TrackEvent("Service", obletecCode), null, declaration);
		}

		contentKey = decryptKeyValue(drmRequestResponse, rootKey);

		return contentKey;
	}

	/**
	 * The ticket layout is a 16-byte IV followed by the AES-CBC ciphertext, decrypted with the MD5
	 * root key; a 64-byte ticket gives a 16-byte IV and 48 bytes of ciphertext. Callers must pass
	 * at least 16 bytes, since a shorter array throws from System.arraycopy, which sits outside
	 * the try.
	 */
	private static String decryptKeyValue(byte[] drmRequestResponse,
			byte[] regCode) {
		String contentKey = null;
		if (drmRequestResponse != null) {
			byte[] iv = new byte[16];
			System.arraycopy(drmRequestResponse, 0, iv, 0, 16);
			byte[] EncryData = new byte[drmRequestResponse.length - 16];
			System.arraycopy(drmRequestResponse, 16, EncryData, 0,
					EncryData.length);

			try {
				CipherHelper.getInstance();
				byte[] keyData = CipherHelper.aesCbcDecrypt(iv, regCode,
						EncryData);
				String xml = new String(keyData);

				int start = xml.indexOf("<KeyValue>");
				// "<KeyValue>" is 10 characters, so start + 10 is where the value begins. For
				// "<KeyValue>abc</KeyValue>", start is 0, end is 13, and the result is "abc". A
				// missing opening tag leaves start at -1, which the check below rejects.
				int end = xml.indexOf("</KeyValue>", start + 11);

				if (start != -1 && end > start) {
					contentKey = xml.substring(start + 10, end);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return contentKey;
	}

	/**
	 * A null userId is appended as the text "null", so the root key still derives but differs from
	 * one made with a real user id.
	 */
	private static byte[] encryptKeyRequest(String regCode) {
		StringBuffer ReqDigest = new StringBuffer(
				regCode).append(AppConfig.getSignKey()).append(userId);

		CipherHelper.getInstance();
		byte[] key = CipherHelper.md5(ReqDigest.toString().getBytes());

		return key;
	}

	/**
	 * Returns null when there is no "<certId>.rk" file; an empty file yields a zero-length array,
	 * which callers treat as a key.
	 */
	private static byte[] readCachedKeyFile(String certId) {
		String baseStr = DrmService.getStoragePath();
		String fileName = certId + ".rk";
		String drmPath = baseStr + fileName;
		File drmFile = new File(drmPath);

		byte[] data = null;
		try {
			if (drmFile.exists()) {
				data = new byte[(int) drmFile.length()];
				FileInputStream iStream = new FileInputStream(drmFile);
				iStream.read(data);
				iStream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;
	}

	/**
	 * mkdir creates only one level, so the base directory is made before the per-user directory
	 * inside it.
	 */
	public static void init() {
		
		userId = AppPreferences.getUserId();
		String meb = "/data/data/com.renvilia.reader.ui/meb/";

		try {
			File path = new File(meb);
			if (!path.exists()) {
				path.mkdir();
			}
			path = new File(getStoragePath());
			if (!path.exists()) {
				path.mkdir();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The path always ends with "/" so callers append file names directly; a null userId produces
	 * a "null/" segment.
	 */
	public static String getStoragePath() {
		String path = "/data/data/com.renvilia.reader.ui/meb/";
		path += userId + "/";
		return path;
	}
}
