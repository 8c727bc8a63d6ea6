/*
 * Holds one int identifier per named text entry, listed in ASCII name order with values rising
 * from 2131427328 to 2131427493. Fields given a literal in their declaration are constant
 * variables: a caller's compiled code holds the number itself, not a reference to this class.
 * Eleven fields are blank finals that the static initializer assigns. Code that reads one of them
 * makes the JVM initialize this class first. Those fields also cannot be used as switch case
 * labels or annotation values, because they are not constant expressions.
 */
package app.resources;

public final class StringIds {
    /**
     * This is the lowest value in the class. If `int id = StringIds.app_descr;` is compiled
     * elsewhere, that class holds 2131427328 directly, so changing the number here has no effect
     * there until that class is recompiled.
     */
    public static final int app_descr = 2131427328;

    /**
     * Blank final, assigned 2131427329 in the static initializer. `case
     * StringIds.app_forcedLayout:` is rejected by the compiler, while `case StringIds.app_descr:`
     * is accepted.
     */
    public static final int app_forcedLayout;

    public static final int app_language;

    public static final int app_name = 2131427331;

    public static final int app_not_uptodate = 2131427332;

    /**
     * Blank final holding 2131427333, which fits between app_not_uptodate at 2131427332 and
     * app_switchlanguage at 2131427334.
     */
    public static final int app_streamingPrices;

    public static final int app_switchlanguage = 2131427334;

    public static final int app_xslcontext = 2131427335;

    public static final int app_xslcontextswitchlanguage = 2131427336;

    public static final int back_button = 2131427337;

    public static final int back_logout_msg = 2131427338;

    public static final int bioauth_activate = 2131427339;

    public static final int bioauth_alerttitle = 2131427340;

    public static final int bioauth_buttonAuthenticate = 2131427341;

    public static final int bioauth_buttonAuthenticateRetry = 2131427342;

    public static final int bioauth_buttonDontShowAgain = 2131427343;

    public static final int bioauth_deactivate = 2131427344;

    public static final int bioauth_enable = 2131427345;

    public static final int bioauth_fetch = 2131427346;

    public static final int bioauth_lockScreenDisabled = 2131427347;

    public static final int bioauth_nofingerprintregistered = 2131427348;

    public static final int bioauth_nopermission = 2131427349;

    public static final int bioauth_storeError = 2131427350;

    public static final int btn_back = 2131427351;

    public static final int btn_cancel = 2131427352;

    public static final int btn_no = 2131427353;

    public static final int btn_ok = 2131427354;

    public static final int btn_save = 2131427355;

    public static final int btn_tabbar_market = 2131427356;

    public static final int btn_tabbar_more_pages = 2131427357;

    public static final int btn_tabbar_orders = 2131427358;

    public static final int btn_tabbar_portfolio = 2131427359;

    public static final int btn_tabbar_watchlist = 2131427360;

    public static final int btn_yes = 2131427361;

    public static final int cache_rebuild_failed = 2131427362;

    public static final int cache_rebuild_in_progress = 2131427363;

    public static final int channel_description = 2131427364;

    public static final int channel_name = 2131427365;

    public static final int common_google_play_services_enable_button = 2131427366;

    public static final int common_google_play_services_enable_text = 2131427367;

    public static final int common_google_play_services_enable_title = 2131427368;

    public static final int common_google_play_services_install_button = 2131427369;

    public static final int common_google_play_services_install_text = 2131427370;

    public static final int common_google_play_services_install_title = 2131427371;

    public static final int common_google_play_services_notification_channel_name = 2131427372;

    public static final int common_google_play_services_notification_ticker = 2131427373;

    public static final int common_google_play_services_unknown_issue = 2131427374;

    public static final int common_google_play_services_unsupported_text = 2131427375;

    public static final int common_google_play_services_update_button = 2131427376;

    public static final int common_google_play_services_update_text = 2131427377;

    public static final int common_google_play_services_update_title = 2131427378;

    public static final int common_google_play_services_updating_text = 2131427379;

    public static final int common_google_play_services_wear_update_text = 2131427380;

    public static final int common_open_on_phone = 2131427381;

    public static final int common_signin_button_text = 2131427382;

    public static final int common_signin_button_text_long = 2131427383;

    /**
     * Blank final holding 2131427384, one below conn_error_noconnection. That field is a plain
     * constant, so the two are read in different ways even though their values are adjacent.
     */
    public static final int conn_error_hostdown;

    public static final int conn_error_noconnection = 2131427385;

    public static final int default_notification_channel_id = 2131427386;

    /**
     * This takes 2131427388, while default_notification_channel_id holds 2131427386, so no field
     * here holds 2131427387. Java does not reject two fields that share a value, so a new entry's
     * number must be checked against its neighbours by hand.
     */
    public static final int error_chpwd_10 = 2131427388;

    public static final int error_chpwd_20 = 2131427389;

    public static final int error_chpwd_30 = 2131427390;

    public static final int error_chpwd_35 = 2131427391;

    public static final int error_chpwd_40 = 2131427392;

    public static final int error_chpwd_50 = 2131427393;

    public static final int error_chpwd_60 = 2131427394;

    public static final int error_chpwd_65 = 2131427395;

    public static final int error_chpwd_70 = 2131427396;

    /**
     * error_login_generic and error_noconnection are blank finals assigned 2131427397 and
     * 2131427398, directly after error_chpwd_70 at 2131427396.
     */
    public static final int error_login_generic;

    public static final int error_noconnection;

    public static final int expiredpassword_confirmpwd = 2131427399;

    public static final int expiredpassword_confirmpwd_hint = 2131427400;

    public static final int expiredpassword_message = 2131427401;

    public static final int expiredpassword_newpwd = 2131427402;

    public static final int expiredpassword_newpwd_hint = 2131427403;

