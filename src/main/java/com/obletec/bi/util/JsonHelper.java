/*
 * Serialises a map of strings into one flat JSON object, writing every key and value as a quoted,
 * escaped string. Values are trimmed and a null value becomes an empty string; a null or empty map
 * gives null rather than "{}".
 */
package com.obletec.bi.util;

import java.util.Map;

public final class JsonHelper
{
	public static String toJson(Map<String, String> values)
	{
		if(values == null || values.isEmpty()) return null;
		
		StringBuilder json = new StringBuilder("{");
		
		for(Object key : values.keySet())
		{
			String value = values.get(key);
			
			json.append("\"").append(escape(String.valueOf(key))).append("\"")
				.append(":")
				.append("\"").append(value != null ? escape(value.trim()) : "").append("\"")
				.append(",");
		}
		// Removes the comma after the last pair; the map is non-empty here, so there is always
		// exactly one to drop.
		json.delete(json.length() - 1, json.length());
		json.append("}");
		
		return json.toString();
	}
	
	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if(c < 0x20) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
			}
		}
		return sb.toString();
	}
}
