package com.dalbelio.doodledevil_blitz;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int can_send_mail = 2131034114;
        public static int consumable_fix = 2131034115;
        public static int enable_banner = 2131034116;
        public static int fast_speed_ad = 2131034120;
        public static int is_need_flush = 2131034121;
        public static int isarbor = 2131034122;
        public static int supportJoypad = 2131034123;
        public static int support_local_notification = 2131034124;
        public static int support_remote_notification = 2131034125;

        private bool() {
        }
    }

    public static final class drawable {
        public static int icon = 2131231006;

        private drawable() {
        }
    }

    public static final class integer {
        public static int orientationFromActivity = 2131427335;

        private integer() {
        }
    }

    public static final class string {
        public static int GameAnalyticsGameKey = 2131820545;
        public static int GameAnalyticsSecretKey = 2131820546;
        public static int adMobUnit = 2131820574;
        public static int adgatemedia_vcCode = 2131820575;
        public static int adincube_api_key = 2131820576;
        public static int allDalbeLioGamesLink = 2131820631;
        public static int amplitudeID = 2131820632;
        public static int analytics_libs = 2131820633;
        public static int app_name = 2131820636;
        public static int appodeal_id = 2131820648;
        public static int cuebiq_appkey = 2131820694;
        public static int dcFreeLink = 2131820695;
        public static int dcLink = 2131820696;
        public static int ddFreeLink = 2131820697;
        public static int ddLink = 2131820698;
        public static int dfFreeLink = 2131820700;
        public static int dfLink = 2131820701;
        public static int dgFreeLink = 2131820702;
        public static int dgLink = 2131820703;
        public static int dkFreeLink = 2131820704;
        public static int dkLink = 2131820705;
        public static int dtLink = 2131820706;
        public static int facebook_app_id = 2131820724;
        public static int facebook_client_token = 2131820725;
        public static int fb_login_protocol_scheme = 2131820729;
        public static int flymob_id_i = 2131820730;
        public static int flymob_id_rw = 2131820731;
        public static int fullMarketLink = 2131820732;
        public static int game_id = 2131820733;
        public static int game_service_app_id = 2131820734;
        public static int google_500232 = 2131820739;
        public static int google_699252 = 2131820740;
        public static int google_701292 = 2131820741;
        public static int google_701302 = 2131820742;
        public static int google_701312 = 2131820743;
        public static int google_701322 = 2131820744;
        public static int google_701332 = 2131820745;
        public static int google_701342 = 2131820746;
        public static int google_701352 = 2131820747;
        public static int google_701362 = 2131820748;
        public static int google_701372 = 2131820749;
        public static int google_701382 = 2131820750;
        public static int google_701392 = 2131820751;
        public static int google_701402 = 2131820752;
        public static int google_701412 = 2131820753;
        public static int google_701422 = 2131820754;
        public static int google_701432 = 2131820755;
        public static int google_701442 = 2131820756;
        public static int google_all_achievments = 2131820757;
        public static int google_all_leaderboard = 2131820758;
        public static int heyzap_id = 2131820759;
        public static int iron_app_key = 2131820760;
        public static int iron_interstitialName = 2131820761;
        public static int iron_offerWallName = 2131820762;
        public static int iron_rewarderName = 2131820763;
        public static int maxBannerAdUnit = 2131820771;
        public static int maxInterstitialAdUnit = 2131820772;
        public static int maxRewarderAdUnit = 2131820773;
        public static int maxSDK_KEY = 2131820774;
        public static int namePackage = 2131820802;
        public static int namePackage_from_huawei_1 = 2131820803;
        public static int namePackage_from_huawei_2 = 2131820804;
        public static int nativex_app_id = 2131820808;
        public static int need_available_ram = 2131820809;
        public static int offertoro_app_id = 2131820813;
        public static int offertoro_pub_id = 2131820814;
        public static int offertoro_secret_key = 2131820815;
        public static int orientation = 2131820824;
        public static int platform = 2131820825;
        public static int playstore_public_key = 2131820826;
        public static int publisherId_survata = 2131820827;
        public static int short_game_id = 2131820836;
        public static int store_id = 2131820839;
        public static int supersonic_app_id = 2131820840;
        public static int tap_research_key = 2131820841;
        public static int tap_research_placement_id = 2131820842;
        public static int twitter_callback_oauth = 2131820843;
        public static int twitter_consumer_key = 2131820844;
        public static int twitter_consumer_secret = 2131820845;
        public static int version_type = 2131820847;
        public static int yandexMetricaID = 2131820849;

        private string() {
        }
    }
}
