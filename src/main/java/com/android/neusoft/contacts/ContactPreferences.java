/*
 * Static holder for contact list settings kept in the private "contacts" shared preferences: a
 * sort-order suffix for queries and a storage position. load must run before any getter or setter,
 * since it sets the shared settings and editor fields; the setters only stage values in that
 * editor, and nothing is written until save commits them.
 */
package com.android.neusoft.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ContactPreferences
{
    public static final String DEFAULT_ORDER = " COLLATE LOCALIZED ASC";
    
	public static final String ORDER = "order";
	
	public static final String ASC_ORDER = " COLLATE LOCALIZED ASC";
	
	public static final String DESC_ORDER = " COLLATE LOCALIZED DESC";
	
	public static final String STORE_POS = "store_postion";
	
	public static final int DEFAULT_POS = 0;
	
	/**
	 * PHONE_POS and SIM_POS are the values meant for the STORE_POS key; DEFAULT_POS equals
	 * PHONE_POS, so a missing key reads as the phone position.
	 */
	public static final int PHONE_POS = 0;
	
	public static final int SIM_POS = 1;
	
	protected static SharedPreferences settings;
	
	protected static SharedPreferences.Editor editor;
	
	public static void load(Activity activity)
	{
		settings = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE);
		editor = settings.edit();
	}
	
	public static boolean save()
	{
		return editor.commit();
	}
	
	public static String getOrder()
	{
		return settings.getString(ORDER, DEFAULT_ORDER);
	}
	
	public static void setOrder(String order)
	{
		editor.putString(ORDER, order);
	}
	
	public static int getStorePos()
	{
		return settings.getInt(STORE_POS, DEFAULT_POS);
	}
	
	public static void setStorePos(int position)
	{
		editor.putInt(STORE_POS, position);
	}
}
