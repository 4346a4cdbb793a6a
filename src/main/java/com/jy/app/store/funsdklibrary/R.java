package com.jy.app.store.funsdklibrary;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131689548;

        public static final int label_register = 2131689634;
        public static final int label_login = 2131689630;
        public static final int label_login_subtitle = 2131689631;
        public static final int label_login_subtitle_fun = 2131689632;
        public static final int login_option_visitor = 2131689686;
        public static final int label_set_password = 2131689635;

        public static final int hint_input_password = 2131689616;
        public static final int hint_set_password = 2131689620;
        public static final int tips_password_length = 2131689802;
        public static final int tips_phone_bounded = 2131689803;
        public static final int tips_phone_invalid = 2131689804;
        public static final int tips_phone_registered = 2131689805;
        public static final int tips_phone_unregistered = 2131689806;

        public static final int toast_invalid_login_phone = 2131689808;
        public static final int toast_invalid_network = 2131689809;
        public static final int toast_invalid_register_code = 2131689810;
        public static final int toast_invalid_register_pwd = 2131689811;
        public static final int toast_load_failed = 2131689812;
        public static final int toast_login_failed = 2131689813;
        public static final int toast_login_success = 2131689816;
        public static final int toast_password_different = 2131689817;
        public static final int toast_register_failed = 2131689820;
        public static final int toast_register_failed_code_err = 2131689821;
        public static final int toast_register_failed_registered = 2131689822;
        public static final int toast_reset_password_failed = 2131689823;
        public static final int toast_reset_password_failed_code_err = 2131689824;
        public static final int toast_reset_password_failed_unregister = 2131689825;
        public static final int toast_reset_password_success = 2131689826;
        public static final int cancel = 2131689566;
        public static final int exit = 2131689601;
        public static final int help_tel = 2131689613;
        public static final int checknet = 2131689567;
        public static final int connecttimeout = 2131689572;
        public static final int content_pay_comfirm_exitdlg = 2131689573;
        public static final int reloaddata = 2131689786;
        public static final int choose_text = 2131689568;
        public static final int login_option_fun = 2131689685;
        public static final int help_tel_fun = 2131689614;
        public static final int toast_login_failed_unregister = 2131689815;
        public static final int toast_pay_failed = 2131689818;
        public static final int toast_pay_success = 2131689819;
        public static final int toast_login_failed_incorrect_pwd = 2131689814;
        public static final int label_pwd_forget = 2131689633;
        public static final int label_bound = 2131689625;
        public static final int label_account_login = 2131689623;
        public static final int label_account_register = 2131689624;
        public static final int label_account_bound = 2131689622;
        public static final int label_find_pwd = 2131689626;
        public static final int label_get_verifycode = 2131689627;
        public static final int label_get_verifycode_again_timer = 2131689629;
        public static final int label_get_verifycode_again_final = 2131689628;
        public static final int pay_agreement_title = 2131689713;
        public static final int hint_login_input_username = 2131689617;
        public static final int hint_register_input_username = 2131689619;
        public static final int pay_real_money = 2131689715;
        public static final int settings_account_buy_media_money_type = 2131689795;
        public static final int push_text = 2131689779;
        public static final int phone_bound_title2 = 2131689734;
        public static final int phone_bound_title1 = 2131689733;
        public static final int phone_bound_content = 2131689732;
        public static final int phone_bound_btn2 = 2131689731;
        public static final int phone_bound_btn1 = 2131689730;
        public static final int hint_input_funcode = 2131689615;
        public static final int hint_piccode_input = 2131689618;
    }

    public static final class id {
        private id() {}

        public static final int progressBar = 2131296770;

        public static final int reload = 2131296793;
        public static final int pwd_tips = 2131296774;
        public static final int edittext_username = 2131296467;
        public static final int dial_delete = 2131296436;
        public static final int login = 2131296681;
        public static final int edittext_password = 2131296466;
        public static final int register = 2131296791;
        public static final int setting_title = 2131296835;
        public static final int checknet = 2131296411;
        public static final int action_decript = 2131296293;

        public static final int dialog_content = 2131296442;
        public static final int dialog_btn_confirm2 = 2131296441;
        public static final int dialog_btn_confirm1 = 2131296440;
        public static final int dialog_btn_confirm = 2131296439;
        public static final int dialog_btn_cancel = 2131296438;
        public static final int pay_qrcode = 2131296727;
        public static final int real_money = 2131296788;
        public static final int pay_price_layout = 2131296726;

        public static final int no_data_title = 2131296705;
        public static final int no_data_icon = 2131296704;
        public static final int pay_text = 2131296728;
        public static final int pwd_forget = 2131296773;

        public static final int agreement_title = 2131296328;
        public static final int agreement_text = 2131296327;
        public static final int button_1 = 2131296389;
        public static final int button_2 = 2131296390;
        public static final int edittext_1 = 2131296463;
        public static final int edittext_1_tips = 2131296464;
        public static final int edittext_2 = 2131296465;

        public static final int dial_container = 2131296435;

        public static final int setting_subtitle = 2131296834;
        public static final int stub = 2131296852;
        public static final int tab_icon = 2131296863;
        public static final int tab_layout = 2131296864;
        public static final int tab_title = 2131296865;
        public static final int content_input = 2131296427;
        public static final int pay_menu_tip = 2131296725;

        public static final int pay_tip_suffix = 2131296730;
        public static final int pay_tip_prefix = 2131296729;
        public static final int pay_tip_tel = 2131296731;
        public static final int pay_image = 2131296723;

        public static final int indicator = 2131296577;

        public static final int base_fragment_container = 2131296364;
        public static final int base_container = 2131296363;
        public static final int title = 2131296878;
        public static final int dialog_view = 2131296448;
        public static final int digital_0 = 2131296449;
        public static final int digital_1 = 2131296450;
        public static final int digital_2 = 2131296451;
        public static final int digital_3 = 2131296452;
        public static final int digital_4 = 2131296453;
        public static final int digital_5 = 2131296454;
        public static final int digital_6 = 2131296455;
        public static final int digital_7 = 2131296456;
        public static final int digital_8 = 2131296457;
        public static final int digital_9 = 2131296458;
        public static final int dialog_layout = 2131296443;
        public static final int dialog_title = 2131296445;
        public static final int dialog_title1 = 2131296446;
        public static final int dialog_title2 = 2131296447;
    }

    public static final class dimen {
        private dimen() {}

        public static final int dimen_4px = 2131100610;
        public static final int detail_info_view_height = 2131099835;
        public static final int detail_info_textview_width = 2131099834;
        public static final int editbox_width = 2131100931;
        public static final int login_btn_width = 2131101895;
        public static final int edittext_unfocus_padding = 2131100932;
        public static final int del_btn_width = 2131099832;
        public static final int verifycode_btn_width = 2131102014;
        public static final int editbox_height = 2131100930;
        public static final int bigbtn_unfocus_padding = 2131099794;
        public static final int small_btn_width = 2131101963;

        public static final int detail_info_textview_height = 2131099833;

        public static final int bigbtn_focus_padding = 2131099793;
        public static final int small_btn_height = 2131101962;
        public static final int big_btn_height = 2131099792;
        public static final int dialog_text_margin = 2131099845;
        public static final int dialog_button_height = 2131099839;
        public static final int dialog_button_width = 2131099841;
        public static final int dialog_button_focus_width = 2131099838;
        public static final int dialog_height3 = 2131099843;
        public static final int dialog_width = 2131099846;
        public static final int activity_vertical_margin = 2131099723;
        public static final int activity_horizontal_margin = 2131099722;
        public static final int settings_title_margintop = 2131101961;

        public static final int settings_title_marginbottom = 2131101960;
        public static final int output_listview_width = 2131101917;
        public static final int output_listview_height = 2131101916;
        public static final int edittext_unfocus_radius = 2131100933;
        public static final int edittext_unfocus_width = 2131100934;
        public static final int detail_info_view_width = 2131099836;
        public static final int dialog_text_linespace = 2131099844;
        public static final int dialog_button_radius = 2131099840;
        public static final int dialog_bg_radius = 2131099837;
        public static final int dialog_height2 = 2131099842;
        public static final int common_24px_text_size = 2131099804;
        public static final int common_28px_text_size = 2131099805;
        public static final int common_30px_text_size = 2131099806;
        public static final int common_32px_text_size = 2131099807;
        public static final int common_36px_text_size = 2131099808;
        public static final int common_38px_text_size = 2131099809;
        public static final int common_42px_text_size = 2131099810;
        public static final int common_44px_text_size = 2131099811;
        public static final int common_48px_text_size = 2131099812;
        public static final int common_54px_text_size = 2131099813;
        public static final int common_62px_text_size = 2131099814;
        public static final int common_64px_text_size = 2131099815;
        public static final int common_68px_text_size = 2131099816;
        public static final int dimen_012px = 2131099852;
        public static final int dimen_05px = 2131099871;
        public static final int dimen_100px = 2131099887;
        public static final int dimen_10px = 2131099923;
        public static final int dimen_148px = 2131100034;
        public static final int dimen_156px = 2131100056;
        public static final int dimen_15px = 2131100064;
        public static final int dimen_16px = 2131100089;
        public static final int dimen_200px = 2131100158;
        public static final int dimen_204px = 2131100163;
        public static final int dimen_20px = 2131100173;
        public static final int dimen_240px = 2131100233;
        public static final int dimen_24px = 2131100253;
        public static final int dimen_26px = 2131100297;
        public static final int dimen_286px = 2131100324;
        public static final int dimen_28px = 2131100331;
        public static final int dimen_2px = 2131100349;
        public static final int dimen_300px = 2131100351;
        public static final int dimen_30px = 2131100365;
        public static final int dimen_32px = 2131100395;
        public static final int dimen_336px = 2131100406;
        public static final int dimen_36px = 2131100463;
        public static final int dimen_40px = 2131100512;
        public static final int dimen_43px = 2131100544;
        public static final int dimen_44px = 2131100554;
        public static final int dimen_46px = 2131100574;
        public static final int dimen_48px = 2131100595;
        public static final int dimen_500px = 2131100612;
        public static final int dimen_566px = 2131100665;
        public static final int dimen_60px = 2131100699;
        public static final int dimen_68px = 2131100754;
        public static final int dimen_6px = 2131100766;
        public static final int dimen_75px = 2131100802;
        public static final int dimen_80px = 2131100829;
        public static final int dimen_88px = 2131100861;
        public static final int dimen_8px = 2131100872;
        public static final int dimen_90px = 2131100878;
        public static final int dimen_96px = 2131100904;
        public static final int login_entry_btn1_marginBottom = 2131101896;
        public static final int login_entry_height = 2131101897;
        public static final int login_entry_marginBottom = 2131101898;
    }

    public static final class color {
        private color() {}

        public static final int dialog_bg = 2131034441;
        public static final int dialog_btn_focus = 2131034442;
        public static final int dialog_shadow = 2131034444;
        public static final int dialog_btn_solid = 2131034443;
        public static final int dialog_title_icon_color = 2131034445;
        public static final int edit_bg_focused = 2131034450;
        public static final int edit_bg_solid = 2131034451;
        public static final int edit_bg_unfocused = 2131034452;
        public static final int edit_hint_color = 2131034453;
        public static final int edit_text_focused = 2131034454;
        public static final int edit_text_unfocused = 2131034455;
        public static final int black_90 = 2131034176;
        public static final int black_40 = 2131034175;
        public static final int common_text_color = 2131034433;
        public static final int activity_bg = 2131034152;
        public static final int big_btn_solid = 2131034173;
        public static final int btn_frame_color = 2131034188;
        public static final int common_unselected_text_color = 2131034434;
        public static final int confirm_btn_solid = 2131034435;
        public static final int empty_data_btn_text_color = 2131034456;
        public static final int episode_definition_word = 2131034457;
        public static final int input_source_disabled_color = 2131034489;
        public static final int input_source_enabled_color = 2131034490;
        public static final int input_source_state_color = 2131034491;
        public static final int item_productinfo_text_color_20 = 2131034493;
        public static final int item_productinfo_text_color_60 = 2131034494;
        public static final int item_subtitle_text_color = 2131034495;
        public static final int item_text_color_20 = 2131034496;
        public static final int item_text_color_40 = 2131034497;
        public static final int item_text_color_80 = 2131034498;
        public static final int pair_num_bg_color = 2131034567;
        public static final int system_info_bg = 2131034637;
        public static final int textcolor_cur_actived = 2131034655;
        public static final int textcolor_f1_100 = 2131034656;
        public static final int textcolor_f1_40 = 2131034657;
        public static final int textcolor_white_10 = 2131034658;
        public static final int textcolor_white_100 = 2131034659;
        public static final int textcolor_white_15 = 2131034660;
        public static final int textcolor_white_20 = 2131034661;
        public static final int textcolor_white_30 = 2131034662;
        public static final int textcolor_white_40 = 2131034663;
        public static final int textcolor_white_5 = 2131034664;
        public static final int textcolor_white_60 = 2131034665;
        public static final int textcolor_white_8 = 2131034666;
        public static final int textcolor_white_80 = 2131034667;
        public static final int tips_registerd_color = 2131034670;
        public static final int transparent = 2131034683;
        public static final int wifi_add_btn_bg = 2131034699;
        public static final int wifi_add_dialog_bg = 2131034700;
        public static final int wifi_add_item_indicator = 2131034701;
        public static final int wifi_item_connected_text_color = 2131034702;
    }

    public static final class drawable {
        private drawable() {}

        public static final int loading_dialog = 2131165485;

        public static final int selector_smallbtn_bg = 2131165571;
        public static final int selector_bigbtn_bg = 2131165564;
        public static final int selector_btn_color = 2131165565;
        public static final int selector_dialog_btn_bg = 2131165566;
        public static final int selector_editbox_bg = 2131165567;
        public static final int fun_dialog_bg = 2131165384;
        public static final int editbox_focused_bg = 2131165364;
        public static final int empty_data_btn_bg = 2131165365;
        public static final int empty_data_focus_btn = 2131165366;
        public static final int empty_data_unfocus_btn = 2131165367;
        public static final int ic_loading_buffer = 2131165417;
        public static final int ic_vistor = 2131165437;
        public static final int indicator_focus = 2131165445;
        public static final int left = 2131165480;
        public static final int login_entry_bg = 2131165486;
        public static final int no_data_icon = 2131165497;
        public static final int privilege = 2131165545;
        public static final int qrcode_ali_logo = 2131165549;
        public static final int qrcode_weixin_logo = 2131165550;
        public static final int right = 2131165557;
        public static final int selector_editbox_hint_textcolor = 2131165568;
        public static final int selector_editbox_textcolor = 2131165569;
        public static final int selector_number_bg = 2131165570;
        public static final int tv_fun_icon_menu = 2131165594;
        public static final int tv_tab_font_color = 2131165595;
    }
    public static final class raw {
        private raw() {}

        public static final int iconfont = 2131623936;
        public static final int payagreement = 2131623937;
    }

    public static final class style {
        private style() {}

        public static final int DialogButton = 2131755181;
        public static final int Dialog_Fullscreen = 2131755182;
        public static final int loading_dialog = 2131755401;
        public static final int AppBaseTheme = 2131755017;
        public static final int AppTheme = 2131755018;
        public static final int MenuDialog_Fullscreen = 2131755184;
    }

    public static final class layout {
        private layout() {}

        public static final int fragment_login = 2131427419;
        public static final int fragment_register = 2131427423;
        public static final int activity_base_fragment = 2131427365;

        public static final int dialog_phone_bound = 2131427407;
        public static final int fragment_phonebound = 2131427422;
        public static final int common_dialog2 = 2131427397;
        public static final int common_dialog3 = 2131427398;

        public static final int layout_phone_verifycode = 2131427456;
        public static final int pay_agreement = 2131427500;
        public static final int tv_tab_view_layout = 2131427532;
        public static final int pay_qrcode = 2131427502;
        public static final int layout_title = 2131427457;

        public static final int layout_loading_progress = 2131427455;
        public static final int no_data_layout = 2131427483;
        public static final int login_entry_dialog = 2131427480;
    }

    public static final class integer {
        private integer() {}

        public static final int tv_tab_icon = 2131361813;
        public static final int tv_tab_index = 2131361814;
        public static final int btn_tag_state = 2131361794;
    }

    public static final class styleable {
        private styleable() {}

        public static final int Indicator_innerTopPadding = 7;
        public static final int Indicator_innerBottomPadding = 1;
        public static final int Indicator_focus = 0;
        public static final int Indicator_textSize = 9;
        public static final int Indicator_innerMargin = 4;
        public static final int Indicator_innerIconTopPadding = 2;
        public static final int Indicator_innerMarginRightIcon = 5;
        public static final int[] Indicator = { 2130903228, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903466, 2130903480 };
        public static final int Indicator_innerRightPadding = 6;
        public static final int Indicator_tabBackgroud = 8;
        public static final int Indicator_innerLeftPadding = 3;
    }

    public static final class attr {
        private attr() {}

        public static final int textSize = 2130903480;
        public static final int focus = 2130903228;
        public static final int innerMarginRightIcon = 2130903321;
        public static final int innerTopPadding = 2130903323;
        public static final int innerMargin = 2130903320;
        public static final int innerRightPadding = 2130903322;
        public static final int innerLeftPadding = 2130903319;
        public static final int tabBackgroud = 2130903466;
        public static final int innerBottomPadding = 2130903317;
        public static final int innerIconTopPadding = 2130903318;
    }
}
