/*
 * Builds a relative layout whose only child is the inflated update_setting layout. The child's
 * width comes from ViewUtils.getScreenDimension and its height wraps the content.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obletec.utils.ViewUtils;
import com.renvilia.reader.ui.R;

/**
 * 新版本更新设置视图.
 * 
 */
public final class UpdateSettingView extends RelativeLayout
{
	/**
	 * 内容视图
	 */
	private View contentView = null;

	public UpdateSettingView(Context context)
	{	
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent; the params built below supply its size when it
		// is added.
		contentView = inflater.inflate(R.layout.update_setting, null);
		
		int windowWidth = ViewUtils.getScreenDimension(context);
		// WindowManager.LayoutParams is a kind of ViewGroup.LayoutParams, so addView accepts it,
		// and RelativeLayout converts it to its own params while keeping the width and height.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);
		addView(contentView, params);
	}
}
