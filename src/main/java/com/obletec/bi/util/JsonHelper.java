package com.obletec.bi.util;

import java.util.Map;

public final class JsonHelper
{
	public static String toJson(Map<String, String> values)
	{
		// A null or empty map returns null, not "{}".
		if(values == null || values.isEmpty()) return null;
		
		StringBuilder json = new StringBuilder("{");
		
		for(Object key : values.keySet())
		{
			String value = values.get(key);
			
			json.append("\"").append(key).append("\"")
				.append(":")
				.append("\"").append(value != null ? value.trim() : "").append("\"")
				.append(",");
		}
		// Removes the comma after the last pair. The map is non-empty here, so that comma always
		// exists.
		json.delete(json.length() - 1, json.length());
		json.append("}");
		
		return json.toString();
	}
}
