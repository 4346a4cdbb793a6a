package com.mj.tv.alisdklibrary;

public final class R {
    private R() {}

    public static final class style {
        public static final int ASBaseTheme = 2131755008;
        public static final int Theme_Global_background = 2131755312;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131689548;
        public static final int qr_pay_hint = 2131689780;
        public static final int qr_pay_hint_success = 2131689781;

        private string() {}
    }

    public static final class mipmap {
        public static final int pay_result_fail = 2131558400;
        public static final int pay_result_ok = 2131558401;
        public static final int qr_pay_background = 2131558402;

        private mipmap() {}
    }

    public static final class layout {
        public static final int activity_pay_result = 2131427382;
        public static final int activity_qr_pay = 2131427388;

        private layout() {}
    }

    public static final class id {
        public static final int qr_pay_image = 2131296776;
        public static final int qr_pay_order_no = 2131296777;
        public static final int qr_pay_price = 2131296778;
        public static final int qr_pay_result = 2131296779;
        public static final int tv_qr_pay_hint = 2131296936;

        private id() {}
    }

    public static final class drawable {
        public static final int qr_pay_circual_background = 2131165548;

        private drawable() {}
    }

    public static final class dimen {
        public static final int pay_result_image_height = 2131101918;
        public static final int pay_result_image_width = 2131101919;
        public static final int qr_image_background_height = 2131101923;
        public static final int qr_image_background_margin_top = 2131101924;
        public static final int qr_image_background_width = 2131101925;
        public static final int qr_image_height = 2131101926;
        public static final int qr_image_margin_top = 2131101927;
        public static final int qr_image_width = 2131101928;
        public static final int qr_pay_hint_text_size = 2131101929;
        public static final int qr_pay_order_hint_margin_top = 2131101930;
        public static final int qr_pay_order_no_margin_top = 2131101931;
        public static final int qr_pay_order_no_text_size = 2131101932;
        public static final int qr_pay_price_margin_top = 2131101933;
        public static final int qr_pay_price_text_size = 2131101934;

        private dimen() {}
    }

    public static final class color {
        public static final int global_background = 2131034464;
        public static final int global_black = 2131034465;
        public static final int qr_pay_cyan = 2131034607;
        public static final int qr_pay_grey = 2131034608;
        public static final int qr_pay_yellow = 2131034609;

        private color() {}
    }
}
