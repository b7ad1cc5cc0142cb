/*
 * Supplies the encrypted ticket for a certId, preferring the file named by the certId in the
 * per-user storage directory and falling back to the download host's ticket endpoint. fetchTicket,
 * getTicket and loadTicket all store certId and ticketData in fields that requestTicket and
 * readTicketFile then use, so calls for different certIds must not interleave. requestTicket sends
 * a signed request through DrmNetworkService, whose synchronous callback readBlock sets ticketData
 * and resultCode. Callers such as DrmService then read resultCode, where 401 means authentication
 * failed and 2 a general failure.
 */
package com.obletec.meb.drm;

import android.os.Looper;

import com.obletec.meb.callback.BlockReader;
import com.obletec.meb.pageload.DataBlock;
import com.obletec.meb.pageload.PageLoader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;

/**
 * 密钥服务
 */
public final class TicketService implements BlockReader {
	
	private static TicketService instance = null;
	
	private final String serviceName = "TicketService";
	/**
	 * Not reset at the start of a fetch, so after a call that never reaches the network it still
	 * holds the previous outcome.
	 */
	private int resultCode = 0;
	private byte[] ticketData;
	private String certId;
	
	private TicketService() {
		DrmService.init();
	}
	
	public static TicketService getInstance() {
		if (instance == null)
			instance = new TicketService();
		return instance;
	}

	/**
	 * 获取密钥
	 * @param certId 运营商给的certId
	 * @return 密钥
	 */
	public final byte[] fetchTicket(String certId) {
		this.certId = certId;
		ticketData = readTicketFile();
		
		if (ticketData == null || ticketData.length == 0) { // 如果本地没有保存的密钥，再尝试从网络获取
			int i = 0;
		    // 主线程中不发网络请求
		    if(Thread.currentThread() != Looper.getMainLooper().getThread())
		    {
				// Makes at most three attempts and stops early when offline (result 2), when a
				// ticket arrives, or on 401 (returns null). It waits 4 s after the first failed
				// attempt and 6 s after the second, with no wait after the third, so three
				// failures take about 10 s of sleeping and leave resultCode at 2. On the main
				// thread with no local ticket it returns the empty local result without changing
				// resultCode.
				while (i < 3) {
					if (!NetworkMonitor.getInstance().isConnected()) {
						resultCode = 2;
						break;
					}
					// 发送内容密钥获取请求，并获取错误码以及对应的密钥
					requestTicket();
					if ((ticketData != null) && (ticketData.length != 0)) {
						break;
					}
					
					//直接返回，不继续请求
					if (resultCode == 401) {
						return null;
					}
					
					i++;
					if(i == 1){
					    try {
	                        Thread.sleep(4000);
	                    }  catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
					}
					else if(i == 2){
					    try {
	                        Thread.sleep(6000);
	                    }  catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
					}
					
					resultCode = 2;
				}
		    }
		}
		
		return ticketData;
	}
	
	/**
     * 获取密钥
     * @param certId 运营商给的certId
     * @return 密钥
     */
    public final byte[] getTicket(String certId) {
        this.certId = certId;
        ticketData = readTicketFile();
        
        if (ticketData == null || ticketData.length == 0) { // 如果本地没有保存的密钥，再尝试从网络获取
            if (NetworkMonitor.getInstance().isConnected()) {
                // 发送内容密钥获取请求，并获取错误码以及对应的密钥

                requestTicket();
            } else {
                resultCode = 2;
            }
                
            // Unless the result is 401, a missing ticket always ends with resultCode 2,
            // overwriting codes such as 90 or 104 set by readBlock.
            if ((ticketData == null) || (ticketData.length == 0)){
                //直接返回，不继续请求
                if (resultCode == 401) {
                    return null;
                }
                resultCode = 2;
            }
        }
        
        return ticketData;
    }
    
    /**
     * 读取本地密钥，不从网络取得
     * @param certId  商城提供的certId
     * @return 密钥
     */
	public final byte[] loadTicket(String certId) {
		// Reads only the local file and leaves resultCode unchanged.
		this.certId = certId;
		ticketData = readTicketFile();		
		return ticketData;
	}

