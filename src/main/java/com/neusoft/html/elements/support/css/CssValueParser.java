/*
 * Converts CSS property text, mostly from inline style attributes, into the objects the html
 * elements render with: Android int colors, BackgroundBox and Rectangle side values, RoundedRect
 * borders, font properties, text decorations, alignment positions and background repeats.
 * parseStyleDeclarations splits a whole style string into a lowercased property-to-value map, and
 * the other static methods each read one value. Keyword values are looked up in static tables
 * filled once by the static initializer, and lengths go through parseLength or findBorderToken.
 * Border parsing runs tokenizeBorder, then parseBorderStyle, parseBorderWidth and parseColor, and
 * sizes widths from the document text size. Most methods give back null or a caller-supplied
 * default, rather than throwing, when they cannot read their input.
 */
package com.neusoft.html.elements.support.css;

import android.graphics.Color;

import com.neusoft.html.elements.support.border.LineStyle;
import com.neusoft.html.elements.support.border.Rectangle;
import com.neusoft.html.elements.support.border.RoundedRect;
import com.neusoft.html.elements.support.font.ColorProperty;
import com.neusoft.html.elements.support.font.FloatProperty;
import com.neusoft.html.elements.support.font.FontProperty;
import com.neusoft.html.elements.support.font.FontStyleValue;
import com.neusoft.html.elements.support.font.FontWeightValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 这各类完成对css样式的解析
 * (类似于对行内样式的问题进行解析)
 */
public class CssValueParser {

    /**
     * Matches the tokens of a border value: style, width and color
     *
     */
    public static Pattern BORDER_PATTERN = Pattern.compile(
            "(none|dotted|dashed|solid|double|groove|ridge|inset|outset|round|image)|" +
            "(thin|medium|thick|[0-9]+\\.?[0-9]*(em)?)|" +
            "(#[0-9a-fA-F]+|black|blue|gray|green|purple|red|white|yellow|transparent|rgb\\(.*\\))");

    /**
     * Matches a length value followed by its unit
     *
     */
    public static Pattern LENGTH_PATTERN = Pattern.compile("(^[\\d\\.]+)([^\\d\\.]*)");

    /**
     * A constant containing all units recognized
     *
     */
    public final static String[] UNITS = { "em", "px" };
	
    /**
     * Holds the matcher from the latest tokenizeBorder call. Every call replaces it, so this one
     * static field is shared by all callers.
     */
    public static Matcher matcher;

    /**
     * A map of named colors and their RGB values
     */
    private static Map NAMED_COLORS = new HashMap();
    /**
     * Maps font-style keywords to an italic flag that parseFontStyle wraps in a FontStyleValue.
     */
    private static Map FONT_STYLES = new HashMap();
    /**
     * Keys are matched exactly as given, so callers must already pass trimmed, lowercase keywords.
     */
    private static Map TEXT_DECORATIONS = new HashMap();
    private static Map FONT_WEIGHTS = new HashMap();
    /**
     * Image alignment keywords, read only by parseBlockAlign, which trims and lowercases its input
     * before the lookup.
     */
    private static Map IMAGE_ALIGNS = new HashMap();
    /**
     * Holds three spellings of each of the five block and float positions: plain, "div" prefixed
     * and "div-" prefixed.
     */
    private static Map DIV_ALIGNS = new HashMap();
    /**
     * Row alignment keywords that parseTrAlign turns into vertical positions.
     */
    private static Map TR_ALIGNS = new HashMap();
    /**
     * Differs from H_ALIGNS only for "left", which maps to NORMAL here and to LEFT there.
     */
    private static Map TEXT_ALIGNS = new HashMap();
    private static Map H_ALIGNS = new HashMap();
    /**
     * Border style keywords for parseBorderStyle. Any word missing from this table leaves the
     * style at NONE.
     */
    private static Map BORDER_STYLES = new HashMap();
    /**
     * Used by parseCenterAlign. Here "left" and "right" map to the CENTER_LEFT and CENTER_RIGHT
     * variants.
     */
    private static Map CENTER_ALIGNS = new HashMap();
    private static Map FLOAT_ALIGNS = new HashMap();
    /**
     * Maps the four CSS background-repeat keywords to BackgroundRepeat constants for
     * parseBackgroundRepeat.
     */
    private static Map BACKGROUND_REPEATS = new HashMap();
	
