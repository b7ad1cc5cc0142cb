package com.neusoft.html.style;

/**
 * Keys for FontStyle.setProperty. Each one sets exactly one field there.
 */
public enum  FontProperty {

	//基础字体大小
	BASE_FONT_SIZE, 
	//基础行高
	BASE_FONT_HEIGHT,
	//BASE_LINE_RELATIVE_HEIGHT应该等于BASE_FONT_HEIGHT/BASE_FONT_SIZE
	//但实际上此常量是大于此比率的，这样看起来才舒服些
	BASE_LINE_RELATIVE_HEIGHT, 
	//段落间距
	BASE_PARAGRAPH_MARGIN,
	 //行间距
	LINE_RELATIVE_HEIGHT,
	//额外标题的颜色
	EXTRAL_TITLE_COLOR, 
	//字体颜色
	FONT_COLOR, 
	//字体
	FONT_FAMILY, 
	FONT_FLOAT, 
	//字体样式
	FONT_STYLE, 
	//字重（是否加粗等）
	FONT_WEIGHT, 
	//字号
	FONT_RELATIVE_SIZE;
}
