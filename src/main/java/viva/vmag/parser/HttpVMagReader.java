/*
 * Reads a remote file over HTTP, either whole or as byte ranges given by start offset and length.
 * Each call opens its own client. getBytes reads the full body into memory and then shuts the
 * client down. The stream methods leave the client open, because the returned stream reads from
 * its live connection. On an IOException, every method logs it and returns null.
 */
package viva.vmag.parser;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

@NBSInstrumented
public class HttpVMagReader implements VMagReader {

	public static String TAG = HttpVMagReader.class.getName();
	
	String uri;
	
	public HttpVMagReader(String uri)
	{
		this.uri = uri;
	}
	
	/**
	 * The Range end is inclusive. For example, start 100 and length 50 produce "bytes=100-149".
	 */
	private HttpGet getHttpRequest(int start, int length)
	{
		HttpGet request = new HttpGet(this.uri);
		request.setHeader("Range", "bytes=" + start + "-" + (start+length-1));
		return request;
	}
	
	/**
	 * The body is fully read before the finally block shuts down the connection manager, which is
	 * why that shutdown is safe here.
	 */
	@Override
	public byte[] getBytes(int start, int length)
	{
		byte[] data = null;
		HttpClient httpClient = null;
		try {
			httpClient = NBSInstrumentation.initDefaultHttpClient();

			HttpGet request = getHttpRequest(start, length);
			HttpResponse reponse = !(httpClient instanceof HttpClient) ? httpClient.execute(request) : NBSInstrumentation.execute((HttpClient) httpClient, request);
			HttpEntity entity=reponse.getEntity(); 
			data = EntityUtils.toByteArray(entity); 
			Log.d(TAG, "====="+data.length);
		} 
		catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return data;
	}

	@Override
	public InputStream getInputStream()
	{
		InputStream is = null;
		
		HttpClient httpClient;
		try
		{
			httpClient = NBSInstrumentation.initDefaultHttpClient();

			HttpGet request = new HttpGet(this.uri);
			HttpResponse reponse = !(httpClient instanceof HttpClient) ? httpClient.execute(request) : NBSInstrumentation.execute((HttpClient) httpClient, request);
			HttpEntity entity=reponse.getEntity(); 
			is = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(is); 
			is = bis;
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return is;
	}

	/**
	 * Unlike getInputStream(), this stream is not wrapped in a BufferedInputStream.
	 */
	@Override
	public InputStream getInputStream(int start, int length){
		InputStream is = null;
		
		HttpClient httpClient;
		try
		{
			httpClient = NBSInstrumentation.initDefaultHttpClient();
			HttpGet request = getHttpRequest(start, length);
			HttpResponse reponse = !(httpClient instanceof HttpClient) ? httpClient.execute(request) : NBSInstrumentation.execute((HttpClient) httpClient, request);
			HttpEntity entity=reponse.getEntity(); 
			is = entity.getContent();
		}
		catch (IOException e)
		{
			Log.e(TAG, e.getMessage());
		}
		return is;
	}
}
