/*
 * Mirrors layout ids from the app's generated R class as public static final ints in app.remote7.
 * Each value is read from R when this class is first initialized, so it always equals the matching
 * R.layout id at runtime. Renaming a layout file renames its R field, so the reference on the
 * right must change with it or the build fails.
 */
package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of layout resource ids so other code can reference them as constants.
 */
public final class LayoutRes {
    /**
     * Field names follow no single style (camelCase, snake_case and upper case all occur), so find
     * an entry by the resource name on the right rather than by the field name.
     */
    public static final int acRemote = R.layout.ac_remote;
    public static final int actualRemoteFragment = R.layout.actual_remote_fragment;
    public static final int activityMain = R.layout.activity_main;
    public static final int categoryFragment = R.layout.category_fragment;
    public static final int categoryItem = R.layout.category_item;
    public static final int choiceDialog = R.layout.choice_dialog;
    public static final int companyItem = R.layout.company_item;
    public static final int companySelectFragment = R.layout.company_select_fragment;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int promptDialog = R.layout.prompt_dialog;
    public static final int dialogDefault = R.layout.dialog_default;
    public static final int dialogPlayer = R.layout.dialog_player;
    public static final int dialogRemoteSetup = R.layout.dialog_remote_setup;
    public static final int dismissibleDialog = R.layout.dismissible_dialog;
    public static final int exitDialog = R.layout.exit_dialog;
    /**
     * fab_menu, input_dialog and the two item_fab fields keep the resource's own snake_case name.
     */
    public static final int fab_menu = R.layout.fab_menu;
    public static final int horizontalRemote = R.layout.horizontal_remote;
    public static final int input_dialog = R.layout.input_dialog;
    public static final int item_fab_disconnect = R.layout.item_fab_disconnect;
    public static final int item_fab_timeout = R.layout.item_fab_timeout;
    public static final int itemElvoVia = R.layout.item_elvo_via;
    public static final int keyboardInput = R.layout.keyboard_input;
    public static final int layoutNormal = R.layout.layout_normal;
    public static final int layoutTall = R.layout.layout_tall;
    public static final int layoutWide = R.layout.layout_wide;
    public static final int membershipDialog = R.layout.membership_dialog;
    public static final int noConnectionDialog = R.layout.no_connection_dialog;
    public static final int noIr = R.layout.no_ir;
    public static final int noIrMain = R.layout.no_ir_main;
    public static final int noIrOpt1 = R.layout.no_ir_opt1;
    public static final int noIrOpt2 = R.layout.no_ir_opt2;
    public static final int pointToTvDialog = R.layout.point_to_tv_dialog;
    public static final int ratingDialog = R.layout.rating_dialog;
    /**
     * REMOTE_ITEM and REMOTE_SELECT are upper case, but they are ordinary ids like the rest, not a
     * separate kind of constant.
     */
    public static final int REMOTE_ITEM = R.layout.remote_item;
    public static final int REMOTE_SELECT = R.layout.remote_select;
    public static final int remoteControl = R.layout.remote_control;
    public static final int requestIpDialog = R.layout.request_ip_dialog;
    public static final int retryDialog = R.layout.retry_dialog;
    public static final int sendForm = R.layout.send_form;
    public static final int strictDialog = R.layout.strict_dialog;
    public static final int touchpadLayout = R.layout.touchpad_layout;
    public static final int videoLoading = R.layout.video_loading;
    /**
     * Adding a layout here needs only a new field with the same R.layout reference pattern.
     */
    public static final int youtube = R.layout.youtube;
}
