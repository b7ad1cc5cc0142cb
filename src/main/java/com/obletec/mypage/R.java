package com.obletec.mypage;

public final class R {

	public static final class anim {
		public static final int anim_main_shake = 2131034127;
		public static final int anim_shake_cycle = 2131034133;
		public static final int push_left_in = 2131034174;
		public static final int sign_scale = 2131034175;
	}

	public static final class attr {
		public static final int border_color = 2130772189;

		public static final int border_width = 2130772188;
	}

	public static final class color {
		/** 子项详情文字颜色
         */
		public static final int asset_item_detail_text_color = 2131558437;
		/** 子项标题文字颜色
         */
		public static final int asset_item_title_text_color = 2131558438;

		/** 黑色
         */
		public static final int black = 2131558454;

		public static final int colorSignResult = 2131558587;

		public static final int color_12BFC2 = 2131558589;
		public static final int color_12BFC3 = 2131558590;
		public static final int color_16A2A4 = 2131558591;
		public static final int color_323232 = 2131558594;
		public static final int color_6E6E6E = 2131558606;
		public static final int color_AEAEAE = 2131558611;
		public static final int color_E7F8F9 = 2131558629;
		public static final int color_FE4D36 = 2131558641;
		public static final int color_FEFEFE = 2131558643;
		public static final int color_alpha_10_000000 = 2131558649;
		public static final int color_e2e2e2 = 2131558650;
		/** 灰色
         */
		public static final int gray = 2131558741;
		/** 灰色文字
         */
		public static final int gray_text = 2131558742;
		/** 绿色
         */
		public static final int green = 2131558743;
		/** menu头像边框颜色
         */
		public static final int menu_head_border_color = 2131558839;

		/** 菜单栏每项未选中颜色
         */
		public static final int menu_itme_normal = 2131558841;
		/** 菜单栏每项选中颜色
         */
		public static final int menu_itme_trigger = 2131558843;

		public static final int mine_mission_red_point = 2131558858;
		/** 私人信息界面脚部颜色
         */
		public static final int person_page_foot_color = 2131558899;
		/** 私人信息界面项目下划线颜色
         */
		public static final int person_page_item_line_color = 2131558900;
		public static final int person_page_scroll_area_bg = 2131558901;

		/** 白色
         */
		public static final int white = 2131559297;

		public static final int voicegray = 2131559284;

		/** 用户等级颜色1
         */
		public static final int uer_level_color1 = 2131559186;
		/** 用户等级颜色2
         */
		public static final int uer_level_color2 = 2131559187;
		/** 用户等级颜色3
         */
		public static final int uer_level_color3 = 2131559188;
		/** 用户等级颜色4
         */
		public static final int uer_level_color4 = 2131559189;
		/** 红色
         */
		public static final int red = 2131559016;

		public static final int private_info_area_color = 2131558954;

		public static final int private_info_area_header_color = 2131558955;
		/** 用户等级文字颜色
         */
		public static final int private_info_area_level_text_color = 2131558956;

		public static final int private_info_area_username_text_color = 2131558957;

		public static final int sign_day_big = 2131559060;

		public static final int sign_text_color = 2131559062;
		public static final int sign_goto_lottery = 2131559061;
		public static final int sign_txt = 2131559063;

	}

	public static final class dimen {
		public static final int obletec_dimens_dip_16 = 2131231780;

		public static final int obletec_dip_1 = 2131231782;
		public static final int obletec_dip_10 = 2131231783;
		public static final int obletec_dip_11 = 2131231785;
		public static final int obletec_dip_11_5 = 2131231786;
		public static final int obletec_dip_12 = 2131231787;
		public static final int obletec_dip_12_5 = 2131231788;
		public static final int obletec_dip_13 = 2131231789;
		public static final int obletec_dip_13_5 = 2131231790;
		public static final int obletec_dip_14 = 2131231792;
		public static final int obletec_dip_149 = 2131231104;
		public static final int obletec_dip_14_2 = 2131231793;
		public static final int obletec_dip_15 = 2131231794;

		public static final int obletec_dip_16 = 2131231105;

		public static final int obletec_dip_17 = 2131231798;
		public static final int obletec_dip_172 = 2131231799;
		public static final int obletec_dip_18 = 2131231800;

