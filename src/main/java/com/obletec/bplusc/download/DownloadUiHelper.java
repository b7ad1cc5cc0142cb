/*
 * Helpers for the download screen: byte counts formatted as megabyte strings, and a determinate
 * progress bar built with layout parameters.
 */
package com.obletec.bplusc.download;

import java.math.BigDecimal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obletec.web.R;

/**
 * 下载界面工具类
 * 
 */
public final class DownloadUiHelper {

	private static DownloadUiHelper instance = null;

	/**
	 * 获取单例
	 */
	public static DownloadUiHelper getInstance() {
		if (instance == null) {
			instance = new DownloadUiHelper();
		}
		return instance;
	}

	/**
	 * 生成已下载/全部 格式的字符串
	 */
	public static String formatSizeProgress(int progress, int totalSize) {
		// For example, 1572864 of 10485760 bytes gives "1.5M/10M".
		return formatMegabytes(progress) + "M/" + formatMegabytes(totalSize) + "M";
	}

	/**
	 * 转换为兆，小数超过两位时截断为两位，小数为0时去掉小数部分
	 */
	public static String formatMegabytes(int progress) {
		// 字节转换为兆
		float size = ((float) progress / 1024) / 1024;
		// Goes through BigDecimal so a float that String.valueOf would print in exponent form
		// comes out in plain digits.
		String totalSize = new BigDecimal(String.valueOf(size)).toPlainString();
		int dotIndex = totalSize.indexOf(".");
		String decimal = "";
		if (totalSize.length() > 0) {
			decimal = totalSize.substring(dotIndex + 1);
		}

		// More than two decimals are cut, not rounded, and reparsed to drop a trailing zero. About
		// 1.2049 becomes "1.20", which becomes "1.2". Whole values such as "1.0" lose their
		// decimal part and become "1".
		if (decimal.length() > 2) {
			totalSize = totalSize.substring(0, dotIndex + 3);

			double dbTotalSize = 0;
			try {
				dbTotalSize = Double.valueOf(totalSize);
			} catch (Exception e) {
				e.printStackTrace();
			}

			totalSize = String.valueOf(dbTotalSize);
		} else if (totalSize.endsWith("0")) {
			totalSize = totalSize.substring(0, dotIndex);
		}

		return totalSize;
	}

	/**
	 * 创建进度条
	 */
	public static ProgressBar createProgressBar(Context context, int width, int height, Drawable d) {
		ProgressBar bar = new ProgressBar(context);
		try {
			// Clears ProgressBar's internal indeterminate-only flag, so the later
			// setIndeterminate(false) call takes effect and the drawable shows real progress.
			ReflectUtil.setPrivateField(bar, "mOnlyIndeterminate", false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
		int topMargin = (int) context.getResources().getDimension(R.dimen.download_manage_state_button_font_size);
		// The top margin is a quarter of a font-size dimension, which ties the bar's offset to the
		// text scale.
		layoutParam.topMargin = topMargin / 4;
		bar.setLayoutParams(layoutParam);

		bar.setIndeterminate(false);
		bar.setProgressDrawable(d);
		bar.setMinimumHeight(height);

		return bar;
	}

}
