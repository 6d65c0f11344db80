package com.ixvovel.b02.sgybqks;

public final class R {
	public static final class anim {
		public static final int closeanim = 2130968576;
		public static final int dialog_enter=2130968577;
		public static final int dialog_exit=2130968578;
		public static final int dianjing_anim_enter=2130968579;
		public static final int dianjing_anim_exit=2130968580;
		public static final int openanim = 2130968581;
		
		public static final int rotate_down = 2130968582;
		public static final int rotate_up = 2130968583;
		public static final int slide_in_up = 2130968584;
		public static final int slide_out_down = 2130968585;
		
		public static final int umeng_socialize_fade_in = 2130968586;
		public static final int umeng_socialize_fade_out=2130968587;
		public static final int umeng_socialize_shareboard_animation_in = 2130968588;
		public static final int umeng_socialize_shareboard_animation_out=2130968589;
		public static final int umeng_socialize_slide_in_from_bottom = 2130968590;
		public static final int umeng_socialize_slide_out_from_bottom=2130968591;
	}
	public static final class array {
		public static final int fileEndingAudio = 2131623970;
		
		public static final int fileEndingImage = 2131623969;
		public static final int fileEndingExcel = 2131623976;
		public static final int fileEndingPPT = 2131623977;
		public static final int fileEndingPackage = 2131623972;
		public static final int fileEndingPdf = 2131623978;
		public static final int fileEndingText = 2131623974;
		public static final int fileEndingVideo = 2131623971;
		public static final int fileEndingWebText = 2131623973;
		public static final int fileEndingWord = 2131623975;
		public static final int list_actions_ids = 2131623936;
		
		public static final int list_actions_labels = 2131623937;
		public static final int list_clear_recent_mode = 2131623938;
		public static final int pref_align_entries = 2131623951;
		public static final int pref_align_values = 2131623952;
		public static final int pref_animation_type_entries = 2131623953;
		public static final int pref_animation_type_values = 2131623954;
		public static final int pref_bitmapsize_entries = 2131623947;
		public static final int pref_bitmapsize_values = 2131623948;
		public static final int pref_bookbackuptype_entries = 2131623939;
		public static final int pref_bookbackuptype_values = 2131623940;
		
		public static final int pref_cachelocation_entries = 2131623941;
		public static final int pref_cachelocation_values = 2131623942;
		public static final int pref_djvu_rendering_mode_entries = 2131623955;
		public static final int pref_djvu_rendering_mode_values = 2131623956;
		public static final int pref_docviewtype_entries = 2131623943;
		public static final int pref_docviewtype_values = 2131623944;
		public static final int pref_fb2_xmlparser_entries = 2131623957;
		public static final int pref_fb2_xmlparser_values = 2131623958;
		public static final int pref_fontsize_entries = 2131623959;
		public static final int pref_fontsize_values = 2131623960;
		public static final int pref_lang_entries = 2131623961;
		public static final int pref_lang_values = 2131623962;
		public static final int pref_rotation_entries_10 = 2131623965;
		public static final int pref_rotation_entries_3 = 2131623963;
		public static final int pref_rotation_values_10 = 2131623966;
		public static final int pref_rotation_values_3 = 2131623964;
		
		public static final int pref_thread_priority_entries = 2131623945;
		public static final int pref_thread_priority_values = 2131623946;
		public static final int pref_toastposition_entries = 2131623967;
		public static final int pref_toastposition_values = 2131623968;
		public static final int pref_viewmode_entries = 2131623949;
		public static final int pref_viewmode_values = 2131623950;
	}
	
	
	public static final class attr {
		public static final int actionViewId = 2130772029;
		
		public static final int backAlpha = 2130771969;
		
		public static final int backColor = 2130771968;
		public static final int backgroundColor = 2130771976;
		public static final int behindOffset = 2130771984;
		public static final int behindScrollScale = 2130771986;
		
		public static final int behindWidth = 2130771985;
		