    /**
     * Runs once when the class loads, so every table is filled before any parse method reads it.
     */
    static
    {
	//设置不同意义的css样式数据
    	
        NAMED_COLORS.put("black", Color.BLACK);
        NAMED_COLORS.put("blue", Color.BLUE);
        NAMED_COLORS.put("gray", Color.GRAY);
        NAMED_COLORS.put("green", Color.GREEN);
        // No Color constant exists for purple, so it is built from its red, green and blue
        // components.
        NAMED_COLORS.put("purple", Color.rgb(0x80, 0, 0x80));
        NAMED_COLORS.put("red", Color.RED);
        NAMED_COLORS.put("white", Color.WHITE);
        NAMED_COLORS.put("yellow", Color.YELLOW);
        // Alpha 0 makes this entry fully see-through whatever its channels hold.
        NAMED_COLORS.put("transparent", Color.argb(0, 0, 0, 0));

        // The stored Boolean is the italic flag, so "normal" turns into a non-italic
        // FontStyleValue rather than null.
        FONT_STYLES.put("normal", false);
        FONT_STYLES.put("italic", true);

        // "bold" and "normal" are the only keys put into FONT_WEIGHTS, so parseFontWeight returns
        // null for every other weight.
        FONT_WEIGHTS.put("bold", true);
        FONT_WEIGHTS.put("normal", false);

        // Only these three decoration keywords are known, and any other value makes
        // parseTextDecoration return null.
        TEXT_DECORATIONS.put("normal", TextDecoration.normal);
        TEXT_DECORATIONS.put("underline", TextDecoration.underline);
        TEXT_DECORATIONS.put("line-through", TextDecoration.linethrough);

        // The block and float keys here match those in DIV_ALIGNS. The *img keys exist only in
        // this table.
        IMAGE_ALIGNS.put("blockleft", BackgroundPosition.BLOCK_LEFT);
        IMAGE_ALIGNS.put("blockright", BackgroundPosition.BLOCK_RIGHT);
        IMAGE_ALIGNS.put("blockcenter", BackgroundPosition.BLOCK_CENTER);
        IMAGE_ALIGNS.put("floatright", BackgroundPosition.FLOAT_RIGHT);
        IMAGE_ALIGNS.put("floatleft", BackgroundPosition.FLOAT_LEFT);
        IMAGE_ALIGNS.put("inlineimg", BackgroundPosition.INLINE);
        IMAGE_ALIGNS.put("leftimg", BackgroundPosition.LEFTIMAGE);
        IMAGE_ALIGNS.put("rightimg", BackgroundPosition.RIGHTIMAGE);
        IMAGE_ALIGNS.put("topimg", BackgroundPosition.TOPIMAGE);

        DIV_ALIGNS.put("blockleft", BackgroundPosition.BLOCK_LEFT);
        DIV_ALIGNS.put("blockright", BackgroundPosition.BLOCK_RIGHT);
        DIV_ALIGNS.put("blockcenter", BackgroundPosition.BLOCK_CENTER);
        DIV_ALIGNS.put("floatright", BackgroundPosition.FLOAT_RIGHT);
        DIV_ALIGNS.put("floatleft", BackgroundPosition.FLOAT_LEFT);
        DIV_ALIGNS.put("divblockleft", BackgroundPosition.BLOCK_LEFT);
        DIV_ALIGNS.put("divblockright", BackgroundPosition.BLOCK_RIGHT);
        DIV_ALIGNS.put("divblockcenter", BackgroundPosition.BLOCK_CENTER);
        DIV_ALIGNS.put("divfloatright", BackgroundPosition.FLOAT_RIGHT);
        DIV_ALIGNS.put("divfloatleft", BackgroundPosition.FLOAT_LEFT);
        DIV_ALIGNS.put("div-blockleft", BackgroundPosition.BLOCK_LEFT);
        DIV_ALIGNS.put("div-blockright", BackgroundPosition.BLOCK_RIGHT);
        DIV_ALIGNS.put("div-blockcenter", BackgroundPosition.BLOCK_CENTER);
        DIV_ALIGNS.put("div-floatright", BackgroundPosition.FLOAT_RIGHT);
        DIV_ALIGNS.put("div-floatleft", BackgroundPosition.FLOAT_LEFT);

        // These keys carry a "tr-align-" prefix, so bare words such as "top" get no match in
        // parseTrAlign.
        TR_ALIGNS.put("tr-align-top", BackgroundPosition.TOP);
        TR_ALIGNS.put("tr-align-center", BackgroundPosition.CENTER);
        TR_ALIGNS.put("tr-align-bottom", BackgroundPosition.BOTTOM);

        // A left text alignment becomes NORMAL instead of LEFT.
        TEXT_ALIGNS.put("left", BackgroundPosition.NORMAL);
        TEXT_ALIGNS.put("center", BackgroundPosition.CENTER);
        TEXT_ALIGNS.put("right", BackgroundPosition.RIGHT);

        H_ALIGNS.put("left", BackgroundPosition.LEFT);
        H_ALIGNS.put("center", BackgroundPosition.CENTER);
        H_ALIGNS.put("right", BackgroundPosition.RIGHT);

        // Feeds parseFloatAlign, which wraps the position in a FloatProperty.
        FLOAT_ALIGNS.put("right", BackgroundPosition.FLOAT_RIGHT);
        FLOAT_ALIGNS.put("left", BackgroundPosition.FLOAT_LEFT);

        CENTER_ALIGNS.put("left", BackgroundPosition.CENTER_LEFT);
        CENTER_ALIGNS.put("right", BackgroundPosition.CENTER_RIGHT);
        CENTER_ALIGNS.put("center", BackgroundPosition.CENTER);

        // BORDER_PATTERN also accepts "round" and "image" as style tokens, but with no entry here
        // those tokens give NONE.
        BORDER_STYLES.put("none", LineStyle.NONE);
        BORDER_STYLES.put("dotted", LineStyle.DOTTED);
        BORDER_STYLES.put("dashed", LineStyle.DASHED);
        BORDER_STYLES.put("solid", LineStyle.SOLID);
        BORDER_STYLES.put("double", LineStyle.DOUBLE);
        BORDER_STYLES.put("groove", LineStyle.GROOVE);
        BORDER_STYLES.put("ridge", LineStyle.RIDGE);
        BORDER_STYLES.put("inset", LineStyle.INSET);
        BORDER_STYLES.put("outset", LineStyle.OUTSET);

        // The hyphens in the CSS keywords become underscores in the constant names.
        BACKGROUND_REPEATS.put("repeat", BackgroundRepeat.repeat);
        BACKGROUND_REPEATS.put("no-repeat", BackgroundRepeat.no_repeat);
        BACKGROUND_REPEATS.put("repeat-x", BackgroundRepeat.repeat_x);
        BACKGROUND_REPEATS.put("repeat-y", BackgroundRepeat.repeat_y);
    }

    /**
     * 颜色反转（透明度不变）
     *
     * @param color 颜色值
     * @return 反转后的颜色值
     */
    public static int invertColor(int color) {
       // Each RGB channel becomes 255 minus itself and alpha is kept. For example, 0xFF336699
       // becomes 0xFFCC9966.
       return  Color.argb(Color.alpha(color),
        	0xff  - Color.red(color),
         0xff  - Color.green(color),
         0xff  - Color.blue(color));
    }
    
    /**
     * 增减颜色明暗度<br/>
     *
     * @param color 颜色值
     * @param percentage 增减百分比（可以正数，也可以是负数），每个颜色分量增减 255*percentage/100
     * @return 新的颜色值
     */
    public static int adjustBrightness(int color,int percentage){
        int red=Color.red(color);
        int green=Color.green(color);
        int blue=Color.blue(color);
      	// Integer math truncates toward zero. For example, percentage 10 gives 2550/100 = 25, and
      	// -10 gives -25.
      	int num=255*percentage/100;

      	// A positive step lightens and clamps at 255, while zero or a negative step uses the max
      	// branch and clamps at 0. For example, red 240 plus 25 gives 255.
      	if(num>0){
      	        red=Math.min((red+ num),255);
      	        green=Math.min((green+num),255);
      	        blue= Math.min((blue + num),255);
      	}else {
      		red=Math.max((red+ num),0);
      	        green=Math.max((green+num),0);
      	        blue= Math.max((blue +num),0);
		}
        // Color.rgb always gives a fully opaque color, so any alpha in the input is dropped.
        return Color.rgb(red,green,blue);
    }

