/*
 * Holds static tables of voice roles and lookups over them by numeric voice type. Three RoleInfo
 * arrays group the smart, local/online and star roles. The paid check and the auth type search
 * only the smart and star tables, while the name, known-voice and full lookups search the local
 * table first. Each lookup returns the first match in table order, or false or null when no table
 * holds the type. Three methods pick string resources per voice type and fall back to a default
 * unless the type is 20, 21 or 24.
 */
package com.obletec.reader.tts;

import com.obletec.reader.R;

public final class TtsVoiceConfig
{
	/**
	 * 智能朗读角色
	 */
	public static final RoleInfo[] SPEAKERS_SMART =
	{ new RoleInfo(R.string.tts_name_smart_dahuilang, "dahuilang", 23, R.drawable.tts_smart_dahuilang, "1"),
			new RoleInfo(R.string.tts_name_smart_nuouo, "xiaoai_Novel", 17, R.drawable.smart_tts_nuonuo, "1"),
			new RoleInfo(R.string.tts_name_smart_yuanye, "yuanye", 22, R.drawable.tts_smart_yuanye, "1"),
			new RoleInfo(R.string.tts_name_smart_baihuaxianzi, "yiping", 16, R.drawable.smart_tts_baihuaxianzi, "1"),
			new RoleInfo(R.string.tts_name_smart_weixiangzhu, "xiaoxi", 19, R.drawable.smart_tts_weixiangzhu, "1"),
			new RoleInfo(R.string.tts_name_smart_xiaoyaozi, "xiaohou", 18, R.drawable.smart_tts_xiaoyaozi, "1") };

	// 本地及在线音色
	public static final RoleInfo[] SPEAKERS_LOCAL =
	{ new RoleInfo(R.string.tts_name_local_male, "xiaofeng", 11, R.drawable.tts_local_voice_male),
			new RoleInfo(R.string.tts_name_local_female, "xiaoyan", 10, R.drawable.tts_local_voice_female),
			new RoleInfo(R.string.tts_name_online_xiaohong, "vivixiaohong", 0, R.drawable.tts_voice_male),
			new RoleInfo(R.string.tts_name_online_xiaoyan, "vixy", 1, R.drawable.tts_voice_female),
			new RoleInfo(R.string.tts_name_online_guangdong, "vixm", 6, R.drawable.tts_voice_guangdong),
			new RoleInfo(R.string.tts_name_online_sichuan, "vixr", 7, R.drawable.tts_voice_sichuan) };

	// 明星朗读角色
	public static final RoleInfo[] SPEAKERS_STARTER =
	{ new RoleInfo(R.string.tts_name_starter_geyou, "geyou_Actor", 20, R.drawable.tts_starter_geyou, "5"),
			new RoleInfo(R.string.tts_name_starter_liyitong, "liyitong", 24, R.drawable.tts_starter_liyitong, "7") };

	/**
	 * True when the type appears in SPEAKERS_SMART or SPEAKERS_STARTER; for example 23 and 20 give
	 * true, and a local type such as 10 gives false.
	 */
	public static boolean isPaidVoice(int voiceType)
	{
		if (SPEAKERS_SMART != null)
		{
			for (RoleInfo speaker : SPEAKERS_SMART)
			{
				if (speaker.voiceType == voiceType)
				{
					return true;
				}
			}
		}
		if (SPEAKERS_STARTER != null)
		{
			for (RoleInfo speaker : SPEAKERS_STARTER)
			{
				if (speaker.voiceType == voiceType)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Searches all three tables, so any type outside them, such as 21, returns false.
	 */
	public static boolean isKnownVoice(int voiceType)
	{
		if (SPEAKERS_LOCAL != null)
		{
			for (RoleInfo speaker : SPEAKERS_LOCAL)
			{
				if (speaker.voiceType == voiceType)
				{
					return true;
				}
			}
		}

		if (SPEAKERS_SMART != null)
		{
			for (RoleInfo speaker : SPEAKERS_SMART)
			{
				if (speaker.voiceType == voiceType)
				{
					return true;
				}
			}
		}

		if (SPEAKERS_STARTER != null)
		{
			for (RoleInfo speaker : SPEAKERS_STARTER)
			{
				if (speaker.voiceType == voiceType)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the speaker string of the first matching role, for example "xiaoyan" for 10, or null
	 * for an unknown type, which callers must handle.
	 */
	public static String getVoiceName(int voiceType)
	{
		if (SPEAKERS_LOCAL != null)
		{
			for (RoleInfo speaker : SPEAKERS_LOCAL)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker.speaker;
				}
			}
		}

		if (SPEAKERS_SMART != null)
		{
			for (RoleInfo speaker : SPEAKERS_SMART)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker.speaker;
				}
			}
		}

		if (SPEAKERS_STARTER != null)
		{
			for (RoleInfo speaker : SPEAKERS_STARTER)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker.speaker;
				}
			}
		}

		return null;
	}

