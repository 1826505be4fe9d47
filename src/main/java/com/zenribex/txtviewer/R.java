package com.zenribex.txtviewer;

public final class R {
    public static final class anim {
        public static final int dialog_enter = 2130771987;
        public static final int dialog_exit = 2130771988;
        public static final int dialog_top_enter = 2130771989;
        public static final int dialog_top_exit = 2130771990;
        public static final int in_from_right = 2130771997;
        public static final int menuhide = 2130771999;
        public static final int menushow = 2130772000;
        public static final int out_to_left = 2130772005;
    }

    public static final class attr {
        public static final int bar_color = 2130968628;
        public static final int bar_highlight_color = 2130968629;
        public static final int border_color = 2130968637;
        public static final int border_width = 2130968638;
        public static final int corner_radius = 2130968705;
        public static final int data_type = 2130968771;
        public static final int fix_gap = 2130968830;
        public static final int gap = 2130968836;
        public static final int left_thumb_color = 2130968960;
        public static final int left_thumb_color_pressed = 2130968961;
        public static final int left_thumb_image = 2130968962;
        public static final int left_thumb_image_pressed = 2130968963;
        public static final int max_start_value = 2130968986;
        public static final int max_value = 2130968987;
        public static final int min_start_value = 2130968990;
        public static final int min_value = 2130968991;
        public static final int position = 2130969048;
        public static final int right_thumb_color = 2130969089;
        public static final int right_thumb_color_pressed = 2130969090;
        public static final int right_thumb_image = 2130969091;
        public static final int right_thumb_image_pressed = 2130969092;
        public static final int steps = 2130969141;
        public static final int thumb_diameter = 2130969186;
    }

    public static final class color {
        public static final int background_color = 2131099693;
        public static final int black = 2131099698;
        public static final int colorAccent = 2131099720;
        public static final int colorPrimary = 2131099721;
        public static final int colorPrimaryDark = 2131099722;
        public static final int colorYellow = 2131099723;
        public static final int dark_gray = 2131099740;
        public static final int dark_red = 2131099741;
        public static final int divider = 2131099759;
        public static final int full_transparent = 2131099930;
        public static final int gray = 2131099931;
        public static final int green = 2131099932;
        public static final int halfColorPrimary = 2131099935;
        public static final int half_transparent = 2131099936;
        public static final int light_gray = 2131099991;
        public static final int light_yellow = 2131099992;
        public static final int lineColor = 2131099993;
        public static final int list_item_divider = 2131099994;
        public static final int menu_background = 2131100008;
        public static final int myAccentColor = 2131100009;
        public static final int myDrawerBackground = 2131100010;
        public static final int myNavigationColor = 2131100011;
        public static final int myNavigationColorWhite = 2131100012;
        public static final int myPrimaryColor = 2131100013;
        public static final int myPrimaryDarkColor = 2131100014;
        public static final int mySearchToggleColor = 2131100015;
        public static final int myTextPrimaryColor = 2131100016;
        public static final int myWindowBackground = 2131100017;
        public static final int orange = 2131100021;
        public static final int read_background = 2131100041;
        public static final int read_background_paperYellow = 2131100042;
        public static final int read_bg_1 = 2131100043;
        public static final int read_bg_2 = 2131100044;
        public static final int read_bg_3 = 2131100045;
        public static final int read_bg_4 = 2131100046;
        public static final int read_bg_default = 2131100047;
        public static final int read_dialog_bg = 2131100048;
        public static final int read_dialog_button_select = 2131100049;
        public static final int read_font_1 = 2131100050;
        public static final int read_font_2 = 2131100051;
        public static final int read_font_3 = 2131100052;
        public static final int read_font_4 = 2131100053;
        public static final int read_font_default = 2131100054;
        public static final int read_textColor = 2131100055;
        public static final int reader_default_bg_black = 2131100056;
        public static final int reader_default_bg_toolbar = 2131100057;
        public static final int reader_default_bg_yellow = 2131100058;
        public static final int reader_default_text_dark = 2131100059;
        public static final int reader_default_text_light = 2131100060;
        public static final int red = 2131100062;
        public static final int shelf_background = 2131100070;
        public static final int shelf_myNavigationColor = 2131100071;
        public static final int silver = 2131100072;
        public static final int skyblue = 2131100073;
        public static final int text_color = 2131100087;
        public static final int text_color_pressed = 2131100089;
        public static final int text_title_color = 2131100090;
        public static final int toolpop_background = 2131100092;
        public static final int transparent = 2131100093;
        public static final int white = 2131100105;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int app_bar_height = 2131165273;
        public static final int bubble_thumb_height = 2131165279;
        public static final int bubble_thumb_width = 2131165280;
        public static final int fab_margin = 2131165321;
        public static final int nav_header_height = 2131165554;
        public static final int nav_header_vertical_spacing = 2131165555;
        public static final int readingMarginHeight = 2131165580;
        public static final int readingMarginWidth = 2131165581;
        public static final int reading_board_battery_border_width = 2131165582;
        public static final int reading_default_text_size = 2131165583;
        public static final int reading_line_spacing = 2131165584;
        public static final int reading_loading_text_size = 2131165585;
        public static final int reading_max_text_size = 2131165586;
        public static final int reading_min_text_size = 2131165587;
        public static final int reading_paragraph_spacing = 2131165588;
        public static final int reading_status_margin_bottom = 2131165589;
        public static final int setting_height = 2131165591;
        public static final int thumb_height = 2131165602;
        public static final int thumb_width = 2131165603;
    }

