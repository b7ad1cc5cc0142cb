/*
 * Callback for one URL's download, created by CacheHandler. onFinish trims the cache, streams the
 * URL into a .temp file, renames it to the hashed .rdbmp name, writes its .record marker and then
 * posts a completion with arg1 0. onProgress posts a completion with arg1 -1, which makes
 * CacheHandler drop that URL's SpecialConfig. Either message removes the URL from
 * ImageCache2.pendingUrls.
 */
package com.obletec.reader.ad;

import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载处理器
 *
 */
@NBSInstrumented
final class ImageDownloadTask implements com.obletec.common.thread.TaskCallback {

    final String url;

    ImageDownloadTask(String url) {this.url = url;}

    @Override
    public final void onProgress(int error) {
         
        // 0: success; -1:failed to download image.
        StringBuilder loggingInfo = new StringBuilder();
        loggingInfo.append("dev.tester failed to download image ").append(url).append(", error: ").append(error);
		
        Message msg = new Message();
        msg.what = CacheHandler.WHAT_DOWNLOAD_COMPLETE;
        msg.obj = url;
        msg.arg1 = (-1);
        ImageCache2.handler.sendMessage(msg);
    }

    @Override
    public final void onFinish() {

    	URL httpURL = null;
    	BufferedInputStream iStream = null;
    	FileOutputStream fos = null;

    	try {
    		ImageCache2.trimCache(true); // 裁剪不超过10个文件，下载时新增一个文件

    		String dir = ImageCache2.getCacheDir();
    		File targetFile = new File(dir + ImageCache2.rdbmpName(url));
    		// If the image already exists the network is skipped, but the completion message below
    		// is still sent.
    		if (!targetFile.exists()) {
    			httpURL = new URL(url);

    			HttpURLConnection con = (HttpURLConnection) NBSInstrumentation.openConnection(httpURL.openConnection());
    			con.setConnectTimeout(12 * 1000);
    			con.setReadTimeout(12 * 1000);

    			iStream = new BufferedInputStream(con.getInputStream(), 2048);

    			// Writing to a .temp sibling and then renaming means the final .rdbmp name appears
    			// only after the whole body has been read.
    			File tempFile = new File(dir + ImageCache2.rdbmpName(url) + ".temp");
    			if (tempFile.exists()) {
    				tempFile.delete();
    			}
    			tempFile.createNewFile();
    			fos = new FileOutputStream(tempFile);

    			int length = -1;
    			byte[] data = new byte[2048];
    			while (true) {
    				length = iStream.read(data);
    				if (length == -1) {
    					break;
    				}
    				fos.write(data, 0, length);
    			}
    			if (targetFile.exists()) {
    				targetFile.delete();
    			}
    			tempFile.renameTo(targetFile);
    			iStream.close();
    			iStream = null;

    			fos.flush();
    			fos.close();
    			fos = null;

    			// The marker is written after the rename, so trimImages does not treat this new
    			// image as unowned.
    			ImageCache2.createRecordFile(targetFile.getAbsolutePath());

    			StringBuilder tmp = new StringBuilder();
    			tmp.append("success to download image = ").append(httpURL);
    		}
    	} catch (Exception ex) {
    		StringBuilder tmp = new StringBuilder();
    		tmp.append("failed to download image ").append(url)
    		.append(" due to error ").append(ex);
    	} catch (Error error) {
    		StringBuilder tmp = new StringBuilder();
    		tmp.append("failed to download image ").append(url)
    		.append(" due to error ").append(error);
    	} finally {
    		// 下载未完成时关闭仍打开的流
    		try {
    			if (iStream != null) {
    				iStream.close();
    			}
    			if (fos != null) {
    				fos.flush();
    				fos.close();
    			}
    		} catch (Exception e) {
    		}
    	}
    	StringBuilder tmp = new StringBuilder();
    	tmp.append("image ").append(url).append(" is downloaded");
    	// This is reached whether the download succeeded, was skipped or threw, so the URL leaves
    	// pendingUrls with arg1 0.
    	Message msg = new Message();
    	msg.what = CacheHandler.WHAT_DOWNLOAD_COMPLETE;
    	msg.obj = url;
    	msg.arg1 = 0;
    	ImageCache2.handler.sendMessage(msg);
    }
}
