package com.obletec.common.booknote;

/**
 * 书评类型定义
 */
public class NoteType {
	
	// 划线书评
	public static final int NOTE_TYPE_LINE = 2;
	// 公开段评
	public static final int NOTE_TYPE_PUBLIC = 0;

	// 私有段评
	public static final int NOTE_TYPE_PRIVATE = 1;

}
