/*
 * Holds shared code fragments: two-digit string prefixes, five-digit numeric bases, service codes
 * built by joining a prefix to a number, aliases that give those values other names, and category
 * strings for listening-playback reports. Static fields initialise in declaration order, so the
 * derived finals capture whatever the prefixes and bases hold at class load.
 */
package com.obletec.utils;

/**
 * 返回值Code类
 * 
 */
public final class ReturnCodes {
	/**
	 * These prefixes and the bases below are public and not final, so the derived constants are
	 * computed at class load rather than inlined at compile time, and later assignments to them do
	 * not reach values already derived.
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
	
	/**
	 * Bases for five-digit codes, e.g. rangeStart2 + 20 gives 20020.
	 */
	public static int rangeStart1 = 10000;
	public static int rangeStart2 = 20000;
	public static int rangeStart3 = 30000;
	public static int rangeStart4 = 40000;
	
	/**
	 * The parentheses make the sum happen before the join: code12 + (20000 + 20) is "12" + 20020,
	 * i.e. 1220020; without them the string join would give 122000020.
	 */
	public static final String serviceCode20020 = code12 + (rangeStart2 + 20);
	public static final String serviceCode20021 = code12 + (rangeStart2 + 21);
	public static final String serviceCode20022 = code12 + (rangeStart2 + 22);
	public static final String serviceCode20023 = code12 + (rangeStart2 + 23);
	public static final String serviceCode20024 = code12 + (rangeStart2 + 24);
	public static final String serviceCode20025 = code12 + (rangeStart2 + 25);
	/**
	 * Literal suffixes give the same seven-character shape without a base, e.g. 1230006.
	 */
	public static final String serviceCode30006 = code12 + "30006";
	public static final String serviceCode30007 = code12 + "30007";
	public static final String serviceCode10002 = code12 + "10002";
	public static final String serviceCode10031 = code12 + "10031";
	public static final String serviceCode10033 = code12 + "10033";
	/**
	 * Built on code14 instead: 14 joined with 30001 gives 1430001, and serviceCode10009 gives
	 * 1410009.
	 */
	public static final String serviceCode30001 = code14 + (rangeStart3 + 1);
	public static final String serviceCode10009 = code14 + (rangeStart1 + 9);

	/**
	 * The same prefixes and bases under the names other callers use: a two-digit prefix followed
	 * by a five-digit number, as above.
	 */
	public static final String serviceCodePrefix = code02;
	/**
	 * Aliases of the fields above; several share one value, e.g. CODE_PREFIX and codePrefix are
	 * both 14, eventIdPrefix and eventCodePrefix both 15.
	 */
	public static final String databaseCodePrefix = code03;
	public static final String LOG_PREFIX = code12;
	public static final String ERROR_PREFIX = code13;
	public static final String CODE_PREFIX = code14;
	public static final String codePrefix = code14;
	public static final String eventIdPrefix = code15;
	public static final String eventCodePrefix = code15;
	public static final String EVENT_ID_NETWORK = code16;
	public static final String TASK_TAG = code17;
	public static final String SYNC_TASK_TAG = code18;
	/**
	 * Six aliases of rangeStart1 (10000) follow, then two of rangeStart2 and three of rangeStart3.
	 */
	public static final int startPoint = rangeStart1;
	public static final int serviceCodeIndex = rangeStart1;
	public static final int codeBase = rangeStart1;
	public static final int eventCodeBase = rangeStart1;
	public static final int ERROR_CODE_TRACK_START = rangeStart1;
	public static final int LOGIN_BASE = rangeStart1;
	public static final int ACCOUNT_BASE = rangeStart2;
	public static final int TOKEN_BASE = rangeStart2;
	public static final int TASK_ID_BASE = rangeStart3;
	public static final int LISTEN_BOOK_CODE_BASE = rangeStart3;
	public static final int CODE_COMIC_BASE = rangeStart3;
	/**
	 * The only alias of rangeStart4, 40000.
	 */
	public static final int PACKAGE_ERROR_READER = rangeStart4;
	/**
	 * A bare two-digit code, 19, with no numeric suffix.
	 */
	public static final String CODE_ERROR_RESTRICTION_GRADE_OR_TIME_WRONG = code19;

	/** 听书播放上报的类别 */
	public static final String TTS_PLAY_INFO = "tts_play_info";
	/**
	 * Further report categories, split by online or local source and by error or timeout.
	 */
	public static final String TTS_ONLINE_ERROR = "tts_online_error";
	public static final String TTS_LOCAL_ERROR = "tts_local_error";
	public static final String TTS_ONLINE_TIMEOUT = "tts_online_timeout";
	public static final String TTS_LOCAL_TIMEOUT = "tts_local_timeout";
}
