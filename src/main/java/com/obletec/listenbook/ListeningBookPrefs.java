/*
 * Keeps the last played book and chapter, the logos, position, total time, speaker and play mode
 * in the private preferences file "ListeningBook", through static accessors. init must run before
 * any accessor, since each one uses either prefs or the single shared editor that init creates.
 * Setters only stage values on that editor, and the values reach storage when commitEdits runs;
 * setPlayMode is the exception and commits at once. Getters read prefs, so they see a staged value
 * only after it is committed, and they return their defaults, such as null, 0 or true, for keys
 * never written.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.content.SharedPreferences;

public final class ListeningBookPrefs
{
	protected static SharedPreferences			prefs;
	protected static SharedPreferences.Editor	edit;

	public static void init(Context context)
	{
		try
		{
			prefs = context.getSharedPreferences("ListeningBook", Context.MODE_PRIVATE);
			edit = prefs.edit();
			edit.commit();
		}
		catch (Exception e)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Load ListeningBookPreferences error: ").append(e);
		}
	}

	public static boolean commitEdits()
	{
		return edit.commit();
	}

	public static void setOnline(boolean doOnline)
	{
		edit.putBoolean("is_online", doOnline);
	}

	public static boolean isOnline()
	{
		return prefs.getBoolean("is_online", true);
	}

	public static void setContentId(String contentId)
	{
		edit.putString("content_id", contentId);
	}

	public static String getContentId()
	{
		return prefs.getString("content_id", null);
	}

	public static void setContentName(String name)
	{
		edit.putString("content_name", name);
	}

	public static String getContentName()
	{
		return prefs.getString("content_name", null);
	}

	public static void setChapterId(String chapterId)
	{
		edit.putString("chapter_id", chapterId);
	}

	public static String getChapterId()
	{
		return prefs.getString("chapter_id", null);
	}

	public static void setChapterName(String name)
	{
		edit.putString("chapter_name", name);
	}

	public static String getChapterName()
	{
		return prefs.getString("chapter_name", null);
	}

	public static void clearSmallLogo()
	{
		// Storing null removes the "small_logo" key once the edit is committed.
		edit.putString("small_logo", null);
	}

	public static void setBigLogo(String url)
	{
		edit.putString("big_logo", url);
	}
	
	public static String getBigLogo()
	{
		return prefs.getString("big_logo", null);
	}

	public static void setPosition(float positionMillis)
	{
		// A float stores whole milliseconds exactly only up to 16,777,216, about 4.6 hours; larger
		// positions are rounded.
		edit.putFloat("position", positionMillis);
	}

	public static float getPosition()
	{
		return prefs.getFloat("position", 0);
	}

	public static void setTotalTime(long totaltime)
	{
		edit.putLong("total_time", totaltime);
	}

	public static long getTotalTime()
	{
		return prefs.getLong("total_time", 0);
	}

	public static void setReadProgress(String progress)
	{
		edit.putString("read_progress", progress);
	}

	/** The file of the chapter that follows, named like its cache file. */
	public static void setNextFileName(String fileName)
	{
		edit.putString("next_file_name", fileName);
	}

	public static String getSpeaker()
	{
		return prefs.getString("speaker", null);
	}

	public static void setSpeaker(String speaker)
	{
		edit.putString("speaker", speaker);
	}

	public static int getPlayMode()
	{
		return prefs.getInt("playmode", 1);
	}

	public static void setPlayMode(int mode)
	{
		edit.putInt("playmode", mode);
		// Commits at once. Because the editor is shared, this also writes any values that other
		// setters have staged.
		edit.commit();
	}
}