    /**
     * 把css 边框宽度（thin/medium/thick 或 em 值）按文字大小计算转化为像素
     *
     * @param widthStyle 样式信息
     * @param docTextSize Document text size
     * @return width in pixels of a border line
     *///元素边框宽度
	private static int parseBorderWidth( String widthStyle, float docTextSize) {
		// Results are cast to int, so they truncate. At text size 20, thin gives 2, medium or
		// empty gives 4, thick gives 6 and "0.5em" gives 10.
		int thisBorderWidth = 0;
		//边框宽度的验证
		//默认为文字大小的0.2倍
		if (widthStyle == null || widthStyle.length() == 0)
			thisBorderWidth = (int) (.2f * docTextSize);
			//thin	文字大小的0.1倍
		else if (widthStyle.equals("thin"))
			thisBorderWidth = (int) (.1f * docTextSize);
		else if (widthStyle.equals("medium"))
			//medium	文字大小的0.2倍
			thisBorderWidth = (int) (.2f * docTextSize);
		else if (widthStyle.equals("thick"))
			//Thick	文字大小的0.3倍
			thisBorderWidth = (int) (.3f * docTextSize);
		else {
			try {
				//边框宽度取值
				CssLength length = parseLength(widthStyle);
				// Medium is set first, so a null length, a negative value or any unit other than
				// em keeps the 0.2 factor. For example, "1" or "2px" at size 20 still gives 4.
				thisBorderWidth = (int)(.2f * docTextSize);
				if (length != null && length.getValue() >= 0 && "em".equals(length.getUnit())) {
					// For example, "1.5em" at text size 16 gives 24.
					thisBorderWidth = (int) (length.getValue() * docTextSize);
				}
				
			} catch (NumberFormatException ex) {
				// Any NumberFormatException that reaches this point also falls back to the medium
				// width.
				thisBorderWidth = (int) (.2f * docTextSize);
			}
		}

		return thisBorderWidth;
	}

    /**
     * Parses html color values: 
     * #rrggbb, #aarrggbb, rgb(r,g,b), 
     * named colors, including "transparent".  
     *
     * @param c 颜色设置值
     * @param deflt 解析失败时使用的默认颜色
     * @return (int)Color
     */
    public static int parseColor(String c, int deflt) {
    	// A null input skips the whole parse and returns deflt.
    	String colorStyle=c;
        int color;
        if(colorStyle!=null){
        // Locale.ENGLISH keeps the lowercasing the same on every device locale, so the lookup of
        // named colors ignores case.
        colorStyle = colorStyle.toLowerCase(Locale.ENGLISH);
        try {
            // The order of checks is: named colors, then "#" forms handed to Color.parseColor on
            // the original text, then "rgb(" checked on the original text, so its case matters,
            // then bare hex with "#" added. For example, "ff0000" becomes "#ff0000".
            if (NAMED_COLORS.containsKey(colorStyle))
                color = (Integer) NAMED_COLORS.get(colorStyle);
            else if (colorStyle.startsWith("#"))
                color = Color.parseColor(c);
            else if (c.startsWith("rgb("))
                color = parseRgb(c);
            else
                color = Color.parseColor("#" + c);
        } catch (Exception e) {
        	// A bad hex string, an unknown word or an rgb component out of range throws here, and
        	// the caller's default is used.
        	color = deflt;
        }
        }else color=deflt;

        return color;
    }