		public static final int obletec_dip_2 = 2131231803;

		public static final int obletec_dip_20 = 2131231804;

		public static final int obletec_dip_21 = 2131231805;

		public static final int obletec_dip_22 = 2131231806;
		public static final int obletec_dip_24 = 2131231810;
		public static final int obletec_dip_240 = 2131231811;
		public static final int obletec_dip_28 = 2131231813;
		public static final int obletec_dip_3 = 2131231814;
		public static final int obletec_dip_30 = 2131231815;
		public static final int obletec_dip_31 = 2131231816;
		public static final int obletec_dip_33 = 2131231818;
		public static final int obletec_dip_34 = 2131231819;

		public static final int obletec_dip_38 = 2131231822;
		public static final int obletec_dip_40 = 2131231824;

		public static final int obletec_dip_42 = 2131231826;
		public static final int obletec_dip_44 = 2131231828;
		public static final int obletec_dip_45 = 2131231829;
		public static final int obletec_dip_46 = 2131231830;
		public static final int obletec_dip_47 = 2131231831;
		public static final int obletec_dip_5 = 2131231834;
		public static final int obletec_dip_50 = 2131231835;
		public static final int obletec_dip_52 = 2131231836;
		public static final int obletec_dip_53 = 2131231837;
		public static final int obletec_dip_54 = 2131231106;
		public static final int obletec_dip_55 = 2131231838;
		public static final int obletec_dip_6 = 2131231107;
		public static final int obletec_dip_63 = 2131231842;

		public static final int obletec_dip_65 = 2131231843;
		public static final int obletec_dip_73 = 2131231849;

		public static final int obletec_dip_8 = 2131231852;

		public static final int obletec_dip_9 = 2131231854;
		/** 对话框边距大小
         */
		public static final int cmreader_dialog_text_padding = 2131231858;
		public static final int sign_font_size = 2131232901;
		/** 签到界面离底部大小
         */
		public static final int sign_layout_paddingBottom = 2131232902;
		/** 签到界面离顶部大小
         */
		public static final int sign_layout_paddingTop = 2131232903;
		public static final int sign_lotteryBtn_height = 2131232904;
		public static final int sign_lotteryBtn_marginTop = 2131232905;
		/** 开宝箱按钮大小
         */
		public static final int sign_lotteryBtn_width = 2131232906;
		/** 开宝箱按钮离顶部大小
         */
		public static final int sign_lottery_margin_top = 2131232907;
		public static final int sign_result_area_heigh = 2131232908;
		public static final int sign_result_area_width = 2131232909;
		public static final int sign_bookticket_big_textSize = 2131232893;
		public static final int sign_day_big_font_size = 2131231118;
		public static final int sign_day_big_font_size_txt = 2131232894;
		public static final int sign_day_font_normal_size = 2131232895;

		public static final int sign_result_backgroud_heigh = 2131232910;
		public static final int sign_result_text_margin_left = 2131232911;
		public static final int sign_result_text_margin_right = 2131232912;
		public static final int sign_result_text_padding_bottom = 2131232913;
		public static final int sign_result_text_text_size = 2131232914;
		/** 签到弹出框的相关尺寸
         */
		public static final int sign_dialog_lottery_width = 2131232896;
		public static final int sign_dialog_marginLeft = 2131232897;
		public static final int sign_dialog_marginRight = 2131232898;
		public static final int sign_dialog_marginTop = 2131232899;
		public static final int sign_dialog_width = 2131232900;
		public static final int drawer_layout_mine_width = 2131230893;
		/** 红点的相关参数
         */
		public static final int red_dot_size_height = 2131231032;

		public static final int red_dot_size_width = 2131231033;

		public static final int day_night_txt_width = 2131231921;

		/** 用户信息栏的尺寸
         */
		public static final int private_info_area_header = 2131232612;

		public static final int private_info_area_header_border = 2131232613;

		public static final int private_info_area_header_margin_left = 2131231020;
		public static final int private_info_area_header_margin_top = 2131232614;
		public static final int private_info_area_height = 2131232615;
		public static final int private_info_area_img_height = 2131232616;
		public static final int private_info_area_level_margin_top = 2131232617;

		public static final int private_info_img_height = 2131232622;