    public static final class drawable {
        public static final int bookshelf_dock = 2131230840;
        public static final int bookshelf_header_bg = 2131230841;
        public static final int bookshelf_header_bg_shelf = 2131230842;
        public static final int bookshelf_layer_center = 2131230843;
        public static final int button_bg = 2131230847;
        public static final int button_select_bg = 2131230848;
        public static final int dayornight = 2131230869;
        public static final int directory = 2131230879;
        public static final int dm_txt_back_bg_selector = 2131230884;
        public static final int dm_txt_viewer_bg = 2131230885;
        public static final int dm_txt_viewer_bg_hover = 2131230886;
        public static final int ic_launcher = 2131230919;
        public static final int pagemode = 2131231175;
        public static final int paper = 2131231176;
        public static final int paper1 = 2131231177;
        public static final int return_button = 2131231204;
        public static final int setting = 2131231230;
    }

    public static final class id {
        public static final int _byte = 2131361809;
        public static final int _double = 2131361810;
        public static final int _float = 2131361811;
        public static final int _integer = 2131361812;
        public static final int _long = 2131361813;
        public static final int _short = 2131361814;
        public static final int appbar = 2131361847;
        public static final int book_pop = 2131361875;
        public static final int bookpage = 2131361876;
        public static final int bookpop_bottom = 2131361877;
        public static final int btn_light = 2131361903;
        public static final int btn_listener_book = 2131361904;
        public static final int btn_return = 2131361917;
        public static final int iv_bg_1 = 2131362161;
        public static final int iv_bg_2 = 2131362162;
        public static final int iv_bg_3 = 2131362163;
        public static final int iv_bg_4 = 2131362164;
        public static final int iv_bg_default = 2131362165;
        public static final int left = 2131362294;
        public static final int linearLayout = 2131362301;
        public static final int right = 2131362422;
        public static final int rl_bottom = 2131362431;
        public static final int rl_progress = 2131362451;
        public static final int sb_brightness = 2131362476;
        public static final int sb_progress = 2131362478;
        public static final int toolbar = 2131362585;
        public static final int tv_add = 2131362598;
        public static final int tv_bright = 2131362604;
        public static final int tv_bysong = 2131362605;
        public static final int tv_cover = 2131362612;
        public static final int tv_dark = 2131362613;
        public static final int tv_dayornight = 2131362614;
        public static final int tv_default = 2131362615;
        public static final int tv_fzkatong = 2131362622;
        public static final int tv_fzxinghei = 2131362623;
        public static final int tv_next = 2131362635;
        public static final int tv_none = 2131362637;
        public static final int tv_pagemode = 2131362639;
        public static final int tv_pre = 2131362640;
        public static final int tv_progress = 2131362641;
        public static final int tv_qihei = 2131362642;
        public static final int tv_setting = 2131362646;
        public static final int tv_simulation = 2131362649;
        public static final int tv_size = 2131362650;
        public static final int tv_size_default = 2131362651;
        public static final int tv_slide = 2131362652;
        public static final int tv_subtract = 2131362655;
        public static final int tv_xitong = 2131362664;
    }

    public static final class layout {
        public static final int activity_main = 2131492895;
        public static final int activity_read = 2131492898;
        public static final int dialog_pagemode = 2131492928;
        public static final int dialog_read_setting_top = 2131492933;
        public static final int dialog_setting = 2131492934;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
    }

