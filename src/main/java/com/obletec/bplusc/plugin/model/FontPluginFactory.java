/*
 * Maps a numeric font plug-in id to a ready FontPlugin, taking the resource ids, size text, folder
 * under fontDir and display name from a switch. Only ids 305 to 310 have entries.
 */
package com.obletec.bplusc.plugin.model;

import android.text.TextUtils;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.web.R;

/**
 * 字体插件工厂
 *
 */
public class FontPluginFactory {
	
	/**
	 * Holds one id's values while the switch runs. The display name becomes the FontPlugin's
	 * packageName and so its font name.
	 */
	static final class FontPluginSpec
	{
		public int nameRes;
		public int iconRes;
		public String size;
		public String path;
		public String displayName;
	}
	
	public static FontPlugin createFontPlugin(String pluginId)
	{
		if(!TextUtils.isEmpty(pluginId))
		{
			int id = 0;
			try{
				// Leading zeros are dropped, so "0307" gives 307. Text that is not a number leaves
				// id at 0.
				id = Integer.valueOf(pluginId);
			}catch(Exception e)
			{e.printStackTrace();}
			
			// An id of 0, or anything outside 301 to 399, returns null at once. Inside that range
			// only 305 to 310 produce a plug-in, so "0301" also returns null.
			if(id <=300 || id >=400)
			{
				return null;
			}
			
			FontPluginSpec spec = new FontPluginSpec();
			switch(id)
			{
			case 305:
				spec.nameRes = R.string.plugin_font_0305;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hyxls;
				spec.size = "6.72M";
				spec.path = ResourcePaths.fontDir+"hyxls0305";
				spec.displayName = "汉仪小隶书简繁 Regular";
				break;
			case 306:
				spec.nameRes = R.string.plugin_font_0306;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hyxxk;
				spec.size = "8.22M";
				spec.path = ResourcePaths.fontDir+"hyxxk0306";
				spec.displayName = "汉仪细行楷W Regular";
				break;
			case 307:
				spec.nameRes = R.string.plugin_font_0307;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hkht;
				spec.size = "7.56M";
				spec.path = ResourcePaths.fontDir+"hkht0307";
				spec.displayName = "华康屏幕黑体W4-A";
				break;
			case 308:
				spec.nameRes = R.string.plugin_font_0308;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hksnt;
				spec.path = ResourcePaths.fontDir+"hksnt0308";
				spec.size = "17.4M";
				spec.displayName = "华康少女文字W5-A";
				break;
			case 309:
				spec.nameRes = R.string.plugin_font_0309;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hkszt;
				spec.size = "26.8M";
				spec.path = ResourcePaths.fontDir+"hkszt0309";
				spec.displayName = "华康手札体W5-A";
				break;
			case 310:
				spec.nameRes = R.string.plugin_font_0310;
				spec.iconRes = com.renvilia.reader.ui.R.drawable.font_hkppt;
				spec.size = "23.6M";
				spec.path = ResourcePaths.fontDir+"hkppt0310";
				spec.displayName = "华康翩翩体W3-A";
				break;
			default:
				spec = null;
				break;
			}
			
			
			// spec is null only for an id without a case.
			if(spec != null)
			{
				return new FontPlugin(pluginId, spec.nameRes, spec.iconRes, 
					spec.size, spec.path, spec.displayName);
			}
		}
		return null;
		
	}
}
