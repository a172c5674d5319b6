package prompt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog4.BaseDialog;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;

/**
 * A yes/no question under a subtitle; each answer goes to the listener, which closes the dialog.
 */
public class PromptDialog extends BaseDialog {

    private final PromptListener listener;
    private String subtitle;

    public PromptDialog(Context context, PromptListener listener) {
        super(context, OtherIds.dialogTheme);
        this.listener = listener;
    }

    /**
     * Binds the layout, so it must run before show. The subtitle set by then is shown.
     */
    public void prepare() {
        // This must come first; before it, the findViewById calls below return null.
        setContentView(LayoutRes.promptDialog);
        ((TextView) findViewById(AppIds.promptSubtitle)).setText(subtitle);
        findViewById(AppIds.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; closing it is up to the listener.
                listener.onPromptResult(true);
            }
        });
        findViewById(AppIds.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPromptResult(false);
            }
        });
    }

    /**
     * This takes effect only if called before prepare; later changes are stored but not shown.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void dismiss() {
        // Closing goes through BaseDialog's own dismissal, not the plain Dialog one.
        super.dismissDialog(this);
    }
}
