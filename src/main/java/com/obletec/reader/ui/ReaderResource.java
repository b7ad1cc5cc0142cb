/*
 * Lazily creates one shared Resource subclass bound to the first Activity passed in. In
 * initResource it registers interaction types, drawables, colors, custom font names, an extra
 * title style and sizes with the base Resource. setNightMode can switch the media background color
 * afterwards. Values read from getContext() are set only when it is non-null; otherwise those
 * entries are skipped.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obletec.reader.R;
import com.neusoft.html.page.InteractionRegistry;
import com.neusoft.html.page.InteractionType;
import com.neusoft.html.Resource;

public final class ReaderResource extends Resource {

    /**
     * Assigned both by getInstance and by the constructor. After the first call, getInstance
     * returns it and ignores its Activity argument.
     */
    private static ReaderResource instance = null;

    private DisplayMetrics displayMetrics = null;

    public static ReaderResource getInstance(Activity act) {
        if (instance == null) {
            instance = new ReaderResource(act);
        }
        return instance;
    }

    /**
     * Night mode sets grey and day mode sets white, the same white that initResource sets.
     */
    public static void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            setColor("color_media_background", 0xffc7c7c7);
        } else {
            setColor("color_media_background", 0xffffffff);
        }
    }

    @Override
    protected void initResource() {
        // showImageNote is registered further down, together with the image-note resources.
        InteractionRegistry.register(InteractionType.changeVideoQuality);
        InteractionRegistry.register(InteractionType.playVideo);
        InteractionRegistry.register(InteractionType.showBookNote);
        InteractionRegistry.register(InteractionType.showNote);
        InteractionRegistry.register(InteractionType.showZoomedImage);
        InteractionRegistry.register(InteractionType.operateBookNote);

        // Reads the system display metrics rather than the Activity's own.
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        setDrawable("radio_unchecked", R.drawable.radiobutton_not_checked);
        setDrawable("radio_checked", R.drawable.radiobutton_checked);
        setDrawable("button_pressed", R.drawable.compose_button_normal1);
        setDrawable("button_release", R.drawable.compose_button_normal1);
        setDrawable("default_image", R.drawable.compose_default_image);
        setDrawable("video_release", R.drawable.compose_video_play);
        setDrawable("video_pressed", R.drawable.compose_video_play);
        setDrawable("audio_play_pressed", R.drawable.compose_audio_pasue);
        setDrawable("audio_play_release", R.drawable.compose_audio_pasue);
        setDrawable("audio_pause_pressed", R.drawable.compose_audio_play);
        setDrawable("audio_pause_release", R.drawable.compose_audio_play);
        setDrawable("audio_seekbar_thumb", R.drawable.compose_seekbar_thumb1);
        setColor("color_media_background", 0xffffffff);

        // Maps each generic family name that styles may use to a specific font name.
        setCustomFont("宋体", "汉仪书宋二K Regular");
        setCustomFont("楷体", "汉仪楷体K Regular");
        setCustomFont("圆体", "羿创优圆K Regular");
        setCustomFont("黑体", "汉仪旗黑-40K UltraLight");

        // 按屏幕像素数选择注解图标
        if (displayMetrics != null
                && displayMetrics.heightPixels * displayMetrics.widthPixels <= 480 * 320) {
            // Compares pixel counts: 480x320 (153,600) or less gets the low icon, 854x480
            // (409,920) or less gets the normal one, and anything larger gets the hd icon. Null
            // metrics skip both tests and also get the hd icon.
            setDrawable("note_release", R.drawable.compose_note_icon_low);
            setDrawable("note_pressed", R.drawable.compose_note_icon_low);
        } else if (displayMetrics != null
                && displayMetrics.heightPixels * displayMetrics.widthPixels <= 854 * 480) {
            setDrawable("note_release", R.drawable.compose_note_icon);
            setDrawable("note_pressed", R.drawable.compose_note_icon);
        } else {
            setDrawable("note_release", R.drawable.compose_note_icon_hd);
            setDrawable("note_pressed", R.drawable.compose_note_icon_hd);
        }

        // Inline CSS for the extra title: bold, 1.21em, with large top and bottom margins, in the
        // 黑体 family mapped above.
        setExtralTitleStyle("font-weight:bold;text-indent:0em;font-size:1.21em;margin:4.5em 0em 5.0em 0em;line-height:1em;font-family:黑体");

        // 图注相关资源，包括图注按钮图片
        if (getContext() != null) {
            // The image-note text color comes from app resources, so it is set only when a context
            // exists.
            setColor("color_imagenote_content", getContext().getResources().getColor(
                    R.color.reader_image_note_text_color));
        }
        InteractionRegistry.register(InteractionType.showImageNote);
        setDrawable("image_note", R.drawable.reader_expand_imagenote);

        // These values are fractions rather than pixels. For example, 0.68f makes image-note text
        // 68 percent of the reference size.
        setSize("imagenote_relative_size", 0.68f);
        setSize("imagenote_relative_line_height", 1.1f);
        setSize("imagenote_relative_marginTop", 0.45f);
        if (getContext() != null) {
            setSize("image_note_width", getContext().getResources().getDimension(
                    R.dimen.imagenote_width));
            setSize("image_note_height", getContext().getResources().getDimension(
                    R.dimen.imagenote_height));
        }

        // 阅读器章前添加图片
        setBoolean("add_page_image_logo", true);
        // The logo drawable and flag are always set, but its margins and size are set only when a
        // context exists.
        setDrawable("logo", R.drawable.reader_cover_migu_logo);
        if (getContext() != null) {
            setSize("logo_margin_bottom", getContext().getResources().getDimension(
                    R.dimen.logo_margin_bottom));
            setSize("logo_margin_left", getContext().getResources().getDimension(
                    R.dimen.logo_margin_left));
            setSize("logo_width", getContext().getResources().getDimension(R.dimen.logo_width));
            setSize("logo_height", getContext().getResources()
                    .getDimension(R.dimen.logo_height));
        }
    }

    private ReaderResource(Activity act) {
        super(act);
        instance = this;
    }
}
