/*
 * Standalone title block built from a string. The constructor gives it no parent, takes its style
 * attribute from Resource.getExtralTitleStyle, and holds the title as a single text child.
 * setCursor turns the style's CSS values into a FontStyle once and caches it, and also stores the
 * indent ratio and alignment that attach later applies. attach, after the superclass succeeds,
 * copies alignment, spacing, margins, background and a title border onto the parent block node.
 */
package com.neusoft.html.elements.image;

import com.neusoft.html.Resource;
import com.neusoft.html.dom.nodes.ElementContext;
import com.neusoft.html.dom.nodes.Node;
import com.neusoft.html.elements.StyledElement;
import com.neusoft.html.elements.support.border.BorderLine;
import com.neusoft.html.elements.support.border.LineStyle;
import com.neusoft.html.elements.support.css.BackgroundBox;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.CssLength;
import com.neusoft.html.elements.support.css.CssValueParser;
import com.neusoft.html.elements.support.font.FloatFontValue;
import com.neusoft.html.elements.support.font.FontFamilyValue;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.nodes.BlockNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontProperty;
import com.neusoft.html.style.FontStyle;

public class TitleElement extends StyledElement {

	public TitleElement(String title) {
		super(null, "", new ElementContext());
		// css样式
		setAttribute("style", Resource.getExtralTitleStyle());
		// Declarations are parsed from the attribute before the text child is appended and
		// loadStyles runs.
		styles = CssValueParser.parseStyleDeclarations(getAttribute("style"));
		TextNode t1 = new TextNode(title, "");
		this.appendChild(t1);
		loadStyles();
	}

	/**
	 * Same border rule as PageBreakElement: a colored solid line when a color is set, falling back
	 * to opaque black; otherwise BorderLine(true) with only a solid style.
	 */
	private BorderLine createBorder() {
		String bc = getColor();
		float lw = Resource.getExtralTitleLineWidth();
		BorderLine bb = null;
		if (bc != null && bc.length() > 0) {
			bb = new BorderLine(false);
			bb.setStyleAndColor(LineStyle.SOLID,
					CssValueParser.parseColor(bc, 0xff000000), lw);
		} else {
			bb = new BorderLine(true);
			bb.setStyle(LineStyle.SOLID);
			bb.setWidth(lw);
		}
		return bb;
	}

	@Override
	public int measureLength(int offset, int top, boolean inFlow) {
		// The inFlow argument is ignored; the title is always measured as in flow.
		return super.measureLength(offset, top, true);
	}