		public static final int buttonBarButtonStyle = 2130772022;
		public static final int buttonBarStyle = 2130772021;
		public static final int click_remove_id = 2130772011;
		public static final int collapsed_height = 2130771995;
			
		public static final int count = 2130772023;
		public static final int curlMode = 2130771975;
		public static final int curlSpeed = 2130771972;
		public static final int drag_enabled = 2130772005;
		public static final int drag_handle_id = 2130772009;
		public static final int drag_scroll_start = 2130771996;
		
		public static final int drag_start_mode = 2130772008;
		public static final int drop_animation_duration = 2130772004;
		public static final int enableDebugMode = 2130771971;
		public static final int fadeDegree = 2130771992;
		public static final int fadeEnabled = 2130771991;
		public static final int fling_handle_id = 2130772010;
		
		public static final int float_alpha = 2130772001;
		public static final int float_background_color = 2130771998;
		public static final int fontFamily = 2130772020;
		public static final int initialEdgeOffset = 2130771974;
		public static final int jsonProperty = 2130772013;
		
		public static final int keywords = 2130771978;
		public static final int maxLines = 2130772019;
		public static final int maxValue = 2130772015;
		public static final int max_drag_scroll_speed = 2130771997;
		public static final int minValue = 2130772014;
		public static final int mode = 2130771981;
		
		public static final int point_normal_color = 2130772027;
		public static final int point_radius = 2130772028;
		
		public static final int point_seleted_color = 2130772026;
		public static final int point_size = 2130772025;
		
		public static final int primaryTextColor = 2130771977;
		public static final int refreshInterval = 2130771980;
		
		public static final int remove_animation_duration = 2130772003;    
		public static final int remove_enabled = 2130772007;    
		public static final int remove_mode = 2130771999;
						
		public static final int selectorDrawable = 2130771994;
		public static final int selectorEnabled = 2130771993;
		public static final int shadowDrawable = 2130771989;
							   
		public static final int shadowWidth = 2130771990;
		public static final int slide_shuffle_speed = 2130772002;
		public static final int sort_enabled = 2130772006;
		public static final int space = 2130772024;
		
		
		public static final int spots = 2130771979;
		
		public static final int switchMinWidth = 2130772038;
		public static final int switchPadding = 2130772039;
		
		public static final int switchStyle = 2130772031;
		public static final int switchTextAppearance = 2130772037;
		
		public static final int text = 2130772016;
		public static final int textAllCaps = 2130772047;
		
		public static final int textColor = 2130772017;
		public static final int textColor1 = 2130772040;
		public static final int textColorHighlight = 2130772044;
		public static final int textColorHint = 2130772045;
		
		public static final int textColorLink = 2130772046;
		public static final int textOff = 2130772035;
		public static final int textOn = 2130772034;
		public static final int textSize = 2130772018;
		
		public static final int textSize1 = 2130772041;
		public static final int textStyle = 2130772042;
		public static final int thumb = 2130772032;
		
		public static final int thumbTextPadding = 2130772036;
		public static final int titleColor = 2130771970;
		public static final int toolViewId = 2130772030;
		
		public static final int touchModeAbove = 2130771987;
		public static final int touchModeBehind = 2130771988;
		
		public static final int track = 2130772033;
		public static final int track_drag_sort = 2130772000;
		public static final int typeface = 2130772043;
		public static final int updateRate = 2130771973;
		
		public static final int use_default_controller = 2130772012;
		public static final int viewAbove = 2130771982;
		public static final int viewBehind = 2130771983;
	}
	
	public static final class bool {
		public static final int afc_pkey_display_remember_last_location_def = 2131558403;
		public static final int afc_pkey_display_show_time_for_old_days_def = 2131558402;
		public static final int afc_pkey_display_show_time_for_old_days_this_year_def = 2131558401;
		