		public static final int private_info_area_level_text_size = 2131232618;
		public static final int private_info_area_linear_margin_left = 2131232619;
		public static final int private_info_area_text_size = 2131230800;
		public static final int private_info_area_arror_margin_right = 2131230799;
		public static final int private_info_area_arror_margin_top = 2131232611;
		public static final int private_info_area_arror = 2131232610;
		/** 用户昵称距底部距离
         */
		public static final int private_info_area_username_margin_bottom = 2131232620;
		/** 用户昵称距顶部距离
         */
		public static final int private_info_area_username_margin_top = 2131232621;
		public static final int private_info_area_user_level_width = 2131230802;

		public static final int private_info_area_user_level_height = 2131230801;

		public static final int tv_user_upgrade_level_textSize = 2131233026;
		public static final int message_conunt_margin_left = 2131232423;
		public static final int mine_menu_bechavors_rl_detail_width = 2131230895;
		/** btn button相关参数
         */
		public static final int mine_menu_btn_paddingBottom = 2131231121;
		public static final int mine_menu_btn_paddingLeft = 2131231122;
		public static final int mine_menu_btn_paddingRight = 2131231123;
		public static final int mine_menu_btn_paddingTop = 2131231124;
		public static final int mine_menu_foot_line_heigh = 2131230896;

		public static final int mine_menu_foot_line_left = 2131230897;
		public static final int mine_menu_img_height = 2131230898;
		public static final int mine_menu_img_magin_left = 2131230899;
		public static final int mine_menu_img_width = 2131230900;
		public static final int mine_menu_item_btn_margin_right = 2131230901;
		public static final int mine_menu_item_height = 2131230902;
		public static final int mine_menu_item_line_height = 2131232433;

		public static final int mine_menu_message_textsize = 2131230903;
		/** 消息提示红点左边距
         */
		public static final int mine_menu_point_magin_left = 2131232434;
		public static final int mine_menu_seting_img_height = 2131230904;
		public static final int mine_menu_seting_img_width = 2131230905;
		public static final int mine_menu_seting_item_height = 2131230906;
		public static final int mine_menu_seting_title_size = 2131230907;
		public static final int mine_menu_text_btn_size = 2131230908;
		public static final int mine_menu_text_detail_size = 2131230909;
		public static final int mine_menu_text_title_size = 2131230910;
		public static final int mine_menu_title_magin_left = 2131230911;
		public static final int mine_menu_title_width = 2131230912;
		/** 未签到离顶部起始位置
         */
		public static final int fl_user_unsign_marginTop = 2131232196;

		public static final int fl_user_upgrade_level_height = 2131232197;

		public static final int fl_user_upgrade_level_marginRight = 2131232198;

		public static final int fl_user_upgrade_level_width = 2131232199;

		public static final int item_tv_title_layout_width = 2131232293;

		public static final int iv_user_member_height = 2131232294;
		public static final int iv_user_member_width_1 = 2131230985;

		public static final int iv_user_member_width_2 = 2131230986;

		public static final int mission_item_red_point_width = 2131232439;

		public static final int mine_rl_btn_text_heigh = 2131232435;
		public static final int mine_rl_btn_text_paddingleft = 2131232436;

		public static final int mine_rl_btn_text_width = 2131232437;
		public static final int mine_rl_btn_width = 2131232438;
	}

	public static final class drawable {
		public static final int bg_sign_grey = 2130837659;

		public static final int cornersline_default = 2130837969;

		public static final int cornersline_trigger = 2130837970;

		public static final int goto_lottery_page_bg = 2130838077;
		public static final int gradle_lv0 = 2130838079;

		public static final int gradle_lv1 = 2130838080;
		public static final int gradle_lv10 = 2130838081;
		public static final int gradle_lv2 = 2130838082;
		public static final int gradle_lv3 = 2130838083;
		public static final int gradle_lv4 = 2130838084;
		public static final int gradle_lv5 = 2130838085;
		public static final int gradle_lv6 = 2130838086;
		public static final int gradle_lv7 = 2130838087;
		public static final int gradle_lv8 = 2130838088;
		public static final int gradle_lv9 = 2130838089;
		/** 最近阅读书籍图标
         */
		public static final int icon_recently_read = 2130838152;

