/*
 * Builds the HTTP URL of the transfer server from the device's current Wi-Fi IP address, and adds
 * a received file described by a bundle to the bookshelf.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.obletec.bplusc.bookshelf.BookshelfFiles;
import com.renvilia.reader.ui.ObletecApplication;

/**
 * Server utils
 * 
 *
 */
public class WifiTransferUtils {

	/**
	 * get server URL
	 * @return server URL
	 */
	public static String getServerUrl() {
		WifiManager wifiManager = (WifiManager) ObletecApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getIpAddress holds the first octet in the lowest byte, so the bytes are read lowest
		// first: 0x0101A8C0 gives 192.168.1.1.
		int ipAddress = wifiInfo.getIpAddress();

		// IP address
		String ipAddressStr = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
				+ "." + (ipAddress >> 24 & 0xFF);
		String url = "http://" + ipAddressStr + ":10123";
		WifiTransferUtils.class.getName();

		return url;
	}

	/**
	 * 对接收到的文件进行书架操作
	 * @param bundle 数据源
	 */
	public static void handleReceivedFile(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		
		String fileName = bundle.getString("fileName");
		String fileSize = bundle.getString("fileSize");
		// Missing keys give null strings, which are passed on to addBookToShelf unchecked.
		String filePath = bundle.getString("filePath");
		String fileType = bundle.getString("fileType");
		
		//将收到的完成的文件添加到书架
		ObletecApplication.getInstance();
		BookshelfFiles.addBookToShelf(fileName, fileSize, filePath, fileType);
	}
}
