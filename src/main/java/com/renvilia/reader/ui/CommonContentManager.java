/*
 * Fetches a byte range of a resource for a comic or magazine reader and passes the bytes to a
 * ComicDataObserver. getContent either sends an HTTP POST with a Range header, routed through a
 * host chosen by the current proxy type, or reads from a classpath resource when the request type
 * is not 0. The static post and httpHost fields are reset on each network call, and setHost splits
 * a host:port address for the Wi-Fi and direct routes. While a comic-reader fetch runs,
 * ComicPlayerView.mGetDataSuccess is held false, and it is set back to true on success or failure.
 */
package com.renvilia.reader.ui;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Base64;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CommonContentManager 
{
	/**
	 * Replaced by each network call in getContent, so it holds the most recent request.
	 */
	public static HttpPost post;
	/**
	 * Set by every routing branch of getContent, either directly or through setHost, before the
	 * request is executed.
	 */
	private static HttpHost httpHost;
	private static String Tag="CommonContentManager";

	/**
	 * Returns 1 after the data is delivered, or after the local branch stops early on an
	 * out-of-range length, and -1 on failure. A network failure passes null data to the observer,
	 * but only while a magazine or comic reader instance exists. Connect and socket timeouts are
	 * both 12000 ms.
	 */
	public static int getContent(ComicDataObserver showObserver, CommonResData rd, CM_ActivityList type)
	{	
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
		HttpConnectionParams.setSoTimeout(httpParameters, 12000);
		HttpClient client = new DefaultHttpClient(httpParameters); 
		InputStream dis=null;
		switch(rd.type){
		case 0:
			String mHost = "";
			int 	mPort = 0;
			String mHostAndPort ="";
			// The proxy type picks the route. WAP and the other proxy type go through a fixed
			// proxy host and send the service address in the Host header. Wi-Fi and direct connect
			// to the service address itself. Any other type uses an empty host and port 0.
			CM_ConstDef.CM_ProxyType currentNetType	=	CM_Utility.getProxyType();
			try {
				post = new HttpPost(rd.url);
				String auth;
				if (currentNetType == CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP) {
					
					mHost = CM_Utility.httpAPNHOST; 
					mPort   = CM_Utility.httpAPNPort; 
					mHostAndPort= CM_Utility.getServiceAddress();
					post.addHeader("Host", mHostAndPort);
					httpHost = new HttpHost(mHost,mPort);
				} else if(currentNetType == CM_ConstDef.CM_ProxyType.PROXY_NEU){
					auth   	= "proxyuser"+":"+"PROXY_PASSWORD";
					// Encodes the user:password pair in Base64 for the Basic Proxy-Authorization
					// header.
					auth 	= CM_Base64.encode(auth.getBytes(), 0, auth.length());
					mHost = "proxy.corp.example"; 
					mPort   = 8080; 
					mHostAndPort= CM_Utility.getServiceAddress();
					post.addHeader("Proxy-Authorization"," Basic " + auth);
					post.addHeader("Host", mHostAndPort);
					httpHost = new HttpHost(mHost,mPort);
				}
				else if(currentNetType == CM_ConstDef.CM_ProxyType.PROXY_WIFI){
					mHostAndPort= CM_Utility.getServiceAddress();
					setHost(mHostAndPort);
				}
				else if(currentNetType == CM_ConstDef.CM_ProxyType.PROXY_NET){
					mHostAndPort= CM_Utility.getServiceAddress();
					setHost(mHostAndPort);
				}
				else {
					post.addHeader("Host", mHostAndPort);
					httpHost = new HttpHost(mHost,mPort);
				}
				//将起止点传到服务器
				post.addHeader("Range", "bytes="+rd.offset+"-"+(rd.offset+rd.length));
				// Only COMIC_READER lowers the flag while the download runs.
				if(!type.equals(CM_ActivityList.MAGZINEREADER)){
					if(type.equals(CM_ActivityList.COMIC_READER)){
						ComicPlayerView.mGetDataSuccess=false;
					}
				}			
				NLog.e(Tag, "httpHost ="+httpHost.toString());
				HttpResponse httpResponse = null;
				if (httpHost == null) {
					httpResponse = client.execute(post);
				} else {
					httpResponse = client.execute(httpHost, post);
					NLog.i("zzh", "CommonContentManager responseCode: "+httpResponse.getStatusLine().getStatusCode());
				}
					dis = httpResponse.getEntity().getContent();
					NLog.e(Tag, "dis ="+dis.toString());

					// The buffer has the requested length. The loop fills it until the stream ends
					// or length bytes have arrived, so a short stream leaves zero bytes at the
					// end.
					byte[] data = new byte[rd.length];
					int dataOffset = 0;
					int readCount = 0;
					int totalRead = 0;
					while(true)
					{
						NLog.e(Tag, "rd.length ="+rd.length+" dataOffset="+dataOffset+" readCount ="+readCount);
						try{
							// Asks only for the space left in the buffer. For example, with length
							// 1000 and 600 bytes already read, it asks for 400.
							totalRead = Math.min(rd.length, rd.length - dataOffset);
							readCount = dis.read(data, dataOffset, totalRead);
						}catch(Exception e){
							NLog.e(Tag, "in while Exception  exception = "+e.toString());
							e.printStackTrace();
							if (type.equals(CM_ActivityList.COMIC_READER)) {
								ComicPlayerView.mGetDataSuccess = true;
							}
							if (MagzineReader.Instance() != null || ComicReader.Instance() != null) {
								showObserver.dataReceived(0, rd, null);  //告诉相应组件获取数据失败
							}
							dis.close();
							return -1;
						}
						if(readCount == -1)
						{
							break;
						}		
						dataOffset += readCount;
						if( dataOffset >= rd.length  )
						{
					     	break;
						}
					}
					if(!type.equals(CM_ActivityList.MAGZINEREADER)){
						if(type.equals(CM_ActivityList.COMIC_READER)){
							ComicPlayerView.mGetDataSuccess = true;
						}
					}
					NLog.e(Tag, "Success");
					// Data is delivered only while a reader instance is open, and the method
					// returns 1 either way.
					if (MagzineReader.Instance() != null || ComicReader.Instance() != null) {
						showObserver.dataReceived(0, rd, data);// 把数据传回组件
					}
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Shuts down the client's connection manager to release its connections.
					client.getConnectionManager().shutdown();
					return 1;
				} catch (Exception e) {
					NLog.i("zzh", "CommonContentManager Exception: ");
					NLog.e(Tag, "out while Exception  exception = "+e.toString());
					if (type.equals(CM_ActivityList.COMIC_READER)) {
						ComicPlayerView.mGetDataSuccess = true;
					}
					if (MagzineReader.Instance() != null || ComicReader.Instance() != null) {
						showObserver.dataReceived(0, rd, null);  //告诉相应组件获取数据失败
					}
					e.printStackTrace();
					return -1;
				}
			// Any type other than 0 reads the classpath resource path given in rd.url.
			default:
				DataInputStream dis2 = null;
				try{
					// 从类路径资源中读取本地数据
					dis = "".getClass().getResourceAsStream(rd.url);
					dis2 = new DataInputStream(dis);
					// Moves the stream to rd.offset before reading.
					dis2.skip(rd.offset);
					// A length below 0, or 50000 and over, ends the branch without calling the
					// observer, and the method then returns 1.
					if(rd.length<0||rd.length>=50000){
						break;
					}
					byte[] data = new byte[rd.length];
					// readFully throws EOFException if fewer than length bytes remain after the
					// offset, and the catch turns that into -1.
					dis2.readFully(data);
					showObserver.dataReceived(0, rd, data);
			
				}catch(Exception e){
					e.printStackTrace();
					return -1;
				}
				finally{
					// Closing the DataInputStream also closes the resource stream under it. A
					// failed close returns -1, which replaces any earlier result.
					if(dis2 != null){
						try{
							dis2.close();
						}catch(Exception e){
							e.printStackTrace();
							return -1;
						}
					}
				}
				break;
		}
		return 1;
	}
	
	/**
	 * Ignores all its arguments and always returns 0.
	 */
	public static int decrypt(ComicDataObserver showObserver,byte[] data,String cid){
		
		return 0;
	}
	
	/**
	 * A null address throws IOException. A malformed address, or a failure to open the connection,
	 * is logged and gives null, so callers must check for null. openConnection returns a
	 * URLConnection that is not yet connected.
	 */
	public static URLConnection getConnection(String address) throws IOException,  
			SecurityException { 
	if (address == null) { 
	  throw new IOException("address is empty"); 
	} 
	try { 
	  // 创建URL对象 
	  URL url = new URL(address); 
	  // 打开URL连接，获得URLConnection对象 
	  try { 
	    return url.openConnection(); 
	  } catch (IOException ex) { 
	    ex.printStackTrace();
	  } 
	} catch (MalformedURLException ex) { 
	  // 异常处理 
	  ex.printStackTrace();
	} 
	return null; 
	}
	
	/**
	 * Splits at the last colon, so "host:8080" gives host "host" and port 8080. Without a colon,
	 * HttpHost gets no explicit port. A non-numeric port throws NumberFormatException; otherwise
	 * the method returns true.
	 */
	private static boolean setHost(String host){
		String hostName;
		int port;
		int indexPort = host.lastIndexOf(":");
		if(indexPort != -1){
		NLog.i("zzh", "CommonContentManager hostname: "+host.substring(0, indexPort));
		NLog.i("zzh", "CommonContentManager port: "+host.substring(indexPort + 1));
		hostName = host.substring(0, indexPort);
		port = Integer.valueOf(host.substring(indexPort + 1)).intValue();
		httpHost = new HttpHost(hostName,port);
		}else{
			httpHost = new HttpHost(host);
		}
		return true;
	}
	
}
