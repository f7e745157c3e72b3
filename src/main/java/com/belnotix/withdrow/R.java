package com.belnotix.withdrow;

/** Application-level symbolic names */
public final class R {
    private R() {}

    /** Animation resources */
    public static final class anim {
        private anim() {}
        public static int button_click_bounce = 2130771992;
        public static int fade_in = 2130771997;
        public static int scale_up = 2130772014;
        public static int shine = 2130772015;
        public static int slide_up = 2130772016;
        public static int store_pulse = 2130772017;
    }

    /** Color resources */
    public static final class color {
        private color() {}
        public static int bg_card_wood = 2131034145;
        public static int bg_root_dark = 2131034146;
        public static int bg_root_mid = 2131034147;
        public static int btn_danger_bg = 2131034158;
        public static int btn_gold_end = 2131034159;
        public static int btn_gold_start = 2131034160;
        public static int btn_secondary_bg = 2131034161;
        public static int coin_gold = 2131034170;
        public static int colorAccent = 2131034171;
        public static int colorPrimary = 2131034172;
        public static int colorPrimaryDark = 2131034173;
        public static int farm_accent = 2131034229;
        public static int farm_background = 2131034230;
        public static int farm_dark_background = 2131034231;
        public static int farm_primary = 2131034232;
        public static int farm_primary_dark = 2131034233;
        public static int farm_text_primary = 2131034234;
        public static int farm_text_primary_dark = 2131034235;
        public static int farm_text_secondary = 2131034236;
        public static int farm_text_secondary_dark = 2131034237;
        public static int golden_button = 2131034240;
        public static int golden_yellow = 2131034241;
        public static int green = 2131034242;
        public static int ic_launcher_background = 2131034245;
        public static int orange = 2131035074;
        public static int orange_red = 2131035075;
        public static int purple_500 = 2131035084;
        public static int red = 2131035085;
        public static int teal_700 = 2131035098;
        public static int text_dark = 2131035099;
        public static int text_primary = 2131035100;
        public static int text_secondary = 2131035101;
        public static int white = 2131035106;
    }

