/*
 * Receives image-download results on the handler's thread and shows each image in the
 * NewspaperView row it belongs to. Only what 1 is handled; its data carries the saved file path
 * under "image_path". Any message with a non-zero arg2 is dropped before anything else is read.
 */
package com.obletec.bplusc.gexin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.obletec.utils.database.framework.entity.GexinPush;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.LinkedList;

/**
 * 内部图片处理类
 */
final class ImageHandler extends Handler {
	/**
	 * 图片所属的View
	 */
	final NewspaperView owner;
	
	/**
	 * 
	 *<li>方法名：ImageHandler</li>
	 *<li>参数：@param owner
	 */
	ImageHandler(final NewspaperView owner) {
		this.owner = owner;
	}
	
	/**
	 * 处理函数
	 * 
	 *<li>方法名：handleMessage</li>
	 *<li>功能：图片下载完成后显示到对应条目</li>
	 *<li>参数：@param msg</li>
	 *<li>返回类型：void</li>
	 */
	@Override
	public void handleMessage(final Message msg) {
		if (msg.arg2 != 0) {
			return;
		}
		
		int what = msg.what;
		Bundle data = msg.getData();
		switch (what) {
		case 1:
			String imagePath = data.getString("image_path");
			int logoIndex = -1;
			// Finds the first item whose picUrl hash code, written as a decimal string, appears in
			// the path. For example, a hash of 12345 matches a path containing "12345". With no
			// match, logoIndex stays -1 and the message is ignored.
			for (int index = 0; index < owner.items.size(); index++) {
				GexinPush item = owner.items.get(index);
				String url = String.valueOf(item.getPicUrl().hashCode());
				if (imagePath.contains(url)) {
					logoIndex = index;
					break;
				}
			}
			
			if (logoIndex == -1) {
				return;
			}
			
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
			if (owner.bitmaps == null) {
				owner.bitmaps = new LinkedList<Bitmap>();
			}
			// Every decoded bitmap, even null, goes into owner.bitmaps so that recycle can release
			// it later. The list is recreated if recycle has already set it to null.
			owner.bitmaps.add(bitmap);
			
			if (bitmap != null) {
				// findChildAt maps the item index to its row. The row's child 0 must be an
				// ImageView for the image to be shown.
				View logoView = NewspaperView.findChildAt(logoIndex, owner.contentLayout).getChildAt(0);
				if ((logoView != null) && ((logoView instanceof ImageView))) {
					ImageView iv = (ImageView) logoView;
					
					iv.setImageBitmap(bitmap);
				}
			}
			
			break;
		default:
			break;
		}
	}
}