    /**
     * margin值的内外边距转化 这是把top right bottom  left 设置的值转化为BackgroundBox对象
     * (只取 em 单位的值)
     * 
     * @param top top of box
     * @param right right of box
     * @param bottom bottom of box
     * @param left left of box
     * @return BackgroundBox object holding values. Null if nothing was set
     */
    public static BackgroundBox parseBoxParts(
            String top, String right, String bottom, String left) {
    	// Gives null only when all four sides are null. If any side is present, a box is built.
    	BackgroundBox backgroundBox = null;
    	if (top == null && right == null && bottom == null&& left == null)
    	return backgroundBox;
        try { 
        	String[] parms = new String[]{ top, right, bottom, left };
        	Float[] values = new Float[4];
        	CssLength cssLength ;
        	int count = 0;
        	for(String parm:parms)
        	{
        		cssLength =CssValueParser.parseLength(parm); 
        		// Only non-negative em lengths are kept. Other sides stay null and become 0, so
        		// "1em", null, "10px", "0.5em" gives top 1, right 0, bottom 0, left 0.5.
        		if(count<4 && cssLength != null && cssLength.getValue() >= 0 && "em".equals(cssLength.getUnit()))
        		{
        			values[count] = cssLength.getValue();
        		}count++;
        	}

        	float thisTopMargin = values[0] != null ?values[0] : 0;
        	float thisRightMargin = values[1] != null ?values[1] : 0;
        	float thisBottomMargin = values[2] != null ?values[2] : 0;
        	float thisLeftMargin =values[3] != null ?values[3] : 0;
			// BackgroundBox takes its values in the order left, top, right, bottom, which differs
			// from this method's parameter order.
			return new BackgroundBox(
					thisLeftMargin,thisTopMargin, thisRightMargin, thisBottomMargin
		        );
        	
        } catch (Exception f) {
        	// An exception is printed, and the method then returns null.
        	f.printStackTrace();
        }
        return backgroundBox;
    }
	/**带单位的四边值解析
	 * @param top
	 * @param right
	 * @param bottom
	 * @param left
	 * @param units 可识别的单位
	 * @return BackgroundBox object holding values and units. Null if nothing was set
	 */
	 public static BackgroundBox parseBoxPartsWithUnits(
	            String top, String right, String bottom, String left,
	            String[] units) {
	    	// As in parseBoxParts, null comes back only when all four sides are null.
	    	BackgroundBox backgroundBox = null;
	    	if (top == null && right == null && bottom == null&& left == null)
	    	return backgroundBox;
	        try {
	        	String[] parms = new String[]{ top, right, bottom, left };
	        	String[] cssLens = new String[4];
	        	String[] cssUnit = new String[4];
	        	String[] vals;
	        	int count = 0;
	        	for(String parm:parms)
	        	{
	        		// A side with no recognized unit returns {null, null}, so that side stays at
	        		// value 0 with a null unit. For example, with units {"em","px"}, "10" gives 0.
	        		vals= findBorderToken(parm,units); 
	        		if(vals != null && vals[0]!=null)
	        		{
	        			cssLens[count] =vals[0];
						cssUnit[count] = vals[1];
	        		}count++;
	        		if(count==4) break;
	        	} 

	        	float thisTopMargin = 0;
	        	String topUnit = null;
	        	if (cssLens[0] != null) {
					// A number part that cannot be parsed, such as "a" from "aem", throws. The
					// catch below then turns the whole result into null.
					thisTopMargin = Float.parseFloat(cssLens[0]);
					topUnit = cssUnit[0];
				}
	        	float thisRightMargin = 0;
				String rightUnit = null;
				if (cssLens[1] != null) { 
					thisRightMargin = Float.parseFloat(cssLens[1]);
					rightUnit = cssUnit[1];
				}
				float thisBottomMargin = 0;
				String bottomUnit = null;
				if (cssLens[2] != null) { 
					thisBottomMargin = Float.parseFloat(cssLens[2]);
					bottomUnit = cssUnit[2];
				}
				float thisLeftMargin = 0;
				String leftUnit = null;
				if (cssLens[3] != null) {
					thisLeftMargin = Float.parseFloat( cssLens[3]);
					leftUnit = cssUnit[3]; 
				}
				// Values and units are both passed in the order left, top, right, bottom.
				return new BackgroundBox(thisLeftMargin, thisTopMargin,
						thisRightMargin, thisBottomMargin,leftUnit, topUnit, rightUnit, bottomUnit);
	        	
	        } catch (Exception f) {
	        	f.printStackTrace();
	        }
	        return backgroundBox;
	    }
    /**
     * border:边框颜色宽度样式的设置
     *
     * @param baLL
     * @param upLeft
     * @param upRight
     * @param dwLeft
     * @param dwRight
     * @param docTextSize Document text size
     * @return RoundedRect rectangle object with definitions for border
     */
    public static RoundedRect parseBorder(
            String baLL, String upLeft, String upRight, String dwLeft, String dwRight, float docTextSize) {
        // Stays null when all five strings are null or empty.
        RoundedRect border = null;
        LineStyle thisBorderStyle = LineStyle.NONE;//线的样式设置
        float minPixelWidth = Math.max(2f,.1f * docTextSize);
        // The shorthand value builds the RoundedRect with one style, color and width. Each corner
        // string after it overrides just that corner, so the shorthand must be handled first.
        if (baLL != null && baLL.length() > 0) {//border:样式信息
            String[] cssTokens = tokenizeBorder(baLL);//get propertys
            // The slots hold style, width and color, and any of them can be null. For example,
            // "solid 0.1em #ff0000" at text size 20 gives SOLID, width 2 and opaque red.
            thisBorderStyle /*方框线*/ = parseBorderStyle(cssTokens[0]);
            // A NONE style forces width 0. Otherwise a missing width token gives medium, and "1px"
            // gives only "1", which still yields 0.2 times the text size.
            int thisBorderWidth = thisBorderStyle==null||thisBorderStyle == LineStyle.NONE?0
            			:parseBorderWidth(cssTokens[1], docTextSize);
            // A missing or unreadable color token falls back to gray.
            int thisBorderColor = parseColor(cssTokens[2], Color.GRAY);
            border = new RoundedRect(
                     thisBorderStyle, thisBorderColor,   thisBorderWidth );
        }
        if (upLeft != null && upLeft.length() > 0) {//左上圆角设置
            String[] borderTopTokens = tokenizeBorder(upLeft);
            thisBorderStyle = parseBorderStyle(borderTopTokens[0]);
            int thisBorderWidth = thisBorderStyle==null||thisBorderStyle == LineStyle.NONE?0
        			:parseBorderWidth(borderTopTokens[1], docTextSize); 
            int thisBorderColor = parseColor(borderTopTokens[2], Color.GRAY);
            
            // When no shorthand was given, an empty RoundedRect is created on first need, so that
            // this corner alone can be set.
            if (border == null) 
	            border = new RoundedRect( );
	            border.getTopLeft().setStyleAndColor( thisBorderStyle, thisBorderColor,  
	                    thisBorderWidth);
        }
        
        // Same steps as the top-left corner, applied to the top-right corner.
        if (upRight != null && upRight.length() > 0) {//右上圆角设置
            String[] borderRightTokens = tokenizeBorder(upRight);
            thisBorderStyle = parseBorderStyle( borderRightTokens[0]);
            int thisBorderWidth = thisBorderStyle==null|| thisBorderStyle == LineStyle.NONE?0
        			: parseBorderWidth(borderRightTokens[1], docTextSize);
            int thisBorderColor = parseColor(borderRightTokens[2], Color.GRAY);
            if (border == null) 
                border = new RoundedRect( );

            border.getTopRight().setStyleAndColor(
            		thisBorderStyle, thisBorderColor,   thisBorderWidth );
        }
        // Same steps again, applied to the bottom-left corner.
        if (dwLeft != null && dwLeft.length() > 0) {//左下圆角设置
            String[] borderBottomTokens =tokenizeBorder(dwLeft);
            thisBorderStyle = parseBorderStyle( borderBottomTokens[0]);
            int thisBorderWidth = thisBorderStyle==null||thisBorderStyle == LineStyle.NONE?0
        			:parseBorderWidth(borderBottomTokens[1], docTextSize); 
            int thisBorderColor = parseColor( borderBottomTokens[2], Color.GRAY);
            if (border == null) 
                border =  new RoundedRect( );

            border.getBottomLeft().setStyleAndColor( thisBorderStyle, thisBorderColor,  
                    thisBorderWidth);
        }
        // Same steps again, applied to the bottom-right corner.
        if (dwRight != null && dwRight.length() > 0) {//右下圆角设置
            String[] borderLeftTokens =tokenizeBorder(dwRight);
            thisBorderStyle = parseBorderStyle( borderLeftTokens[0]);
            int thisBorderWidth =thisBorderStyle==null||thisBorderStyle == LineStyle.NONE?0
            			:parseBorderWidth( borderLeftTokens[1], docTextSize);
            int thisBorderColor =parseColor(borderLeftTokens[2], Color.GRAY);
            if (border == null) 
                border =  new RoundedRect( );

            border.getBottomRight().setStyleAndColor(
            		thisBorderStyle, thisBorderColor,  thisBorderWidth );
        }
         
        return border;
    }
	
	/*
	 * 字体颜色设置
	 * @param colorStyle
	 * @param deflt
	 * @return FontProperty object for the value, deflt if it could not be parsed*/
	public static  FontProperty parseFontColor(String colorStyle, FontProperty deflt) { 
		// Returns deflt for null or unreadable input, so a caller can chain a fallback property.
		FontProperty thisColor=deflt;
		if(colorStyle!=null){
        String lowerStyle = colorStyle.toLowerCase(Locale.ENGLISH);
        int fontColor ;
		try {
            // Uses the same order of checks as parseColor. The named-color lookup and the "#"
            // check use the lowercased text, while the rgb( check uses the original text.
            if (NAMED_COLORS.containsKey(lowerStyle))
            	fontColor = ((Integer) NAMED_COLORS.get(lowerStyle)).intValue( );
            else if (lowerStyle.startsWith("#"))
            	fontColor  = Color.parseColor(colorStyle);
            else if (colorStyle.startsWith("rgb("))
            	fontColor = parseRgb(colorStyle);
            else
            	fontColor = Color.parseColor("#" + colorStyle);
            // Runs only after a parse succeeds. Any exception skips it and leaves deflt in place.
            thisColor = new ColorProperty(fontColor,false);
        } catch (Exception e) {
        	
        }
		}
		return thisColor;
	}