	/**
	 * 根据商城提供的certId，从服务器获取密钥
	 */
	private void requestTicket() {
		String baseurl =  AppConfig.getDownloadHost();
		StringBuffer url = new StringBuffer(baseurl).append("/drmc/ticket");
		
		SecureRandom r = new SecureRandom();
		// A fresh random nonce makes each request's ReqDigest different.
		int nonce = r.nextInt();
		
		// Entries alternate header name and value; DrmNetworkService adds the five pairs as
		// request headers.
		String[] pages = new String[10];
		pages[0] = "requesttype";
		pages[1] = "2";
		pages[2] = "Nonce";
		pages[3] = String.valueOf(nonce);
		pages[4] = "user-id";
		pages[5] = AppPreferences.getUserId();
		pages[6] = "CID";
		pages[7] = certId;
		pages[8] = "ReqDigest";
		
		// The digest covers the same values sent as headers, in the order "2", nonce, client
		// version, user id, certId, sign key, with the client version matching the Version header
		// DrmNetworkService adds.
		StringBuffer REQCODE = new StringBuffer("2").append(nonce).append(AppConfig.getClientVersion())
					.append(AppPreferences.getUserId()).append(certId).append(AppConfig.getSignKey());
		
		CipherHelper.getInstance();
		byte[] regDigest = CipherHelper.md5HexBytes(REQCODE.toString().getBytes());
		pages[9] = new String(regDigest);

		PageLoader paf = new PageLoader(url.toString(), pages, this);
		// loadFlag 2 comes back as offset, so a connection failure on this request sets resultCode
		// to 90 rather than 91.
		paf.loadFlag = 2;
		
		DrmNetworkService.getInstance().sendRequest(paf);
	}

	/**
	 * Removes both the ticket and its "<certId>.rk" root key, so the next request downloads a
	 * ticket and derives the key again.
	 */
	public static void deleteTicket(String certId) {
		String baseStr = DrmService.getStoragePath();
		String fileName = certId;
		String drmPath = baseStr + fileName;
		File drmFile = new File(drmPath);
		String rkPath = drmPath + ".rk";
		File rkFile = new File(rkPath);
		try {
			if (drmFile.exists()) {
				drmFile.delete();
			}
			if (rkFile.exists()) {
				rkFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when neither the per-user file nor the file in the older "credict" directory
	 * exists. A file found in the older directory is read first and then moved into the per-user
	 * directory.
	 */
	private byte[] readTicketFile() {
		String baseStr = DrmService.getStoragePath();
		String fileName = certId;
		String drmPath = baseStr + fileName;
		File drmFile = new File(drmPath);
		
		byte[] data = null;
		int realDataLen = 0;
		try {
			FileInputStream fin = null; 
			if (drmFile.exists()) {
				data = new byte[(int) drmFile.length()];
				fin = new FileInputStream(drmFile);
				realDataLen = fin.read(data);
				fin.close();
			} else {
				//文件名、路径名称发生改变，需要重新命名
				String preDrmDir = "/data/data/com.renvilia.reader.ui/meb/credict/";
				String newFile = fileName;
				drmPath = preDrmDir + newFile;
				drmFile = new File(drmPath);
				if (drmFile.exists()) {
					data = new byte[(int) drmFile.length()];
					fin = new FileInputStream(drmFile);
					realDataLen = fin.read(data);
					fin.close();
					drmFile.renameTo(new File(drmPath.replace(preDrmDir, baseStr)));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	@Override
	public final void readBlock(DataBlock response) throws Exception {
	    int code = 0;
	    // state carries DrmNetworkService's network-type value, which is -1 when the body could
	    // not be read; a value of 401 takes priority over the outcome switch.
	    if(response.state == 401){ // 用户鉴权失败
	    	resultCode = response.state;	
	    } else {
		
		switch (response.length) {
		case 0:
		case 1: // right
			if (response.name != null) {
				try {
					code = Integer.parseInt(response.name);
					resultCode = code;
					// A nonzero server code ends processing with ticketData unchanged, except that
					// code 2 or a body equal to the marker text stores the marker, which
					// DrmService recognises as an unordered item.
					if (code != 0)
					{
					    if(2 == code||response.data != null && equalBytes(response.data, "Order Relation doesn't exist".getBytes())){
					        ticketData = "Order Relation doesn't exist".getBytes();
					        String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 9);
                            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", obletecCode), null, "NO Order Relation for Drm Ticket!");
					    }
						return;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			// Reached for code 0, a null name or an unparseable code; the body becomes the ticket
			// and is null when it could not be read.
			ticketData = response.data;
			break;
		case 2:
			if (response.offset == 10 || response.offset == 0) {
				resultCode = 91;
			} else {
				resultCode = 90;
			}
			String obletecCode =  ReturnCodes.code11 + (ReturnCodes.rangeStart1 + 8);
			String declaration = "TicketService.response() entered: sign="+ response.offset;
			CMTrackLog.getInstance().logEventDetail("Service", obletecCode, declaration, null, null, null, "2");
			break;
		case 11:
			resultCode = 104;
			break;
		default:
			resultCode = 1;
		}
	    }
	}
	
	/**byte逐个比较**/
	public static boolean equalBytes(byte[] a, byte[] b)
	{
	    boolean result = false;
	    
        // Both arrays must be non-null; a.length throws otherwise.
        int len = a.length;
        if(len == b.length )
        {
            for(int i = 0; i < len; ++i)
            {
                 if( a[i] != b[i])
                 {
                     return result;
                 }
            }
            result = true;
        }
        
	    return result;
	}

	public final int getResultCode() {
		return resultCode;
	}

}
