package com.dalbelio.doodleeverything;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int big_arrow_anim = 2130771982;
        public static int big_arrow_anim_pixel = 2130771983;
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int load_bar = 2130771999;
        public static int loading_anim = 2130772000;
        public static int sand_glass_anim = 2130772003;
        public static int small_arrow_anim = 2130772004;
        public static int small_arrow_anim_pixel = 2130772005;
    }

    public static final class bool {
        private bool() {}

        public static int supportJoypad = 2131034123;
    }

    public static final class dimen {
        private dimen() {}

        public static int banner_bkg_height = 2131165308;
        public static int banner_height = 2131165309;
        public static int mrec_bkg_height = 2131165365;
        public static int mrec_height = 2131165366;
    }

    public static final class drawable {
        private drawable() {}

        public static int arrow_btn = 2131230941;
        public static int banner_bkg2 = 2131230942;
        public static int big_arrow = 2131230943;
        public static int big_arrow_pixel = 2131230944;
        public static int bkg_splash = 2131230945;
        public static int bkg_splash2 = 2131230946;
        public static int black = 2131230947;
        public static int close_btn = 2131230956;
        public static int ic_notification = 2131231001;
        public static int icon = 2131231006;
        public static int jb_logo = 2131231007;
        public static int mrec_bkg2 = 2131231172;
        public static int mrec_close_btn = 2131231173;
        public static int round_the_clock = 2131231188;
        public static int round_the_clock_pixel = 2131231189;
        public static int sandglass = 2131231190;
        public static int sandglass_pixel = 2131231191;
        public static int small_arrow = 2131231192;
        public static int small_arrow_pixel = 2131231193;
        public static int splash_animation = 2131231194;
    }

    public static final class id {
        private id() {}

        public static int LinearLayout01 = 2131361795;
        public static int RelativeLayout01 = 2131361797;
        public static int SelectADS = 2131361800;
        public static int animation_list_splash = 2131361907;
        public static int bannerBkg = 2131361931;
        public static int bannerBkgImg = 2131361932;
        public static int banner_placeholder = 2131361937;
        public static int banner_placeholderTest = 2131361938;
        public static int btn_yes = 2131361948;
        public static int closeBannerBtn = 2131361965;
        public static int closeBannerImg = 2131361966;
        public static int closeMrecBtn = 2131361967;
        public static int closeMrecImg = 2131361968;
        public static int getPoint = 2131362013;
        public static int hideBanner = 2131362015;
        public static int imageJBLogo = 2131362023;
        public static int logo = 2131362043;
        public static int messagetext = 2131362233;
        public static int mrecBkg = 2131362236;
        public static int mrecBkgImg = 2131362237;
        public static int mrec_placeholder = 2131362241;
        public static int rewardList_test = 2131362272;
        public static int rootView = 2131362280;
        public static int showDebug = 2131362298;
        public static int showInterstitial = 2131362300;
        public static int showOffer = 2131362301;
        public static int showVideo = 2131362303;
        public static int spendPoint = 2131362309;
        public static int splashRootView = 2131362311;
        public static int splash_logo = 2131362312;
        public static int txt_dia = 2131362350;
        public static int videoView = 2131362356;
        public static int visibleBanner = 2131362362;
    }

    public static final class integer {
        private integer() {}

        public static int orientationFromActivity = 2131427335;
    }

    public static final class layout {
        private layout() {}

        public static int activity_video_player = 2131558428;
        public static int main = 2131558453;
        public static int splash_activity = 2131558546;
        public static int tap = 2131558548;
        public static int test_ads = 2131558550;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820636;
        public static int facebook_app_id = 2131820724;
        public static int game_service_app_id = 2131820734;
        public static int namePackage = 2131820802;
        public static int short_game_id = 2131820836;
        public static int twitter_callback_oauth = 2131820843;
    }

    public static final class style {
        private style() {}

        public static int AppFullScreenTheme = 2131886086;
        public static int Button_left = 2131886277;
        public static int Button_right = 2131886278;
    }
}
