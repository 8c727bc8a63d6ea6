/*
 * Holds one int identifier per named layout, listed in ASCII name order with values rising
 * alongside the names. Most fields are compile-time constants that callers copy into their own
 * compiled code. activity_buttonmenu and activity_buttonmenu_item are blank finals set by the
 * static initializer, so they are read from this class at run time.
 */
package app.resources;

public final class LayoutIds {
    public static final int activity_buttonmenu;

    public static final int activity_buttonmenu_item;

    public static final int activity_help = 2131296258;

    public static final int activity_settings = 2131296260;

    public static final int dont_show_again_checkbox = 2131296265;

    public static final int fingerprint_dialog_content = 2131296266;

    public static final int login_biometric_authentication_button = 2131296267;

    public static final int notification_action = 2131296268;

    public static final int notification_action_tombstone = 2131296269;

    public static final int notification_media_action = 2131296270;

    public static final int notification_media_cancel_action = 2131296271;

    public static final int notification_template_big_media = 2131296272;

    public static final int notification_template_big_media_custom = 2131296273;

    public static final int notification_template_big_media_narrow = 2131296274;

    public static final int notification_template_big_media_narrow_custom = 2131296275;

    public static final int notification_template_custom_big = 2131296276;

    public static final int notification_template_icon_group = 2131296277;

    public static final int notification_template_lines_media = 2131296278;

    public static final int notification_template_media = 2131296279;

    public static final int notification_template_media_custom = 2131296280;

    public static final int notification_template_part_chronometer = 2131296281;

    public static final int notification_template_part_time = 2131296282;
    static {
        activity_buttonmenu = 2131296256;
        activity_buttonmenu_item = 2131296257;
    }
}