    /** Drawable resources */
    public static final class drawable {
        private drawable() {}
        public static int backgroundnew = 2131165306;
        public static int bg_badge_gold = 2131165307;
        public static int bg_board_inner = 2131165308;
        public static int bg_dialog_wood = 2131165309;
        public static int bg_input_wood = 2131165310;
        public static int bg_pill_gold = 2131165311;
        public static int bg_pill_wood = 2131165312;
        public static int bg_price_pill = 2131165313;
        public static int bg_profile_avatar = 2131165314;
        public static int bg_profile_button = 2131165315;
        public static int bg_profile_button_danger = 2131165316;
        public static int bg_profile_button_secondary = 2131165317;
        public static int bg_profile_card = 2131165318;
        public static int bg_profile_header = 2131165319;
        public static int bg_profile_icon_button = 2131165320;
        public static int bg_profile_root = 2131165321;
        public static int bg_progress_bar_wood = 2131165322;
        public static int bg_progress_fill_gold = 2131165323;
        public static int bg_round_wood = 2131165324;
        public static int bg_splash_vignette = 2131165325;
        public static int bg_tile_wood = 2131165326;
        public static int btn_blue = 2131165327;
        public static int btn_green = 2131165333;
        public static int btn_orange = 2131165334;
        public static int card_bg = 2131165339;
        public static int card_glass = 2131165340;
        public static int carrot = 2131165341;
        public static int circle_white = 2131165342;
        public static int dialog_bg = 2131165368;
        public static int dialog_glass = 2131165369;
        public static int farm = 2131165370;
        public static int glass_bg = 2131165371;
        public static int glow_effect = 2131165372;
        public static int gradient_bg = 2131165375;
        public static int home_bg = 2131165376;
        public static int ic_app = 2131165377;
        public static int ic_arrow_back = 2131165378;
        public static int ic_binance = 2131165380;
        public static int ic_bkash = 2131165381;
        public static int ic_carrot = 2131165388;
        public static int ic_cart = 2131165389;
        public static int ic_chevron_right = 2131165390;
        public static int ic_coin = 2131165393;
        public static int ic_contact = 2131165394;
        public static int ic_copy = 2131165395;
        public static int ic_email = 2131165396;
        public static int ic_filter = 2131165399;
        public static int ic_google = 2131165400;
        public static int ic_help = 2131165401;
        public static int ic_history = 2131165402;
        public static int ic_launcher_background = 2131165404;
        public static int ic_launcher_foreground = 2131165405;
        public static int ic_lock = 2131165406;
        public static int ic_logout = 2131165407;
        public static int ic_maintenance = 2131165411;
        public static int ic_nagad = 2131165417;
        public static int ic_notifications = 2131165418;
        public static int ic_payment = 2131165422;
        public static int ic_person = 2131165423;
        public static int ic_privacy = 2131165424;
        public static int ic_profile = 2131165425;
        public static int ic_rate = 2131165426;
        public static int ic_rocket = 2131165427;
        public static int ic_search = 2131165428;
        public static int ic_settings = 2131165430;
        public static int ic_shop = 2131165431;
        public static int ic_sparkle = 2131165432;
        public static int ic_theme = 2131165433;
        public static int ic_tractor = 2131165434;
        public static int ic_whatsapp = 2131165435;
        public static int img = 2131165437;
        public static int input_bg = 2131165438;
        public static int legend_bg = 2131165439;
        public static int loading_bar_bg = 2131165440;
        public static int loading_bar_progress = 2131165441;
        public static int name = 2131165501;
        public static int neon_glow_circle = 2131165503;
        public static int price_bubble = 2131165517;
        public static int progress_bg = 2131165518;
        public static int progress_fill = 2131165519;
        public static int progress_shine = 2131165520;
        public static int round_transparent = 2131165521;
        public static int round_white = 2131165522;
        public static int round_white_small = 2131165523;
        public static int rounded_button_bg = 2131165524;
        public static int rounded_outline_button = 2131165526;
        public static int rounded_square_teal = 2131165527;
        public static int shine_effect = 2131165528;
        public static int spinner_bg = 2131165529;
        public static int splash = 2131165530;
        public static int start = 2131165531;
        public static int store_glow_bg = 2131165532;
        public static int switch_thumb = 2131165533;
        public static int switch_thumb_anim = 2131165534;
        public static int switch_track = 2131165535;
        public static int switch_track_anim = 2131165536;
        public static int thumb_slide = 2131165538;
        public static int tile_air = 2131165539;
        public static int tile_earth = 2131165540;
        public static int tile_fire = 2131165541;
        public static int tile_fire_core = 2131165542;
        public static int tile_lightning = 2131165543;
        public static int tile_mud = 2131165544;
        public static int tile_placeholder = 2131165545;
        public static int tile_steam = 2131165546;
        public static int tile_storm = 2131165547;
        public static int tile_water = 2131165548;
        public static int tile_water_core = 2131165549;
        public static int wood = 2131165552;
    }

