package com.android.volley;

public final class R {
    public static final class attr {
        public static final int font = 2130772259;
        public static final int fontProviderAuthority = 2130772252;
        public static final int fontProviderCerts = 2130772255;
        public static final int fontProviderFetchStrategy = 2130772256;
        public static final int fontProviderFetchTimeout = 2130772257;
        public static final int fontProviderPackage = 2130772253;
        public static final int fontProviderQuery = 2130772254;
        public static final int fontStyle = 2130772258;
        public static final int fontWeight = 2130772260;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558885;
        public static final int notification_material_background_media_default_color = 2131558886;
        public static final int primary_text_default_material_dark = 2131558949;
        public static final int ripple_material_light = 2131559027;
        public static final int secondary_text_default_material_dark = 2131559030;
        public static final int secondary_text_default_material_light = 2131559031;
        public static final int solid_black = 2131559064;
        public static final int photo_crop_dim_color = 2131558904;
        public static final int photo_crop_highlight_color = 2131558905;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131231881;
        public static final int compat_button_inset_vertical_material = 2131231882;
        public static final int compat_button_padding_horizontal_material = 2131231883;
        public static final int compat_button_padding_vertical_material = 2131231884;
        public static final int compat_control_corner_material = 2131231885;
        public static final int notification_action_icon_size = 2131232483;
        public static final int notification_action_text_size = 2131232484;
        public static final int notification_big_circle_margin = 2131232485;
        public static final int notification_content_margin_start = 2131231197;
        public static final int notification_large_icon_height = 2131232486;
        public static final int notification_large_icon_width = 2131232487;
        public static final int notification_main_column_padding_top = 2131231198;
        public static final int notification_media_narrow_margin = 2131231199;
        public static final int notification_right_icon_size = 2131232488;
        public static final int notification_right_side_padding_top = 2131231195;
        public static final int notification_small_icon_background_padding = 2131232496;
        public static final int notification_small_icon_size_as_large = 2131232497;
        public static final int notification_subtext_size = 2131232498;
        public static final int notification_top_pad = 2131232499;
        public static final int notification_top_pad_large_text = 2131232500;
        public static final int photo_crop_width = 2131232529;
        public static final int photo_crop_stroke_width = 2131232528;
        public static final int photo_preview_size = 2131232530;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838531;
        public static final int notification_bg = 2130838532;
        public static final int notification_bg_low = 2130838533;
        public static final int notification_bg_low_normal = 2130838534;
        public static final int notification_bg_low_pressed = 2130838535;
        public static final int notification_bg_normal = 2130838536;
        public static final int notification_bg_normal_pressed = 2130838537;
        public static final int notification_icon_background = 2130838539;
        public static final int notification_template_icon_bg = 2130839304;
        public static final int notification_template_icon_low_bg = 2130839305;
        public static final int notification_tile_bg = 2130838546;
        public static final int notify_panel_notification_icon_bg = 2130838547;
    }

    public static final class id {
        public static final int action0 = 2131691225;
        public static final int action_container = 2131691214;
        public static final int action_divider = 2131691232;
        public static final int action_image = 2131691215;
        public static final int action_text = 2131691216;
        public static final int actions = 2131691241;
        public static final int async = 2131689578;
        public static final int blocking = 2131689579;
        public static final int cancel_action = 2131691226;
        public static final int chronometer = 2131691237;
        public static final int end_padder = 2131691243;
        public static final int forever = 2131689580;
        public static final int icon = 2131689611;
        public static final int icon_group = 2131691242;
        public static final int info = 2131691238;
        public static final int italic = 2131689581;
        public static final int line1 = 2131689494;
        public static final int line3 = 2131689495;
        public static final int media_actions = 2131691231;
        public static final int normal = 2131689529;
        public static final int notification_background = 2131691240;
        public static final int notification_main_column = 2131691234;
        public static final int notification_main_column_container = 2131691233;
        public static final int right_icon = 2131691239;
        public static final int right_side = 2131691235;
        public static final int status_bar_latest_event_content = 2131691230;
        public static final int tag_transition_group = 2131689513;
        public static final int text = 2131689514;
        public static final int text2 = 2131689515;
        public static final int time = 2131691236;
        public static final int title = 2131689518;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492869;
        public static final int status_bar_notification_info_maxnum = 2131492873;
    }

    public static final class layout {
        public static final int notification_action = 2130968907;
        public static final int notification_action_tombstone = 2130968908;
        public static final int notification_media_action = 2130968911;
        public static final int notification_media_cancel_action = 2130968912;
        public static final int notification_template_big_media = 2130968914;
        public static final int notification_template_big_media_custom = 2130968915;
        public static final int notification_template_big_media_narrow = 2130968916;
        public static final int notification_template_big_media_narrow_custom = 2130968917;
        public static final int notification_template_custom_big = 2130968918;
        public static final int notification_template_icon_group = 2130968919;
        public static final int notification_template_lines_media = 2130968920;
        public static final int notification_template_media = 2130968921;
        public static final int notification_template_media_custom = 2130968922;
        public static final int notification_template_part_chronometer = 2130968923;
        public static final int notification_template_part_time = 2130968924;
    }

    public static final class string {
        public static final int app_name = 2131296403;
        public static final int auth_failed = 2131296422;
        public static final int generic_error = 2131297051;
        public static final int generic_server_down = 2131297052;
        public static final int generic_server_timeout = 2131297053;
        public static final int no_internet = 2131297479;
        public static final int no_network_connection = 2131297484;
        public static final int parsing_failed = 2131297540;
        public static final int status_bar_notification_info_overflow = 2131296274;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361927;
        public static final int TextAppearance_Compat_Notification_Info = 2131361928;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361929;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362095;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362096;
        public static final int TextAppearance_Compat_Notification_Media = 2131361930;
        public static final int TextAppearance_Compat_Notification_Time = 2131361931;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361932;
        public static final int TextAppearance_Compat_Notification_Title = 2131361933;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361934;
        public static final int Widget_Compat_NotificationActionContainer = 2131361935;
        public static final int Widget_Compat_NotificationActionText = 2131361936;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
        	2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257
        };
        
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {
        	16844082, 16844083, 16844095, 2130772258, 2130772259, 2130772260
        };
        
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
