package com.obletec.emoticonkeyboard;

/**
 * 常量
 */
public class Constants {

    /** 删除按键不可见 */
    public static final int DELATE_GONE = 0;
    /** 删除按键跟随表情移动 */
    public static final int DELATE_FOLLOW_EMOTION = 1;
    /** 删除按键在最后显示 */
    public static final int DELATE_AT_LAST = 2;

    /** 表情按键点击 */
    public static final int EMOTICON_KEY_CLICK = 3;

    /** 删除文本信息 */
    public static final String DELETE_CONTENT = "delete";
}