		public static final int afc_pkey_display_sort_ascending_def = 2131558400;
	}
	public static final class color {
		public static final int actionbar_black = 2131230741;
		public static final int actionbar_white = 2131230740;
		public static final int afc_border_line_dark = 2131230727;
		public static final int all_black = 2131230721;
		public static final int all_white = 2131230720;
		public static final int bar = 2131230725;
		public static final int black = 2131230728;
		
		public static final int blue = 2131230752;
		public static final int bookmark_text_color = 2131230726;
		public static final int canvas = 2131230724;
		
		public static final int col_divider = 2131230744;
		
		public static final int dark_gray = 2131230730;
		public static final int desc_color = 2131230755;
		public static final int downloading_color = 2131230754;
		public static final int free_color = 2131230753;
		public static final int gray = 2131230747;
		public static final int gray_bg = 2131230748;
		public static final int hotword_gray_color = 2131230750;
		
		public static final int item_gray_bg = 2131230749;
		public static final int light_gray = 2131230731;
		public static final int list_item_color_android2 = 2131230743;
		public static final int listbg = 2131230722;
		public static final int listselect = 2131230723;
		
		public static final int navigation_color_checked = 2131230746;
		public static final int navigation_color_normal = 2131230745;
		public static final int ori_price_color = 2131230756;
		
		public static final int original_color = 2131230737;
		public static final int original_selected_color = 2131230738;
		public static final int outline_background = 2131230742;
		public static final int possible_result_points = 2131230761;
		public static final int primary = 2131230732;
		public static final int primary_dark = 2131230733;
		public static final int red = 2131230735;
		public static final int red_money_color = 2131230751;
		
		public static final int result_view = 2131230759;
		public static final int toc_bg = 2131230734;
		public static final int transparent = 2131230739;
		public static final int transparent_background = 2131230757;
		
		public static final int transparent_color = 2131230758;
		public static final int umeng_socialize_color_group = 2131230763;
		public static final int umeng_socialize_comments_bg = 2131230762;
		public static final int umeng_socialize_divider = 2131230766;
		public static final int umeng_socialize_edit_bg = 2131230773;
		public static final int umeng_socialize_grid_divider_line = 2131230774;
		public static final int umeng_socialize_list_item_bgcolor = 2131230765;
		
		public static final int umeng_socialize_list_item_textcolor = 2131230764;
		public static final int umeng_socialize_text_friends_list = 2131230769;
		
		public static final int umeng_socialize_text_share_content = 2131230770;
		public static final int umeng_socialize_text_time = 2131230767;
		public static final int umeng_socialize_text_title = 2131230768;
		
		public static final int umeng_socialize_text_ucenter = 2131230772;
		public static final int umeng_socialize_ucenter_bg = 2131230771;
		
		public static final int viewfinder_mask = 2131230760;
		public static final int white = 2131230729;
		public static final int yellow = 2131230736;
	}
	public static final class dimen {
		public static final int actionbar_height = 2131427350;
		
