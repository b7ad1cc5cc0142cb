package com.obletec.utils;

/**
 * 返回值Code类
 * 
 */
public final class ReturnCodes {
	/**
	 * These fields are not final, so any code can reassign them. The serviceCode constants below
	 * copy their values once, at class initialization.
	 */
	public static String code01 = "01";
	public static String code02 = "02";
	public static String code03 = "03";
	public static String code04 = "04";
	public static String code05 = "05";
	public static String code06 = "06";
	public static String code07 = "07";
	public static String code08 = "08";
	public static String code09 = "09";
	public static String code10 = "10";
	public static String code11 = "11";
	public static String code12 = "12";
	public static String code13 = "13";
	public static String code14 = "14";
	public static String code15 = "15";
	public static String code16 = "16";
	public static String code17 = "17";
	public static String code18 = "18";
	public static String code19 = "19";
	public static String code20 = "20";
	public static String code21 = "21";
	public static String code22 = "22";
	public static String code23 = "23";
	public static String code24 = "24";
	public static String code25 = "25";
	public static String code26 = "26";
	public static String code27 = "27";
	public static String code28 = "28";
	public static String code29 = "29";
	public static String code30 = "30";
	public static String code31 = "31";
	
	public static int rangeStart1 = 10000;
	public static int rangeStart2 = 20000;
	public static int rangeStart3 = 30000;
	public static int rangeStart4 = 40000;
	
	/**
	 * Each service code is a two-digit prefix followed by a five-digit number, e.g. "12" + (20000
	 * + 20) gives "1220020". These lines must stay below the fields they read: declared above
	 * them, they would see null and 0 and produce "null20".
	 */
	public static final String serviceCode20020 = code12 + (rangeStart2 + 20);
	public static final String serviceCode20021 = code12 + (rangeStart2 + 21);
	public static final String serviceCode20022 = code12 + (rangeStart2 + 22);
	public static final String serviceCode20023 = code12 + (rangeStart2 + 23);
	public static final String serviceCode20024 = code12 + (rangeStart2 + 24);
	public static final String serviceCode20025 = code12 + (rangeStart2 + 25);
	public static final String serviceCode30006 = code12 + "30006";
	public static final String serviceCode30007 = code12 + "30007";
	public static final String serviceCode10002 = code12 + "10002";
	public static final String serviceCode10031 = code12 + "10031";
	public static final String serviceCode10033 = code12 + "10033";
	/**
	 * Prefix "14" followed by 30000 + 1 gives "1430001".
	 */
	public static final String serviceCode30001 = code14 + (rangeStart3 + 1);
	public static final String serviceCode10009 = code14 + (rangeStart1 + 9);
}
