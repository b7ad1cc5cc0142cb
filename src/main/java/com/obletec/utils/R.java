package com.obletec.utils;

/** 自动生成的资源类 */
public final class R {
	/** 样式属性 */
	public static final class styleable {

        public static final int[] PasswordEditText = {
            R.attr.sso_underline_color, R.attr.sso_show_left_icon, R.attr.sso_in_login
        };
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_in_login}
          * attribute's value can be found in the {@link #PasswordEditText} array.
          */
        public static final int PasswordEditText_sso_in_login = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_show_left_icon}
          * attribute's value can be found in the {@link #PasswordEditText} array.
          */
        public static final int PasswordEditText_sso_show_left_icon = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_underline_color}
          * attribute's value can be found in the {@link #PasswordEditText} array.
          */
        public static final int PasswordEditText_sso_underline_color = 0;

        public static final int[] gridPasswordView = {
            R.attr.textColor, R.attr.textSize, R.attr.lineColor, R.attr.gridColor,
            R.attr.lineWidth, R.attr.passwordLength, R.attr.passwordTransformation, R.attr.passwordType
        };
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#gridColor}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_gridColor = 3;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#lineColor}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_lineColor = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#lineWidth}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_lineWidth = 4;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#passwordLength}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_passwordLength = 5;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#passwordTransformation}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_passwordTransformation = 6;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#passwordType}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_passwordType = 7;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#textColor}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_textColor = 0;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#textSize}
          * attribute's value can be found in the {@link #gridPasswordView} array.
          */
        public static final int gridPasswordView_textSize = 1;

        public static final int[] SsoClearEditText = {
            R.attr.sso_underlineColor, R.attr.sso_show_userIcon,
            R.attr.sso_login_page, R.attr.sso_show_underline, R.attr.sso_first_item
        };
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_first_item}
         * attribute's value can be found in the {@link #SsoClearEditText} array.
         */
        public static final int SsoClearEditText_sso_first_item = 4;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_login_page}
         * attribute's value can be found in the {@link #SsoClearEditText} array.
         */
        public static final int SsoClearEditText_sso_login_page = 2;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_show_underline}
         * attribute's value can be found in the {@link #SsoClearEditText} array.
         */
        public static final int SsoClearEditText_sso_show_underline = 3;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_show_userIcon}
         * attribute's value can be found in the {@link #SsoClearEditText} array.
         */
        public static final int SsoClearEditText_sso_show_userIcon = 1;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_underlineColor}
         * attribute's value can be found in the {@link #SsoClearEditText} array.
         */
        public static final int SsoClearEditText_sso_underlineColor = 0;

        public static final int[] SsoCircleButton = {
            R.attr.sso_backGroundColor, R.attr.sso_pressedColor,
            R.attr.sso_notEnableColor, R.attr.sso_backGroundStrokeColor,
            R.attr.sso_pressedStrokeColor, R.attr.sso_notEnableStrokeColor,
            R.attr.sso_textNormalColor, R.attr.sso_textPressedColor,
            R.attr.sso_textNotEnableColor, R.attr.sso_buttonRadius,
            R.attr.sso_only_stroke
        };
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_backGroundColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_backGroundColor = 0;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_backGroundStrokeColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_backGroundStrokeColor = 3;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_buttonRadius}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_buttonRadius = 9;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_notEnableColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_notEnableColor = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_notEnableStrokeColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_notEnableStrokeColor = 5;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_only_stroke}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_only_stroke = 10;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_pressedColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_pressedColor = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_pressedStrokeColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_pressedStrokeColor = 4;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_textNormalColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_textNormalColor = 6;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_textNotEnableColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_textNotEnableColor = 8;
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_textPressedColor}
          * attribute's value can be found in the {@link #SsoCircleButton} array.
          */
        public static final int SsoCircleButton_sso_textPressedColor = 7;

        public static final int[] TitleBar = {
            R.attr.sso_title_text
        };
        /**
          * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#sso_title_text}
          * attribute's value can be found in the {@link #TitleBar} array.
          */
        public static final int TitleBar_sso_title_text = 0;


		public static final int[] TopTipView = { 
          R.attr.tip_msg
		};
        public static final int TopTipView_tip_msg = 0;

		public static final int[] SsoStrokeCircleButton = { 
          R.attr.sso_backGroundColors, R.attr.sso_pressedColors
		};
        public static final int SsoStrokeCircleButton_sso_backGroundColors = 0;
        public static final int SsoStrokeCircleButton_sso_pressedColors = 1;

		public static final int[] PagerSlidingTabStrip = { 
          R.attr.pstsIndicatorColor, R.attr.pstsUnderlineColor,
          R.attr.pstsDividerColor, R.attr.pstsIndicatorHeight,
          R.attr.pstsUnderlineHeight, R.attr.pstsDividerPadding,
          R.attr.pstsTabPaddingLeftRight, R.attr.pstsScrollOffset,
          R.attr.pstsTabBackground, R.attr.pstsShouldExpand, R.attr.pstsTextAllCaps
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

        public static final int[] BarcodeScannerView = {
            R.attr.shouldScaleToFill, R.attr.laserEnabled, R.attr.laserColor,
            R.attr.borderColor, R.attr.maskColor, R.attr.borderWidth, R.attr.borderLength,
            R.attr.roundedCorner, R.attr.cornerRadius, R.attr.squaredFinder,
            R.attr.borderAlpha, R.attr.finderOffset
        };
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#borderAlpha}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_borderAlpha = 10;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#borderColor}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_borderColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#borderLength}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_borderLength = 6;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#borderWidth}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_borderWidth = 5;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#cornerRadius}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_cornerRadius = 8;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#finderOffset}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_finderOffset = 11;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#laserColor}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_laserColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#laserEnabled}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_laserEnabled = 1;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#maskColor}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_maskColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#roundedCorner}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_roundedCorner = 7;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#shouldScaleToFill}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#squaredFinder}
         * attribute's value can be found in the {@link #BarcodeScannerView} array.
         */
        public static final int BarcodeScannerView_squaredFinder = 9;

        public static final int[] slideswitch = { 
          R.attr.themeColor, R.attr.isOpen, R.attr.shape
        };
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#isOpen}
         * attribute's value can be found in the {@link #slideswitch} array.
         */
        public static final int slideswitch_isOpen = 1;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#shape}
         * attribute's value can be found in the {@link #slideswitch} array.
         */
        public static final int slideswitch_shape = 2;
        /**
         * <p>This symbol is the offset where the {@link com.obletec.utils.R.attr#themeColor}
         * attribute's value can be found in the {@link #slideswitch} array.
         */
        public static final int slideswitch_themeColor = 0;
    };
	
	public static final class layout {
        public static final int custom_notification_download_new = 2130968757;
        public static final int pay_activity_phone_pay = 2130968937;
        public static final int pay_activity_webview = 2130968938;
        public static final int pay_gridpasswordview = 2130968939;
        public static final int pay_gridpasswordview_divider = 2130968940;
        public static final int pay_gridpasswordview_textview = 2130968941;
        public static final int sso_activity_abc_upgrade = 2130969031;
        public static final int sso_activity_abc_user_check = 2130969032;
        public static final int sso_activity_auto_login = 2130969033;
        public static final int sso_activity_bind_account = 2130969034;
        public static final int sso_activity_bind_input_valid_code = 2130969035;
        public static final int sso_activity_bind_phone = 2130969036;
        public static final int sso_activity_bind_phone_by_third = 2130969037;
        public static final int sso_activity_bind_set_new_password = 2130969038;
        public static final int sso_activity_cancel_auth = 2130969039;
        public static final int sso_activity_cancel_choice = 2130969040;
        public static final int sso_activity_cancel_commit = 2130969041;
        public static final int sso_activity_cancel_notice = 2130969042;
        public static final int sso_activity_cancel_remind = 2130969043;
        public static final int sso_activity_cancel_result = 2130969044;
        public static final int sso_activity_change_nick_name = 2130969045;
        public static final int sso_activity_changepassword = 2130969046;
        public static final int sso_activity_email_bind_mobile = 2130969047;
        public static final int sso_activity_email_bind_phone = 2130969048;
        public static final int sso_activity_findpassword = 2130969049;
        public static final int sso_activity_login = 2130969050;
        public static final int sso_activity_register = 2130969051;
        public static final int sso_activity_scan_qrcode = 2130969052;
        public static final int sso_activity_scan_qrcode_login = 2130969053;
        public static final int sso_activity_security_verify = 2130969054;
        public static final int sso_activity_set_password = 2130969055;
        public static final int sso_activity_sliding_verify = 2130969056;
        public static final int sso_activity_smslogin = 2130969057;
        public static final int sso_activity_user_manage = 2130969058;
        public static final int sso_activity_verify_old_phone = 2130969059;
        public static final int sso_dialog_modify_avatar = 2130969060;
        public static final int sso_dialog_union = 2130969061;
        public static final int sso_edit_text_valid_code = 2130969062;
        public static final int sso_item_cancel_fail_detail = 2130969063;
        public static final int sso_listview_mail_item = 2130969064;
        public static final int sso_titlebar = 2130969065;
        public static final int sso_toast = 2130969066;
        public static final int sso_top_tip_view = 2130969067;
        public static final int toast_view_layout;
        public static final int union_pay_activity = 2130969094;
        public static final int union_pay_activity_assets_manage = 2130969095;
        public static final int union_pay_activity_cashier = 2130969096;
        public static final int union_pay_activity_choose_recharge_num = 2130969097;
        public static final int union_pay_activity_migu_credit_manage = 2130969098;
        public static final int union_pay_activity_migu_money_exchange = 2130969099;
        public static final int union_pay_activity_migu_money_exchange_success = 2130969100;
        public static final int union_pay_activity_migu_money_manage = 2130969101;
        public static final int union_pay_activity_not_signed = 2130969102;
        public static final int union_pay_activity_pop_up_cashier = 2130969103;
        public static final int union_pay_activity_recharge_by_card = 2130969104;
        public static final int union_pay_activity_recharge_by_readcard = 2130969105;
        public static final int union_pay_activity_recharge_or_payback = 2130969106;
        public static final int union_pay_activity_thirdparty_asset_manage = 2130969107;
        public static final int union_pay_bank_card = 2130969108;
        public static final int union_pay_cashier_item = 2130969109;
        public static final int union_pay_common_btn = 2130969110;
        public static final int union_pay_common_dialog = 2130969111;
        public static final int union_pay_common_line = 2130969112;
        public static final int union_pay_common_link_dialog = 2130969113;
        public static final int union_pay_common_loading_dialog = 2130969114;
        public static final int union_pay_common_title = 2130969115;
        public static final int union_pay_common_toast = 2130969116;
        public static final int union_pay_common_top = 2130969117;
        public static final int union_pay_dialog_edit = 2130969118;
        public static final int union_pay_dialog_protocol = 2130969119;
        public static final int union_pay_item_assets_type = 2130969120;
        public static final int union_pay_item_cashier_page = 2130969121;
        public static final int union_pay_item_password = 2130969122;
        public static final int union_pay_item_recharge_num = 2130969123;
        public static final int union_pay_migu_money_pay = 2130969124;
        public static final int union_pay_modify_new_pwd = 2130969125;
        public static final int union_pay_no_password_amount_item = 2130969126;
        public static final int union_pay_numeric_keyboard = 2130969127;
        public static final int union_pay_pop_window_select_bank_card = 2130969128;
        public static final int union_pay_pop_window_set_no_password_amount = 2130969129;
        public static final int union_pay_popup_cashier_item = 2130969130;
        public static final int union_pay_safe_manager = 2130969131;
        public static final int union_pay_select_bank_card = 2130969132;
        public static final int union_pay_select_no_password_amount = 2130969133;
        public static final int union_pay_set_password_common = 2130969134;
        public static final int union_pay_set_pay_password = 2130969135;
        public static final int union_pay_view_cashier_page = 2130969136;

        static {
            toast_view_layout = 2130969078;
        }
	}

	/** ID标识 */
    public static final class id {
        public static final int EditText01 = 2131692054;
        public static final int EditText02 = 2131692055;
        public static final int EditText03 = 2131692056;
        public static final int EditText04 = 2131692057;
        public static final int EditText05 = 2131692058;
        public static final int EditText06 = 2131692059;
        public static final int balance_refresh = 2131692266;
        public static final int bar_refresh = 2131692238;
        public static final int bind_bank_card_btn = 2131692183;
        public static final int btn_amount = 2131692381;
        public static final int btn_bind_alipay = 2131691893;
        public static final int btn_bind_phone = 2131691873;
        public static final int btn_bind_qq = 2131691883;
        public static final int btn_bind_wechat = 2131691878;
        public static final int btn_bind_weibo = 2131691888;
        public static final int btn_close = 2131692256;
        public static final int btn_finished = 2131692234;
        public static final int btn_set_default = 2131692287;
        public static final int cb_abc_check_next = 2131691851;
        public static final int cb_abc_ug_getsms = 2131691843;
        public static final int cb_abc_ug_ok = 2131691848;
        public static final int cet_abc_ug_smscode = 2131691844;
        public static final int circle = 2131689601;
        public static final int ckb_accept = 2131691859;
        public static final int ckb_never_remind = 2131692050;
        public static final int common_cancel_tv = 2131692318;
        public static final int common_confirm_tv = 2131692320;
        public static final int common_content_free_tv = 2131692316;
        public static final int common_content_mid_tv = 2131692315;
        public static final int common_content_one_go_tv = 2131692321;
        public static final int common_content_one_tv = 2131692313;
        public static final int common_content_top_rlt = 2131692312;
        public static final int common_content_two_tv = 2131692314;
        public static final int common_dialog_line_iv = 2131692319;
        public static final int common_hor_line = 2131692317;
        public static final int downloadbookname = 2131690570;
        public static final int downloadicon = 2131690569;
        public static final int downloadstate = 2131690571;
        public static final int edt_abc_check_phone = 2131691850;
        public static final int image_text_space = 2131692123;
        public static final int inputView = 2131691307;
        public static final int iv_alipay_arrow = 2131691891;
        public static final int iv_arrow = 2131691881;
        public static final int iv_bank_logo = 2131692281;
        public static final int iv_bank_mark = 2131692285;
        public static final int iv_bar_code = 2131692231;
        public static final int iv_check = 2131692331;
        public static final int iv_checked = 2131692382;
        public static final int iv_icon = 2131692330;
        public static final int iv_loading = 2131692232;
        public static final int iv_recharge_hint_img = 2131692257;
        public static final int iv_set_default = 2131692288;
        public static final int iv_union_arrow_right = 2131692300;
        public static final int iv_weibo_arrow = 2131691886;
        public static final int ll_assets_list = 2131692184;
        public static final int ll_migu_money_user = 2131692365;
        public static final int ll_sso_avatar_from_album = 2131692047;
        public static final int ll_sso_avatar_from_camera = 2131692046;
        public static final int llt_abc_upgrade_need_set_pwd = 2131691846;
        public static final int load_context_tv = 2131692323;
        public static final int load_iv = 2131692322;
        public static final int login_fl = 2131691855;
        public static final int lv_bank_card = 2131692182;
        public static final int lv_no_pwd_amount = 2131692385;
        public static final int mWebView = 2131691306;
        public static final int migu_money_forget_pwd_tv = 2131692349;
        public static final int migu_money_no_pwd_cb = 2131692348;
        public static final int migu_money_pay_result_iv = 2131692367;
        public static final int migu_money_pay_result_tv = 2131692368;
        public static final int migu_pay_other_method_tv = 2131692369;
        public static final int numberPassword = 2131689597;
        public static final int pay_free_notice_rlt = 2131692397;
        public static final int pay_migu_all_money_ryt = 2131692338;
        public static final int pay_migu_all_money_tv = 2131692339;
        public static final int pay_migu_pay_result_ryt = 2131692366;
        public static final int pay_migu_save_money_tv = 2131692340;
        public static final int pay_migu_top = 2131692337;
        public static final int pay_set_confirm_password_view = 2131692372;
        public static final int pay_set_confirm_pwd_com_lyt = 2131692401;
        public static final int pay_set_confirm_pwd_com_tv = 2131692402;
        public static final int pay_set_confirm_pwd_com_view = 2131692403;
        public static final int pay_set_new_password_view = 2131692371;
        public static final int pay_set_new_pwd_com_lyt = 2131692396;
        public static final int pay_set_new_pwd_com_tv = 2131692399;
        public static final int pay_set_new_pwd_com_view = 2131692400;
        public static final int pay_set_pwd_notice_iv = 2131692370;
        public static final int pay_set_pwd_notice_rlt = 2131692410;
        public static final int pay_set_pwd_notice_two_iv = 2131692373;
        public static final int pet_abc_upgrade_newpwd = 2131691847;
        public static final int phone_pay_cancel = 2131691302;
        public static final int phone_pay_edt_graph_code = 2131691296;
        public static final int phone_pay_edt_graph_code_line = 2131691297;
        public static final int phone_pay_edt_verification_code = 2131691292;
        public static final int phone_pay_edt_verification_code_line = 2131691293;
        public static final int phone_pay_iv_graph_code = 2131691298;
        public static final int phone_pay_iv_graph_code_refresh = 2131691299;
        public static final int phone_pay_iv_phone = 2131691290;
        public static final int phone_pay_line = 2131691303;
        public static final int phone_pay_lyt_cast_money = 2131691285;
        public static final int phone_pay_lyt_graph_code = 2131691295;
        public static final int phone_pay_lyt_phone_no = 2131691289;
        public static final int phone_pay_lyt_verification_code = 2131691291;
        public static final int phone_pay_tv_cast_money = 2131691287;
        public static final int phone_pay_tv_go_to_Pay = 2131691304;
        public static final int phone_pay_tv_tip = 2131691288;
        public static final int phone_pay_tv_title = 2131691286;
        public static final int phone_pay_tv_verification_code = 2131691294;
        public static final int rect = 2131689602;
        public static final int red_bill_btn = 2131691301;
        public static final int red_bill_lyt = 2131691300;
        public static final int register_tips = 2131691992;
        public static final int rl_auto_login = 2131691852;
        public static final int rlt_abc_ug_smscode_ll = 2131691842;
        public static final int sso_Verify_bind_phone_title_bar = 2131692040;
        public static final int sso_account_RL = 2131691865;
        public static final int sso_alipay_RL = 2131691889;
        public static final int sso_alipay_account_RL = 2131691890;
        public static final int sso_alipay_account_Tv = 2131691892;
        public static final int sso_auto_login_btn = 2131691856;
        public static final int sso_bind_Bt = 2131691915;
        public static final int sso_bind_account_loginAccountTV = 2131691868;
        public static final int sso_bind_account_nicknameTV = 2131691867;
        public static final int sso_bind_password_edt = 2131691914;
        public static final int sso_bind_phone_Bt = 2131691906;
        public static final int sso_bind_phone_RL = 2131691869;
        public static final int sso_bind_phone_getSmsBt = 2131691905;
        public static final int sso_bind_phone_instruction_tv = 2131691954;
        public static final int sso_bind_phone_num_et = 2131691909;
        public static final int sso_bind_phone_number = 2131691899;
        public static final int sso_bind_phone_reminderTv = 2131691902;
        public static final int sso_bind_phone_smsCodeEt = 2131691904;
        public static final int sso_bind_phone_title_bar = 2131691864;
        public static final int sso_bind_phone_usernameEt = 2131691903;
        public static final int sso_bind_qq_RL = 2131691879;
        public static final int sso_bind_success_iv = 2131691916;
        public static final int sso_bind_valid_code_et = 2131691911;
        public static final int sso_bind_wechat_RL = 2131691874;
        public static final int sso_bottom = 2131691934;
        public static final int sso_cancel_btn = 2131691930;
        public static final int sso_cancel_choice_text = 2131691924;
        public static final int sso_cancel_commit_btn = 2131691931;
        public static final int sso_cancel_commit_text = 2131691929;
        public static final int sso_cancel_migu = 2131691927;
        public static final int sso_cancel_migu_pb = 2131691928;
        public static final int sso_cancel_request_btn = 2131691937;
        public static final int sso_cancel_result_desc = 2131691941;
        public static final int sso_cancel_result_detail = 2131691942;
        public static final int sso_cancel_result_detail_lv = 2131691945;
        public static final int sso_cancel_result_iv = 2131691939;
        public static final int sso_cancel_result_retry = 2131691944;
        public static final int sso_cancel_result_title_tv = 2131691943;
        public static final int sso_cancel_result_tv = 2131691940;
        public static final int sso_cancel_sub = 2131691925;
        public static final int sso_cancel_sub_pb = 2131691926;
        public static final int sso_cancel_title_bar = 2131691917;
        public static final int sso_center_rl = 2131691853;
        public static final int sso_center_tv = 2131691921;
        public static final int sso_change_nick_nameEt = 2131691947;
        public static final int sso_change_nick_reminderTv = 2131691948;
        public static final int sso_change_nick_title_bar = 2131691946;
        public static final int sso_change_password_RL = 2131691897;
        public static final int sso_change_phoneNum_Tv = 2131692042;
        public static final int sso_change_phone_Bt = 2131692045;
        public static final int sso_change_phone_getSmsBt = 2131692044;
        public static final int sso_change_phone_reminderTv = 2131692041;
        public static final int sso_change_phone_usernameEt = 2131692043;
        public static final int sso_changepwd_gofindpwd_tv = 2131691953;
        public static final int sso_changepwd_newpwd_edt = 2131691951;
        public static final int sso_changepwd_okbtn = 2131691952;
        public static final int sso_changepwd_oldpwd_edt = 2131691950;
        public static final int sso_changepwd_title_bar = 2131691949;
        public static final int sso_close_iv = 2131691863;
        public static final int sso_commit_pb = 2131691932;
        public static final int sso_country_code = 2131691955;
        public static final int sso_detail_msg_tv = 2131692061;
        public static final int sso_detail_title_tv = 2131692060;
        public static final int sso_email = 2131691895;
        public static final int sso_email_RL = 2131691894;
        public static final int sso_email_Tv = 2131691896;
        public static final int sso_email_bind_phone_skip_tv = 2131691957;
        public static final int sso_findpwd_btn = 2131691964;
        public static final int sso_findpwd_entry_he2_tv = 2131691965;
        public static final int sso_findpwd_getsms_btn = 2131691961;
        public static final int sso_findpwd_pwd_edt = 2131691963;
        public static final int sso_findpwd_smscode_edt = 2131691962;
        public static final int sso_findpwd_smscode_ll = 2131691960;
        public static final int sso_findpwd_title_bar = 2131691958;
        public static final int sso_findpwd_username_edt = 2131691959;
        public static final int sso_fl_autologin = 2131691974;
        public static final int sso_get_valid_code_btn = 2131691910;
        public static final int sso_head_iv = 2131691866;
        public static final int sso_iv_autologin_pb = 2131691976;
        public static final int sso_left_tv = 2131691920;
        public static final int sso_login_autologin_btn = 2131691975;
        public static final int sso_login_btn = 2131691973;
        public static final int sso_login_forgetpwd_tv = 2131691978;
        public static final int sso_login_listviewImg = 2131692063;
        public static final int sso_login_listviewTv = 2131692062;
        public static final int sso_login_logoImgvId = 2131691968;
        public static final int sso_login_password_Et = 2131692016;
        public static final int sso_login_password_edt = 2131691972;
        public static final int sso_login_root = 2131691966;
        public static final int sso_login_smslogin_tv = 2131691977;
        public static final int sso_login_success_iv = 2131691857;
        public static final int sso_login_thirdlogin = 2131691980;
        public static final int sso_login_thirdlogin_iv_1 = 2131691981;
        public static final int sso_login_thirdlogin_iv_2 = 2131691982;
        public static final int sso_login_thirdlogin_iv_3 = 2131691983;
        public static final int sso_login_thirdlogin_iv_4 = 2131691984;
        public static final int sso_login_title_bar = 2131691967;
        public static final int sso_login_username_edt = 2131691970;
        public static final int sso_login_username_imgR = 2131691971;
        public static final int sso_login_username_layout = 2131691969;
        public static final int sso_main_text_tv = 2131692014;
        public static final int sso_manage_password_stare_Tv = 2131692039;
        public static final int sso_manage_phone_RL = 2131692036;
        public static final int sso_next_step_Bt = 2131691956;
        public static final int sso_other_tv = 2131691862;
        public static final int sso_pb_login = 2131691849;
        public static final int sso_phone_RL = 2131691870;
        public static final int sso_phone_no_Tv = 2131691872;
        public static final int sso_privacy_tv = 2131691861;
        public static final int sso_protocal_ll = 2131691858;
        public static final int sso_protocal_tv = 2131691860;
        public static final int sso_qq_RL = 2131691880;
        public static final int sso_qq_account_Tv = 2131691882;
        public static final int sso_re_scan_login = 2131691999;
        public static final int sso_register_btn = 2131691991;
        public static final int sso_register_getsms_btn = 2131691988;
        public static final int sso_register_pwd_edt = 2131691990;
        public static final int sso_register_smscode_edt = 2131691989;
        public static final int sso_register_smscode_ll = 2131691987;
        public static final int sso_register_tip = 2131691979;
        public static final int sso_register_title_bar = 2131691985;
        public static final int sso_register_username_edt = 2131691986;
        public static final int sso_right_tv = 2131691922;
        public static final int sso_scan_fail_container = 2131691998;
        public static final int sso_scan_login_cancel = 2131691997;
        public static final int sso_scan_login_confirm = 2131691996;
        public static final int sso_scan_qrcode_container = 2131691993;
        public static final int sso_scan_qrcode_titlebar = 2131691994;
        public static final int sso_scan_success_container = 2131691995;
        public static final int sso_secondary_text_tv = 2131692015;
        public static final int sso_security_verify_account_ll = 2131692002;
        public static final int sso_security_verify_change_image_tv = 2131692011;
        public static final int sso_security_verify_getsms_btn = 2131692006;
        public static final int sso_security_verify_image_code_et = 2131692009;
        public static final int sso_security_verify_image_iv = 2131692010;
        public static final int sso_security_verify_main_text_tv = 2131692001;
        public static final int sso_security_verify_ok_btn = 2131692012;
        public static final int sso_security_verify_phone_number_tv = 2131692004;
        public static final int sso_security_verify_phone_text_tv = 2131692003;
        public static final int sso_security_verify_smscode_et = 2131692007;
        public static final int sso_security_verify_with_image_rl = 2131692008;
        public static final int sso_security_verify_with_phone_rl = 2131692005;
        public static final int sso_secutity_verify_title_bar = 2131692000;
        public static final int sso_send_sms_code = 2131691901;
        public static final int sso_send_valid_code_rl = 2131691919;
        public static final int sso_set_password_Bt = 2131692017;
        public static final int sso_set_password_title_bar = 2131692013;
        public static final int sso_smslogin_smscode_edt = 2131692024;
        public static final int sso_smslogin_smscode_ll = 2131692022;
        public static final int sso_smslogin_title_bar = 2131692020;
        public static final int sso_smslogin_username_edt = 2131692021;
        public static final int sso_smslogin_voice_container = 2131692025;
        public static final int sso_smslogin_voice_valid = 2131692026;
        public static final int sso_smsmlogin_getsms_btn = 2131692023;
        public static final int sso_smsmlogin_login_btn = 2131692027;
        public static final int sso_str_cancel_tip_tv = 2131691935;
        public static final int sso_third_bind_confirm_btn = 2131691912;
        public static final int sso_third_bind_phone_skip_tv = 2131691913;
        public static final int sso_third_bind_phone_tip_tv = 2131691908;
        public static final int sso_third_bind_phone_title_bar = 2131691907;
        public static final int sso_title_tv = 2131691854;
        public static final int sso_title_underline = 2131692067;
        public static final int sso_titlebar_left_back_iv = 2131692064;
        public static final int sso_titlebar_right_tv = 2131692066;
        public static final int sso_titlebar_title = 2131692065;
        public static final int sso_toast_iv = 2131692068;
        public static final int sso_toast_msg_tv = 2131692069;
        public static final int sso_top_tip_msg = 2131692071;
        public static final int sso_upgrade_title_bar = 2131691839;
        public static final int sso_user_manage_avatar_RL = 2131692029;
        public static final int sso_user_manage_nickName_RL = 2131692032;
        public static final int sso_user_manage_nickName_arrow = 2131692034;
        public static final int sso_user_manage_nickName_state_Tv = 2131692035;
        public static final int sso_user_manage_nickName_tv = 2131692033;
        public static final int sso_user_manage_password_RL = 2131692038;
        public static final int sso_user_manage_password_arrow = 2131691898;
        public static final int sso_user_manage_phone_arrow = 2131691871;
        public static final int sso_user_manage_phone_state_Tv = 2131692037;
        public static final int sso_user_manage_portrait_arrow = 2131692030;
        public static final int sso_user_manage_portrait_iv = 2131692031;
        public static final int sso_user_manage_title = 2131692028;
        public static final int sso_valid_code_view = 2131691900;
        public static final int sso_valid_fail_remind_tv = 2131691923;
        public static final int sso_valid_to_tv = 2131691918;
        public static final int sso_verify_page_title_bar = 2131692018;
        public static final int sso_view_divide = 2131691845;
        public static final int sso_wechat_RL = 2131691875;
        public static final int sso_weibo_RL = 2131691884;
        public static final int sso_weibo_account_RL = 2131691885;
        public static final int sso_weibo_account_Tv = 2131691887;
        public static final int sso_weichat_account_Tv = 2131691877;
        public static final int sso_weixin_arrow = 2131691876;
        public static final int textPassword = 2131689598;
        public static final int textVisiblePassword = 2131689599;
        public static final int textWebPassword = 2131689600;
        public static final int tip_iv = 2131692070;
        public static final int toast_image = 2131692122;
        public static final int toast_text;
        public static final int tv_abc_phone = 2131691841;
        public static final int tv_assets_value = 2131692332;
        public static final int tv_bank_info = 2131692392;
        public static final int tv_bank_name = 2131692282;
        public static final int tv_card_number = 2131692284;
        public static final int tv_card_type = 2131692283;
        public static final int tv_hint = 2131692398;
        public static final int tv_insufficient_account = 2131692393;
        public static final int tv_main_choice = 2131692053;
        public static final int tv_main_error_message = 2131692048;
        public static final int tv_migu_unit = 2131692233;
        public static final int tv_name = 2131690748;
        public static final int tv_no_pwd_amount = 2131692395;
        public static final int tv_phone = 2131691840;
        public static final int tv_recharge_hint_text = 2131692258;
        public static final int tv_secondary_choice = 2131692051;
        public static final int tv_secondary_error_message = 2131692049;
        public static final int tv_unbind_bank_card = 2131692289;
        public static final int tv_wb_cancel_remind = 2131691936;
        public static final int union_pay_box1 = 2131692342;
        public static final int union_pay_box2 = 2131692343;
        public static final int union_pay_box3 = 2131692344;
        public static final int union_pay_box4 = 2131692345;
        public static final int union_pay_box5 = 2131692346;
        public static final int union_pay_box6 = 2131692347;
        public static final int union_pay_btn_submit = 2131692311;
        public static final int union_pay_cashier_advert_iv = 2131692204;
        public static final int union_pay_cashier_advert_rlt = 2131692203;
        public static final int union_pay_cashier_all_lyt = 2131692185;
        public static final int union_pay_cashier_choose_payment_method_tv = 2131692194;
        public static final int union_pay_cashier_combination_deduction_tv = 2131692308;
        public static final int union_pay_cashier_combination_discount_tv = 2131692304;
        public static final int union_pay_cashier_combination_last_pay_tv = 2131692309;
        public static final int union_pay_cashier_combination_money_tv = 2131692305;
        public static final int union_pay_cashier_combination_name_tv = 2131692302;
        public static final int union_pay_cashier_combination_pay_llyt = 2131692301;
        public static final int union_pay_cashier_combination_preferential_tv = 2131692303;
        public static final int union_pay_cashier_combination_recharge_tv = 2131692306;
        public static final int union_pay_cashier_data_lyt = 2131692191;
        public static final int union_pay_cashier_deduction_tv = 2131692299;
        public static final int union_pay_cashier_del_iv = 2131692205;
        public static final int union_pay_cashier_disable_prompt_tv = 2131692293;
        public static final int union_pay_cashier_discount_tv = 2131692295;
        public static final int union_pay_cashier_goods_name_tv = 2131692188;
        public static final int union_pay_cashier_line = 2131692310;
        public static final int union_pay_cashier_list_lyt = 2131692193;
        public static final int union_pay_cashier_money_llyt = 2131692297;
        public static final int union_pay_cashier_money_tv = 2131692298;
        public static final int union_pay_cashier_more_list_lyt = 2131692196;
        public static final int union_pay_cashier_more_lv = 2131692202;
        public static final int union_pay_cashier_name_tv = 2131692292;
        public static final int union_pay_cashier_notice_tag_tv = 2131692190;
        public static final int union_pay_cashier_notice_tag_view = 2131692189;
        public static final int union_pay_cashier_ordinary_pay_rlyt = 2131692290;
        public static final int union_pay_cashier_preferential_tv = 2131692294;
        public static final int union_pay_cashier_price_tv = 2131692187;
        public static final int union_pay_cashier_show_lv = 2131692195;
        public static final int union_pay_cashier_slv = 2131692192;
        public static final int union_pay_cashier_special_tag_tv = 2131692296;
        public static final int union_pay_cashier_top_lyt = 2131692186;
        public static final int union_pay_cashier_type_iv = 2131692291;
        public static final int union_pay_div_iv = 2131692375;
        public static final int union_pay_et_recharge_card_number = 2131692260;
        public static final int union_pay_et_recharge_card_psw = 2131692261;
        public static final int union_pay_et_recharge_card_value = 2131692259;
        public static final int union_pay_et_recharge_fee = 2131692213;
        public static final int union_pay_gridview_paytype = 2131692411;
        public static final int union_pay_ic_activity = 2131692252;
        public static final int union_pay_input_ver_code_com_edt = 2131692407;
        public static final int union_pay_input_ver_code_edt = 2131692378;
        public static final int union_pay_iv_benifit_tag = 2131692208;
        public static final int union_pay_iv_close = 2131692264;
        public static final int union_pay_iv_credit_not_open = 2131692253;
        public static final int union_pay_iv_detail = 2131692247;
        public static final int union_pay_iv_icon_detail = 2131692246;
        public static final int union_pay_iv_icon_paytype = 2131692335;
        public static final int union_pay_iv_icon_security = 2131692249;
        public static final int union_pay_iv_modify = 2131692228;
        public static final int union_pay_iv_security = 2131692250;
        public static final int union_pay_iv_symbol = 2131692212;
        public static final int union_pay_iv_wechat_or_ali = 2131692275;
        public static final int union_pay_keyboard = 2131692350;
        public static final int union_pay_keyboard_del = 2131692362;
        public static final int union_pay_keyboard_dot = 2131692384;
        public static final int union_pay_keyboard_eight = 2131692358;
        public static final int union_pay_keyboard_five = 2131692355;
        public static final int union_pay_keyboard_four = 2131692354;
        public static final int union_pay_keyboard_nine = 2131692359;
        public static final int union_pay_keyboard_one = 2131692351;
        public static final int union_pay_keyboard_seven = 2131692357;
        public static final int union_pay_keyboard_sex = 2131692356;
        public static final int union_pay_keyboard_six = 2131692383;
        public static final int union_pay_keyboard_space = 2131692360;
        public static final int union_pay_keyboard_three = 2131692353;
        public static final int union_pay_keyboard_two = 2131692352;
        public static final int union_pay_keyboard_zero = 2131692361;
        public static final int union_pay_ll_bank_manage = 2131692268;
        public static final int union_pay_ll_bank_name = 2131692219;
        public static final int union_pay_ll_cashier_page_item = 2131692334;
        public static final int union_pay_ll_close = 2131692263;
        public static final int union_pay_ll_entity = 2131692206;
        public static final int union_pay_ll_recharge_num_item = 2131692363;
        public static final int union_pay_ll_total = 2131692216;
        public static final int union_pay_ll_wechat_and_ali_manage = 2131692274;
        public static final int union_pay_lyt = 2131692341;
        public static final int union_pay_more_area_lyt = 2131692197;
        public static final int union_pay_more_iv = 2131692200;
        public static final int union_pay_more_list_lyt = 2131692201;
        public static final int union_pay_more_lyt = 2131692198;
        public static final int union_pay_more_tv = 2131692199;
        public static final int union_pay_my_gridview = 2131692210;
        public static final int union_pay_numeric_keyboard = 2131692267;
        public static final int union_pay_phone_tag_tv = 2131692405;
        public static final int union_pay_phone_tv = 2131692376;
        public static final int union_pay_protocol_close = 2131692329;
        public static final int union_pay_right_iv = 2131692326;
        public static final int union_pay_rl_activity_area = 2131692251;
        public static final int union_pay_rl_detail = 2131692245;
        public static final int union_pay_rl_high = 2131692217;
        public static final int union_pay_rl_instruction = 2131692236;
        public static final int union_pay_rl_migupay = 2131692412;
        public static final int union_pay_rl_repay_fee = 2131692227;
        public static final int union_pay_rl_repay_time = 2131692225;
        public static final int union_pay_rl_security_manage = 2131692248;
        public static final int union_pay_rl_top = 2131692235;
        public static final int union_pay_ryt_recharge_fee = 2131692211;
        public static final int union_pay_safe_all_llt = 2131692386;
        public static final int union_pay_safe_forget_pwd_rlt = 2131692389;
        public static final int union_pay_safe_modify_pwd_rlt = 2131692388;
        public static final int union_pay_safe_set_pwd_rlt = 2131692387;
        public static final int union_pay_send_ver_code_btn = 2131692380;
        public static final int union_pay_send_ver_code_btns = 2131692379;
        public static final int union_pay_set_combination_pay = 2131692307;
        public static final int union_pay_set_pwd_switch = 2131692374;
        public static final int union_pay_set_pwd_switch_lyt = 2131692377;
        public static final int union_pay_sms_del_iv = 2131692408;
        public static final int union_pay_sms_lyt = 2131692406;
        public static final int union_pay_title_back_iv = 2131692324;
        public static final int union_pay_title_name_tv = 2131692325;
        public static final int union_pay_title_webview = 2131691305;
        public static final int union_pay_toast_content_tv = 2131692327;
        public static final int union_pay_tv_bank_name = 2131692220;
        public static final int union_pay_tv_bank_num = 2131692222;
        public static final int union_pay_tv_bank_type = 2131692221;
        public static final int union_pay_tv_benifit_tag = 2131692207;
        public static final int union_pay_tv_bottom = 2131692255;
        public static final int union_pay_tv_close_credit = 2131692218;
        public static final int union_pay_tv_contract_number = 2131692270;
        public static final int union_pay_tv_contract_number2 = 2131692277;
        public static final int union_pay_tv_contract_number_value = 2131692272;
        public static final int union_pay_tv_contract_number_value2 = 2131692278;
        public static final int union_pay_tv_contract_time_value = 2131692273;
        public static final int union_pay_tv_donate_migu = 2131692244;
        public static final int union_pay_tv_exchange = 2131692242;
        public static final int union_pay_tv_expire_reminder = 2131692239;
        public static final int union_pay_tv_fee = 2131692229;
        public static final int union_pay_tv_migu_account = 2131692269;
        public static final int union_pay_tv_migu_account_value = 2131692271;
        public static final int union_pay_tv_migu_balance = 2131692413;
        public static final int union_pay_tv_name_paytype = 2131692336;
        public static final int union_pay_tv_num = 2131692364;
        public static final int union_pay_tv_recharge = 2131692241;
        public static final int union_pay_tv_recharge_by_readcard = 2131692215;
        public static final int union_pay_tv_recharge_num = 2131692214;
        public static final int union_pay_tv_recharge_num_actual = 2131692262;
        public static final int union_pay_tv_recharge_ratio = 2131692209;
        public static final int union_pay_tv_recharged_migu = 2131692243;
        public static final int union_pay_tv_remain_credit = 2131692224;
        public static final int union_pay_tv_repay_fee_custom = 2131692328;
        public static final int union_pay_tv_repay_time = 2131692226;
        public static final int union_pay_tv_repay_total = 2131692230;
        public static final int union_pay_tv_text_total_migu = 2131692237;
        public static final int union_pay_tv_top = 2131692254;
        public static final int union_pay_tv_total_migu = 2131692240;
        public static final int union_pay_tv_typename = 2131692276;
        public static final int union_pay_tv_used_credit = 2131692223;
        public static final int union_pay_ver_code_com_btn = 2131692409;
        public static final int union_pay_ver_code_com_lyt = 2131692404;
        public static final int union_safe_pwd_free_rlt = 2131692391;
        public static final int union_safe_set_pwd_question_rlt = 2131692390;
        public static final int unipn_pay_card_balance = 2131692265;
        public static final int verify_page_wv = 2131692019;
        public static final int view_bottom = 2131692286;
        public static final int view_main = 2131692279;
        public static final int view_no_union_pay_card = 2131692181;
        public static final int view_select_no_pwd_amount = 2131692394;
        public static final int view_top = 2131692280;
        public static final int view_vertical_divider = 2131692052;
        public static final int wb_cancel_notice = 2131691933;
        public static final int wb_cancel_remind = 2131691938;
        public static final int webview = 2131689527;
        public static final int xian = 2131692333;

        static {
            toast_text = 2131692124;
        }
    }

    /** 样式风格 */
    public static final class style {
        public static final int AppBaseTheme = 2131361965;
        public static final int AppTheme = 2131361966;
        public static final int GridPasswordView = 2131362030;
        public static final int GridPasswordView_Divider = 2131362031;
        public static final int GridPasswordView_EditText = 2131362032;
        public static final int GridPasswordView_TextView = 2131362033;
        public static final int InputTextView = 2131362034;
        public static final int TestUnionPageView = 2131362047;
        public static final int TransparentDialog = 2131362139;
        public static final int loading_dialog = 2131362236;
        public static final int miguMoneyPayTheme = 2131362238;
        public static final int myDialog = 2131362241;
        public static final int phonePayTheme = 2131362246;
        public static final int shellDialog = 2131362254;
        public static final int shellsdkCommonStyle = 2131362255;
    }

    /** 字符串资源 */
    public static final class string {
        public static final int abc_account_binded;
        public static final int account_bind_conflict;
        public static final int account_query_exception;
        public static final int add_red_bill = 2131296342;
        public static final int app_choose_payment_method = 2131296402;
        public static final int app_name = 2131296403;
        public static final int app_progress_msg = 2131296404;
        public static final int app_sign_msg = 2131296405;
        public static final int app_tip = 2131296406;
        public static final int benefit_identity = 2131296452;
        public static final int benefit_information = 2131296453;
        public static final int button_text_confirm = 2131296717;
        public static final int cha = 2131296793;
        public static final int charge = 2131296807;
        public static final int choose_pay_type = 2131296815;
        public static final int common_progress_content = 2131296886;
        public static final int confirm_charge = 2131296891;
        public static final int confirm_pay = 2131296893;
        public static final int downloaded;
        public static final int error_network = 2131297013;
        public static final int goods_name = 2131297075;
        public static final int goods_num = 2131297076;
        public static final int image_view_content_des = 2131297179;
        public static final int mess = 2131297362;
        public static final int migu_charge_cancel = 2131297372;
        public static final int migu_charge_continue = 2131297373;
        public static final int migu_charge_cost = 2131297374;
        public static final int migu_charge_fail = 2131297375;
        public static final int migu_charge_money = 2131297376;
        public static final int migu_charge_success = 2131297377;
        public static final int migu_money_expiration_reminder = 2131297382;
        public static final int migu_money_invalid_reminder = 2131297383;
        public static final int migusdk_confrim_exit_cancle = 2131297391;
        public static final int net_error = 2131297449;
        public static final int network_error_hint;
        public static final int no_records = 2131297488;
        public static final int no_union_pay_card_hint = 2131297496;
        public static final int open_pic_fail_and_check_ie = 2131297531;
        public static final int pay_discount_unit = 2131297551;
        public static final int pay_graph_code_error = 2131297553;
        public static final int pay_graph_code_length = 2131297554;
        public static final int pay_graph_code_no_empty = 2131297555;
        public static final int pay_migumoney_available = 2131297556;
        public static final int pay_num = 2131297558;
        public static final int pay_phone_confirm = 2131297559;
        public static final int pay_phone_cust = 2131297560;
        public static final int pay_phone_eme_60 = 2131297561;
        public static final int pay_phone_eme_code_input = 2131297562;
        public static final int pay_phone_eme_code_tontent = 2131297563;
        public static final int pay_phone_fail = 2131297564;
        public static final int pay_phone_graph_code_input = 2131297565;
        public static final int pay_phone_no = 2131297566;
        public static final int pay_phone_no_empty = 2131297567;
        public static final int pay_phone_tip = 2131297569;
        public static final int pay_success = 2131297570;
        public static final int pay_success_title = 2131297571;
        public static final int pay_unit_yuan = 2131297579;
        public static final int pay_unit_yuan_symbol = 2131297580;
        public static final int pay_unit_yuan_two = 2131297581;
        public static final int pay_ver_code_error = 2131297583;
        public static final int pay_ver_code_length = 2131297584;
        public static final int pay_ver_code_no_empty = 2131297585;
        public static final int payask_error = 2131297587;
        public static final int record_title = 2131297861;
        public static final int requesting = 2131297952;
        public static final int sdk_confrim_exit_message = 2131297971;
        public static final int sdk_install_wechat = 2131297973;
        public static final int sdk_pay_done = 2131297974;
        public static final int sdk_pay_in_wechat = 2131297975;
        public static final int sdk_pay_in_wechat_done = 2131297976;
        public static final int sendRequest_wap2net_error;
        public static final int server_response_103212;
        public static final int server_response_104227;
        public static final int server_response_104228;
        public static final int server_response_104229;
        public static final int server_response_104230;
        public static final int server_response_20003;
        public static final int server_response_20006;
        public static final int server_response_20007;
        public static final int server_response_20009;
        public static final int server_response_20010;
        public static final int server_response_20012;
        public static final int server_response_20013;
        public static final int server_response_20014;
        public static final int server_response_20015;
        public static final int server_response_20021_22_23_24;
        public static final int server_response_20025;
        public static final int server_response_20027;
        public static final int server_response_20029;
        public static final int server_response_20030;
        public static final int server_response_20031;
        public static final int server_response_20032;
        public static final int server_response_20033;
        public static final int server_response_20034;
        public static final int server_response_20035;
        public static final int server_response_20036;
        public static final int server_response_20037;
        public static final int server_response_2004;
        public static final int server_response_20041;
        public static final int server_response_20042;
        public static final int server_response_20044;
        public static final int server_response_20045;
        public static final int server_response_20046;
        public static final int server_response_20047;
        public static final int server_response_20058;
        public static final int server_response_20059;
        public static final int server_response_2006;
        public static final int server_response_20061;
        public static final int server_response_20063;
        public static final int server_response_20064;
        public static final int server_response_20065;
        public static final int server_response_20066;
        public static final int server_response_20067;
        public static final int server_response_20068;
        public static final int server_response_20070;
        public static final int server_response_20072;
        public static final int server_response_20078;
        public static final int server_response_20079;
        public static final int server_response_20080;
        public static final int server_response_20081;
        public static final int server_response_20082;
        public static final int server_response_20083;
        public static final int server_response_20084;
        public static final int server_response_2009;
        public static final int server_response_20091;
        public static final int server_response_20092;
        public static final int server_response_20094;
        public static final int server_response_20095;
        public static final int server_response_20096;
        public static final int server_response_20097;
        public static final int server_response_20098;
        public static final int server_response_2010;
        public static final int server_response_20100;
        public static final int server_response_20101;
        public static final int server_response_20102;
        public static final int server_response_20103;
        public static final int server_response_20104;
        public static final int server_response_20117;
        public static final int server_response_20119;
        public static final int server_response_20121;
        public static final int server_response_2013;
        public static final int server_response_2016;
        public static final int server_response_2017;
        public static final int server_response_2019;
        public static final int server_response_2020;
        public static final int server_response_2021;
        public static final int server_response_2022;
        public static final int server_response_2023;
        public static final int server_response_2024;
        public static final int server_response_2025;
        public static final int server_response_2026;
        public static final int server_response_2027;
        public static final int server_response_2028;
        public static final int server_response_2029;
        public static final int server_response_2030;
        public static final int server_response_2031;
        public static final int server_response_2033;
        public static final int server_response_2034;
        public static final int server_response_2040;
        public static final int server_response_2041;
        public static final int server_response_2042;
        public static final int server_response_2043;
        public static final int server_response_2044;
        public static final int server_response_2045;
        public static final int server_response_2046;
        public static final int server_response_2048;
        public static final int server_response_2049;
        public static final int server_response_2051;
        public static final int server_response_2051_third_party = 2131298092;
        public static final int server_response_2052;
        public static final int server_response_2053;
        public static final int server_response_2054;
        public static final int server_response_2055;
        public static final int server_response_2108;
        public static final int server_response_2114;
        public static final int server_response_2120;
        public static final int server_response_22000;
        public static final int server_response_26926;
        public static final int server_response_30001;
        public static final int server_response_30011;
        public static final int server_response_30016;
        public static final int server_response_30017;
        public static final int server_response_30018;
        public static final int server_response_30019;
        public static final int server_response_30022;
        public static final int server_response_30023;
        public static final int server_response_30024;
        public static final int server_response_3103_3104_3105;
        public static final int server_response_3106_3107;
        public static final int server_response_3115;
        public static final int server_response_3119;
        public static final int server_response_3123;
        public static final int server_response_3124;
        public static final int server_response_3125;
        public static final int server_response_32004;
        public static final int server_response_32008;
        public static final int server_response_32011;
        public static final int server_response_3232;
        public static final int server_response_3233;
        public static final int server_response_3234;
        public static final int server_response_4001;
        public static final int server_response_4002;
        public static final int server_response_4008;
        public static final int server_response_4009;
        public static final int server_response_4013;
        public static final int server_response_4014;
        public static final int server_response_4017;
        public static final int server_response_4018;
        public static final int server_response_4020;
        public static final int server_response_4021;
        public static final int server_response_4022;
        public static final int server_response_4024;
        public static final int server_response_404;
        public static final int server_response_4101;
        public static final int server_response_4104;
        public static final int server_response_4105;
        public static final int server_response_4109;
        public static final int server_response_4113;
        public static final int server_response_4114;
        public static final int server_response_4115;
        public static final int server_response_4116;
        public static final int server_response_4130_4131_4133_4134_4163;
        public static final int server_response_4150;
        public static final int server_response_4151;
        public static final int server_response_4153;
        public static final int server_response_4162;
        public static final int server_response_4164;
        public static final int server_response_4180;
        public static final int server_response_4181;
        public static final int server_response_5032;
        public static final int server_response_5033;
        public static final int server_response_5034;
        public static final int server_response_6000;
        public static final int server_response_6100;
        public static final int server_response_6101;
        public static final int server_response_6102;
        public static final int server_response_6105;
        public static final int server_response_6201;
        public static final int server_response_6301;
        public static final int server_response_6403;
        public static final int server_response_6404;
        public static final int server_response_6405;
        public static final int server_response_6406;
        public static final int server_response_6407;
        public static final int server_response_7000;
        public static final int server_response_7004;
        public static final int server_response_7005;
        public static final int server_response_7006;
        public static final int server_response_7009;
        public static final int server_response_7010;
        public static final int server_response_7011;
        public static final int server_response_7012;
        public static final int server_response_7013;
        public static final int server_response_7015;
        public static final int server_response_7016;
        public static final int server_response_7018;
        public static final int server_response_7019;
        public static final int server_response_7020;
        public static final int server_response_7021;
        public static final int server_response_7022;
        public static final int server_response_7023;
        public static final int server_response_7028;
        public static final int server_response_7029;
        public static final int server_response_7031_7032_7033;
        public static final int server_response_7034;
        public static final int server_response_7038;
        public static final int server_response_7070;
        public static final int server_response_7071;
        public static final int server_response_7072;
        public static final int server_response_7073;
        public static final int server_response_7074;
        public static final int server_response_7075;
        public static final int server_response_7076;
        public static final int server_response_7086;
        public static final int server_response_7087_7088_7089_7090;
        public static final int server_response_7091;
        public static final int server_response_7092;
        public static final int server_response_7094;
        public static final int server_response_7099;
        public static final int server_response_7101;
        public static final int server_response_7102;
        public static final int server_response_7103;
        public static final int server_response_7104;
        public static final int server_response_7108;
        public static final int server_response_7109;
        public static final int server_response_7110;
        public static final int server_response_7111;
        public static final int server_response_7112;
        public static final int server_response_7113;
        public static final int server_response_7115;
        public static final int server_response_7117;
        public static final int server_response_7118;
        public static final int server_response_7119;
        public static final int server_response_7120;
        public static final int server_response_7121;
        public static final int server_response_7122;
        public static final int server_response_7124;
        public static final int server_response_7125;
        public static final int server_response_7155;
        public static final int server_response_7187;
        public static final int server_response_7188;
        public static final int server_response_8002;
        public static final int server_response_8010;
        public static final int server_response_8011;
        public static final int server_response_8012;
        public static final int server_response_8013;
        public static final int server_response_8014;
        public static final int server_response_8015;
        public static final int server_response_8016;
        public static final int server_response_8017;
        public static final int server_response_8018;
        public static final int server_response_8019;
        public static final int server_response_8020;
        public static final int server_response_8021;
        public static final int server_response_8022;
        public static final int server_response_8023;
        public static final int server_response_8024;
        public static final int server_response_8025;
        public static final int server_response_8026;
        public static final int server_response_8027;
        public static final int server_response_8300;
        public static final int server_response_8304;
        public static final int server_response_8305;
        public static final int server_response_9006;
        public static final int server_response_9007;
        public static final int server_response_9009;
        public static final int server_response_9011;
        public static final int server_response_9046;
        public static final int server_response_9047;
        public static final int server_response_9048;
        public static final int server_response_9110;
        public static final int server_response_9112;
        public static final int server_response_9113;
        public static final int server_response_9114;
        public static final int server_response_9120;
        public static final int server_response_9121;
        public static final int server_response_success;
        public static final int ssdk_gender_female = 2131298417;
        public static final int ssdk_gender_male = 2131298418;
        public static final int sso_str_abc_input_smscode = 2131298419;
        public static final int sso_str_account_security = 2131298420;
        public static final int sso_str_al_btn_text = 2131298421;
        public static final int sso_str_al_other = 2131298422;
        public static final int sso_str_al_privacy = 2131298423;
        public static final int sso_str_al_protocol = 2131298424;
        public static final int sso_str_al_protocol_title = 2131298425;
        public static final int sso_str_al_protocol_title_b = 2131298426;
        public static final int sso_str_al_title = 2131298427;
        public static final int sso_str_bind = 2131298428;
        public static final int sso_str_bind_account = 2131298429;
        public static final int sso_str_bind_account_phone = 2131298430;
        public static final int sso_str_bind_newphone = 2131298431;
        public static final int sso_str_bind_newphone_reminderTv = 2131298432;
        public static final int sso_str_bind_phone = 2131298433;
        public static final int sso_str_bind_phone_reminderTv = 2131298434;
        public static final int sso_str_bind_phone_smscode_Bt = 2131298435;
        public static final int sso_str_bind_phone_username_hint_text = 2131298436;
        public static final int sso_str_cancel = 2131298437;
        public static final int sso_str_cancel_account = 2131298438;
        public static final int sso_str_cancel_auth = 2131298439;
        public static final int sso_str_cancel_commit = 2131298440;
        public static final int sso_str_cancel_commit_text = 2131298441;
        public static final int sso_str_cancel_fail = 2131298442;
        public static final int sso_str_cancel_fail_retry = 2131298443;
        public static final int sso_str_cancel_migu = 2131298444;
        public static final int sso_str_cancel_remind = 2131298445;
        public static final int sso_str_cancel_request = 2131298446;
        public static final int sso_str_cancel_tip = 2131298447;
        public static final int sso_str_change_Avatar = 2131298448;
        public static final int sso_str_change_Avatar_cancel = 2131298449;
        public static final int sso_str_change_Avatar_take_picture = 2131298450;
        public static final int sso_str_change_Avatar_take_picture_album = 2131298451;
        public static final int sso_str_change_bind_phone = 2131298452;
        public static final int sso_str_change_bind_phone_reminderTv = 2131298453;
        public static final int sso_str_change_image = 2131298454;
        public static final int sso_str_change_nick = 2131298455;
        public static final int sso_str_change_nick_hint_text = 2131298456;
        public static final int sso_str_change_nick_reminderTv = 2131298457;
        public static final int sso_str_change_nick_save = 2131298458;
        public static final int sso_str_change_nickname_tip = 2131298459;
        public static final int sso_str_change_password = 2131298460;
        public static final int sso_str_changepwd = 2131298461;
        public static final int sso_str_check_phone = 2131298462;
        public static final int sso_str_close_flush = 2131298463;
        public static final int sso_str_dialog_text_cancel = 2131298464;
        public static final int sso_str_dialog_text_ok = 2131298465;
        public static final int sso_str_email_bind_phone = 2131298466;
        public static final int sso_str_email_bind_tip = 2131298467;
        public static final int sso_str_entry_he_find_pwd = 2131298468;
        public static final int sso_str_findpwd = 2131298469;
        public static final int sso_str_findpwd_btn = 2131298470;
        public static final int sso_str_forget_pwd = 2131298471;
        public static final int sso_str_image_verify_hint = 2131298472;
        public static final int sso_str_image_verify_hint2 = 2131298473;
        public static final int sso_str_input_phone = 2131298474;
        public static final int sso_str_input_sms_code = 2131298475;
        public static final int sso_str_login_other_method = 2131298476;
        public static final int sso_str_manual_unlock_pwd = 2131298477;
        public static final int sso_str_new_pwd = 2131298478;
        public static final int sso_str_next_step = 2131298479;
        public static final int sso_str_ok_btn = 2131298480;
        public static final int sso_str_old_pwd = 2131298481;
        public static final int sso_str_open_flush = 2131298482;
        public static final int sso_str_put_qrcode_in_box = 2131298483;
        public static final int sso_str_re_scan_qrcode = 2131298484;
        public static final int sso_str_register = 2131298485;
        public static final int sso_str_register_btn = 2131298486;
        public static final int sso_str_register_he_passport = 2131298487;
        public static final int sso_str_register_privacy = 2131298488;
        public static final int sso_str_register_protocol = 2131298489;
        public static final int sso_str_register_protocol_tip = 2131298490;
        public static final int sso_str_register_protocol_tip_b = 2131298491;
        public static final int sso_str_register_pwd_edit_hint = 2131298492;
        public static final int sso_str_register_remind = 2131298493;
        public static final int sso_str_register_smscode_edit_hint = 2131298494;
        public static final int sso_str_register_username_edit_hint = 2131298495;
        public static final int sso_str_reject_qrcode_login = 2131298496;
        public static final int sso_str_resend_sms_code = 2131298497;
        public static final int sso_str_safe_pwd = 2131298498;
        public static final int sso_str_scan_qrcode_cancel = 2131298499;
        public static final int sso_str_scan_qrcode_confirm = 2131298500;
        public static final int sso_str_scan_qrcode_fail = 2131298501;
        public static final int sso_str_scan_qrcode_login = 2131298502;
        public static final int sso_str_scan_qrcode_result = 2131298503;
        public static final int sso_str_scan_qrcode_tip1 = 2131298504;
        public static final int sso_str_scan_qrcode_tip2 = 2131298505;
        public static final int sso_str_security_verify = 2131298506;
        public static final int sso_str_send_sms_code = 2131298507;
        public static final int sso_str_set_new_password = 2131298508;
        public static final int sso_str_set_new_pwd = 2131298509;
        public static final int sso_str_set_password = 2131298510;
        public static final int sso_str_set_password_hint_text = 2131298511;
        public static final int sso_str_set_password_hint_text_again = 2131298512;
        public static final int sso_str_set_pwd_tips = 2131298513;
        public static final int sso_str_text_ok = 2131298514;
        public static final int sso_str_third_bind_confirm = 2131298515;
        public static final int sso_str_third_bind_phone_tip = 2131298516;
        public static final int sso_str_third_bind_phone_title = 2131298517;
        public static final int sso_str_third_bind_skip = 2131298518;
        public static final int sso_str_third_bind_tip = 2131298519;
        public static final int sso_str_third_change_content = 2131298520;
        public static final int sso_str_third_change_submit = 2131298521;
        public static final int sso_str_third_change_title = 2131298522;
        public static final int sso_str_up_pwd_err1 = 2131298523;
        public static final int sso_str_up_pwd_err2 = 2131298524;
        public static final int sso_str_up_pwd_err_limit = 2131298525;
        public static final int sso_str_update_pwd_edit_hint = 2131298526;
        public static final int sso_str_upgrade_account = 2131298527;
        public static final int sso_str_upgrade_button_upgrade = 2131298528;
        public static final int sso_str_upgrade_failtip = 2131298529;
        public static final int sso_str_upgrade_failtitle = 2131298530;
        public static final int sso_str_upgrade_newpwd_hint = 2131298531;
        public static final int sso_str_upgrade_remind_message = 2131298532;
        public static final int sso_str_upgrade_remind_title = 2131298533;
        public static final int sso_str_upgrade_repwd_hint = 2131298534;
        public static final int sso_str_upgrade_success_tip1 = 2131298535;
        public static final int sso_str_upgrade_success_tip2 = 2131298536;
        public static final int sso_str_upgrade_successtitle = 2131298537;
        public static final int sso_str_upgrade_tip = 2131298538;
        public static final int sso_str_upgradeuser = 2131298539;
        public static final int sso_str_user_manage_avatar = 2131298540;
        public static final int sso_str_user_manage_email = 2131298541;
        public static final int sso_str_user_manage_nick_name = 2131298542;
        public static final int sso_str_user_manage_password = 2131298543;
        public static final int sso_str_user_manage_phone_num = 2131298544;
        public static final int sso_str_user_manage_title = 2131298545;
        public static final int sso_str_user_protocol_content = 2131298546;
        public static final int sso_str_user_protocol_title = 2131298547;
        public static final int sso_str_verify_phonenum = 2131298548;
        public static final int sso_str_verify_tip_image = 2131298549;
        public static final int sso_str_verify_tip_phone = 2131298550;
        public static final int sso_str_wechat = 2131298551;
        public static final int sso_verify_old_phone_hint_text = 2131298552;
        public static final int str_btn_login = 2131298583;
        public static final int str_get_smscode = 2131298584;
        public static final int str_login = 2131298585;
        public static final int str_login_autologin_btn = 2131298586;
        public static final int str_login_forgetpwd = 2131298587;
        public static final int str_login_never_remind = 2131298588;
        public static final int str_login_password_edit_hint = 2131298589;
        public static final int str_login_send_sms_confirm = 2131298590;
        public static final int str_login_sms_hint = 2131298591;
        public static final int str_login_smslogin = 2131298592;
        public static final int str_login_username_edit_hint = 2131298593;
        public static final int str_login_username_edit_hint_no_username = 2131298594;
        public static final int str_login_username_edit_hint_only_phoneNum = 2131298595;
        public static final int str_ok_btn = 2131298596;
        public static final int str_qrlogin = 2131298597;
        public static final int str_sms_login = 2131298598;
        public static final int str_smslogin_username_edit_hint = 2131298599;
        public static final int str_smslogin_voice = 2131298600;
        public static final int str_smslogin_voice_valid = 2131298601;
        public static final int str_smsmlogin_smscode_edit_hint = 2131298602;
        public static final int system_error;
        public static final int title_name = 2131298663;
        public static final int uion_pay_migu_money = 2131298789;
        public static final int union_pay = 2131298800;
        public static final int union_pay_activity_area = 2131298801;
        public static final int union_pay_add_bank_card = 2131298802;
        public static final int union_pay_alert_ali_not_install = 2131298803;
        public static final int union_pay_alert_close = 2131298804;
        public static final int union_pay_alert_close_bank = 2131298805;
        public static final int union_pay_alert_unbind = 2131298806;
        public static final int union_pay_alert_weichat_not_install = 2131298807;
        public static final int union_pay_ali = 2131298808;
        public static final int union_pay_already_bind = 2131298809;
        public static final int union_pay_already_open = 2131298810;
        public static final int union_pay_bank_card = 2131298811;
        public static final int union_pay_bank_credit_card = 2131298812;
        public static final int union_pay_bank_debit_card = 2131298813;
        public static final int union_pay_benefit_information = 2131298814;
        public static final int union_pay_benefit_tag = 2131298815;
        public static final int union_pay_bind_bank_card = 2131298816;
        public static final int union_pay_bind_card_fail = 2131298817;
        public static final int union_pay_cancel = 2131298818;
        public static final int union_pay_cashier_title = 2131298819;
        public static final int union_pay_change_bank_card = 2131298820;
        public static final int union_pay_change_default_card = 2131298821;
        public static final int union_pay_change_pay_method = 2131298822;
        public static final int union_pay_choose_pay_method = 2131298823;
        public static final int union_pay_choose_recharge_num = 2131298824;
        public static final int union_pay_close_credit = 2131298825;
        public static final int union_pay_close_pay_method = 2131298826;
        public static final int union_pay_cmcc = 2131298827;
        public static final int union_pay_comfirm_btn = 2131298828;
        public static final int union_pay_comfirm_pwd_error = 2131298829;
        public static final int union_pay_credit_card = 2131298830;
        public static final int union_pay_credit_close_reminder = 2131298831;
        public static final int union_pay_credit_no_enough = 2131298832;
        public static final int union_pay_credit_remain = 2131298833;
        public static final int union_pay_credit_repayment = 2131298834;
        public static final int union_pay_credit_used = 2131298835;
        public static final int union_pay_day = 2131298836;
        public static final int union_pay_debit_card = 2131298837;
        public static final int union_pay_default_cash_card = 2131298838;
        public static final int union_pay_detail = 2131298839;
        public static final int union_pay_discount_unit = 2131298840;
        public static final int union_pay_download_cmcc_pay = 2131298841;
        public static final int union_pay_exchange = 2131298842;
        public static final int union_pay_exchange_amount_exceed = 2131298843;
        public static final int union_pay_exit_dialog_down = 2131298844;
        public static final int union_pay_exit_dialog_up = 2131298845;
        public static final int union_pay_failure_pay_again = 2131298846;
        public static final int union_pay_fifty_yuan = 2131298847;
        public static final int union_pay_finished = 2131298848;
        public static final int union_pay_five_yuan = 2131298849;
        public static final int union_pay_forget_pay_pwd = 2131298850;
        public static final int union_pay_forget_pwd = 2131298851;
        public static final int union_pay_free_notice = 2131298852;
        public static final int union_pay_free_pay_tag = 2131298853;
        public static final int union_pay_get_ver_code = 2131298854;
        public static final int union_pay_go_recharge = 2131298855;
        public static final int union_pay_hundred_yuan = 2131298856;
        public static final int union_pay_input_confirm_new_pwd = 2131298857;
        public static final int union_pay_input_confirm_pwd = 2131298858;
        public static final int union_pay_input_new_pwd = 2131298859;
        public static final int union_pay_input_password = 2131298860;
        public static final int union_pay_input_pwd = 2131298861;
        public static final int union_pay_input_reset_by_sms = 2131298862;
        public static final int union_pay_input_six_ver_code = 2131298863;
        public static final int union_pay_input_ver_code = 2131298864;
        public static final int union_pay_insufficient_account = 2131298865;
        public static final int union_pay_link_fail_and_check_ie = 2131298866;
        public static final int union_pay_loading_content = 2131298867;
        public static final int union_pay_migu_all_money = 2131298868;
        public static final int union_pay_migu_all_money_new = 2131298869;
        public static final int union_pay_migu_all_money_util = 2131298870;
        public static final int union_pay_migu_balance_text = 2131298871;
        public static final int union_pay_migu_coupon_unit = 2131298872;
        public static final int union_pay_migu_credit = 2131298873;
        public static final int union_pay_migu_deduction_text = 2131298874;
        public static final int union_pay_migu_disable_prompt_text = 2131298875;
        public static final int union_pay_migu_forget_pwd = 2131298876;
        public static final int union_pay_migu_input_pwd = 2131298877;
        public static final int union_pay_migu_last_pay_text = 2131298878;
        public static final int union_pay_migu_money_bar_code = 2131298879;
        public static final int union_pay_migu_money_consumed_success = 2131298880;
        public static final int union_pay_migu_money_donate = 2131298881;
        public static final int union_pay_migu_money_exchange = 2131298882;
        public static final int union_pay_migu_money_exchange_tips = 2131298883;
        public static final int union_pay_migu_money_expire = 2131298884;
        public static final int union_pay_migu_money_no_enough = 2131298885;
        public static final int union_pay_migu_money_no_enough_tips = 2131298886;
        public static final int union_pay_migu_money_recharge = 2131298887;
        public static final int union_pay_migu_money_save_this = 2131298888;
        public static final int union_pay_migu_money_total = 2131298889;
        public static final int union_pay_migu_money_unit = 2131298890;
        public static final int union_pay_migu_msg = 2131298891;
        public static final int union_pay_migu_other_method = 2131298892;
        public static final int union_pay_migu_pwd_24_error = 2131298893;
        public static final int union_pay_migu_pwd_24_error_two = 2131298894;
        public static final int union_pay_migu_save_money = 2131298895;
        public static final int union_pay_migu_save_money_new = 2131298896;
        public static final int union_pay_migu_set_free_limit = 2131298897;
        public static final int union_pay_migumoney_available = 2131298898;
        public static final int union_pay_migumoney_rest = 2131298899;
        public static final int union_pay_modify_amount_notice = 2131298900;
        public static final int union_pay_modify_pwd = 2131298901;
        public static final int union_pay_modify_pwd_title = 2131298902;
        public static final int union_pay_month = 2131298903;
        public static final int union_pay_need_new_sign = 2131298904;
        public static final int union_pay_next_step = 2131298905;
        public static final int union_pay_no_email_one = 2131298906;
        public static final int union_pay_no_email_three = 2131298907;
        public static final int union_pay_no_email_two = 2131298908;
        public static final int union_pay_no_enough_message = 2131298909;
        public static final int union_pay_no_phone_one = 2131298910;
        public static final int union_pay_no_phone_three = 2131298911;
        public static final int union_pay_no_phone_two = 2131298912;
        public static final int union_pay_no_pwd_fee = 2131298913;
        public static final int union_pay_no_pwd_pay = 2131298914;
        public static final int union_pay_no_weixin_tag_one = 2131298915;
        public static final int union_pay_no_weixin_tag_two = 2131298916;
        public static final int union_pay_not_bind = 2131298917;
        public static final int union_pay_not_open = 2131298918;
        public static final int union_pay_old_pwd = 2131298919;
        public static final int union_pay_one_yuan = 2131298920;
        public static final int union_pay_open_free_pay = 2131298921;
        public static final int union_pay_open_pay_method = 2131298922;
        public static final int union_pay_order_amount_exceed = 2131298923;
        public static final int union_pay_order_payment = 2131298924;
        public static final int union_pay_paying_content = 2131298925;
        public static final int union_pay_phone = 2131298926;
        public static final int union_pay_phone_bill = 2131298927;
        public static final int union_pay_phone_eme_60 = 2131298928;
        public static final int union_pay_phone_eme_code_tontent = 2131298929;
        public static final int union_pay_protocol = 2131298930;
        public static final int union_pay_pwd_compare = 2131298931;
        public static final int union_pay_read_and_accept = 2131298932;
        public static final int union_pay_recharge = 2131298933;
        public static final int union_pay_recharge_balance_not_enough = 2131298934;
        public static final int union_pay_recharge_by_readcard = 2131298935;
        public static final int union_pay_recharge_card_num_length_reminder = 2131298936;
        public static final int union_pay_recharge_card_number = 2131298937;
        public static final int union_pay_recharge_card_psw = 2131298938;
        public static final int union_pay_recharge_card_psw_length_reminder = 2131298939;
        public static final int union_pay_recharge_card_remind = 2131298940;
        public static final int union_pay_recharge_card_remind_left = 2131298941;
        public static final int union_pay_recharge_card_remind_right = 2131298942;
        public static final int union_pay_recharge_card_value = 2131298943;
        public static final int union_pay_recharge_confirm = 2131298944;
        public static final int union_pay_recharge_fifty = 2131298945;
        public static final int union_pay_recharge_five = 2131298946;
        public static final int union_pay_recharge_hint = 2131298947;
        public static final int union_pay_recharge_hint_card_number = 2131298948;
        public static final int union_pay_recharge_hint_card_psw = 2131298949;
        public static final int union_pay_recharge_hint_card_value = 2131298950;
        public static final int union_pay_recharge_hundred = 2131298951;
        public static final int union_pay_recharge_migu_rate = 2131298952;
        public static final int union_pay_recharge_migu_unit = 2131298953;
        public static final int union_pay_recharge_one = 2131298954;
        public static final int union_pay_recharge_ratio = 2131298955;
        public static final int union_pay_recharge_read_card = 2131298956;
        public static final int union_pay_recharge_success_reminder = 2131298957;
        public static final int union_pay_recharge_success_reminder_card = 2131298958;
        public static final int union_pay_recharge_ten = 2131298959;
        public static final int union_pay_recharge_twenty = 2131298960;
        public static final int union_pay_repay_button = 2131298961;
        public static final int union_pay_repay_fee = 2131298962;
        public static final int union_pay_repay_reminder = 2131298963;
        public static final int union_pay_repay_sum = 2131298964;
        public static final int union_pay_repay_time = 2131298965;
        public static final int union_pay_reset_pwd_notice = 2131298966;
        public static final int union_pay_reset_pwd_notice_two = 2131298967;
        public static final int union_pay_reset_pwd_title = 2131298968;
        public static final int union_pay_safe_manage_title = 2131298969;
        public static final int union_pay_security_manage = 2131298970;
        public static final int union_pay_select_bank_card = 2131298971;
        public static final int union_pay_send_ver_code = 2131298972;
        public static final int union_pay_set_default_pay_card_success = 2131298973;
        public static final int union_pay_set_no_pwd_fee = 2131298974;
        public static final int union_pay_set_pwd = 2131298975;
        public static final int union_pay_set_pwd_notice = 2131298976;
        public static final int union_pay_set_pwd_question = 2131298977;
        public static final int union_pay_set_pwd_questions = 2131298978;
        public static final int union_pay_set_pwd_title = 2131298979;
        public static final int union_pay_set_pwd_two_notice = 2131298980;
        public static final int union_pay_ssl_error_msg = 2131298981;
        public static final int union_pay_star = 2131298982;
        public static final int union_pay_submit_btn = 2131298983;
        public static final int union_pay_success = 2131298984;
        public static final int union_pay_ten_yuan = 2131298985;
        public static final int union_pay_text_alrealdy_open = 2131298986;
        public static final int union_pay_text_bank_no_hide = 2131298987;
        public static final int union_pay_text_bank_open = 2131298988;
        public static final int union_pay_text_cancel = 2131298989;
        public static final int union_pay_text_close = 2131298990;
        public static final int union_pay_text_confirm = 2131298991;
        public static final int union_pay_text_confirm_recharge = 2131298992;
        public static final int union_pay_text_contract_number = 2131298993;
        public static final int union_pay_text_contract_sign_time = 2131298994;
        public static final int union_pay_text_credit_open = 2131298995;
        public static final int union_pay_text_migu_account = 2131298996;
        public static final int union_pay_text_open_bank_reminder = 2131298997;
        public static final int union_pay_text_open_credit_reminder_bottom = 2131298998;
        public static final int union_pay_text_open_credit_reminder_top = 2131298999;
        public static final int union_pay_text_recharge_fail = 2131299000;
        public static final int union_pay_text_recharge_info = 2131299001;
        public static final int union_pay_text_repay_fail = 2131299002;
        public static final int union_pay_text_repay_info = 2131299003;
        public static final int union_pay_text_repay_success = 2131299004;
        public static final int union_pay_text_unbind = 2131299005;
        public static final int union_pay_title_asserts_manage = 2131299006;
        public static final int union_pay_title_bank = 2131299007;
        public static final int union_pay_title_bind_ali = 2131299008;
        public static final int union_pay_title_bind_wechat = 2131299009;
        public static final int union_pay_title_credit = 2131299010;
        public static final int union_pay_title_income_and_expose_detail = 2131299011;
        public static final int union_pay_title_migu_money = 2131299012;
        public static final int union_pay_title_rechage_card = 2131299013;
        public static final int union_pay_title_recharge_by_card = 2131299014;
        public static final int union_pay_title_recharge_migu_money = 2131299015;
        public static final int union_pay_toast_bind_ali_fail = 2131299016;
        public static final int union_pay_toast_bind_ali_success = 2131299017;
        public static final int union_pay_toast_bind_wechat_fail = 2131299018;
        public static final int union_pay_toast_bind_wechat_success = 2131299019;
        public static final int union_pay_toast_close_bank_fail = 2131299020;
        public static final int union_pay_toast_close_bank_success = 2131299021;
        public static final int union_pay_toast_close_credit_fail = 2131299022;
        public static final int union_pay_toast_close_credit_success = 2131299023;
        public static final int union_pay_toast_open_bank_fail = 2131299024;
        public static final int union_pay_toast_open_bank_success = 2131299025;
        public static final int union_pay_toast_open_credit_fail = 2131299026;
        public static final int union_pay_toast_open_credit_success = 2131299027;
        public static final int union_pay_toast_recharge_card_num_error = 2131299028;
        public static final int union_pay_toast_recharge_card_verify_error = 2131299029;
        public static final int union_pay_toast_unbind_fail = 2131299030;
        public static final int union_pay_toast_unbind_success = 2131299031;
        public static final int union_pay_transaction_detail = 2131299032;
        public static final int union_pay_twenty_yuan = 2131299033;
        public static final int union_pay_unbind_bank_card = 2131299034;
        public static final int union_pay_unbind_card_success = 2131299035;
        public static final int union_pay_unit_yuan = 2131299036;
        public static final int union_pay_up = 2131299037;
        public static final int union_pay_upcash = 2131299038;
        public static final int union_pay_ver_code_sended = 2131299039;
        public static final int union_pay_wechat = 2131299040;
        public static final int union_pay_year = 2131299041;
        public static final int union_pay_yiwangtong = 2131299042;
        public static final int union_pay_yuan = 2131299043;
        public static final int utils_send_failed;
        public static final int utils_send_success = 2131299071;
        public static final int zero = 2131299195;

        static {
            abc_account_binded = 2131296278;
            account_bind_conflict = 2131296315;
            account_query_exception = 2131296325;
            downloaded = 2131296990;
            network_error_hint = 2131297451;
            sendRequest_wap2net_error = 2131297986;
            server_response_103212 = 2131297995;
            server_response_104227 = 2131297996;
            server_response_104228 = 2131297997;
            server_response_104229 = 2131297998;
            server_response_104230 = 2131297999;
            server_response_20003 = 2131298000;
            server_response_20006 = 2131298001;
            server_response_20007 = 2131298002;
            server_response_20009 = 2131298003;
            server_response_20010 = 2131298004;
            server_response_20012 = 2131298005;
            server_response_20013 = 2131298006;
            server_response_20014 = 2131298007;
            server_response_20015 = 2131298008;
            server_response_20021_22_23_24 = 2131298009;
            server_response_20025 = 2131298010;
            server_response_20027 = 2131298011;
            server_response_20029 = 2131298012;
            server_response_20030 = 2131298013;
            server_response_20031 = 2131298014;
            server_response_20032 = 2131298015;
            server_response_20033 = 2131298016;
            server_response_20034 = 2131298017;
            server_response_20035 = 2131298018;
            server_response_20036 = 2131298019;
            server_response_20037 = 2131298020;
            server_response_2004 = 2131298021;
            server_response_20041 = 2131298022;
            server_response_20042 = 2131298023;
            server_response_20044 = 2131298024;
            server_response_20045 = 2131298025;
            server_response_20046 = 2131298026;
            server_response_20047 = 2131298027;
            server_response_20058 = 2131298028;
            server_response_20059 = 2131298029;
            server_response_2006 = 2131298030;
            server_response_20061 = 2131298031;
            server_response_20063 = 2131298032;
            server_response_20064 = 2131298033;
            server_response_20065 = 2131298034;
            server_response_20066 = 2131298035;
            server_response_20067 = 2131298036;
            server_response_20068 = 2131298037;
            server_response_20070 = 2131298038;
            server_response_20072 = 2131298039;
            server_response_20078 = 2131298040;
            server_response_20079 = 2131298041;
            server_response_20080 = 2131298042;
            server_response_20081 = 2131298043;
            server_response_20082 = 2131298044;
            server_response_20083 = 2131298045;
            server_response_20084 = 2131298046;
            server_response_2009 = 2131298047;
            server_response_20091 = 2131298048;
            server_response_20092 = 2131298049;
            server_response_20094 = 2131298050;
            server_response_20095 = 2131298051;
            server_response_20096 = 2131298052;
            server_response_20097 = 2131298053;
            server_response_20098 = 2131298054;
            server_response_2010 = 2131298055;
            server_response_20100 = 2131298056;
            server_response_20101 = 2131298057;
            server_response_20102 = 2131298058;
            server_response_20103 = 2131298059;
            server_response_20104 = 2131298060;
            server_response_20117 = 2131298061;
            server_response_20119 = 2131298062;
            server_response_20121 = 2131298063;
            server_response_2013 = 2131298064;
            server_response_2016 = 2131298065;
            server_response_2017 = 2131298066;
            server_response_2019 = 2131298067;
            server_response_2020 = 2131298068;
            server_response_2021 = 2131298069;
            server_response_2022 = 2131298070;
            server_response_2023 = 2131298071;
            server_response_2024 = 2131298072;
            server_response_2025 = 2131298073;
            server_response_2026 = 2131298074;
            server_response_2027 = 2131298075;
            server_response_2028 = 2131298076;
            server_response_2029 = 2131298077;
            server_response_2030 = 2131298078;
            server_response_2031 = 2131298079;
            server_response_2033 = 2131298080;
            server_response_2034 = 2131298081;
            server_response_2040 = 2131298082;
            server_response_2041 = 2131298083;
            server_response_2042 = 2131298084;
            server_response_2043 = 2131298085;
            server_response_2044 = 2131298086;
            server_response_2045 = 2131298087;
            server_response_2046 = 2131298088;
            server_response_2048 = 2131298089;
            server_response_2049 = 2131298090;
            server_response_2051 = 2131298091;
            server_response_2052 = 2131298093;
            server_response_2053 = 2131298094;
            server_response_2054 = 2131298095;
            server_response_2055 = 2131298096;
            server_response_2108 = 2131298097;
            server_response_2114 = 2131298098;
            server_response_2120 = 2131298099;
            server_response_22000 = 2131298100;
            server_response_26926 = 2131298101;
            server_response_30001 = 2131298102;
            server_response_30011 = 2131298103;
            server_response_30016 = 2131298104;
            server_response_30017 = 2131298105;
            server_response_30018 = 2131298106;
            server_response_30019 = 2131298107;
            server_response_30022 = 2131298108;
            server_response_30023 = 2131298109;
            server_response_30024 = 2131298110;
            server_response_3103_3104_3105 = 2131298111;
            server_response_3106_3107 = 2131298112;
            server_response_3115 = 2131298113;
            server_response_3119 = 2131298114;
            server_response_3123 = 2131298115;
            server_response_3124 = 2131298116;
            server_response_3125 = 2131298117;
            server_response_32004 = 2131298118;
            server_response_32008 = 2131298119;
            server_response_32011 = 2131298120;
            server_response_3232 = 2131298121;
            server_response_3233 = 2131298122;
            server_response_3234 = 2131298123;
            server_response_4001 = 2131298124;
            server_response_4002 = 2131298125;
            server_response_4008 = 2131298126;
            server_response_4009 = 2131298127;
            server_response_4013 = 2131298128;
            server_response_4014 = 2131298129;
            server_response_4017 = 2131298130;
            server_response_4018 = 2131298131;
            server_response_4020 = 2131298132;
            server_response_4021 = 2131298133;
            server_response_4022 = 2131298134;
            server_response_4024 = 2131298135;
            server_response_404 = 2131298136;
            server_response_4101 = 2131298137;
            server_response_4104 = 2131298138;
            server_response_4105 = 2131298139;
            server_response_4109 = 2131298140;
            server_response_4113 = 2131298141;
            server_response_4114 = 2131298142;
            server_response_4115 = 2131298143;
            server_response_4116 = 2131298144;
            server_response_4130_4131_4133_4134_4163 = 2131298145;
            server_response_4150 = 2131298146;
            server_response_4151 = 2131298147;
            server_response_4153 = 2131298148;
            server_response_4162 = 2131298149;
            server_response_4164 = 2131298150;
            server_response_4180 = 2131298151;
            server_response_4181 = 2131298152;
            server_response_5032 = 2131298153;
            server_response_5033 = 2131298154;
            server_response_5034 = 2131298155;
            server_response_6000 = 2131298156;
            server_response_6100 = 2131298157;
            server_response_6101 = 2131298158;
            server_response_6102 = 2131298159;
            server_response_6105 = 2131298160;
            server_response_6201 = 2131298161;
            server_response_6301 = 2131298162;
            server_response_6403 = 2131298163;
            server_response_6404 = 2131298164;
            server_response_6405 = 2131298165;
            server_response_6406 = 2131298166;
            server_response_6407 = 2131298167;
            server_response_7000 = 2131298168;
            server_response_7004 = 2131298169;
            server_response_7005 = 2131298170;
            server_response_7006 = 2131298171;
            server_response_7009 = 2131298172;
            server_response_7010 = 2131298173;
            server_response_7011 = 2131298174;
            server_response_7012 = 2131298175;
            server_response_7013 = 2131298176;
            server_response_7015 = 2131298177;
            server_response_7016 = 2131298178;
            server_response_7018 = 2131298179;
            server_response_7019 = 2131298180;
            server_response_7020 = 2131298181;
            server_response_7021 = 2131298182;
            server_response_7022 = 2131298183;
            server_response_7023 = 2131298184;
            server_response_7028 = 2131298185;
            server_response_7029 = 2131298186;
            server_response_7031_7032_7033 = 2131298187;
            server_response_7034 = 2131298188;
            server_response_7038 = 2131298189;
            server_response_7070 = 2131298190;
            server_response_7071 = 2131298191;
            server_response_7072 = 2131298192;
            server_response_7073 = 2131298193;
            server_response_7074 = 2131298194;
            server_response_7075 = 2131298195;
            server_response_7076 = 2131298196;
            server_response_7086 = 2131298197;
            server_response_7087_7088_7089_7090 = 2131298198;
            server_response_7091 = 2131298199;
            server_response_7092 = 2131298200;
            server_response_7094 = 2131298201;
            server_response_7099 = 2131298202;
            server_response_7101 = 2131298203;
            server_response_7102 = 2131298204;
            server_response_7103 = 2131298205;
            server_response_7104 = 2131298206;
            server_response_7108 = 2131298207;
            server_response_7109 = 2131298208;
            server_response_7110 = 2131298209;
            server_response_7111 = 2131298210;
            server_response_7112 = 2131298211;
            server_response_7113 = 2131298212;
            server_response_7115 = 2131298213;
            server_response_7117 = 2131298214;
            server_response_7118 = 2131298215;
            server_response_7119 = 2131298216;
            server_response_7120 = 2131298217;
            server_response_7121 = 2131298218;
            server_response_7122 = 2131298219;
            server_response_7124 = 2131298220;
            server_response_7125 = 2131298221;
            server_response_7155 = 2131298222;
            server_response_7187 = 2131298223;
            server_response_7188 = 2131298224;
            server_response_8002 = 2131298225;
            server_response_8010 = 2131298226;
            server_response_8011 = 2131298227;
            server_response_8012 = 2131298228;
            server_response_8013 = 2131298229;
            server_response_8014 = 2131298230;
            server_response_8015 = 2131298231;
            server_response_8016 = 2131298232;
            server_response_8017 = 2131298233;
            server_response_8018 = 2131298234;
            server_response_8019 = 2131298235;
            server_response_8020 = 2131298236;
            server_response_8021 = 2131298237;
            server_response_8022 = 2131298238;
            server_response_8023 = 2131298239;
            server_response_8024 = 2131298240;
            server_response_8025 = 2131298241;
            server_response_8026 = 2131298242;
            server_response_8027 = 2131298243;
            server_response_8300 = 2131298244;
            server_response_8304 = 2131298245;
            server_response_8305 = 2131298246;
            server_response_9006 = 2131298247;
            server_response_9007 = 2131298248;
            server_response_9009 = 2131298249;
            server_response_9011 = 2131298250;
            server_response_9046 = 2131298251;
            server_response_9047 = 2131298252;
            server_response_9048 = 2131298253;
            server_response_9110 = 2131298254;
            server_response_9112 = 2131298255;
            server_response_9113 = 2131298256;
            server_response_9114 = 2131298257;
            server_response_9120 = 2131298258;
            server_response_9121 = 2131298259;
            server_response_success = 2131298262;
            system_error = 2131298632;
            utils_send_failed = 2131299070;
        }
    }

    public static final class drawable {
        public static final int abc = 2130837504;
        public static final int abc_mark = 2130837556;
        public static final int ad_pufa = 2130837608;
        public static final int bar_code_bottom_corner_bg = 2130837640;
        public static final int bb = 2130837651;
        public static final int bb_mark = 2130837652;
        public static final int bc = 2130837653;
        public static final int bc_mark = 2130837654;
        public static final int bg_checkbox = 2130837655;
        public static final int bos = 2130837769;
        public static final int bos_mark = 2130837770;
        public static final int button_title_back_selector = 2130837832;
        public static final int cbc = 2130837836;
        public static final int cbc_mark = 2130837837;
        public static final int check_state = 2130837852;
        public static final int checkbox_state = 2130837853;
        public static final int checked = 2130837854;
        public static final int clear_edt = 2130837860;
        public static final int cmcc_mainmenu_mobilereader_nf;
        public static final int common_button_bg = 2130837948;
        public static final int common_button_bg_press = 2130837949;
        public static final int common_dialog_bg = 2130837951;
        public static final int common_loading_bg = 2130837952;
        public static final int delete_clear = 2130837976;
        public static final int gd = 2130838065;
        public static final int gd_mark = 2130838066;
        public static final int gdb = 2130838067;
        public static final int gdb_mark = 2130838068;
        public static final int graph_error = 2130838090;
        public static final int graph_refresh = 2130838091;
        public static final int home_cursor = 2130838117;
        public static final int hx = 2130838119;
        public static final int hx_mark = 2130838120;
        public static final int ic_checked = 2130838123;
        public static final int ic_close = 2130838124;
        public static final int ic_unchecked = 2130838129;
        public static final int icbc = 2130838131;
        public static final int icbc_mark = 2130838132;
        public static final int icon_arrow_right = 2130838134;
        public static final int icon_back = 2130838135;
        public static final int icon_back_white = 2130838136;
        public static final int icon_bind_success = 2130838137;
        public static final int icon_border = 2130838138;
        public static final int icon_cancel_fail = 2130838139;
        public static final int icon_cancel_success = 2130838140;
        public static final int icon_close = 2130838141;
        public static final int icon_correct = 2130838142;
        public static final int icon_correct_black = 2130838143;
        public static final int icon_hebao = 2130838144;
        public static final int icon_lamp_bright = 2130838145;
        public static final int icon_lamp_dark = 2130838146;
        public static final int icon_line = 2130838147;
        public static final int icon_login_success = 2130838148;
        public static final int icon_pay_success = 2130838151;
        public static final int icon_scan_fail = 2130838153;
        public static final int icon_scan_success = 2130838154;
        public static final int icon_toast_success = 2130838155;
        public static final int icon_top_tip = 2130838156;
        public static final int is_checked = 2130838172;
        public static final int iv_title_back = 2130838178;
        public static final int jw = 2130838179;
        public static final int jw_mark = 2130838180;
        public static final int loading = 2130838329;
        public static final int loading_1 = 2130838349;
        public static final int loading_2 = 2130838350;
        public static final int loading_4 = 2130838351;
        public static final int ms = 2130838484;
        public static final int ms_mark = 2130838485;
        public static final int nj = 2130838504;
        public static final int nj_mark = 2130838505;
        public static final int no_data = 2130838508;
        public static final int no_union_pay_card = 2130838511;
        public static final int oa = 2130838556;
        public static final int oa_mark = 2130838557;
        public static final int pa = 2130838566;
        public static final int pa_mark = 2130838567;
        public static final int pf = 2130838614;
        public static final int pf_mark = 2130838615;
        public static final int phone_pay_bg = 2130838617;
        public static final int progress_small = 2130838646;
        public static final int retry_btn_default = 2130838865;
        public static final int retry_btn_press = 2130838866;
        public static final int retry_btn_selector = 2130838867;
        public static final int right_arrow = 2130838868;
        public static final int selector_auto_login_btn = 2130838899;
        public static final int selector_auto_login_btn_text = 2130838900;
        public static final int selector_button_scan_cancel = 2130838901;
        public static final int selector_ivr_text_color = 2130838902;
        public static final int selector_sso_button_shape = 2130838907;
        public static final int shape_auto_login_btn_normal = 2130838929;
        public static final int shape_auto_login_btn_not_enable = 2130838930;
        public static final int shape_auto_login_btn_pressed = 2130838931;
        public static final int sp = 2130838992;
        public static final int sp_mark = 2130838993;
        public static final int sso_anim_progressbar = 2130838994;
        public static final int sso_avatar_from_album = 2130838995;
        public static final int sso_avatar_from_camera = 2130838996;
        public static final int sso_dialog_button_selector = 2130838997;
        public static final int sso_dotted_line = 2130838998;
        public static final int sso_down = 2130838999;
        public static final int sso_loading = 2130839000;
        public static final int sso_shape_button_blue = 2130839001;
        public static final int sso_shape_button_normal = 2130839002;
        public static final int sso_shape_button_press = 2130839003;
        public static final int sso_shape_cursor = 2130839004;
        public static final int sso_shape_devider_line = 2130839005;
        public static final int sso_shape_dialog_background = 2130839006;
        public static final int sso_shape_email_list_bg = 2130839007;
        public static final int sso_shape_toast_bg = 2130839008;
        public static final int sso_success = 2130839009;
        public static final int sso_up = 2130839010;
        public static final int toast_view_bg = 2130839066;
        public static final int transparent = 2130839083;
        public static final int uk = 2130839120;
        public static final int uk_mark = 2130839121;
        public static final int uncheck = 2130839125;
        public static final int union_arrow_right = 2130839126;
        public static final int union_cashier_icon_alipay = 2130839127;
        public static final int union_cashier_icon_alipay_s = 2130839128;
        public static final int union_cashier_icon_chinamobile = 2130839129;
        public static final int union_cashier_icon_chinamobile_d = 2130839130;
        public static final int union_cashier_icon_chinamobile_s = 2130839131;
        public static final int union_cashier_icon_hebao = 2130839132;
        public static final int union_cashier_icon_hebao_s = 2130839133;
        public static final int union_cashier_icon_migucoin = 2130839134;
        public static final int union_cashier_icon_migucoin_s = 2130839135;
        public static final int union_cashier_icon_wechat = 2130839136;
        public static final int union_cashier_icon_wechat_s = 2130839137;
        public static final int union_icon_back_default = 2130839138;
        public static final int union_icon_back_pressed = 2130839139;
        public static final int union_pay_alipay_icon = 2130839140;
        public static final int union_pay_arrow_down = 2130839141;
        public static final int union_pay_arrow_left = 2130839142;
        public static final int union_pay_arrow_right = 2130839143;
        public static final int union_pay_arrow_up = 2130839144;
        public static final int union_pay_bank_bg_blue = 2130839145;
        public static final int union_pay_bank_bg_green = 2130839146;
        public static final int union_pay_bank_bg_purple = 2130839147;
        public static final int union_pay_bank_bg_red = 2130839148;
        public static final int union_pay_bank_bg_yellow = 2130839149;
        public static final int union_pay_bank_card_state = 2130839150;
        public static final int union_pay_bank_check_state = 2130839151;
        public static final int union_pay_bank_not_open = 2130839152;
        public static final int union_pay_benefit_tag = 2130839153;
        public static final int union_pay_bg_bank_icon = 2130839154;
        public static final int union_pay_bg_benefit_reminder = 2130839155;
        public static final int union_pay_bg_cashier_view_item = 2130839156;
        public static final int union_pay_bg_cashier_view_item_normal = 2130839157;
        public static final int union_pay_bg_cashier_view_item_select = 2130839158;
        public static final int union_pay_bg_checked = 2130839159;
        public static final int union_pay_bg_circle_white = 2130839160;
        public static final int union_pay_bg_edit = 2130839161;
        public static final int union_pay_bg_migu_icon = 2130839162;
        public static final int union_pay_bg_normal = 2130839163;
        public static final int union_pay_bg_price_symbol = 2130839164;
        public static final int union_pay_bg_recharge_button = 2130839165;
        public static final int union_pay_bg_recharge_fee = 2130839166;
        public static final int union_pay_bg_recharge_num = 2130839167;
        public static final int union_pay_bg_repay_button = 2130839168;
        public static final int union_pay_bg_stroke_recharge_button = 2130839169;
        public static final int union_pay_bg_stroke_themecolor = 2130839170;
        public static final int union_pay_cashier_back = 2130839171;
        public static final int union_pay_cashier_bg = 2130839172;
        public static final int union_pay_cashier_phonepay = 2130839173;
        public static final int union_pay_cmb_bg = 2130839174;
        public static final int union_pay_cmb_icon = 2130839175;
        public static final int union_pay_cmcc_pay = 2130839176;
        public static final int union_pay_color_cursor = 2130839177;
        public static final int union_pay_common_btn_bg = 2130839178;
        public static final int union_pay_common_btn_bg_press = 2130839179;
        public static final int union_pay_common_btn_selector = 2130839180;
        public static final int union_pay_common_btn_unable_bg = 2130839181;
        public static final int union_pay_contract_ali = 2130839182;
        public static final int union_pay_contract_wechat = 2130839183;
        public static final int union_pay_credit_icon = 2130839184;
        public static final int union_pay_credit_not_open = 2130839185;
        public static final int union_pay_delete = 2130839186;
        public static final int union_pay_detail_migubi = 2130839187;
        public static final int union_pay_discount_tag = 2130839188;
        public static final int union_pay_edit = 2130839189;
        public static final int union_pay_edit_bg = 2130839190;
        public static final int union_pay_edit_bg_red = 2130839191;
        public static final int union_pay_edit_delete = 2130839192;
        public static final int union_pay_edittext_bg_nor = 2130839193;
        public static final int union_pay_face_del_icon = 2130839194;
        public static final int union_pay_failure = 2130839195;
        public static final int union_pay_frame = 2130839196;
        public static final int union_pay_head_texture = 2130839197;
        public static final int union_pay_hobby_item_normal_bg = 2130839198;
        public static final int union_pay_ic_activity = 2130839199;
        public static final int union_pay_ic_doubt = 2130839200;
        public static final int union_pay_ic_information = 2130839201;
        public static final int union_pay_ic_money = 2130839202;
        public static final int union_pay_info_gray = 2130839203;
        public static final int union_pay_info_gray_new = 2130839204;
        public static final int union_pay_infor_war = 2130839205;
        public static final int union_pay_input_nomral_bg = 2130839206;
        public static final int union_pay_input_press_bg = 2130839207;
        public static final int union_pay_migu_icon = 2130839208;
        public static final int union_pay_migu_money_exchange_bg = 2130839209;
        public static final int union_pay_nopassword_check_state = 2130839210;
        public static final int union_pay_nopassword_checked = 2130839211;
        public static final int union_pay_nopassword_unchecked = 2130839212;
        public static final int union_pay_preferential_tag = 2130839213;
        public static final int union_pay_price_symbol = 2130839214;
        public static final int union_pay_price_symbol_black = 2130839215;
        public static final int union_pay_price_symbol_white = 2130839216;
        public static final int union_pay_remind_tag = 2130839217;
        public static final int union_pay_right_close = 2130839218;
        public static final int union_pay_safety = 2130839219;
        public static final int union_pay_select_pay_card_bg = 2130839220;
        public static final int union_pay_selector_gride = 2130839221;
        public static final int union_pay_selector_recharge_edit = 2130839222;
        public static final int union_pay_send_btn_bg = 2130839223;
        public static final int union_pay_sex_box_bg = 2130839224;
        public static final int union_pay_sex_boxline_bg = 2130839225;
        public static final int union_pay_success = 2130839226;
        public static final int union_pay_toast_shape = 2130839227;
        public static final int union_pay_tv_border = 2130839228;
        public static final int union_pay_upcash = 2130839229;
        public static final int union_pay_wechat_icon = 2130839230;
        public static final int union_title_back_selector = 2130839231;
        public static final int weibosdk_common_shadow_top = 2130839289;
        public static final int weibosdk_empty_failed = 2130839290;
        public static final int white_corner_bg = 2130839295;
        public static final int xy = 2130839296;
        public static final int xy_mark = 2130839297;
        public static final int zc = 2130839298;
        public static final int zc_mark = 2130839299;
        public static final int zo = 2130839300;
        public static final int zo_mark = 2130839301;
        public static final int zx = 2130839302;
        public static final int zx_mark = 2130839303;

        static {
            cmcc_mainmenu_mobilereader_nf = 2130837876;
        }
    }

    public static final class dimen {
        public static final int dimen_0_5dp = 2131231967;
        public static final int dimen_0dp = 2131231968;
        public static final int dimen_100dp = 2131231969;
        public static final int dimen_104dp = 2131231970;
        public static final int dimen_10dp = 2131231971;
        public static final int dimen_10sp = 2131231972;
        public static final int dimen_116dp = 2131231974;
        public static final int dimen_11dp = 2131231975;
        public static final int dimen_11sp = 2131231976;
        public static final int dimen_120dp = 2131231977;
        public static final int dimen_122dp = 2131231978;
        public static final int dimen_124dp = 2131231979;
        public static final int dimen_125dp = 2131231980;
        public static final int dimen_12dp = 2131231981;
        public static final int dimen_12sp = 2131231982;
        public static final int dimen_136dp = 2131231983;
        public static final int dimen_13dp = 2131231984;
        public static final int dimen_13sp = 2131231985;
        public static final int dimen_140dp = 2131231986;
        public static final int dimen_14dp = 2131231987;
        public static final int dimen_14sp = 2131231988;
        public static final int dimen_150dp = 2131231989;
        public static final int dimen_151dp = 2131231990;
        public static final int dimen_153dp = 2131231991;
        public static final int dimen_15dp = 2131231992;
        public static final int dimen_15sp = 2131231993;
        public static final int dimen_160dp = 2131231994;
        public static final int dimen_161dp = 2131231995;
        public static final int dimen_16dp = 2131231996;
        public static final int dimen_16sp = 2131231997;
        public static final int dimen_170dp = 2131231998;
        public static final int dimen_17dp = 2131231999;
        public static final int dimen_17sp = 2131232000;
        public static final int dimen_180dp = 2131232001;
        public static final int dimen_18dp = 2131232002;
        public static final int dimen_18sp = 2131232003;
        public static final int dimen_190dp = 2131232004;
        public static final int dimen_19dp = 2131232005;
        public static final int dimen_19sp = 2131232006;
        public static final int dimen_1dp = 2131232007;
        public static final int dimen_200dp = 2131232008;
        public static final int dimen_208dp = 2131232009;
        public static final int dimen_20dp = 2131232010;
        public static final int dimen_20px = 2131232011;
        public static final int dimen_20sp = 2131232012;
        public static final int dimen_21sp = 2131232013;
        public static final int dimen_22dp = 2131232014;
        public static final int dimen_22sp = 2131232015;
        public static final int dimen_23dp = 2131232016;
        public static final int dimen_240dp = 2131232017;
        public static final int dimen_245dp = 2131232018;
        public static final int dimen_248dp = 2131232019;
        public static final int dimen_24dp = 2131232020;
        public static final int dimen_25dp = 2131232021;
        public static final int dimen_25sp = 2131232022;
        public static final int dimen_260dp = 2131232023;
        public static final int dimen_26dp = 2131232024;
        public static final int dimen_27dp = 2131232025;
        public static final int dimen_282dp = 2131232026;
        public static final int dimen_28dip = 2131232027;
        public static final int dimen_28dp = 2131232028;
        public static final int dimen_292dp = 2131232029;
        public static final int dimen_2dp = 2131232030;
        public static final int dimen_30dp = 2131232031;
        public static final int dimen_316dp = 2131232032;
        public static final int dimen_31dp = 2131232033;
        public static final int dimen_320dp = 2131232034;
        public static final int dimen_326dp = 2131232035;
        public static final int dimen_32dp = 2131232036;
        public static final int dimen_34dp = 2131232038;
        public static final int dimen_35dp = 2131232039;
        public static final int dimen_35sp = 2131232040;
        public static final int dimen_36dp = 2131232041;
        public static final int dimen_36sp = 2131232042;
        public static final int dimen_370dp = 2131232043;
        public static final int dimen_38dp = 2131232044;
        public static final int dimen_3dp = 2131232045;
        public static final int dimen_400dp = 2131232046;
        public static final int dimen_40dp = 2131232047;
        public static final int dimen_412dp = 2131232048;
        public static final int dimen_41dp = 2131232049;
        public static final int dimen_42dp = 2131232050;
        public static final int dimen_43dp = 2131232051;
        public static final int dimen_44dp = 2131232052;
        public static final int dimen_45dp = 2131232053;
        public static final int dimen_47dp = 2131232054;
        public static final int dimen_48dp = 2131232055;
        public static final int dimen_49dp = 2131232056;
        public static final int dimen_4dp = 2131232057;
        public static final int dimen_50dp = 2131232058;
        public static final int dimen_52dp = 2131232059;
        public static final int dimen_55dp = 2131232060;
        public static final int dimen_59dp = 2131232061;
        public static final int dimen_5dp = 2131232062;
        public static final int dimen_60dp = 2131232063;
        public static final int dimen_61dp = 2131232064;
        public static final int dimen_64dp = 2131232065;
        public static final int dimen_65dp = 2131232066;
        public static final int dimen_68dp = 2131232067;
        public static final int dimen_6dp = 2131232068;
        public static final int dimen_72dp = 2131232069;
        public static final int dimen_74dp = 2131232070;
        public static final int dimen_75dp = 2131232071;
        public static final int dimen_79dp = 2131232072;
        public static final int dimen_7dp = 2131232073;
        public static final int dimen_80dp = 2131232074;
        public static final int dimen_82dp = 2131232075;
        public static final int dimen_84dp = 2131232076;
        public static final int dimen_85dp = 2131232077;
        public static final int dimen_86dp = 2131232078;
        public static final int dimen_88dp = 2131232079;
        public static final int dimen_8dp = 2131232080;
        public static final int dimen_90dp = 2131232081;
        public static final int dimen_94dp = 2131232082;
        public static final int dimen_95dp = 2131232083;
        public static final int dimen_97dp = 2131232084;
        public static final int dimen_9dp = 2131232085;
        public static final int dimen_n2dp = 2131232086;
        public static final int imgae_text_space_width = 2131230918;
        public static final int sso_dialog_padding_bottom = 2131231200;
        public static final int sso_tip_padding_bottom = 2131231201;
        public static final int sso_toast_padding_bottom = 2131231202;
        public static final int toast_imgae_width = 2131230919;
        public static final int toast_layout_height = 2131232985;
        public static final int toast_layout_padding_left = 2131230920;
        public static final int toast_layout_padding_top = 2131230921;
        public static final int toast_layout_textsize = 2131230922;
    }

    public static final class color {
        public static final int black = 2131558454;
        public static final int black_transparency = 2131558456;
        public static final int black_transparency_one = 2131558457;
        public static final int darker_gray = 2131558675;
        public static final int error = 2131558722;
        public static final int grey = 2131558744;
        public static final int grey_line = 2131558745;
        public static final int grey_other = 2131558746;
        public static final int grid_password_view_line_color = 2131559326;
        public static final int main_text_color = 2131558824;
        public static final int main_theme_color = 2131558825;
        public static final int migubutton_color_disable = 2131558855;
        public static final int migubutton_color_pressed = 2131558856;
        public static final int migubutton_color_pressed_alpha10 = 2131558857;
        public static final int outline = 2131558889;
        public static final int selector_sso_button_text = 2131559334;
        public static final int sso_color_12bfc2 = 2131559066;
        public static final int sso_color_31363e = 2131559067;
        public static final int sso_color_323232 = 2131559068;
        public static final int sso_color_333333 = 2131559069;
        public static final int sso_color_535353 = 2131559070;
        public static final int sso_color_656e7e = 2131559071;
        public static final int sso_color_727272 = 2131559072;
        public static final int sso_color_95989C = 2131559073;
        public static final int sso_color_99000000 = 2131559074;
        public static final int sso_color_a0a0a0 = 2131559075;
        public static final int sso_color_a4a4a4 = 2131559076;
        public static final int sso_color_a7a7a7 = 2131559077;
        public static final int sso_color_a8a8a8 = 2131559078;
        public static final int sso_color_aaaaaa = 2131559079;
        public static final int sso_color_b0b3b5 = 2131559080;
        public static final int sso_color_bg = 2131559081;
        public static final int sso_color_black = 2131559082;
        public static final int sso_color_dbdddf = 2131559083;
        public static final int sso_color_default_divide = 2131559084;
        public static final int sso_color_devider_dashed = 2131559085;
        public static final int sso_color_dialog_avatar_divider = 2131559086;
        public static final int sso_color_dialog_button_bg = 2131559087;
        public static final int sso_color_dialog_button_pressed = 2131559088;
        public static final int sso_color_dialog_divider = 2131559089;
        public static final int sso_color_dialog_text_main = 2131559090;
        public static final int sso_color_dialog_text_secondary = 2131559091;
        public static final int sso_color_e3e3e3 = 2131559092;
        public static final int sso_color_e5e5e5 = 2131559093;
        public static final int sso_color_edit_buttonline = 2131559094;
        public static final int sso_color_errtip = 2131559095;
        public static final int sso_color_errtip2 = 2131559096;
        public static final int sso_color_f0f0f0 = 2131559097;
        public static final int sso_color_f2f2f2 = 2131559098;
        public static final int sso_color_f4f4f4 = 2131559099;
        public static final int sso_color_fcfcfc = 2131559100;
        public static final int sso_color_hint_text = 2131559101;
        public static final int sso_color_line_gray = 2131559102;
        public static final int sso_color_maintheme = 2131559103;
        public static final int sso_color_notenable = 2131559104;
        public static final int sso_color_pressed = 2131559105;
        public static final int sso_color_pressed_alpha10 = 2131559106;
        public static final int sso_color_protocol = 2131559107;
        public static final int sso_color_red = 2131559108;
        public static final int sso_color_text_disable = 2131559109;
        public static final int sso_color_third_bind_phone_tip = 2131559110;
        public static final int sso_color_third_bind_phone_tip_background = 2131559111;
        public static final int sso_color_title_back = 2131559112;
        public static final int sso_color_titlebar_right = 2131559113;
        public static final int sso_color_titlebar_title = 2131559114;
        public static final int sso_color_titlebar_underline = 2131559115;
        public static final int sso_color_toast_bg = 2131559116;
        public static final int sso_color_top_tip = 2131559117;
        public static final int sso_color_top_tip_bg = 2131559118;
        public static final int sso_color_top_tip_divider = 2131559119;
        public static final int sso_color_user_protocol = 2131559120;
        public static final int sso_color_white = 2131559121;
        public static final int union_cashier_main_color = 2131559190;
        public static final int union_cashier_secondary_color = 2131559191;
        public static final int union_color_state_not_set = 2131559192;
        public static final int union_color_titlebar_disable = 2131559193;
        public static final int union_color_titlebar_pressed = 2131559194;
        public static final int union_color_titlebar_title = 2131559195;
        public static final int union_color_titlebar_underline = 2131559196;
        public static final int union_pay_bg = 2131559197;
        public static final int union_pay_bg_color_0F000000 = 2131559198;
        public static final int union_pay_bg_color_1A000000 = 2131559199;
        public static final int union_pay_bg_color_2ACDB3 = 2131559200;
        public static final int union_pay_bg_color_43D4BD = 2131559201;
        public static final int union_pay_bg_color_51A4FF = 2131559202;
        public static final int union_pay_bg_color_6BA3F9 = 2131559203;
        public static final int union_pay_bg_color_87B7FF = 2131559204;
        public static final int union_pay_bg_color_BA64DE = 2131559205;
        public static final int union_pay_bg_color_C77BE7 = 2131559206;
        public static final int union_pay_bg_color_F5F5F9 = 2131559207;
        public static final int union_pay_bg_color_F7F7F7 = 2131559208;
        public static final int union_pay_bg_color_F96F6F = 2131559209;
        public static final int union_pay_bg_color_F98B51 = 2131559210;
        public static final int union_pay_bg_color_FB7C7B = 2131559211;
        public static final int union_pay_bg_color_FCFCFC = 2131559212;
        public static final int union_pay_bg_color_FE9760 = 2131559213;
        public static final int union_pay_bg_color_FFFEF4 = 2131559214;
        public static final int union_pay_black_transparency = 2131559215;
        public static final int union_pay_cashier_bg_endColor = 2131559216;
        public static final int union_pay_cashier_bg_startColor = 2131559217;
        public static final int union_pay_cashier_disable_text_color = 2131559218;
        public static final int union_pay_cashier_main_text_color = 2131559219;
        public static final int union_pay_cashier_sub_text_color = 2131559220;
        public static final int union_pay_color_background = 2131559221;
        public static final int union_pay_color_bg_open_status = 2131559222;
        public static final int union_pay_color_cashier_view_text = 2131559338;
        public static final int union_pay_color_divider = 2131559223;
        public static final int union_pay_color_form = 2131559224;
        public static final int union_pay_color_main_text = 2131559225;
        public static final int union_pay_color_main_theme = 2131559226;
        public static final int union_pay_color_outline = 2131559227;
        public static final int union_pay_color_outline_capacity = 2131559228;
        public static final int union_pay_color_remider = 2131559229;
        public static final int union_pay_color_remider_FF8C10 = 2131559230;
        public static final int union_pay_color_subtitle = 2131559231;
        public static final int union_pay_color_white = 2131559232;
        public static final int union_pay_common_bt_unable_text = 2131559233;
        public static final int union_pay_common_btn_bg_normal = 2131559234;
        public static final int union_pay_common_btn_bg_press = 2131559235;
        public static final int union_pay_common_btn_tv_normal = 2131559236;
        public static final int union_pay_common_btn_unable_bg = 2131559237;
        public static final int union_pay_common_edit_frame = 2131559238;
        public static final int union_pay_common_edit_hint_color = 2131559239;
        public static final int union_pay_divider_line = 2131559240;
        public static final int union_pay_fail = 2131559241;
        public static final int union_pay_fonts_shadow_color = 2131559242;
        public static final int union_pay_migu_money_tag_bg = 2131559243;
        public static final int union_pay_migu_money_tag_text = 2131559244;
        public static final int union_pay_recharge_amount_text_color = 2131559339;
        public static final int union_pay_recharge_fee_text_color = 2131559340;
        public static final int union_pay_secondary_text_color = 2131559245;
        public static final int union_pay_stroke_color_3E8AFF = 2131559246;
        public static final int union_pay_success = 2131559247;
        public static final int union_pay_tv_border_color_B1BFCD = 2131559248;
        public static final int union_pay_tv_color_31363E = 2131559249;
        public static final int union_pay_tv_color_3778FF = 2131559250;
        public static final int union_pay_tv_color_464C56 = 2131559251;
        public static final int union_pay_tv_color_656E7E = 2131559252;
        public static final int union_pay_tv_color_B0B3B5 = 2131559253;
        public static final int union_pay_tv_color_DBDDDF = 2131559254;
        public static final int union_pay_tv_color_one = 2131559255;
        public static final int union_pay_tv_color_red = 2131559256;
        public static final int union_pay_tv_color_three = 2131559257;
        public static final int union_pay_tv_color_two = 2131559258;
        public static final int union_title_right_tv_selector = 2131559341;
        public static final int viewfinder_border = 2131559263;
        public static final int viewfinder_laser = 2131559264;
        public static final int viewfinder_mask = 2131559265;
        public static final int white = 2131559297;
    }

    public static final class attr {
        public static final int borderAlpha = 2130772152;
        public static final int borderColor = 2130772145;
        public static final int borderLength = 2130772148;
        public static final int borderWidth = 2130772147;
        public static final int cornerRadius = 2130772150;
        public static final int finderOffset = 2130772153;
        public static final int gridColor = 2130772451;
        public static final int isOpen = 2130772457;
        public static final int laserColor = 2130772144;
        public static final int laserEnabled = 2130772143;
        public static final int lineColor = 2130772450;
        public static final int lineWidth = 2130772452;
        public static final int maskColor = 2130772146;
        public static final int passwordLength = 2130772453;
        public static final int passwordTransformation = 2130772454;
        public static final int passwordType = 2130772455;
        public static final int pstsDividerColor = 2130772304;
        public static final int pstsDividerPadding = 2130772307;
        public static final int pstsIndicatorColor = 2130772302;
        public static final int pstsIndicatorHeight = 2130772305;
        public static final int pstsScrollOffset = 2130772309;
        public static final int pstsShouldExpand = 2130772311;
        public static final int pstsTabBackground = 2130772310;
        public static final int pstsTabPaddingLeftRight = 2130772308;
        public static final int pstsTextAllCaps = 2130772312;
        public static final int pstsUnderlineColor = 2130772303;
        public static final int pstsUnderlineHeight = 2130772306;
        public static final int roundedCorner = 2130772149;
        public static final int shape = 2130772458;
        public static final int shouldScaleToFill = 2130772142;
        public static final int squaredFinder = 2130772151;
        public static final int sso_backGroundColor = 2130772364;
        public static final int sso_backGroundColors = 2130772380;
        public static final int sso_backGroundStrokeColor = 2130772367;
        public static final int sso_buttonRadius = 2130772373;
        public static final int sso_first_item = 2130772379;
        public static final int sso_in_login = 2130772315;
        public static final int sso_login_page = 2130772377;
        public static final int sso_notEnableColor = 2130772366;
        public static final int sso_notEnableStrokeColor = 2130772369;
        public static final int sso_only_stroke = 2130772374;
        public static final int sso_pressedColor = 2130772365;
        public static final int sso_pressedColors = 2130772381;
        public static final int sso_pressedStrokeColor = 2130772368;
        public static final int sso_show_left_icon = 2130772314;
        public static final int sso_show_underline = 2130772378;
        public static final int sso_show_userIcon = 2130772376;
        public static final int sso_textNormalColor = 2130772370;
        public static final int sso_textNotEnableColor = 2130772372;
        public static final int sso_textPressedColor = 2130772371;
        public static final int sso_title_text = 2130772423;
        public static final int sso_underlineColor = 2130772375;
        public static final int sso_underline_color = 2130772313;
        public static final int textColor = 2130772448;
        public static final int textSize = 2130772449;
        public static final int themeColor = 2130772456;
        public static final int tip_msg = 2130772441;
    }

    public static final class anim {
        public static final int unionpay_loading_anim = 2131034181;
    }
}
