package sdk.payment.tv.store.app.jy.com.bestvsdklibrary;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int bestv_apppay_sdk_appdescription_title = 2131689552;
        public static final int bestv_apppay_sdk_appname_title = 2131689553;
        public static final int bestv_apppay_sdk_appnamount_title = 2131689554;
        public static final int bestv_apppay_sdk_exit_pay_cancel = 2131689555;
        public static final int bestv_apppay_sdk_exit_pay_confirm = 2131689556;
        public static final int bestv_apppay_sdk_exit_pay_message = 2131689557;
        public static final int bestv_apppay_sdk_exit_pay_title = 2131689558;
        public static final int bestv_apppay_sdk_scantext_title = 2131689559;
        public static final int bestv_apppay_sdk_scantext_title_desc = 2131689560;
        public static final int bestv_apppay_sdk_step_mobilescan = 2131689561;
        public static final int bestv_apppay_sdk_step_paysuccess = 2131689562;
        public static final int bestv_apppay_sdk_success_confirm = 2131689563;
        public static final int bestv_apppay_sdk_top_title = 2131689564;
        private string() {
        }
    }

    public static final class layout {
        public static final int bestv_apppay_sdk_layout = 2131427395;

        private layout() {
        }
    }

    public static final class id {
        public static final int app_name = 2131296334;
        public static final int app_name_value = 2131296335;
        public static final int apppay_amount = 2131296356;
        public static final int apppay_description = 2131296357;
        public static final int apppay_name = 2131296358;
        public static final int buy_content = 2131296391;
        public static final int buy_content_layout = 2131296392;
        public static final int buy_content_value = 2131296393;
        public static final int buy_price = 2131296394;
        public static final int buy_price_value = 2131296395;
        public static final int buyinfo_layout = 2131296396;
        public static final int left_layout = 2131296649;
        public static final int message_layout = 2131296696;
        public static final int ok_button = 2131296712;
        public static final int qrimage_layout = 2131296780;
        public static final int result_layout = 2131296796;
        public static final int right_layout = 2131296805;
        public static final int scan_image = 2131296817;
        public static final int scan_text = 2131296818;
        public static final int step_one = 2131296850;
        public static final int step_two = 2131296851;
        public static final int success_layout = 2131296858;
        public static final int success_text = 2131296859;
        private id() {
        }
    }

    public static final class drawable {
        public static final int bestv_apppay_sdk_alipay = 2131165284;
        public static final int bestv_apppay_sdk_arrow = 2131165285;
        public static final int bestv_apppay_sdk_bg = 2131165286;
        public static final int bestv_apppay_sdk_bg_big = 2131165287;
        public static final int bestv_apppay_sdk_bg_small = 2131165288;
        public static final int bestv_apppay_sdk_line = 2131165289;
        public static final int bestv_apppay_sdk_one_off = 2131165290;
        public static final int bestv_apppay_sdk_one_on = 2131165291;
        public static final int bestv_apppay_sdk_result_ok = 2131165292;
        public static final int bestv_apppay_sdk_scan_bg = 2131165293;
        public static final int bestv_apppay_sdk_two_off = 2131165294;
        public static final int bestv_apppay_sdk_two_on = 2131165295;
        public static final int bestv_apppay_sdk_weixin = 2131165296;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int bestv_apppay_sdk_appamount_marginBottom = 2131099724;
        public static final int bestv_apppay_sdk_appamount_marginTop = 2131099725;
        public static final int bestv_apppay_sdk_appamount_textSize = 2131099726;
        public static final int bestv_apppay_sdk_appdescription_marginTop = 2131099727;
        public static final int bestv_apppay_sdk_appdescription_textSize = 2131099728;
        public static final int bestv_apppay_sdk_appname_marginTop = 2131099729;
        public static final int bestv_apppay_sdk_appname_textSize = 2131099730;
        public static final int bestv_apppay_sdk_content_bg_height = 2131099731;
        public static final int bestv_apppay_sdk_content_bg_marginTop = 2131099732;
        public static final int bestv_apppay_sdk_content_bg_width = 2131099733;
        public static final int bestv_apppay_sdk_left_layout_height = 2131099734;
        public static final int bestv_apppay_sdk_left_layout_marginLeft = 2131099735;
        public static final int bestv_apppay_sdk_left_layout_marginTop = 2131099736;
        public static final int bestv_apppay_sdk_left_layout_width = 2131099737;
        public static final int bestv_apppay_sdk_message_arrow_height = 2131099738;
        public static final int bestv_apppay_sdk_message_arrow_marginLeft = 2131099739;
        public static final int bestv_apppay_sdk_message_arrow_width = 2131099740;
        public static final int bestv_apppay_sdk_message_icon_height = 2131099741;
        public static final int bestv_apppay_sdk_message_icon_marginTop = 2131099742;
        public static final int bestv_apppay_sdk_message_icon_margintLeft = 2131099743;
        public static final int bestv_apppay_sdk_message_icon_width = 2131099744;
        public static final int bestv_apppay_sdk_message_layout_marginLeft = 2131099745;
        public static final int bestv_apppay_sdk_message_layout_marginTop = 2131099746;
        public static final int bestv_apppay_sdk_message_layout_paddingLeft = 2131099747;
        public static final int bestv_apppay_sdk_message_layout_paddingRight = 2131099748;
        public static final int bestv_apppay_sdk_message_layout_width = 2131099749;
        public static final int bestv_apppay_sdk_message_scan_textSize = 2131099750;
        public static final int bestv_apppay_sdk_message_text_marginLeft = 2131099751;
        public static final int bestv_apppay_sdk_message_text_marginTop = 2131099752;
        public static final int bestv_apppay_sdk_message_text_textSize = 2131099753;
        public static final int bestv_apppay_sdk_result_appname_marginBottom = 2131099754;
        public static final int bestv_apppay_sdk_result_appname_marginTop = 2131099755;
        public static final int bestv_apppay_sdk_result_appname_textSize = 2131099756;
        public static final int bestv_apppay_sdk_result_appname_val_marginLeft = 2131099757;
        public static final int bestv_apppay_sdk_result_button_height = 2131099758;
        public static final int bestv_apppay_sdk_result_button_marginTop = 2131099759;
        public static final int bestv_apppay_sdk_result_button_padding = 2131099760;
        public static final int bestv_apppay_sdk_result_button_textSize = 2131099761;
        public static final int bestv_apppay_sdk_result_button_width = 2131099762;
        public static final int bestv_apppay_sdk_resultimage_height = 2131099763;
        public static final int bestv_apppay_sdk_resultimage_marginTop = 2131099764;
        public static final int bestv_apppay_sdk_resultimage_width = 2131099765;
        public static final int bestv_apppay_sdk_resulttext_marginBottom = 2131099766;
        public static final int bestv_apppay_sdk_resulttext_marginTop = 2131099767;
        public static final int bestv_apppay_sdk_resulttext_textSize = 2131099768;
        public static final int bestv_apppay_sdk_right_layout_height = 2131099769;
        public static final int bestv_apppay_sdk_right_layout_marginLeft = 2131099770;
        public static final int bestv_apppay_sdk_right_layout_marginTop = 2131099771;
        public static final int bestv_apppay_sdk_right_layout_width = 2131099772;
        public static final int bestv_apppay_sdk_scan_image_height = 2131099773;
        public static final int bestv_apppay_sdk_scan_image_width = 2131099774;
        public static final int bestv_apppay_sdk_step_icon_height = 2131099775;
        public static final int bestv_apppay_sdk_step_icon_width = 2131099776;
        public static final int bestv_apppay_sdk_step_line_height = 2131099777;
        public static final int bestv_apppay_sdk_step_line_marginLeft = 2131099778;
        public static final int bestv_apppay_sdk_step_line_marginTop = 2131099779;
        public static final int bestv_apppay_sdk_step_line_width = 2131099780;
        public static final int bestv_apppay_sdk_step_marginRight = 2131099781;
        public static final int bestv_apppay_sdk_step_paddingRight = 2131099782;
        public static final int bestv_apppay_sdk_step_paddingTop = 2131099783;
        public static final int bestv_apppay_sdk_step_textSize = 2131099784;
        public static final int bestv_apppay_sdk_step_text_margintTop = 2131099785;
        public static final int bestv_apppay_sdk_title_marginLeft = 2131099786;
        public static final int bestv_apppay_sdk_title_marginTop = 2131099787;
        public static final int bestv_apppay_sdk_title_textSize = 2131099788;
        public static final int bestv_apppay_sdk_top_bg_height = 2131099789;
        public static final int bestv_apppay_sdk_top_bg_width = 2131099790;
        public static final int bestv_bestv_apppay_sdk_sdk_top_bg_width = 2131099791;
        private dimen() {
        }
    }

    public static final class color {
        public static final int bestv_apppay_sdk_apppay_amount = 2131034163;
        public static final int bestv_apppay_sdk_apppay_btn_bg = 2131034164;
        public static final int bestv_apppay_sdk_f1p05 = 2131034165;
        public static final int bestv_apppay_sdk_f1p20 = 2131034166;
        public static final int bestv_apppay_sdk_f1p40 = 2131034167;
        public static final int bestv_apppay_sdk_f1p80 = 2131034168;
        public static final int bestv_apppay_sdk_ffp100 = 2131034169;
        private color() {
        }
    }
}
