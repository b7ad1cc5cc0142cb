package com.obletec.meb.drm;

import com.obletec.meb.pageload.DataBlock;
import com.obletec.meb.pageload.PageLoader;
import com.obletec.network.api.NetworkProvider;
import com.obletec.network.client.NetworkFacade;
import com.obletec.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简化的网络请求
 */
public final class DrmNetworkService {
	
	private static DrmNetworkService instance = null; /* DrmNetworkService的唯一实例 */
	private NetworkProvider httpClient = null; /* HTTP通信客户端 */
	private final String serviceName = "DrmNetworkService";
	
	/**
	 * Reused across calls and never cleared, so a header set by one request is still sent by later
	 * ones unless a later request overwrites the same name.
	 */
	private Map<String, String> headers;
	
	private DrmNetworkService() {
		httpClient = new NetworkFacade();
		headers = new HashMap<String, String>();
	}
	
	public static DrmNetworkService getInstance() {
		if (instance == null)
			instance = new DrmNetworkService();
		return instance;
	}

	public final void sendRequest(PageLoader saf) {
	    InputStream in = null;
		httpClient.start();
		httpClient.stop();
		
		String uri = "http://" + saf.name;  
		
		headers.put("Accept", "*/*");  
		headers.put("User-Agent", "Mozilla/4.0"); 
        headers.put("Version", AppConfig.getClientVersion());	
    	
        // pages must hold an even number of entries, alternating header name and value; an odd
        // length makes pages[i+1] throw ArrayIndexOutOfBoundsException before any request is sent.
        for (int i = 0; i < saf.pages.length; i+=2) {
			headers.put(saf.pages[i], saf.pages[i+1]);
		}  
		
		//默认设置请求结果为成功
		int result_code = 1;
		int net_type = -1;
		DataBlock block = new DataBlock();
		String brand = "0";
		String[] strs = new String[2];
		
		try {
			httpClient.updateParams(headers);
			httpClient.tryConnect(uri, NetworkProvider.RequestMode.SYNC);
		} catch (Exception e) {
			// result_code stays 1 when the connection succeeds; a timeout becomes 11 and any other
			// failure becomes 2.
			result_code = (e instanceof SocketTimeoutException) ? 11 : 2;
		}
		
		try {
			brand = httpClient.getConfig("result-code");
		} catch (Exception e) {
		}
		
		try {
			net_type = httpClient.getNetworkType();
		} catch (Exception e) {
		}
		
		try {
			strs[0] = httpClient.getConfig("RegCode");
			strs[1] = httpClient.getConfig("RspDigest");
		} catch (Exception e) {
			strs[0] = null;
			strs[1] = null;
		}
	
		in = httpClient.openStream();
		byte[] data = null; 
		try {
			// A missing or non-numeric Content-Length throws here and lands in the catch, leaving
			// data null and net_type -1. For a length of 10000 the loop reads chunks of 4096, 4096
			// and 1808 bytes, and if the stream ends early only the bytes already read are kept.
			long len = Long.parseLong(httpClient.getConfig("Content-Length"));
			if (len < 0 || len > Integer.MAX_VALUE) {
				throw new IOException("Invalid Content-Length: " + len);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			long remaining = len;
			while (remaining > 0) {
				int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
				remaining -= read;
			}
			data = out.toByteArray();
		} catch (Exception e) {
            data = null;
			net_type = -1;
		}

		new StringBuilder("RegCode : ").append(strs[0]);
		new StringBuilder("RspDigest : ").append(strs[1]);

		try{  
			
			block.data = data;
			block.state = net_type;
			// Echoing loadFlag lets the reader tell which kind of request failed; both readers
			// check offset for 10 or 0 when choosing their error code.
			block.offset = saf.loadFlag;
			block.length = result_code;
			block.name = brand;
			block.names = strs;

			// Exceptions thrown by the listener are swallowed, and the stream is still closed in
			// finally.
			saf.listener.readBlock(block);
		} 
		catch (Exception e){
		}
		finally {
   	    	if(in != null)
   	    	{
   	    		try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
   	    	}
		}
	}

}
