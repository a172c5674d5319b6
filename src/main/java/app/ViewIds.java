package app;

import com.zalnotor.tv_tcl_remotes.R;

/**
 * Static copies of view ids so other code can reference them as constants.
 */
public final class ViewIds {
    public static final int actionButton = R.id.actionButton;
    public static final int animationView = R.id.animationView;
    public static final int messageText = R.id.messageText;
}