		public static final int actionbar_separator_height = 2131427351;
		public static final int actionbar_separator_width = 2131427352;
		public static final int activity_horizontal_margin = 2131427353;
		public static final int activity_vertical_margin = 2131427354;
		public static final int afc_10dp = 2131427334;
		public static final int afc_15dp = 2131427333;
		public static final int afc_30dp = 2131427332;
		public static final int afc_5dp = 2131427335;
		public static final int afc_button_location_max_width = 2131427336;
		public static final int afc_button_location_min_width = 2131427337;
		public static final int afc_button_navigators_min_height = 2131427341;
		public static final int afc_button_ok_saveas_size = 2131427342;
		public static final int afc_context_menu_item_padding_left = 2131427338;
		public static final int afc_single_button_min_width = 2131427339;
		public static final int afc_thumbnail_size = 2131427343;
		public static final int afc_viewgroup_button_locations_bottom_divider_height = 2131427340;
		public static final int alphabet_size = 2131427370;
		public static final int ambilwarna_hsvHeight = 2131427328;
		public static final int ambilwarna_hsvWidth = 2131427329;
		public static final int ambilwarna_hueWidth = 2131427330;
		public static final int ambilwarna_spacer = 2131427331;
		public static final int buttontoast_hover = 2131427345;
		public static final int buttontoast_x_padding = 2131427346;
		public static final int cardtoast_margin = 2131427347;
		public static final int divider_small = 2131427369;
		public static final int font_size_large = 2131427359;
		public static final int font_size_normal = 2131427357;
		public static final int font_size_small = 2131427360;
		public static final int font_size_xlarge = 2131427358;
		public static final int left_margin = 2131427356;
		public static final int shadow_width = 2131427349;
		public static final int slidingmenu_offset = 2131427348;
		public static final int title_size = 2131427355;
		public static final int toast_hover = 2131427344;
		public static final int umeng_socialize_pad_window_height = 2131427371;
		public static final int umeng_socialize_pad_window_width = 2131427372;
		public static final int view_edge_large = 2131427367;
		public static final int view_edge_normal = 2131427366;
		public static final int view_edge_small = 2131427365;
		public static final int view_edge_xlarge = 2131427368;
		public static final int view_size_large = 2131427363;
		public static final int view_size_mid = 2131427362;
		public static final int view_size_normal = 2131427361;
		public static final int view_size_small = 2131427364;
	}
	
	
	
		
	public static final class drawable {
		public static final int about = 2130837504;
		
		public static final int actionbar_background_tile = 2130837505;
		public static final int actionbar_library = 2130837506;
		public static final int actionbar_open = 2130837507;
		public static final int actionbar_recent = 2130837508;
		public static final int actionbar_separator = 2130837509;
		public static final int actionbar_shelf = 2130837510;
		public static final int ad_bg = 2130837511;
		public static final int add = 2130837512;
		public static final int address = 2130837513;
		public static final int afc_button_create_folder = 2130837514;
		public static final int afc_button_create_folder_disabled = 2130837515;
		public static final int afc_button_create_folder_pressed = 2130837516;
		public static final int afc_button_folders_view_grid = 2130837517;
		public static final int afc_button_folders_view_grid_disabled = 2130837518;
		public static final int afc_button_folders_view_grid_pressed = 2130837519;
		public static final int afc_button_folders_view_list = 2130837520;
		public static final int afc_button_folders_view_list_disabled = 2130837521;
		public static final int afc_button_folders_view_list_pressed = 2130837522;
		public static final int afc_button_location_dark_pressed = 2130837523;
		public static final int afc_button_navi_left = 2130837524;
		public static final int afc_button_navi_left_disabled = 2130837525;
		public static final int afc_button_navi_left_pressed = 2130837526;
		public static final int afc_button_navi_right = 2130837527;
		public static final int afc_button_navi_right_disabled = 2130837528;
		public static final int afc_button_navi_right_pressed = 2130837529;
		public static final int afc_button_ok_saveas = 2130837530;
		public static final int afc_button_ok_saveas_pressed = 2130837531;
		public static final int afc_button_sort_as = 2130837532;
		public static final int afc_button_sort_as_disabled = 2130837533;
		public static final int afc_button_sort_as_pressed = 2130837534;
		public static final int afc_button_sort_de = 2130837535;
		public static final int afc_button_sort_de_disabled = 2130837536;
		public static final int afc_button_sort_de_pressed = 2130837537;
		public static final int afc_context_menu_item_divider = 2130837538;
		public static final int afc_file = 2130837539;
		public static final int afc_file_audio = 2130837540;
		public static final int afc_file_compressed = 2130837541;
		public static final int afc_file_disabled = 2130837542;
		public static final int afc_file_image = 2130837543;
		public static final int afc_file_plain_text = 2130837544;
		public static final int afc_file_video = 2130837545;
		public static final int afc_folder = 2130837546;
		public static final int afc_folder_disabled = 2130837547;
		public static final int afc_folder_locked = 2130837548;
		public static final int afc_ic_menu_gridview = 2130837549;
		public static final int afc_ic_menu_home = 2130837550;
		public static final int afc_ic_menu_listview = 2130837551;
		public static final int afc_ic_menu_reload = 2130837552;
		public static final int afc_ic_menu_sort_by_date_asc = 2130837553;
		public static final int afc_ic_menu_sort_by_date_desc = 2130837554;
		public static final int afc_ic_menu_sort_by_name_asc = 2130837555;
		public static final int afc_ic_menu_sort_by_name_desc = 2130837556;
		public static final int afc_ic_menu_sort_by_size_asc = 2130837557;
		public static final int afc_ic_menu_sort_by_size_desc = 2130837558;
		public static final int afc_item_file = 2130837559;
		public static final int afc_item_folder = 2130837560;
		public static final int afc_selector_button_create_folder = 2130837561;
		public static final int afc_selector_button_folders_view_grid = 2130837562;
		public static final int afc_selector_button_folders_view_list = 2130837563;
		public static final int afc_selector_button_location_dark = 2130837564;
		public static final int afc_selector_button_navi_left = 2130837565;
		public static final int afc_selector_button_navi_right = 2130837566;
		public static final int afc_selector_button_ok_saveas = 2130837567;
		public static final int afc_selector_button_sort_as = 2130837568;
		public static final int afc_selector_button_sort_de = 2130837569;
		public static final int all = 2130837570;
		