	/**
     * 查找单位，把数值和单位拆开
     * @param srcString
     * @param tokenTypes 可识别的单位
     * @return {数值, 单位}；没有找到单位时两项都为null
     */
    public static String[] findBorderToken(String srcString,String[] tokenTypes)
	{
    	// Gives null when the source is null or no unit list is given. Otherwise it gives a
    	// two-slot array that stays {null, null} when no unit is found.
    	String[] map = null;
    	if(srcString != null && tokenTypes != null && tokenTypes.length > 0)
		{
    		map = new String[2];
			int index = -1;
			for(String padToken:tokenTypes)
			{
				// Units are tried in array order, and each can match anywhere in the text. The
				// text before the first match is the number, so "1.5em" gives {"1.5","em"}, and a
				// unit at the very start gives an empty number.
				index = srcString.indexOf(padToken);				
				if(index >= 0)
				{ 
					map[0] = srcString.substring(0, index);
					map[1] = padToken;
					break;
				}
			}
		}
		return map;
    }

    /**
     * Parses parenthesized RGB values (i.e. rgb(red, green, blue) )
     *
     * @param colorStyle RGB string
     * @return (int)Color
     */
    public static int parseRgb(String colorStyle) {
        // Uses the first '(' and the first ')'. For example, "rgb(255, 0, 0)" gives "255, 0, 0",
        // and text with neither bracket throws IllegalArgumentException.
        int i = colorStyle.indexOf('(');
        int j = colorStyle.indexOf(')');
        if (i != -1 && j != -1) 
            colorStyle = colorStyle.substring(i + 1, j);
        else
            throw new IllegalArgumentException("Unknown color");
        return parseRgbComponents(colorStyle);
    }

    /**
     * 将带单位的四边值进行解析.
     * @param style css
     * @param tokenTypess
     * @return BackgroundBox
     */
    public static BackgroundBox parseBoxWithTokens(String style,String[] tokenTypess) {
    	// Follows the CSS shorthand rules for one to four values, and keeps each value's unit.
    	BackgroundBox backgroundBox = null;
			try {
				if(style != null)
				{						
					// Always gives four slots, padded with null, or null for null input.
					String[] vals = CssValueParser.splitOnSpaces(style, 4);
					if(vals == null) return backgroundBox;
					float thisUpMargin = 0;						
					float thisDownMargin = 0;
					float thisLeftMargin = 0;
					float thisRightMargin = 0;						
					int count = 0;
					String upUnit = null;
					String downUnit = null;
					String leftUnit = null;
					String rightUnit = null;
					String[] vals1 = null;
					String[] cssLens = new String[4];
					String[] cssUnit = new String[4];
					// splitOnSpaces returns four slots here, null ones included. The loop stops at
					// the first null slot, so count ends as the number of values given.
					for(String val:vals)
					{
						if(val == null) break;
						// A value with no recognized unit leaves its slot null but still counts
						// toward its position, so "5 2em" counts as two values with the top and
						// bottom at 0.
						vals1 = CssValueParser.findBorderToken(val, tokenTypess);
						if(vals1 != null && vals1[0] != null)
						{
							cssLens[count] = vals1[0];
							cssUnit[count] = vals1[1];
						}
						count++;
						if(count == 4) break;
					}
					
					// Empty or all-space text yields no values, so no box is built.
					if(count==0)
					return null;
					else if(count==1){
						// A single value applies to all four sides. For example, "1em" gives 1 em
						// on every side.
						try {
							if(cssLens[0] != null ) thisUpMargin = Float.parseFloat(cssLens[0]);
							thisDownMargin = thisUpMargin;
							thisLeftMargin = thisUpMargin;
							thisRightMargin = thisUpMargin;
						} catch (Exception e) {
							
						}
						upUnit = cssUnit[0];
						downUnit = upUnit;
						leftUnit = upUnit;
						rightUnit = upUnit;
					} else if(count==2){
 						// Two values give top and bottom, then left and right. For example, "1em
 						// 2px" gives vertical 1 em and horizontal 2 px.
 						try {
							if(cssLens[0] != null ) { thisUpMargin = Float.parseFloat(cssLens[0]); thisDownMargin = thisUpMargin;	}
							if(cssLens[1] != null ) { thisLeftMargin = Float.parseFloat(cssLens[1]); thisRightMargin = thisLeftMargin;	}
						} catch (Exception e) {
							
						}
						upUnit = cssUnit[0];
						downUnit = upUnit;
						leftUnit = cssUnit[1];
						rightUnit = leftUnit;
					}else if(count==3){
						// Three values give top, left and right together, then bottom. A parse
						// error here is swallowed, so the units are still set while the numbers
						// fall back to 0.
						try{
						if(cssLens[0] != null ) { thisUpMargin = Float.parseFloat(cssLens[0]); }
						if(cssLens[1] != null ) { thisRightMargin = Float.parseFloat(cssLens[1]); }
						if(cssLens[2] != null ) {thisDownMargin = Float.parseFloat(cssLens[2]); }
						thisLeftMargin = thisRightMargin;
						}catch (Exception e){
							
						}
						upUnit = cssUnit[0];
						leftUnit = cssUnit[1];
						rightUnit = leftUnit;
						downUnit = cssUnit[2];						
					}
					else if(count==4){														
						// Four values run clockwise from top. These parses have no inner catch, so
						// a bad number makes the whole result null.
						if(cssLens[0] != null ) thisUpMargin = Float.parseFloat(cssLens[0]);
						if(cssLens[1] != null ) thisRightMargin = Float.parseFloat(cssLens[1]);
						if(cssLens[2] != null ) thisDownMargin = Float.parseFloat(cssLens[2]);
						if(cssLens[3] != null ) thisLeftMargin = Float.parseFloat(cssLens[3]);

						upUnit = cssUnit[0];
						rightUnit = cssUnit[1];
						downUnit = cssUnit[2];
						leftUnit = cssUnit[3];						
					}  
					// Values and units are both passed in the order left, top, right, bottom.
					backgroundBox = new BackgroundBox(
							thisLeftMargin, thisUpMargin, 
							thisRightMargin, thisDownMargin, 
							leftUnit, upUnit, rightUnit, downUnit);
				}				
			}catch (Exception e) {
					e.printStackTrace();
			}
		return backgroundBox;
    }

