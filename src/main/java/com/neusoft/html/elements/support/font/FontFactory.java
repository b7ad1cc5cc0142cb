/*
 * Builds and caches StyledPaint objects for FontStyle values and resolves font-family names to
 * typefaces. Registered typefaces live in a static map seeded with normal mapped to the default
 * typeface. Font files added with setLocalFont are loaded on first lookup and then kept in that
 * map. createTextpaint stores the paint on the FontStyle and registers the style with the page,
 * and the reset methods later push changed size or family into that cached paint.
 */
package com.neusoft.html.elements.support.font;

import android.graphics.Typeface;

import com.neusoft.html.PageContent;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.style.FontStyle;
import com.neusoft.paint.StyledPaint;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontFactory
{
  public static final String SYSTEM_NORMAL = "normal";
  /**
   * Typefaces by key; getFontFamily normalises the names it looks up, but addFontFamily stores
   * names exactly as given.
   */
  private static Map FONTFAMILY_MAP;
  /**
   * Font files keyed by normalised name, with spaces removed and letters lower-cased.
   */
  private static Map LOCAL_FONT_MAP;
  /**
   * Key of the fallback typeface for unknown names; it is used as given, without normalising.
   */
  private static String mDefaultFont;

  static
  {
    mDefaultFont = "normal";
    FONTFAMILY_MAP = new HashMap();
    LOCAL_FONT_MAP = new HashMap();
    FONTFAMILY_MAP.put("normal", Typeface.DEFAULT);
  }

  public static void addFontFamily(String name, Typeface typeface)
  {
    FONTFAMILY_MAP.put(name, typeface);
  }

  public static void clear()
  {
  }

  /**
   * Builds a new paint on every call, does not cache it and leaves the typeface unset.
   */
  public static StyledPaint createPaintNoneTypeface(HtmlPage page, FontStyle fontStyle)
  {
    StyledPaint paint = new StyledPaint();
    // Text size is base size times relative size, so 16 and 1.25 give 20.
    paint.setTextSize(fontStyle.getBaseFontSize().size * fontStyle.getFontRelativeSize().size);
    paint.setColorProvider((ColorProperty)fontStyle.getExtraTitleColor());
    paint.setFakeBoldText(((Boolean)fontStyle.getFontWeight().getValue()).booleanValue());
    float skew = 0.0F;
    // Italic is imitated with a horizontal skew of -0.3.
    if (((Boolean)fontStyle.getFontStyle().getValue()).booleanValue())
      skew = -0.3F;
    paint.setTextSkewX(skew);
    return paint;
  }

  public static StyledPaint createTextpaint(HtmlPage page, FontStyle fontStyle)
  {
    StyledPaint cachedPaint = fontStyle.resource;
    StyledPaint paint = cachedPaint;
    // The paint is built once per FontStyle; later calls return the cached paint and ignore page.
    if (cachedPaint == null)
    {
      paint = new StyledPaint();
      paint.setTextSize(fontStyle.getBaseFontSize().size * fontStyle.getFontRelativeSize().size);
      paint.setColorProvider((ColorProperty)fontStyle.getExtraTitleColor());
      paint.setFakeBoldText(((Boolean)fontStyle.getFontWeight().getValue()).booleanValue());
      float skew = 0.0F;
      if (((Boolean)fontStyle.getFontStyle().getValue()).booleanValue())
        skew = -0.3F;
      paint.setTextSkewX(skew);
      paint.setTypeface(getFontFamily((String)fontStyle.getFontFamily().getValue()));
      fontStyle.resource = paint;
      PageContent pageContent = page.pageContent;
      // The style is recorded with the page only on first creation, and only when the page has
      // content.
      if (pageContent != null)
        pageContent.styledElements.add(fontStyle);
    }
    return paint;
  }

  public static Typeface getFontFamily(String name)
  {
    // The name must be non-null; for example "Times New Roman" is looked up as "timesnewroman".
    String key = name.replaceAll(" ", "").toLowerCase();
    Typeface typeface;
    if (FONTFAMILY_MAP.containsKey(key))
    {
      typeface = (Typeface)FONTFAMILY_MAP.get(key);
    }
    else if (LOCAL_FONT_MAP.containsKey(key))
    {
      File fontFile = (File)LOCAL_FONT_MAP.get(key);
      if (fontFile.exists())
      {
        try
        {
          typeface = Typeface.createFromFile(fontFile);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
          typeface = null;
        }
        // Cache the loaded local font for later lookups
        if (typeface != null)
          FONTFAMILY_MAP.put(key, typeface);
      }
      else
      {
        typeface = null;
      }
    }
    else
    {
      // An unknown name falls back to the default font key; if that key is not registered, the
      // result is Typeface.DEFAULT.
      typeface = (Typeface)FONTFAMILY_MAP.get(mDefaultFont);
    }
    return typeface == null ? Typeface.DEFAULT : typeface;
  }

  public static void parseLocalTTF()
  {
  }

  public static void removeLocalFont(String name)
  {
    if (name != null)
      LOCAL_FONT_MAP.remove(name.replaceAll(" ", "").toLowerCase());
  }

  /**
   * Does nothing when the style has no cached paint yet; otherwise it reapplies the colour
   * provider, size and typeface from the current style values.
   */
  public static void resetFontBase(FontStyle fontStyle)
  {
    StyledPaint paint = fontStyle.resource;
    if (paint != null)
    {
      paint.setColorProvider(paint.colorProvider);
      paint.setTextSize(fontStyle.getBaseFontSize().size * fontStyle.getFontRelativeSize().size);
      resetFontSize(fontStyle);
      resetFontFamliy(fontStyle);
      paint.setTypeface(getFontFamily((String)fontStyle.getFontFamily().getValue()));
    }
  }

  public static void resetFontFamliy(FontStyle fontStyle)
  {
    StyledPaint paint = fontStyle.resource;
    if (paint != null)
      paint.setTypeface(getFontFamily((String)fontStyle.getFontFamily().getValue()));
  }

  public static void resetFontSize(FontStyle fontStyle)
  {
    StyledPaint paint = fontStyle.resource;
    if (paint != null)
      paint.setTextSize(fontStyle.getBaseFontSize().size * fontStyle.getFontRelativeSize().size);
  }

  public static void setDefaultFont(String defaultFont)
  {
    mDefaultFont = defaultFont;
  }

  /**
   * A null name or file is ignored, and a later call with the same normalised name replaces the
   * stored file.
   */
  public static void setLocalFont(String name, File file)
  {
    if ((name != null) && (file != null))
      LOCAL_FONT_MAP.put(name.replaceAll(" ", "").toLowerCase(), file);
  }
}
