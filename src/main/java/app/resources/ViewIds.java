/*
 * Holds named int identifiers, listed in ASCII name order with values rising from 2131165184 to
 * 2131165289. Most fields are compile-time constants copied into callers at compile time.
 * bioAuthButtonContainer and the four buttonmenu fields are blank finals set by the static
 * initializer, so reading them initializes this class at run time, and they cannot serve as switch
 * case labels.
 */
package app.resources;

public final class ViewIds {
    public static final int action0 = 2131165184;

    public static final int action_container = 2131165185;

    public static final int action_divider = 2131165186;

    public static final int action_image = 2131165187;

    public static final int action_text = 2131165188;

    public static final int actions = 2131165189;

    public static final int adjust_height = 2131165190;

    public static final int adjust_width = 2131165191;

    /**
     * async takes 2131165194, while adjust_width holds 2131165191, so no field here holds
     * 2131165192 or 2131165193.
     */
    public static final int async = 2131165194;

    public static final int auto = 2131165195;

    public static final int bioAuthButton = 2131165196;

    /**
     * Blank final holding 2131165197, between bioAuthButton at 2131165196 and blocking at
     * 2131165198.
     */
    public static final int bioAuthButtonContainer;

    public static final int blocking = 2131165198;

    public static final int bottom = 2131165199;

    /**
     * The four buttonmenu fields take 2131165205 to 2131165208 in name order, following bottom at
     * 2131165199 and preceding cancel_action at 2131165209.
     */
    public static final int buttonmenu_background;

    public static final int buttonmenu_item_button;

    public static final int buttonmenu_item_sep;

    public static final int buttonmenu_items;

    public static final int cancel_action = 2131165209;

    public static final int checkboxDontShowAgain = 2131165213;

    public static final int chronometer = 2131165214;

    public static final int dark = 2131165219;

    public static final int end = 2131165220;

    public static final int end_padder = 2131165221;

    public static final int fingerprint_container = 2131165225;

    public static final int fingerprint_description = 2131165226;

    public static final int fingerprint_icon = 2131165227;

    public static final int forever = 2131165229;

    public static final int helpBackButton = 2131165230;

    public static final int helpForgetPassword = 2131165231;

    public static final int helpForgetPasswordDetail = 2131165232;

    public static final int helpForgetPasswordLink = 2131165233;

    public static final int helpHowToLogon = 2131165234;

    public static final int helpHowToLogonDetail = 2131165235;

    public static final int helpHowToLogonLink = 2131165236;

    public static final int helpHowToRegister = 2131165237;

    public static final int helpHowToRegisterDetail = 2131165238;

    public static final int helpHowToRegisterLink = 2131165239;

    public static final int icon = 2131165240;

    public static final int icon_group = 2131165241;

    public static final int icon_only = 2131165242;

    public static final int info = 2131165243;

    public static final int italic = 2131165244;

    public static final int layout_checkboxDontShowAgain_root = 2131165245;

    public static final int left = 2131165246;

    public static final int light = 2131165247;

    public static final int line1 = 2131165248;

    public static final int line3 = 2131165249;

    public static final int media_actions = 2131165255;

    /**
     * StringIds also declares menu_settings, with 2131427466, whereas this one holds 2131165256.
     * Both are plain ints, so passing the field from the wrong class compiles without any error;
     * the qualifying class name decides which value is used.
     */
    public static final int menu_settings = 2131165256;

    public static final int none = 2131165257;

    public static final int normal = 2131165258;

    public static final int notification_background = 2131165259;

    public static final int notification_main_column = 2131165260;

    public static final int notification_main_column_container = 2131165261;

    public static final int right = 2131165266;

    public static final int right_icon = 2131165267;

    public static final int right_side = 2131165268;

    public static final int settings_apikeys = 2131165270;

    public static final int settings_btn_back = 2131165271;

    public static final int standard = 2131165272;

    public static final int start = 2131165273;

    public static final int status_bar_latest_event_content = 2131165274;

    public static final int tag_transition_group = 2131165276;

    public static final int tag_unhandled_key_event_manager = 2131165277;

    public static final int tag_unhandled_key_listeners = 2131165278;

    public static final int text = 2131165279;

    /**
     * text2 sorts between text and text_buildnum because '2' comes before '_' in ASCII, and the
     * values 2131165279, 2131165280 and 2131165281 follow the same order.
     */
    public static final int text2 = 2131165280;

    public static final int text_buildnum = 2131165281;

    public static final int text_hostname = 2131165282;

    public static final int time = 2131165283;

    public static final int title = 2131165284;

    public static final int top = 2131165285;

    /**
     * Highest value in the class. It comes after top at 2131165285, and no field here holds the
     * numbers in between.
     */
    public static final int wide = 2131165289;
    static {
        bioAuthButtonContainer = 2131165197;
        buttonmenu_background = 2131165205;
        buttonmenu_item_button = 2131165206;
        buttonmenu_item_sep = 2131165207;
        buttonmenu_items = 2131165208;
    }
}