		public static final int all_back = 2130837571;
		public static final int allcomment_btn_bg = 2130837572;
		public static final int ambilwarna_arrow_down = 2130837573;
		public static final int ambilwarna_arrow_right = 2130837574;
		public static final int ambilwarna_cursor = 2130837575;
		public static final int ambilwarna_hue = 2130837576;
		public static final int ambilwarna_target = 2130837577;
		public static final int arrow = 2130837578;
		
		public static final int arrowleft = 2130837579;
		public static final int arrowleft_disabled = 2130837580;
		public static final int arrowleft_enabled = 2130837581;
		public static final int arrowright = 2130837582;
		public static final int arrowright_disabled = 2130837583;
		public static final int arrowright_enabled = 2130837584;
		public static final int arrows = 2130837585;
		public static final int arrowup = 2130837586;
		public static final int arrowup_disabled = 2130837587;
		public static final int arrowup_enabled = 2130837588;
		public static final int audio_pause01 = 2130837589;
		public static final int audio_pause02 = 2130837590;
		public static final int audio_pause_selector = 2130837591;
		public static final int audio_play = 2130837592;
		
		public static final int audio_play_new = 2130837593;
		public static final int audio_play_selector = 2130837594;
		public static final int audio_stop = 2130837595;
		public static final int audio_stop_new = 2130837596;
		
		public static final int auth_follow_cb_chd = 2130837597;
		public static final int auth_follow_cb_unc = 2130837598;
		public static final int auth_title_back = 2130837599;
		public static final int b_c = 2130837600;
		
		public static final int b_d = 2130837601;
		public static final int b_s = 2130837602;
		
		public static final int b_y = 2130837603;
		public static final int back = 2130837604;
		public static final int back_normal = 2130837605;
		
		public static final int back_read_btn = 2130837606;
		public static final int back_select = 2130837607;
		public static final int background = 2130837608;
		public static final int background_kitkat_black = 2130837609;
		public static final int background_kitkat_blue = 2130837610;
		