    public static final class string {
        public static final int DM_txt_viewer_first_page = 2131690499;
        public static final int DM_txt_viewer_last_page = 2131690500;
        public static final int DM_txt_viewer_loading = 2131690501;
        public static final int DM_txt_viewer_open_fail = 2131690502;
        public static final int app_name = 2131690537;
        public static final int bookpop_card = 2131690540;
        public static final int bookpop_light = 2131690541;
        public static final int bookpop_send = 2131690542;
        public static final int bookpop_size = 2131690543;
        public static final int font_bysong = 2131690563;
        public static final int font_default = 2131690564;
        public static final int font_fzkatong = 2131690565;
        public static final int font_fzxinghei = 2131690566;
        public static final int font_qihei = 2131690567;
        public static final int font_wawa = 2131690568;
        public static final int font_xinshou = 2131690569;
        public static final int page_mode_cover = 2131690628;
        public static final int page_mode_none = 2131690629;
        public static final int page_mode_simulation = 2131690630;
        public static final int page_mode_slide = 2131690631;
        public static final int read_setting_day = 2131690633;
        public static final int read_setting_directory = 2131690634;
        public static final int read_setting_next = 2131690635;
        public static final int read_setting_night = 2131690636;
        public static final int read_setting_pagemode = 2131690637;
        public static final int read_setting_pre = 2131690638;
        public static final int read_setting_set = 2131690639;
        public static final int setting_add = 2131690643;
        public static final int setting_bright = 2131690644;
        public static final int setting_dark = 2131690645;
        public static final int setting_default = 2131690646;
        public static final int setting_subtract = 2131690647;
        public static final int setting_system = 2131690648;
    }

    public static final class style {
        public static final int AppTheme = 2131755014;
        public static final int dialog_animation = 2131755524;
        public static final int popwin_anim_style = 2131755527;
        public static final int setting_dialog = 2131755528;
        public static final int setting_dialog_button = 2131755529;
        public static final int setting_dialog_iv = 2131755530;
        public static final int textToolbarContent = 2131755531;
        public static final int textToolbarTitle = 2131755532;
        public static final int text_style = 2131755533;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {2130968637, 2130968638, 2130968669, 2130968670, 2130968671, 2130968672};
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_civ_border_color = 2;
        public static final int CircleImageView_civ_border_overlay = 3;
        public static final int CircleImageView_civ_border_width = 4;
        public static final int CircleImageView_civ_fill_color = 5;
        public static final int[] CrystalRangeSeekbar = {2130968628, 2130968629, 2130968705, 2130968771, 2130968830, 2130968836,
                2130968960, 2130968961, 2130968962, 2130968963, 2130968986, 2130968987, 2130968990, 2130968991,
                2130969048, 2130969089, 2130969090, 2130969091, 2130969092, 2130969141, 2130969186};
        public static final int CrystalRangeSeekbar_bar_color = 0;
        public static final int CrystalRangeSeekbar_bar_highlight_color = 1;
        public static final int CrystalRangeSeekbar_corner_radius = 2;
        public static final int CrystalRangeSeekbar_data_type = 3;
        public static final int CrystalRangeSeekbar_fix_gap = 4;
        public static final int CrystalRangeSeekbar_gap = 5;
        public static final int CrystalRangeSeekbar_left_thumb_color = 6;
        public static final int CrystalRangeSeekbar_left_thumb_color_pressed = 7;
        public static final int CrystalRangeSeekbar_left_thumb_image = 8;
        public static final int CrystalRangeSeekbar_left_thumb_image_pressed = 9;
        public static final int CrystalRangeSeekbar_max_start_value = 10;
        public static final int CrystalRangeSeekbar_max_value = 11;
        public static final int CrystalRangeSeekbar_min_start_value = 12;
        public static final int CrystalRangeSeekbar_min_value = 13;
        public static final int CrystalRangeSeekbar_position = 14;
        public static final int CrystalRangeSeekbar_right_thumb_color = 15;
        public static final int CrystalRangeSeekbar_right_thumb_color_pressed = 16;
        public static final int CrystalRangeSeekbar_right_thumb_image = 17;
        public static final int CrystalRangeSeekbar_right_thumb_image_pressed = 18;
        public static final int CrystalRangeSeekbar_steps = 19;
        public static final int CrystalRangeSeekbar_thumb_diameter = 20;
    }
}