    /** ID resources */
    public static final class id {
        private id() {}
        public static int acceptTerms = 2131230736;
        public static int accountEdt = 2131230770;
        public static int accountTxt = 2131230771;
        public static int actionsLayout = 2131230794;
        public static int amountEdt = 2131230805;
        public static int amountTxt = 2131230806;
        public static int appIcon = 2131230812;
        public static int balanceTxt = 2131230824;
        public static int bottomArea = 2131230839;
        public static int bottomSection = 2131230840;
        public static int btnBackProfile = 2131230850;
        public static int btnContact = 2131230851;
        public static int btnRetry = 2131230852;
        public static int buttonLayout = 2131230854;
        public static int buycoinsBtn = 2131230856;
        public static int centerContent = 2131230865;
        public static int changePasswordBtn = 2131230873;
        public static int coinsCard = 2131230883;
        public static int coinsText = 2131230884;
        public static int coinsTxt = 2131230885;
        public static int confirmPassword = 2131230890;
        public static int contactLayout = 2131230894;
        public static int copyUidBtn = 2131230901;
        public static int currentPassword = 2131230905;
        public static int dateTxt = 2131230911;
        public static int editProfileBtn = 2131230946;
        public static int email = 2131230950;
        public static int emailText = 2131230951;
        public static int fab_contact = 2131230963;
        public static int filterHint = 2131230969;
        public static int forgotPasswordText = 2131230979;
        public static int googleBtn = 2131230987;
        public static int headerCard = 2131230993;
        public static int headerLayout = 2131230994;
        public static int historyBtn = 2131231001;
        public static int ic_filter = 2131231007;
        public static int ic_search = 2131231008;
        public static int icon = 2131231009;
        public static int ivLogo = 2131231029;
        public static int levelText = 2131231037;
        public static int loading = 2131231044;
        public static int loadingMessage = 2131231045;
        public static int loginBtn = 2131231046;
        public static int loginCard = 2131231047;
        public static int mainContainer = 2131231049;
        public static int maintMsg = 2131231050;
        public static int maintTitle = 2131231051;
        public static int methodIcon = 2131231081;
        public static int methodSpinner = 2131231082;
        public static int methodTxt = 2131231083;
        public static int nameText = 2131231118;
        public static int nameTxt = 2131231119;
        public static int newPassword = 2131231133;
        public static int password = 2131231171;
        public static int paymentTypeTxt = 2131231175;
        public static int pic = 2131231178;
        public static int privacyPolicyLink = 2131231185;
        public static int profileImage = 2131231186;
        public static int profileRoot = 2131231187;
        public static int progressBar = 2131231188;
        public static int progressBarBg = 2131231189;
        public static int progressFill = 2131231190;
        public static int progressPercent = 2131231191;
        public static int progressShine = 2131231192;
        public static int radio2x = 2131231196;
        public static int radioGroup = 2131231197;
        public static int radioInstant = 2131231198;
        public static int recyclerView = 2131231201;
        public static int rootLogin = 2131231209;
        public static int rootSplash = 2131231210;
        public static int searchBox = 2131231223;
        public static int searchContainer = 2131231224;
        public static int signOutBtn = 2131231245;
        public static int statsCard = 2131231274;
        public static int statusDot = 2131231275;
        public static int statusLegend = 2131231276;
        public static int statusTxt = 2131231277;
        public static int submitBtn = 2131231282;
        public static int summarySub = 2131231284;
        public static int summaryTxt = 2131231285;
        public static int swipeRefresh = 2131231287;
        public static int termsLink = 2131231304;
        public static int toolbar = 2131231326;
        public static int topHeader = 2131231328;
        public static int tvFooter = 2131231343;
        public static int tvLoginSubtitle = 2131231344;
        public static int tvLoginTitle = 2131231345;
        public static int tvSubtitle = 2131231346;
        public static int tvTitle = 2131231347;
        public static int uidRow = 2131231348;
        public static int uidText = 2131231349;
        public static int uidTxt = 2131231350;
        public static int vignetteOverlay = 2131231365;
        public static int whatsappBtn = 2131231369;
        public static int withdrawBtn = 2131231373;
    }

    /** Layout resources */
    public static final class layout {
        private layout() {}
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_maintenance = 2131427358;
        public static int activity_profile = 2131427359;
        public static int activity_splash = 2131427360;
        public static int activity_withdraw = 2131427361;
        public static int activity_withdraw_history = 2131427362;
        public static int dialog_change_password = 2131427385;
        public static int dialog_loading = 2131427386;
        public static int dialog_payment_type = 2131427387;
        public static int item_withdraw = 2131427391;
    }

    /** Mipmap resources */
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;
    }

    /** String resources */
    public static final class string {
        private string() {}
        public static int app_name = 2131755038;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755060;
        public static int com_google_firebase_crashlytics_version_control_info = 2131755061;
        public static int default_web_client_id = 2131755083;
        public static int firebase_database_url = 2131755093;
        public static int gcm_defaultSenderId = 2131755094;
        public static int google_api_key = 2131755095;
        public static int google_app_id = 2131755096;
        public static int google_crash_reporting_api_key = 2131755097;
        public static int google_storage_bucket = 2131755098;
        public static int project_id = 2131755286;
    }

    /** Style resources */
    public static final class style {
        private style() {}
        public static int AppTheme = 2131820555;
        public static int Base_Theme_FarmMatchHeroesWithdrow = 2131820633;
        public static int DialogButtonGold = 2131820839;
        public static int GameDialogButtonStyle = 2131820860;
        public static int GameDialogTheme = 2131820861;
        public static int Theme_FarmMatchHeroesWithdrow = 2131821193;
        public static int WoodButton = 2131821806;
        public static int WoodenDialog = 2131821807;
        public static int WoodenDialogButtonStyle = 2131821808;
        public static int WoodenDialogTheme = 2131821809;
    }

    /** Xml resources */
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951618;
        public static int remote_config_defaults = 2131951624;
    }
}
