package app.remote7;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of animation resource ids so other code can reference them as constants.
 */
public final class AnimRes {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int fadeIn = R.anim.fade_in;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
    public static final int rotateAnim = R.anim.rotate_anim;
    public static final int snackBarHide = R.anim.snack_bar_hide;
    public static final int snackBarShow = R.anim.snack_bar_show;
}
