package com.fenvabex.lbpromosdk;

public final class R {
    public static final class anim {
        public static final int lbpromo_dialog_ani_enter=0x7f040004;
        public static final int lbpromo_dialog_ani_exit=0x7f040005;
    }
    public static final class drawable {
        public static final int lbpromo_close=0x7f02002b;
        public static final int lbpromo_download=0x7f02002c;
        public static final int lbpromo_fly_ads=0x7f02002d;
    }
    public static final class id {
        public static final int lbpromo_bottom_layout=0x7f0c0038;
        public static final int lbpromo_close_button=0x7f0c0037;
        public static final int lbpromo_download_button=0x7f0c0039;
        public static final int lbpromo_floater_frame=0x7f0c0034;
        public static final int lbpromo_floater_img=0x7f0c0035;
        public static final int lbpromo_image=0x7f0c0036;
    }
    public static final class layout {
        public static final int lbpromo_floater_layout=0x7f03000f;
        public static final int lbpromo_interstitial_layout=0x7f030010;
    }
    public static final class string {
        public static final int lbpromo_appstore_name_4399=0x7f070011;
        public static final int lbpromo_appstore_name_default=0x7f070012;
        public static final int lbpromo_appstore_name_huawei=0x7f070013;
        public static final int lbpromo_appstore_name_mi=0x7f070014;
        public static final int lbpromo_appstore_name_oppo=0x7f070015;
        public static final int lbpromo_appstore_name_vivo=0x7f070016;
        public static final int lbpromo_floater_frame_desp=0x7f070045;
        public static final int lbpromo_floater_image_desp=0x7f070046;
        public static final int lbpromo_inter_intent_failed=0x7f070017;
        public static final int lbpromo_notifi_title=0x7f070018;
        public static final int lbpromo_notifi_title_suffix=0x7f070019;
    }
    public static final class style {
        public static final int lbpromo_dialog_style=0x7f0b0017;
        public static final int lbpromo_dialog_style_anim=0x7f0b0018;
    }
}