		public static final int kindle_member = 2130838183;
		public static final int kindle_member_in_trial = 2130838184;

		public static final int message_red_bg = 2130838409;

		public static final int message_red_single = 2130838410;

		public static final int message_red_two = 2130838411;

		public static final int mine_mission_red_point = 2130838444;
		public static final int my_menu_bg = 2130838490;
		public static final int my_menu_btn = 2130838491;

		public static final int ordinary_member = 2130838564;

		public static final int sign_arrow = 2130838958;
		public static final int sign_bg = 2130838959;
		public static final int sign_circle = 2130838961;
		public static final int sign_dialog_goto_lottery = 2130838962;
		public static final int sign_bg_success = 2130838960;
		public static final int sign_dialog_lottery_bg = 2130838963;
		public static final int sign_dialog_place_holder = 2130838964;
		public static final int sign_dialog_success_bg = 2130838965;
		public static final int sign_success_close = 2130838966;
		public static final int slip_bg_head = 2130838968;

		public static final int slip_bg_headup = 2130838969;

		public static final int slip_ic_arrow = 2130838970;
		public static final int slip_icon_ask = 2130838971;
		public static final int slip_icon_booktakon = 2130838972;
		public static final int slip_icon_buy = 2130838973;
		public static final int slip_icon_day = 2130838974;
		public static final int slip_icon_dna = 2130838975;
		public static final int slip_icon_giftcard = 2130838976;

		public static final int slip_icon_grow = 2130838977;
		public static final int slip_icon_migubi = 2130838978;
		/** 消息小图片
         */
		public static final int slip_icon_msg = 2130838979;
		/** night夜间模式适配图片
         */
		public static final int slip_icon_night = 2130838980;
		public static final int slip_icon_setting = 2130838981;

		public static final int slip_icon_vip = 2130838982;
		public static final int slip_icon_wallet = 2130838983;
		public static final int slip_img_bg = 2130838984;

		public static final int slip_img_userhead = 2130838985;

		public static final int slip_pop_guide = 2130838986;
		/** 尊享会员vip
         */
		public static final int supreme_member = 2130839021;
		public static final int supreme_member_in_trial = 2130839022;
		public static final int title_bar_myself = 2130839047;
		public static final int title_bar_myself_red = 2130839048;
		public static final int title_bar_personal_bookshelf = 2130839049;
		public static final int title_bar_personal_bookshelf_message = 2130839050;
		public static final int title_bar_personal_message = 2130839051;
		public static final int title_bar_personal_red_bookshelf = 2130839052;
		public static final int user_title_level = 2130839247;

	}

	public static final class id {
		public static final int recently_read = 2131691328;

        public static final int container_sign = 2131691827;

		public static final int btn_lottery = 2131691821;

        public static final int civ_header = 2131691337;

        public static final int tv_login = 2131691338;

		public static final int tv_user_name = 2131691340;

        public static final int iv_user_member_1 = 2131691342;
        public static final int iv_user_member_2 = 2131691343;

		public static final int fl_user_upgrade_level = 2131691341;

        public static final int linear_layout = 2131690236;

        public static final int out_containter_sign_result = 2131691824;

		public static final int containter_sign_result = 2131691825;

		public static final int tv_sign_result = 2131691826;

        public static final int ib_close = 2131691822;

	    public static final int ll_behavors = 2131691028;
        public static final int mission_item_red_point = 2131691032;
        public static final int ll_myMessage = 2131691332;
        public static final int recently_read_title = 2131691330;

        public static final int recently_read_iv = 2131691329;

        public static final int ll_person_page_info_sign = 2131691334;
        public static final int person_page_info_img = 2131691335;
        public static final int ll_person_page_base_info = 2131691336;
        public static final int person_page_next = 2131691339;
        public static final int fl_assets = 2131691020;
        public static final int ll_other = 2131691333;
        public static final int ll_assets = 2131691331;
        public static final int item_iv = 2131691021;
        public static final int item_tv_title = 2131691023;
        public static final int item_tv_detail = 2131691024;
        public static final int item_tv_title_area = 2131691022;
	    public static final int foot_line = 2131691088;
        public static final int item_tv_title_layout = 2131691029;

		public static final int message_conunt = 2131691030;