	@Override
	public FontStyle setCursor(FontStyle fontStyle) {
		// The work runs only while the cached style is null; after that, later calls return the
		// cache and ignore fontStyle. Each property change is made on a new FontStyle copied from
		// fontStyle the first time one is needed, never on the passed-in object.
		if (style == null) {
			String textIndent = getTextIndent();
			String textAlign = getTextAlign();
			String lineHeight = getLineHeight();
			String fontSize = getFontSize();
			String color = getColor();
			String fontStyleStr = getFontStyle();
			String fontWeightStr = getFontWeight();
			String fontFamily = getFontFamily();
			// 首行缩进
			if (textIndent != null) {
				try {
					// Only a non-negative em indent is kept, for example "2em" gives ratio 2;
					// "10px" leaves ratio as it was. Parse exceptions are printed and ignored.
					CssLength len = CssValueParser.parseLength(textIndent);
					if (len != null && "em".equals(len.getUnit())
							&& len.getValue() >= 0)
						ratio = len.getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 对齐方式
			if (textAlign != null) {
				BackgroundPosition bp = CssValueParser.parseTextAlign(textAlign);
				if (bp != null) {
					// Stored in elementInfo and later given to the block node as its direction in
					// attach.
					this.elementInfo = bp;
				}
			}
			FontStyle style = fontStyle;
			if (lineHeight != null) {
				try {
					CssLength len = CssValueParser.parseLength(lineHeight);
					// For example "1.5em" sets a relative line height of 1.5; other units are
					// ignored.
					if (len != null && len.getValue() >= 0
							&& "em".equals(len.getUnit())) {
						style = new FontStyle(fontStyle);
						FloatFontValue ff = new FloatFontValue(
								FontProperty.LINE_RELATIVE_HEIGHT, len
										.getValue());
						style.setProperty(FontProperty.LINE_RELATIVE_HEIGHT,
								ff);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 字体颜色
			if(color != null) {
				com.neusoft.html.elements.support.font.FontProperty base = fontStyle.getExtraTitleColor();
				com.neusoft.html.elements.support.font.FontProperty fp = CssValueParser.parseFontColor(color, base);
				// An identity check: when parseFontColor hands back the base title color object
				// itself, no color is set.
				if(base != fp) {
					if(style == fontStyle) {
						style = new FontStyle(fontStyle);
					}
					style.setProperty(FontProperty.FONT_COLOR, fp);
				}
			} else {
				//如果没有指定字体颜色，则使用父元素的字体颜色
				if(style == fontStyle) {
					style = new FontStyle(fontStyle);
				}
				// This branch always makes a copy, so with no color the result is never the
				// caller's FontStyle.
				style.setProperty(FontProperty.FONT_COLOR, fontStyle.getFontColor());
			}
			if (fontSize != null) {
				try {
					CssLength lengthValue = CssValueParser
							.parseLength(fontSize);
					// Only em sizes apply, for example "1.2em" sets a relative size of 1.2.
					if (lengthValue != null && lengthValue.getValue() >= 0
							&& "em".equals(lengthValue.getUnit())) {
						if (style == fontStyle) {
							style = new FontStyle(fontStyle);
						}
						FloatFontValue ff = new FloatFontValue(FontProperty.FONT_RELATIVE_SIZE, lengthValue.getValue());
						style.setProperty(FontProperty.FONT_RELATIVE_SIZE, ff);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 解析字体
			// 字体是否倾斜
			if (fontStyleStr != null) {
				com.neusoft.html.elements.support.font.FontProperty fs = CssValueParser.parseFontStyle(fontStyleStr);
				if (fs != null) {
					if (style == fontStyle)
						style = new FontStyle(fontStyle);
					style.setProperty(FontProperty.FONT_STYLE, fs);
				}
			}
			// 字体粗细
			if (fontWeightStr != null) {
				com.neusoft.html.elements.support.font.FontProperty fw = CssValueParser
						.parseFontWeight(fontWeightStr);
				if (fw != null) {
					if (style == fontStyle)
						style = new FontStyle(fontStyle);
					style.setProperty(FontProperty.FONT_WEIGHT, fw);
				}
			}
			// 字体风格
			if (fontFamily != null) {
				if (style == fontStyle)
					style = new FontStyle(fontStyle);
				// The family string is stored exactly as given.
				FontFamilyValue ff = new FontFamilyValue(fontFamily);
				style.setProperty(FontProperty.FONT_FAMILY, ff);
			}
			this.style = style;
		}
		// The local style is out of scope here, so this returns the cached field.
		return style;
	}

	@Override
	public boolean getContentHeight2() {
		return true;
	}

	@Override
	public boolean attach(HtmlPage page, LayoutBox parent, FontStyle style) {
		// The decoration is applied only when the superclass attach succeeds; a failure returns
		// false with the block untouched.
		if (super.attach(page, parent, style)) {
			BlockNode bn = parent.decoration;
			if(elementInfo != null) {
				bn.direction = elementInfo;
			}
			if(ratio >= 0) {
				// ratio comes from the text indent parsed in setCursor.
				bn.lineSpace = ratio;
			}
			LayoutBox contentBox = bn.getBox();
			// Uses the style parameter passed to attach, which hides the field, so em margins
			// scale with the incoming style's base font height.
			float fontSize = style.getBaseFontHeight().size;
			if(margin != null) {
				float left = 0, right = 0, top = 0, bottom = 0;
				// margin.imageUrl, positionValue, repeatValue and sizeValue are read as the units
				// of left, right, top and bottom. With a left of 2 in "em" and a font size of 16,
				// left is 32; any unit other than em or px leaves that side at 0.
				if("em".equalsIgnoreCase(margin.imageUrl)) {
					left = margin.left * fontSize;
				} else if("px".equalsIgnoreCase(margin.imageUrl)) {
					left = margin.left;
				}
				if("em".equalsIgnoreCase(margin.positionValue)) {
					right = margin.right * fontSize;
				} else if("px".equalsIgnoreCase(margin.positionValue)) {
					right = margin.right;
				}
				if("em".equalsIgnoreCase(margin.repeatValue)) {
					top = margin.top * fontSize;
				} else if("px".equalsIgnoreCase(margin.repeatValue)) {
					top = margin.top;
				}
				if("em".equalsIgnoreCase(margin.sizeValue)) {
					bottom = margin.bottom * fontSize;
				} else if("px".equalsIgnoreCase(margin.sizeValue)) {
					bottom = margin.bottom;
				}
				// The same four values go both into the block's float info and onto the content
				// box margins.
				BackgroundBox bb = new BackgroundBox(left, top, right, bottom);
				bn.setFloatInfo(bb);
				contentBox.setMargins(left, top, right, bottom);
			}
			bn.setBackgroundColor(this.backgroundColor);
			bn.setDecoration(this.background);
			bn.setTitleDrawer(createBorder());
			return true;
		} else {
			return false;
		}
	}
}