		public static final int background_kitkat_gray = 2130837611;
		public static final int background_kitkat_green = 2130837612;
		public static final int background_kitkat_orange = 2130837613;
		public static final int background_kitkat_purple = 2130837614;
		public static final int background_kitkat_red = 2130837615;
		public static final int background_kitkat_white = 2130837616;
		public static final int background_standard_black = 2130837617;
		public static final int background_standard_blue = 2130837618;
		public static final int background_standard_gray = 2130837619;
		public static final int background_standard_green = 2130837620;
		public static final int background_standard_orange = 2130837621;
		public static final int background_standard_purple = 2130837622;
		public static final int background_standard_red = 2130837623;
		public static final int background_standard_white = 2130837624;
		public static final int backup = 2130837625;
		public static final int bg_menu_bottom = 2130837626;
		public static final int bg_menu_bottom_bg = 2130837627;
		public static final int bg_menu_top = 2130837628;
		public static final int bg_tab_toc = 2130837629;
		public static final int big_ratingbar = 2130837630;
		public static final int big_ratingbar_show = 2130837631;
		public static final int bindmobileicon1 = 2130837632;
		public static final int bindmobileicon2 = 2130837633;
		public static final int bindmobileicon3 = 2130837634;
		public static final int black = 2130838603;
		public static final int black_line = 2130837635;
		public static final int blackcorner = 2130837636;
		public static final int blue = 2130838604;
		public static final int blue_point = 2130837637;
		public static final int book = 2130837638;
		public static final int book_item_gray_bg = 2130837639;
		public static final int book_item_white_bg = 2130837640;
		public static final int book_shopping_bottom_bg = 2130837641;
		public static final int book_shopping_bottom_bg1 = 2130837642;
		public static final int book_shopping_pay_btn_bg = 2130837643;
		public static final int bookdetail_downloading = 2130837644;
		public static final int bookdetail_free_downloading = 2130837645;
		public static final int bookdetail_no_network = 2130837646;
		public static final int bookdetail_open_all_comments_normal = 2130837647;
		public static final int bookdetail_open_all_comments_pressed = 2130837648;
		public static final int bookmark = 2130837649;
		
		public static final int bookmark_exist = 2130837650;
		public static final int bookmark_normal = 2130837651;
		public static final int bookmark_tab = 2130837652;
		public static final int bookmark_tab_normal = 2130837653;
		public static final int bookmark_tab_select = 2130837654;
		public static final int bookmarks_bg = 2130837655;
		public static final int bookmcheck = 2130837656;
		public static final int bookshare_item_bg = 2130837657;
		public static final int bookshelf = 2130837658;
		public static final int bookshelf_checked = 2130837659;
		public static final int bookshelf_gray_bg = 2130837660;
		public static final int bookshelf_logo_text = 2130837661;
		public static final int bookshelf_logo_text_jinan = 2130837662;
		
		public static final int bookshelf_menu_bg = 2130837663;
		public static final int bookshelf_n = 2130837664;
		public static final int bookshelf_normal = 2130837665;
		public static final int bookshelf_normal_pdf = 2130837666;
		public static final int bookshelf_pdf = 2130837667;
		public static final int bookshelf_pop_bg = 2130837668;
		
		public static final int bookshelf_red_bg = 2130837669;
		public static final int bookshelf_red_circle_bg = 2130837670;
		public static final int bookshelf_red_go_bg = 2130837671;
		public static final int bookshelf_s = 2130837672;
		public static final int bookshelf_see_bg = 2130837673;
		public static final int bookshelf_see_grid = 2130837674;
		public static final int bookshelf_see_grid_checked = 2130837675;
		public static final int bookshelf_see_list = 2130837676;
		
		public static final int bookshelf_see_list_checked = 2130837677;
		public static final int bookshelf_select_pdf = 2130837678;
		
		public static final int bookstore_checked = 2130837679;
		public static final int bookstore_normal = 2130837680;
		public static final int bookwatched = 2130837681;
		public static final int bronze_yellow = 2130837682;
		public static final int bronze_yellow_n = 2130837683;
		public static final int bronze_yellow_s = 2130837684;
		public static final int bt_buybg = 2130837685;
		
		public static final int bt_buybg2 = 2130837686;
		public static final int bt_corner = 2130837687;
		public static final int bt_left = 2130837688;
		public static final int bt_top = 2130837689;
		public static final int btn_back_nor = 2130837690;
		public static final int btn_bg = 2130837691;
		public static final int btn_bg_normal = 2130837692;
		public static final int btn_bg_select = 2130837693;
		
	}

}