        public static final int item_tv_btn = 2131691026;
        public static final int rl_detail = 2131691031;
        public static final int rl_btn = 2131691025;
        public static final int linear_layout_new = 2131691823;
        public static final int item_vv_line = 2131691027;
        public static final int foot_setting = 2131691086;
        public static final int redpoint_new_icon = 2131691087;
        public static final int day_night_iv = 2131691090;
        public static final int day_night_txt = 2131691091;
        public static final int rll_day_night = 2131691089;
        public static final int sign = 2131691828;
        public static final int tv_book_ticket_count = 2131691819;
        public static final int tv_lottery_chance = 2131691820;
        public static final int mypage_foot = 2131691085;
		public static final int drawer_sign_view = 2131691344;

        public static final int wallet_scrawl_iv = 2131691157;

	}

	public static final class layout {

        public static final int main_assets_item = 2130968874;
		public static final int main_behavors_item = 2130968875;

        public static final int mine_foot = 2130968885;

		public static final int my_wallet_scrawl_dialog = 2130968896;
        public static final int person_page = 2130968945;
        public static final int person_page_base_info = 2130968946;

        public static final int sign_dialog_place_holder = 2130969021;

        public static final int sign_dialog_success = 2130969022;
        public static final int sign_drawer_view = 2130969023;
        public static final int sign_dialog_lottery = 2130969020;
	}

	public static final class string {
		public static final int button_confirm = 2131296704;
		public static final int goto_lottery = 2131297077;
		public static final int signed = 2131298396;

		public static final int sign = 2131298390;

		public static final int signin_success = 2131298399;
		public static final int signin_win = 2131298400;
		/**
		 * 签到.正在签到
		 */
		public static final int signing = 2131298401;

		public static final int signin_get = 2131298398;

		public static final int empty_account_name = 2131297001;

		public static final int userInfo_login = 2131299058;

		public static final int request_failed_try_again = 2131297950;
		public static final int sign_error = 2131298391;
		public static final int signin_error = 2131298397;
        public static final int get_book_ticket_count = 2131297056;
        public static final int get_experience_vip_num = 2131297059;
        public static final int get_lottery_chance_num = 2131297060;
        public static final int both_get_experience_vip_num = 2131296625;
        public static final int both_get_lottery_chance_num = 2131296626;
        public static final int recent_book_count_end_txt = 2131297854;

		public static final int network_error_hint = 2131297451;
		public static final int mine_processing = 2131297392;

		public static final int app_name = 2131296403;
		public static final int book_ticket_count = 2131296559;

		public static final int item_setting = 2131297210;
		public static final int item_member_center = 2131297198;

		public static final int read_modle_day = 2131297803;
		public static final int read_modle_night = 2131297804;
		public static final int item_scoreShop = 2131297209;

		public static final int item_my_dna = 2131297205;
		public static final int item_my_problem = 2131297208;
		public static final int item_my_card = 2131297204;

		public static final int item_myTask = 2131297201;

		public static final int item_growth_club = 2131297197;
        public static final int item_bookticket = 2131297195;

		public static final int item_myMessage = 2131297199;
		public static final int item_myOrder = 2131297200;
		public static final int item_myWallet = 2131297202;

		public static final int permission_dialog_title = 2131297602;
		public static final int permission_dialog_message_alert_permission = 2131297591;
		public static final int permission_dialog_negative_button = 2131297600;
		public static final int permission_dialog_positive_button = 2131297601;

		public static final int recent_read_book_look_all = 2131297855;
		public static final int recently_read = 2131297856;
		public static final int myspace_recently_read = 2131297444;

	}

	public static final class styleable {
		public static final int[] CircleImageView = {
			2130772188, 2130772189
		};

		/**
		 * <p>This symbol is the offset where the {@link com.obletec.mypage.R.attr#border_color}
		 * attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_border_color = 1;

		/**
		 * <p>This symbol is the offset where the {@link com.obletec.mypage.R.attr#border_width}
		 * attribute's value can be found in the {@link #CircleImageView} array.
		 */
		public static final int CircleImageView_border_width = 0;
	};

	public static final class style {
		public static final int customDialogAnimation = 2131362231;

		public static final int signDialog = 2131362256;
	}
}