	/**
	 * Local and online voices have no auth type here, so a type found only in SPEAKERS_LOCAL, such
	 * as 0, returns null. Smart roles give "1", and star roles give "5" or "7".
	 */
	public static String getVoiceAuthType(int voiceType)
	{
		if (SPEAKERS_SMART != null)
		{
			for (RoleInfo speaker : SPEAKERS_SMART)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker.authType;
				}
			}
		}
		if (SPEAKERS_STARTER != null)
		{
			for (RoleInfo speaker : SPEAKERS_STARTER)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker.authType;
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same search order as getVoiceName but returns the whole RoleInfo.
	 */
	public static RoleInfo findVoice(int voiceType)
	{
		if (SPEAKERS_LOCAL != null)
		{
			for (RoleInfo speaker : SPEAKERS_LOCAL)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker;
				}
			}
		}

		if (SPEAKERS_SMART != null)
		{
			for (RoleInfo speaker : SPEAKERS_SMART)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker;
				}
			}
		}
		if (SPEAKERS_STARTER != null)
		{
			for (RoleInfo speaker : SPEAKERS_STARTER)
			{
				if (speaker.voiceType == voiceType)
				{
					return speaker;
				}
			}
		}

		return null;
	}

	/**
	 * 试听提示文案
	 */
	public static int getPreviewTipRes(int voiceType)
	{
		// Starts from the smart-role text, which 20, 21 and 24 override. Type 21 gets its own text
		// here even though no table lists it.
		int res = R.string.tts_smart_role_preview_dialog_tip;;
		if (voiceType == 20)
		{
			res = R.string.tts_starter_geyou_preview_dialog_tip;
		}
		else if (voiceType == 21)
		{
			res = R.string.tts_starter_chuchu_preview_dialog_tip;
		}
		else if (voiceType == 24)
		{
			res = R.string.tts_starter_liyitong_preview_dialog_tip;
		}

		return res;
	}

	/**
	 * 鉴权失败转默认角色提示文案
	 */
	public static int getDefaultRoleErrorRes(int voiceType)
	{
		// Same selection as getPreviewTipRes, applied to the authentication-error texts.
		int res = R.string.tts_turn_to_default_role_authen_error;
		if (voiceType == 20)
		{
			res = R.string.tts_geyou_to_default_role_authen_error;
		}
		else if (voiceType == 21)
		{
			res = R.string.tts_chuchu_to_default_role_authen_error;
		}
		else if (voiceType == 24)
		{
			res = R.string.tts_liyitong_to_default_role_authen_error;
		}

		return res;
	}

	/**
	 * 角色订阅成功提示文案
	 */
	public static int getSubscribeSuccessRes(int voiceType)
	{
		// Type 20 keeps the default success text, so only 21 and 24 change the result.
		int res = R.string.tts_authen_subcribe_success;
		if (voiceType == 20)
		{
			res = R.string.tts_authen_subcribe_success;
		}
		else if (voiceType == 21)
		{
			res = R.string.tts_chuchu_authen_subcribe_success;
		}
		else if (voiceType == 24)
		{
			res = R.string.tts_liyitong_authen_subcribe_success;
		}

		return res;
	}

}