    /**
	 * 计算四个角的值（只取 em 单位的值）
	 *
	 * @param top
	 * @param right
	 * @param bottom
	 * @param left
	 * @return Rectangle 对象
	 * 对角设置
	 */
	public static Rectangle parseRectangleParts(
	        String top, String right, String bottom, String left) {
		// Unlike parseBoxParts, there is no check for all sides being null, so four nulls give a
		// Rectangle of zeros rather than null.
		Rectangle rchtangle = null;
	    try {
	    	String[] parms = new String[]{ top, right, bottom, left };
	    	Float[] values = new Float[4];
	    	CssLength cssLength ;
	    	int count = 0;
	    	for(String parm:parms)
	    	{
	    		cssLength =CssValueParser.parseLength(parm); 
	    		// Only non-negative em values count. Any other side stays 0.
	    		if(cssLength != null && cssLength.getValue() >= 0 && "em".equals(cssLength.getUnit()))
	    		{
	    			values[count] = cssLength.getValue();
	    		}count++;
	    	}
	    	float thisTopMargin = values[0] != null ?values[0] : 0;
	    	float thisRightMargin = values[1] != null ?values[1] : 0;
	    	float thisBottomMargin = values[2] != null ?values[2] : 0;
	    	float thisLeftMargin =values[3] != null ?values[3] : 0;
			// Rectangle takes its values in the order top, right, left, bottom.
			return new Rectangle(
					thisTopMargin, thisRightMargin, thisLeftMargin, thisBottomMargin
		        );
	    } catch (Exception f) {
	    	f.printStackTrace();
	    }
	    return rchtangle;
	}

