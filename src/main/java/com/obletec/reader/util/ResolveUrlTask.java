/*
 * Resolves one media URL on a worker thread and reports to MediaHelper's handler with numbered
 * messages. It sends 0 first to show loading, then 2 on failure or 3 with the result. With
 * useDirectLink set, it only sends a request with code 164, whose answer arrives in
 * VideoLinkCallback. Otherwise it downloads the URL itself, keeps the first session cookie and
 * pulls a link out of the response text.
 */
package com.obletec.reader.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obletec.common.model.reader.GetVideoLinkUrlResponse;
import com.obletec.common.presenter.reader.GetVideoLinkUrlPresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/** 获取播放路径 */
@NBSInstrumented
final class ResolveUrlTask implements Runnable {

	final MediaHelper owner;
	final String url;
	final Context context;

	ResolveUrlTask(final MediaHelper owner, final String url, final Context context){
		this.owner = owner;
		this.url = url;
		this.context = context;
	}

	@Override
	public final void run(){
		Message resolvingMessage = new Message();
		resolvingMessage.what = 0;
		owner.handler.sendMessage(resolvingMessage);
		if (owner.useDirectLink) {
			try {
				GetVideoLinkUrlPresenter mVideoLinkUrlPresenter = new GetVideoLinkUrlPresenter(164, owner.resultCallback, GetVideoLinkUrlResponse.class);
				Bundle bundle = new Bundle();
				bundle.putString("video_initial_url", url);
				mVideoLinkUrlPresenter.sendRequest(bundle);
				// currentUrl is set only after sendRequest returns; MediaHandler later pairs it
				// with the resolved value.
				owner.currentUrl = url;
			} catch (Exception e){
				// A request that cannot be sent posts 2, so the loading dialog is hidden.
				Message resolveFailedMessage = new Message();
				resolveFailedMessage.what = 2;
				owner.handler.sendMessage(resolveFailedMessage);
				e.printStackTrace();
			}
		} else{
			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts are both twelve seconds, given in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
			HttpConnectionParams.setSoTimeout(httpParams, 12000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			//添加公共请求头信息
			NetworkConfig.addRequestHeaders(httpGet);
			try {
				HttpResponse response = NBSInstrumentation.execute((HttpClient) httpClient, httpGet);
				Header[] cookieHeader = response.getHeaders("Set-Cookie");
				if(cookieHeader != null&&cookieHeader.length>0){
					// Only the first Set-Cookie header is stored, keyed by the request URL.
					SessionCookieHelper.getInstance().updateSetCookieToLocal(cookieHeader[0].getValue(),url);
				}
				String regEx = null;
				String result;
				InputStream content = response.getEntity().getContent();
				try {
					result = MediaHelper.readStreamAsString(content);
				} finally {
					// The stream is closed even when reading fails; the exception still reaches
					// the outer catch.
					content.close();
				}
				if (result != null) {
					// The link is the third piece when the text from rstp_url onward is split on
					// double quotes. For rstp_url":"X" the pieces are rstp_url, : and X, so X is
					// taken. Without rstp_url, indexOf gives -1, substring throws and the catch
					// posts 2.
					String link = result.substring(result.indexOf("rstp_url"));
					String[] tokens = link.split("\"");
					if (tokens.length >= 3) {
						regEx = tokens[2];
					}
				}
				// Message 3 is sent even when no link was found, and then it carries a null value.
				Message resolveSuccessMessage = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("value", regEx);
				resolveSuccessMessage.setData(bundle);
				resolveSuccessMessage.obj = context;
				resolveSuccessMessage.what = 3;
				owner.handler.sendMessage(resolveSuccessMessage);
			} catch (Exception e) {
				Message resolveFailedMessage = new Message();
				resolveFailedMessage.what = 2;
				owner.handler.sendMessage(resolveFailedMessage);
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager frees the client's connections after
				// success and failure alike.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
