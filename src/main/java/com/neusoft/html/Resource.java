/*
 * Global key-value store for rendering resources: drawable IDs, colors, sizes, flags, strings and
 * custom font mappings, all held in static maps and read through static getters. Constructing any
 * subclass seeds default values and then calls initResource so the subclass can override them.
 * Because the maps are static, each construction reseeds those defaults over earlier values. Three
 * feature switches (color attributes, image scaling, video) default to true, and turning video off
 * also unregisters the video element from ElementFactory.
 */
package com.neusoft.html;

import android.content.Context;

import com.neusoft.html.elements.ElementFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class Resource {
    public static final String ADD_PAGE_IMAGE_LOGO = "add_page_image_logo";
    public static final String AUDIO_PAUSE_PRESSED = "audio_pause_pressed";
    public static final String AUDIO_PAUSE_RELEASE = "audio_pause_release";
    public static final String AUDIO_PLAY_PRESSED = "audio_play_pressed";
    public static final String AUDIO_PLAY_RELEASE = "audio_play_release";
    public static final String AUDIO_SEEKBAR_THUMB = "audio_seekbar_thumb";
    public static final String BUTTON_PRESSED = "button_pressed";
    public static final String BUTTON_RELEASE = "button_release";
    public static final String COLOR_EXTRAL_TITLE = "color_extral_title";
    public static final String COLOR_IMAGENOTE_CONTENT = "color_imagenote_content";
    public static final String COLOR_MEDIA_BACKGOUND = "color_media_background";
    public static final String COLOR_PAGE_IMAGE_BG = "color_page_image_bg";
    /**
     * The same text the constructor stores under EXTRAL_TITLE_STYLE.
     */
    public static final String DEFAULT_EXTRAL_TITLE_STYLE = "font-weight:bold;text-indent:0em;font-size:1.33em;margin:2em 0em 1em 0em;line-height:1em";
    public static final String DEFAULT_FONT_HEIGHT = "default_font_height";
    public static final String DEFAULT_LINE_RELATIVE_HEIGHT = "default_line_relative_height";
    public static final String DEFAULT_PARAGRAPH_MARGIN = "default_paragraph_margin";
    public static final String DEFAULT_TEXT_SIZE = "default_text_size";
    public static final String EXTRAL_TITLE_LINE_SPACE = "extral_title_line_space";
    public static final String EXTRAL_TITLE_LINE_WIDTH = "extral_title_line_width";
    public static final String EXTRAL_TITLE_STYLE = "extral_title_style";
    public static final String FLOAT_BOTTOM_SPACE = "float_bottom_space";
    public static final String FLOAT_LEFT_SPACE = "float_left_space";
    public static final String IMAGENOTE_RELATIVE_LINEHEIGHT = "imagenote_relative_line_height";
    public static final String IMAGENOTE_RELATIVE_MARGINTOP = "imagenote_relative_marginTop";
    public static final String IMAGENOTE_RELATIVE_SIZE = "imagenote_relative_size";
    public static final String IMAGE_DEFAULT = "default_image";
    public static final String IMAGE_NOTE = "image_note";
    public static final String IMAGE_NOTE_HEIGHT = "image_note_height";
    public static final String IMAGE_NOTE_WITDH = "image_note_width";
    public static final String LOGO = "logo";
    public static final String LOGO_HEIGHT = "logo_height";
    public static final String LOGO_MARGIN_BOTTOM = "logo_margin_bottom";
    public static final String LOGO_MARGIN_LEFT = "logo_margin_left";
    public static final String LOGO_WIDTH = "logo_width";
    public static final String NOTE_PRESSED = "note_pressed";
    public static final String NOTE_RELEASED = "note_release";
    public static final String RADIO_CHECKED = "radio_checked";
    public static final String RADIO_UNCHECKED = "radio_unchecked";
    public static final String VIDEO_BACKGROUND = "video_background";
    public static final String VIDEO_PLAY_PRESSED = "video_pressed";
    public static final String VIDEO_PLAY_RRELEASE = "video_release";
    /**
     * Static and shared by all instances; keys are the ID constants above, and values are boxed
     * Integer, Float, Boolean or String depending on the map.
     */
    private static Map mBooleanValues = new HashMap();
    private static Map mColorValues = new HashMap();
    private static Map mCustomFont = new HashMap();
    private static Map mDrawableResource = new HashMap();
    private static Map mSizeValues = new HashMap();
    private static Map mStringValues = new HashMap();
    /**
     * Feature flags are static fields that default to true; the constructor does not touch them.
     */
    private static boolean mSupportColorAttribute = true;
    private static boolean mSupportScaleImage = true;
    private static boolean mSupportVideo = true;
    private Context mContext;

    /**
     * Called at the end of the constructor, after the defaults, so values set here override them.
     * It runs before the subclass constructor body and field initializers, so subclass fields are
     * still unset at that point.
     */
    protected abstract void initResource();

    public Resource(Context context) {
        this.mContext = context;
        // As Android ARGB color ints, -1 is opaque white and -16777216 (0xFF000000) is opaque
        // black.
        setColor(COLOR_MEDIA_BACKGOUND, -1);
        setColor(COLOR_EXTRAL_TITLE, -16777216);
        setExtralTitleLineSpace(0.6f);
        setExtralTitleLineWidth(1.0f);
        setColor(COLOR_MEDIA_BACKGOUND, -1);
        setColor(COLOR_IMAGENOTE_CONTENT, -16777216);
        setString(EXTRAL_TITLE_STYLE,
                "font-weight:bold;text-indent:0em;font-size:1.33em;margin:2em 0em 1em 0em;line-height:1em");
        setSize(DEFAULT_TEXT_SIZE, 24.0f);
        setSize(DEFAULT_FONT_HEIGHT, 24.0f);
        setSize(DEFAULT_LINE_RELATIVE_HEIGHT, 1.34f);
        setSize(DEFAULT_PARAGRAPH_MARGIN, 0.4f);
        setSize(IMAGENOTE_RELATIVE_SIZE, 1.0f);
        setSize(IMAGENOTE_RELATIVE_LINEHEIGHT, 1.0f);
        setSize(IMAGENOTE_RELATIVE_MARGINTOP, 0.45f);
        // ADD_PAGE_IMAGE_LOGO is the only boolean seeded here, so getBoolean on any other key
        // needs a prior setBoolean.
        setBoolean(ADD_PAGE_IMAGE_LOGO, true);
        setSize(LOGO_MARGIN_BOTTOM, 110.0f);
        setSize(LOGO_MARGIN_LEFT, 50.0f);
        setSize(LOGO_WIDTH, 140.0f);
        setSize(LOGO_HEIGHT, 35.0f);
        setSize(IMAGE_NOTE_WITDH, 58.0f);
        setSize(IMAGE_NOTE_HEIGHT, 26.0f);
        setSize(FLOAT_LEFT_SPACE, 0.5f);
        setSize(FLOAT_BOTTOM_SPACE, 0.25f);
        initResource();
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Returns 0 for an unregistered id.
     */
    public static int getDrawable(String id) {
        Integer drawable = (Integer) mDrawableResource.get(id);
        return drawable != null ? drawable.intValue() : 0;
    }

    public static void setDrawable(String id, int resourceId) {
        mDrawableResource.put(id, Integer.valueOf(resourceId));
    }

    /**
     * Returns -1 for an unregistered id, the same value as opaque white, so a missing color cannot
     * be told apart from white.
     */
    public static int getColor(String id) {
        Integer color = (Integer) mColorValues.get(id);
        return color != null ? color.intValue() : -1;
    }

    public static void setColor(String id, int color) {
        mColorValues.put(id, Integer.valueOf(color));
    }

    /**
     * An unregistered id gives a null Float whose unboxing throws NullPointerException; the keys
     * seeded in the constructor are readable once any Resource has been built.
     */
    public static float getSize(String id) {
        return ((Float) mSizeValues.get(id)).floatValue();
    }

    public static void setSize(String id, float size) {
        mSizeValues.put(id, Float.valueOf(size));
    }

    /**
     * Same rule as getSize: an unregistered id throws NullPointerException on unboxing.
     */
    public static boolean getBoolean(String id) {
        return ((Boolean) mBooleanValues.get(id)).booleanValue();
    }

    public static void setBoolean(String id, boolean b) {
        mBooleanValues.put(id, Boolean.valueOf(b));
    }

    /**
     * Returns null for an unknown id.
     */
    public static String getString(String id) {
        return (String) mStringValues.get(id);
    }

    public static void setString(String id, String value) {
        mStringValues.put(id, value);
    }

    /**
     * Font names are matched after removing spaces and lowercasing, so "My Font" and "myfont" hit
     * the same entry; a null name throws NullPointerException.
     */
    public static String getCustomFont(String fontFamily) {
        return (String) mCustomFont.get(fontFamily.replaceAll(" ", "").toLowerCase());
    }

    /**
     * The family key and the mapped font value are normalized the same way, so the stored font
     * comes back without spaces and in lowercase.
     */
    public static void setCustomFont(String fontFamily, String font) {
        mCustomFont.put(fontFamily.replaceAll(" ", "").toLowerCase(), font.replaceAll(" ", "").toLowerCase());
    }

    /**
     * Stored in the size map under EXTRAL_TITLE_LINE_WIDTH; the constructor seeds it to 1.0.
     */
    public static void setExtralTitleLineWidth(float size) {
        setSize(EXTRAL_TITLE_LINE_WIDTH, size);
    }

    public static float getExtralTitleLineWidth() {
        return getSize(EXTRAL_TITLE_LINE_WIDTH);
    }

    /**
     * Stored under EXTRAL_TITLE_LINE_SPACE; the constructor seeds it to 0.6.
     */
    public static void setExtralTitleLineSpace(float size) {
        setSize(EXTRAL_TITLE_LINE_SPACE, size);
    }

    public static float getExtralTitleLineSpace() {
        return getSize(EXTRAL_TITLE_LINE_SPACE);
    }

    public static void setExtralTitleStyle(String style) {
        setString(EXTRAL_TITLE_STYLE, style);
    }

    public static String getExtralTitleStyle() {
        return getString(EXTRAL_TITLE_STYLE);
    }

    public static boolean isSupportColorAttribute() {
        return mSupportColorAttribute;
    }

    public static void setSupportColorAttribute(boolean supportColorAttribute) {
        mSupportColorAttribute = supportColorAttribute;
    }

    public static boolean isSupportVideo() {
        return mSupportVideo;
    }

    /**
     * Turning video off unregisters the "video" element from ElementFactory; turning it back on
     * only sets the flag and does not register the element again.
     */
    public static void setSupportVideo(boolean supportVideo) {
        mSupportVideo = supportVideo;
        if (!mSupportVideo) {
            ElementFactory.unregisterElement("video");
        }
    }

    public static boolean isSupportScaleImage() {
        return mSupportScaleImage;
    }

    public static void setSupportScaleImage(boolean supportScaleImage) {
        mSupportScaleImage = supportScaleImage;
    }

}