    /**
     * 按空格拆分字符串，最多拆分为 maxArraySize 个值
     *
     * @param str
     * @param maxArraySize 对象集合的长度
     * @return 拆分后的字符集
     */
    public static String[] splitOnSpaces(String str,int maxArraySize) {
        // Gives null for null input. Otherwise it always gives an array of exactly maxArraySize
        // slots, with unused slots null.
        String[] parms = null;
	    int start = 0;
	    int count = 0;
	    try {
			    	if(str!=null){
			        	parms = new String[maxArraySize];
				        int len = str.length();
				
				        int stopAt = 0;
				        for (;;) {
				
				            // Only the space character separates values, so tabs stay inside a
				            // token.
				            stopAt = str.indexOf(" ", start);
				
				            if (stopAt < 0)
				                break;
				
				            // The check stopAt > start skips the empty pieces between repeated
				            // spaces, so "a  b" gives "a", "b", null, null.
				            if (count < maxArraySize && stopAt > start) {
				                parms[count++] = str.substring(start, stopAt);
				                // Once the array is full, the rest of the text is dropped. For
				                // example, "1 2 3 4 5" with size 4 gives "1", "2", "3", "4".
				                if(count==maxArraySize) break;
				            }
				
				
				            start = stopAt + 1;
				            // A trailing space ends the scan with no tail left to add.
				            if (start == len)
				                break;
				        }
				
				        // Adds the text after the last space. For example, "1em 2em" gives "1em"
				        // and then the tail "2em".
				        if (start < len && count < maxArraySize) {
				            parms[count] = str.substring(start, len);
				        }
			    	}
	
			return parms;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }

    //css 中rgb颜色的样式设置（rgb值）
    public static int parseRgbComponents(String component) {
        // Reads up to three comma-separated parts and ignores any beyond that. A missing part
        // stays 0, so "255" gives pure red.
        int color = 0;
        float r = 0;
        float g = 0;
        float b = 0;
        int rr = 0;
        int gg = 0;
        int bb = 0;
        StringTokenizer st = new StringTokenizer(component, ",");
        try {
            if (st.hasMoreTokens()) {
                r = parseColorComponent(st.nextToken().trim());
                // Each part is scaled to 0..1, then multiplied by 255 and truncated. For example,
                // "50%" gives 0.5 and then 127.
                rr = (int) (r * 255.0f);
            }
            if (st.hasMoreTokens()) {
                g = parseColorComponent(st.nextToken().trim());
                gg = (int) (g * 255.0f);
            }
            if (st.hasMoreTokens()) {
                b = parseColorComponent(st.nextToken().trim());
                bb = (int) (b * 255.0f);
            }
            color = Color.rgb(rr, gg, bb);
        } catch (NumberFormatException e) {
            // A bad number or a part out of range becomes IllegalArgumentException. parseColor
            // catches it and returns its default.
            throw new IllegalArgumentException("Unknown color");
        }
        return color;
    }

    //根据传入的style字符串，设置行内样式的集合
    public static HashMap parseStyleDeclarations(String rawDeclarations) {
        // Always returns a map, which is empty for null or empty input. A later copy of the same
        // property replaces the earlier one.
        HashMap styles = new HashMap();
        //style 有效性验证
        if (rawDeclarations != null && rawDeclarations.length() != 0) {
            // Text before the first ':' of a declaration is the property, and text up to the next
            // ';' is the value. For example, "color: Red; font-weight:bold" gives color=red and
            // font-weight=bold.
            char[] chars = rawDeclarations.toCharArray();
            //Test for a valid value
            boolean isReadingVal = false;
            //Saves position of first property char
            int firstCharPos = 0;
            //Property and value total chars
            int nProp = 0;
            int nVal = 0;
            //Finds the properties and values char by char
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == ';') {
                    //    Saves the property:value in the map if valid value and property
                    //    were found
                    if (nProp > 0 && nVal > 0) {
                        // Counts of zero characters drop a declaration, such as one with no ':'. A
                        // part that is only whitespace is still kept and becomes an empty string
                        // after trim.
                        String prop = rawDeclarations.substring(firstCharPos, firstCharPos + nProp).trim().toLowerCase();
                        // The +1 skips the ':' itself. Both the key and the value are trimmed and
                        // lowercased with the default locale.
                        String val = rawDeclarations.substring(firstCharPos + nProp + 1, firstCharPos + nProp + 1 + nVal).trim().toLowerCase();
                        styles.put(prop.trim(), val);
                    }
                    //  Jumps to the next declaration
                    //  and resets all counters and tests.
                    isReadingVal = false;
                    // The next declaration begins just after this ';', so all counters start again
                    // from zero.
                    firstCharPos = i + 1;
                    nVal = 0;
                    nProp = 0;
                    continue;
                }
                if (chars[i] == ':') {
                    //  If a ':' char was found twice,
                    //  the last one is considered as a
                    //  component of the property value.
                    if (isReadingVal) {
                        // A second ':' is counted as part of the value, so "a:b:c" gives a=b:c.
                        nVal++;
                        continue;
                    }
                    isReadingVal = true;
                    nVal = 0;
                    continue;
                }
                if (isReadingVal) {
                    //    Found a valid value
                    nVal++;
                } else {
                    //Found a valid property
                    nProp++;
                }
            }
            //Saves last css declaration
            if (firstCharPos < chars.length && nProp > 0 && nVal > 0) {
                String prop = rawDeclarations.substring(firstCharPos, firstCharPos + nProp).trim().toLowerCase();
                // The last declaration needs no closing ';' and runs to the end of the string.
                String val = rawDeclarations.substring(firstCharPos + nProp + 1, chars.length).trim().toLowerCase();
                styles.put(prop.trim(), val);
            }
            return styles;
        }
        return styles;
    }

    /**
     * A trailing '%' divides by 100, and anything else divides by 255. A result outside 0..1
     * throws, so "300" and "-5%" are rejected.
     */
    public static float parseColorComponent(String colorComponent) {
        float c;
        if (colorComponent.endsWith("%")) {
            c = Float.parseFloat(colorComponent.substring(0, colorComponent.length() - 1));
            c = c / 100.0f;
        } else {
            c = Float.parseFloat(colorComponent) / 255.0f;
        }
        if (c < 0 || c > 1) {

            throw new NumberFormatException(colorComponent + " is out of Range");
        }
        return c;
    }
    
    /*
     * 字体多元化
     * @param fontStyleValue
     * @return fontstyle
       值:	描述
		normal	默认值。浏览器会显示一个标准的字体样式。
		italic	浏览器会显示一个斜体的字体样式。
     */
    public static FontProperty parseFontStyle(String fontStyleValue) {
    	// Matches keys exactly, with no trim or lowercasing. An unknown or null value gives null.
    	FontStyleValue fontStyle = null;
        if (fontStyleValue != null && FONT_STYLES.containsKey(fontStyleValue)) {
            boolean italic = ((Boolean) FONT_STYLES.get(fontStyleValue)).booleanValue();
            fontStyle = new FontStyleValue(italic);
        }
        return fontStyle;
    }
   public static FontProperty parseFloatAlign(String floatAlignValue) {

	   // Gives null for anything but the exact keys "left" and "right".
	   FloatProperty floatAlign = null;
       if (floatAlignValue != null && FLOAT_ALIGNS.containsKey(floatAlignValue)) {
           BackgroundPosition italic = ((BackgroundPosition) FLOAT_ALIGNS.get(floatAlignValue));
           floatAlign = new FloatProperty(italic);
       }
       return floatAlign;
   }

    public static FontProperty parseFontWeight(String fontWeightValue) {
    	// A known keyword is wrapped in a FontWeightValue that carries the bold flag.
    	FontWeightValue fontWeight = null;
        if (fontWeightValue != null && FONT_WEIGHTS.containsKey(fontWeightValue)) {
            boolean bold = ((Boolean) FONT_WEIGHTS.get(fontWeightValue)).booleanValue();
            fontWeight = new FontWeightValue(bold);
        }
        return fontWeight;
    }

    public static TextDecoration parseTextDecoration(String textDecorationValue) {
    	// Returns the TextDecoration stored in the table, or null for a null or unknown keyword.
    	TextDecoration textDecoration = null;
        if (textDecorationValue != null && TEXT_DECORATIONS.containsKey(textDecorationValue)) {
        	textDecoration = (TextDecoration) TEXT_DECORATIONS
                    .get(textDecorationValue);
        }
        return textDecoration;
    }

    public static BackgroundBox parseBox(String str) {
    	// Gives null when the input is null, when the first value is not a non-negative em length,
    	// or when an exception is printed.
    	BackgroundBox backgroundBox = null;
		try {
			if(str != null)
			{						
				String[] vals =splitOnSpaces(str, 4);
				if(vals == null) return backgroundBox;
				Float[] values = new Float[4];
	    	CssLength cssLength ;
	    	int count = 0;
	    	for(String val:vals)
	    	{
	    		// A null slot or a non-em value leaves a gap in the array. The pattern of gaps
	    		// then picks the shorthand branch, so "1em 2px 3em" is read as one value and gives
	    		// 1 on all sides.
	    		cssLength =CssValueParser.parseLength(val); 
	    		if(cssLength != null && cssLength.getValue() >= 0 && "em".equals(cssLength.getUnit()))
	    		{
	    			values[count] = cssLength.getValue();
	    		}
	    		count++;
	    	}

				// If the first value is not an em length, no box is built.
				if(values[0] != null)
				{ 
					float thisUpMargin = 0;
					float thisDownMargin = 0;
					float thisLeftMargin = 0;
					float thisRightMargin = 0;

					if(values[1] == null)
					{
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = thisUpMargin;
						thisLeftMargin = thisUpMargin;
						thisRightMargin = thisUpMargin;
					}else if(values[2] == null)
					{						
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = thisUpMargin;
						thisLeftMargin = values[1]!=null?values[1]:0;
						thisRightMargin = thisLeftMargin;
					}else if(values[3] == null)
					{						
						thisUpMargin = values[0]!=null?values[0]:0;;
						thisDownMargin = values[2]!=null?values[2]:0;
						// The check before this branch has already ensured that values[1] is not
						// null.
						thisLeftMargin = values[1];						
						thisRightMargin = thisLeftMargin;
					}else
					{
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = values[2]!=null?values[2]:0;
						thisLeftMargin = values[3]!=null?values[3]:0;
						// This is the four-value form, so right comes from the second slot and
						// left from the fourth.
						thisRightMargin = values[1];						
					}	
					// BackgroundBox takes its values in the order left, top, right, bottom.
					backgroundBox = new BackgroundBox(
							thisLeftMargin, thisUpMargin, thisRightMargin, thisDownMargin
					);
				}						
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return backgroundBox;
    }

    /**
     * Gives null when the input is null, when no em value is found, or when an exception is
     * printed.
     */
    public static Rectangle parseRectangle(String str) {
		try {
			if(str != null)
			{						
				String[] vals =splitOnSpaces(str, 4);
				if(vals == null) return null;
				Float[] values = new Float[4];
		    	int count = 0;
		    	CssLength cssLength ;

		    	for(String sty:vals)
		    	{
		    		// Stops at the first empty slot that splitOnSpaces left behind.
		    		if(sty == null) break;
		    		
		    		cssLength = parseLength(sty);
					if(cssLength != null && cssLength.getValue() >= 0 && "em".equals(cssLength.getUnit()))
					{
						// Only accepted values advance count, so non-em values are skipped and
						// later ones shift left. For example, "1em 2px 3em" gives top and bottom
						// 1, left and right 3.
						values[count++] = cssLength.getValue();
					}					
		    	}

				if(values[0] != null)
				{ 
					float thisUpMargin = 0;
					float thisDownMargin = 0;
					float thisLeftMargin = 0;
					float thisRightMargin = 0;
													
					if(values[1] == null)
					{
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = thisUpMargin;
						thisLeftMargin = thisUpMargin;
						thisRightMargin = thisUpMargin;
					}else if(values[2] == null)
					{						
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = thisUpMargin;
						thisLeftMargin = values[1]!=null?values[1]:0;
						thisRightMargin = thisLeftMargin;
					}else if(values[3] == null)
					{						
						thisUpMargin = values[0]!=null?values[0]:0;;
						thisDownMargin = values[2]!=null?values[2]:0;
						// In the three-value form, the middle value sets both left and right.
						thisLeftMargin = values[1];						
						thisRightMargin = thisLeftMargin;
					}else
					{
						thisUpMargin = values[0]!=null?values[0]:0;
						thisDownMargin = values[2]!=null?values[2]:0;
						thisLeftMargin = values[3]!=null?values[3]:0;
						thisRightMargin = values[1];						
					}
					
					// Rectangle takes its values in the order top, right, left, bottom.
					return new Rectangle(
							thisUpMargin, thisRightMargin, thisLeftMargin, thisDownMargin
					);
				}						
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
    }

	public static BackgroundPosition parseBlockAlign( String align )
	{
		// Trims and lowercases the input before looking it up in the image alignment table.
		if( align != null && IMAGE_ALIGNS.containsKey( align.trim().toLowerCase() ) )
			return (BackgroundPosition)IMAGE_ALIGNS.get(align.trim().toLowerCase());
		else{
			// When there is no table match, including null input, the fallback is a substring
			// search on the original text: "right" wins over "left", and anything else is
			// centered. For example, "text-right" gives BLOCK_RIGHT.
			BackgroundPosition thisAlign =BackgroundPosition.BLOCK_CENTER ;
			if(align!=null){
				if (align.contains("right"))
					thisAlign = BackgroundPosition.BLOCK_RIGHT;
				else if (align.contains("left"))
					thisAlign = BackgroundPosition.BLOCK_LEFT;
			}
			return thisAlign ;
		}
	}
	    public static BackgroundPosition parseDivAlign(String divAlignString) {
		// Matches keys exactly against DIV_ALIGNS, and gives null when nothing matches.
		BackgroundPosition divAlign = null;
        if (divAlignString != null && DIV_ALIGNS.containsKey(divAlignString)) {
        	divAlign =(BackgroundPosition) DIV_ALIGNS.get(divAlignString);
        }
        return divAlign;
    }
	    public static BackgroundPosition parseTrAlign(String divAlignString) {
		// Only the three "tr-align-" keys give a position. Anything else gives null.
		BackgroundPosition divAlign = null;
        if (divAlignString != null && TR_ALIGNS.containsKey(divAlignString)) {
        	divAlign =(BackgroundPosition) TR_ALIGNS.get(divAlignString);
        }
        return divAlign;
    }
	/*
	 * @param hAlignString
	 * @return BackgroundPosition object holding values. Null if nothing was set*/
    public static BackgroundPosition parseTextAlign(String hAlignString) {
        // Gives null for null or unknown input. "left" gives NORMAL.
        if (hAlignString == null)
            return null;
        else
        return (BackgroundPosition)TEXT_ALIGNS.	get(hAlignString);
    }
    /**
     * The same as parseTextAlign, except that "left" gives LEFT.
     */
    public static BackgroundPosition parseHAlign(String hAlignString) {
        if (hAlignString == null)
            return null;
        else
        return (BackgroundPosition)H_ALIGNS.get(hAlignString);
    }

    /**
     * Exact lookup of a repeat keyword, such as "repeat-x", with null for anything unknown.
     */
    public static BackgroundRepeat parseBackgroundRepeat(String str) {
        if (str == null)
            return null;
        else
        return (BackgroundRepeat) BACKGROUND_REPEATS.get(str);
    }

	/**
	 * Always gives three slots: style, width and color, each null when not found.
	 */
	public static String[] tokenizeBorder(String str) {
		String[] styles = new String[] { null, null, null };

		// Replaces the shared static matcher on every call.
		matcher = BORDER_PATTERN.matcher(str);

    	String token;
		// Matches are taken from left to right, and a later token of the same kind overwrites an
		// earlier one. Text that matches nothing, such as "px" or spaces, is skipped.
		while (matcher.find()) {
			if((token = matcher.group(1)) != null)
			{
				styles[0] = token;
			}else if((token = matcher.group(2)) != null)
			{
				// Group 2 keeps an "em" suffix, such as "0.2em", but "2px" only gives "2".
				styles[1] = token;
			}else if((token = matcher.group(4)) != null)
			{
				styles[2] = token;
			}
		}		

		return styles;
	}
    
    /**
     * Gives null for null input or for any key other than left, right and center.
     */
    public static BackgroundPosition parseCenterAlign(String alignString) {
        if (alignString == null)
            return null;
        else{
 
        return (BackgroundPosition) CENTER_ALIGNS.get(alignString);
        }
    }

	private static LineStyle parseBorderStyle(String thisBorderStyleString) {
		// Starts at NONE, so the method never returns null.
		LineStyle thisBorderStyle =LineStyle.NONE;
            // HashMap.containsKey accepts a null key, so a null token simply misses and NONE is
            // kept.
            if (thisBorderStyle != null && BORDER_STYLES.containsKey(thisBorderStyleString)) {
            	thisBorderStyle = (LineStyle) BORDER_STYLES.get(thisBorderStyleString);
            }
		return thisBorderStyle;
	}
	
	/**
	 * 解析长度值及其单位（em、%、px，没有单位时按px处理）
	 * @param str
	 * @return 解析失败或str为null时返回null
	 */
	 public static CssLength parseLength(String str) {
	    	if(str == null)
	    		return null;
	    	// Units are checked in the order em, %, px, and the first one present wins. The text
	    	// before it is the number and anything after it is ignored, so "2em;" gives 2 em.
	    	int pos =str.indexOf("em");
	    	CssLength cssLength = null;
	    	if(pos >= 0)
	    	{
	    		try
	    		{
	    			// Text with no number before the unit, such as "em" alone, fails to parse. The
	    			// error is printed and the result stays null.
	    			cssLength = new CssLength(Float.valueOf(str.substring(0, pos)), "em");
	    		} catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
	    	}else if((pos =str.indexOf("%")) >= 0)
	    	{
	    		try {
					cssLength = new CssLength(Float.valueOf(str.substring(0, pos)), "%");
				}catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
	    	}else if((pos =str.indexOf("px")) >= 0)
	    	{
	    		try {
					cssLength = new CssLength(Float.valueOf(str.substring(0, pos)), "px");
				}catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
	    	}else
	    	{
	    		try {
					// Text with no unit is read as px, so "12" gives 12 px, and a word such as
					// "auto" gives null.
					cssLength = new CssLength(Float.valueOf(str), "px");
				}catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
	    	}
			// The result is null when the input is null or no branch could parse a number.
			return cssLength;
		}
}
