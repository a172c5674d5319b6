package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of drawable resource ids so other code can reference them as constants.
 */
public final class AppDrawables {
    /**
     * These are copies of R ids. If a drawable is renamed or removed, the matching line here has
     * to change too, or the build fails.
     */
    public static final int acIcon = R.drawable.ac_icon;
    public static final int audioReceiverIcon = R.drawable.audio_receiver_icon;
    public static final int cableIcon = R.drawable.cable_icon;
    public static final int calnevanInstructions = R.drawable.calnevan_instructions;
    public static final int cameraIcon = R.drawable.camera_icon;
    public static final int carIcon = R.drawable.car_icon;
    public static final int categoryBackground = R.drawable.category_background;
    /**
     * The set is numbered 1 to 22 with no gaps. Code that picks one of these by number must stay
     * inside that range.
     */
    public static final int companyIcon1 = R.drawable.company_icon_1;
    public static final int companyIcon2 = R.drawable.company_icon_2;
    public static final int companyIcon3 = R.drawable.company_icon_3;
    public static final int companyIcon4 = R.drawable.company_icon_4;
    public static final int companyIcon5 = R.drawable.company_icon_5;
    public static final int companyIcon6 = R.drawable.company_icon_6;
    public static final int companyIcon7 = R.drawable.company_icon_7;
    public static final int companyIcon8 = R.drawable.company_icon_8;
    public static final int companyIcon9 = R.drawable.company_icon_9;
    public static final int companyIcon10 = R.drawable.company_icon_10;
    public static final int companyIcon11 = R.drawable.company_icon_11;
    public static final int companyIcon12 = R.drawable.company_icon_12;
    public static final int companyIcon13 = R.drawable.company_icon_13;
    public static final int companyIcon14 = R.drawable.company_icon_14;
    public static final int companyIcon15 = R.drawable.company_icon_15;
    public static final int companyIcon16 = R.drawable.company_icon_16;
    public static final int companyIcon17 = R.drawable.company_icon_17;
    public static final int companyIcon18 = R.drawable.company_icon_18;
    public static final int companyIcon19 = R.drawable.company_icon_19;
    public static final int companyIcon20 = R.drawable.company_icon_20;
    public static final int companyIcon21 = R.drawable.company_icon_21;
    public static final int companyIcon22 = R.drawable.company_icon_22;
    public static final int companyItemBackground = R.drawable.company_item_background;
    /**
     * defaultCompanyIcon is its own drawable and is not one of the numbered company icons.
     */
    public static final int defaultCompanyIcon = R.drawable.default_company_icon;
    public static final int dvrIcon = R.drawable.dvr_icon;
    public static final int favs_icon = R.drawable.favs_icon;
    public static final int gameIcon = R.drawable.game_icon;
    public static final int ic_menu_hide = R.drawable.ic_menu_hide;
    public static final int ic_menu_show = R.drawable.ic_menu_show;
    public static final int ic_smart_mode = R.drawable.ic_smart_mode;
    /**
     * ITEM_BACKGROUND points at remote_item_background, while itemBackground points at
     * item_background. The two differ in more than the case of the field name.
     */
    public static final int ITEM_BACKGROUND = R.drawable.remote_item_background;
    public static final int itemBackground = R.drawable.item_background;
    public static final int keyboardIcon = R.drawable.keyboard_icon;
    public static final int ledIcon = R.drawable.led_icon;
    public static final int mediaCenterIcon = R.drawable.media_center_icon;
    public static final int miscIcon = R.drawable.misc_icon;
    public static final int projectorIcon = R.drawable.projector_icon;
    /**
     * The remote icons run from 1 to 11, numbered separately from the company icons.
     */
    public static final int remote_icon_1 = R.drawable.remote_icon_1;
    public static final int remote_icon_2 = R.drawable.remote_icon_2;
    public static final int remote_icon_3 = R.drawable.remote_icon_3;
    public static final int remote_icon_4 = R.drawable.remote_icon_4;
    public static final int remote_icon_5 = R.drawable.remote_icon_5;
    public static final int remote_icon_6 = R.drawable.remote_icon_6;
    public static final int remote_icon_7 = R.drawable.remote_icon_7;
    public static final int remote_icon_8 = R.drawable.remote_icon_8;
    public static final int remote_icon_9 = R.drawable.remote_icon_9;
    public static final int remote_icon_10 = R.drawable.remote_icon_10;
    public static final int remote_icon_11 = R.drawable.remote_icon_11;
    public static final int skyInstructions = R.drawable.sky_instructions;
    public static final int soundBarIcon = R.drawable.sound_bar_icon;
    public static final int tataSkyConnectionInstructions = R.drawable.tata_sky_connection_instructions;
    public static final int tataSkyIpInstructions = R.drawable.tata_sky_ip_instructions;
    public static final int touchpadBackground = R.drawable.touchpad_background;
    public static final int tvBoxIcon = R.drawable.tv_box_icon;
    public static final int tvIcon = R.drawable.tv_icon;
    public static final int videoPoster = R.drawable.video_poster;
    public static final int volume_icon = R.drawable.volume_icon;
}