    public static final int expiredpassword_oldpwd = 2131427404;

    public static final int expiredpassword_oldpwd_hint = 2131427405;

    public static final int expiredpassword_title = 2131427406;

    public static final int faqUri = 2131427407;

    public static final int fcm_fallback_notification_channel_label = 2131427408;

    public static final int field_buildnum = 2131427409;

    public static final int field_hostname = 2131427410;

    public static final int firsttimepassword_button_back = 2131427412;

    public static final int firsttimepassword_button_confirm = 2131427413;

    public static final int firsttimepassword_confirmpwd = 2131427414;

    public static final int firsttimepassword_newpwd = 2131427415;

    public static final int firsttimepassword_oldpwd = 2131427416;

    public static final int firsttimepassword_title = 2131427417;

    public static final int forgotpwd_error_no_otp = 2131427418;

    public static final int forgotpwd_message = 2131427419;

    public static final int forgotpwd_title = 2131427420;

    public static final int gbs_copyright = 2131427421;

    public static final int gbs_copyright1 = 2131427422;

    public static final int gbs_copyright2 = 2131427423;

    public static final int gbs_copyright3 = 2131427424;

    public static final int gbs_copyright4 = 2131427425;

    /**
     * helpUri sorts before help_forget_password because 'U' comes before '_' in ASCII. Its value,
     * 2131427431, is likewise one below help_forget_password's 2131427432.
     */
    public static final int helpUri;

    public static final int help_forget_password = 2131427432;

    public static final int help_forget_password_detail = 2131427433;

    public static final int help_forget_password_url = 2131427434;

    public static final int help_how_to_logon = 2131427435;

    public static final int help_how_to_logon_detail = 2131427436;

    public static final int help_how_to_logon_url = 2131427437;

    public static final int help_how_to_register = 2131427438;

    public static final int help_how_to_register_detail = 2131427439;

    public static final int help_how_to_register_url = 2131427440;

    public static final int help_title = 2131427441;

    public static final int login_buttonFaq = 2131427442;

    public static final int login_buttonHelp = 2131427443;

    public static final int login_buttonHelpText = 2131427444;

    public static final int login_buttonLogin = 2131427445;

    public static final int login_buttonUpdate = 2131427446;

    public static final int login_forgotPwd = 2131427447;

    public static final int login_landingpage = 2131427448;

    public static final int login_needHelp = 2131427449;

    public static final int login_password = 2131427450;

    public static final int login_password_hint = 2131427451;

    public static final int login_remember_me = 2131427452;

    public static final int login_streaming = 2131427453;

    public static final int login_streaming_off = 2131427454;

    public static final int login_streaming_on = 2131427455;

    public static final int login_switchLang = 2131427456;

    public static final int login_title = 2131427457;

    public static final int login_username = 2131427458;

    public static final int login_username_hint = 2131427459;

    public static final int loginpage_error_login = 2131427460;

    public static final int loginpage_error_nopassword = 2131427461;

    public static final int loginpage_error_nousername = 2131427462;

    /**
     * loginpage_error_otp and loginpage_error_pin are blank finals holding 2131427463 and
     * 2131427464. They sit between loginpage_error_nousername at 2131427462 and
     * loginpage_error_timeout at 2131427465.
     */
    public static final int loginpage_error_otp;

    public static final int loginpage_error_pin;

    public static final int loginpage_error_timeout = 2131427465;

    public static final int menu_settings = 2131427466;

    public static final int msg_loading = 2131427467;

    public static final int msg_missing_hostname = 2131427468;

    public static final int msg_updated_hostname = 2131427469;

    public static final int notif_tpl_ESEGUITO = 2131427470;

    public static final int notif_tpl_title_ESEGUITO = 2131427471;

    /**
     * This follows notif_tpl_title_ESEGUITO at 2131427471, and no field here holds 2131427472.
     */
    public static final int res_may_update_question = 2131427473;

    public static final int res_must_update_question = 2131427474;

    public static final int res_must_update_reply_no = 2131427475;

    public static final int res_update_inprogress = 2131427476;

    public static final int second_level_login_buttonLogin = 2131427477;

    public static final int second_level_otp = 2131427478;

    public static final int second_level_otp_hint = 2131427479;

    public static final int second_level_pin = 2131427480;

    public static final int second_level_pin_hint = 2131427481;

    public static final int sms_apikeys = 2131427482;

    public static final int status_bar_notification_info_overflow = 2131427483;

    public static final int tag_numeric = 2131427484;

    public static final int title_activity_trading = 2131427485;

    /**
     * Blank final holding 2131427486. title_info (2131427487), title_loading (2131427488) and
     * title_warning (2131427490) are plain constants, and title_notification takes 2131427489 from
     * the static initializer, so constants and blank finals alternate within the same run.
     */
    public static final int title_error;

    public static final int title_info = 2131427487;

    public static final int title_loading = 2131427488;

    public static final int title_notification;

    public static final int title_warning = 2131427490;

    public static final int update_title = 2131427491;

    public static final int warn_root = 2131427492;

    /**
     * Highest value in the class. A name sorting after warn_root_fail would need a larger number
     * to keep the rising order.
     */
    public static final int warn_root_fail = 2131427493;
    static {
        app_forcedLayout = 2131427329;
        app_language = 2131427330;
        app_streamingPrices = 2131427333;
        conn_error_hostdown = 2131427384;
        error_login_generic = 2131427397;
        error_noconnection = 2131427398;
        // 2131427431 is placed in declaration order among the help entries, not next to the other
        // assignments in this block.
        helpUri = 2131427431;
        loginpage_error_otp = 2131427463;
        loginpage_error_pin = 2131427464;
        title_error = 2131427486;
        title_notification = 2131427489;
    }
}
