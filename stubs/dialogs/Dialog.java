// Stand-in for material-dialogs' MaterialDialog (its 0.9.6.0 aar on Maven Central is built on the pre-AndroidX support library, which this build does not have): a title, a content
// line, one text input and OK and Cancel buttons; OK hands the text to the input callback.
package dialogs;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialogcore.DialogHost;
import ui.util.ThemeUtils;

public class Dialog extends android.app.Dialog implements DialogHost {
    private final Builder builder;
    private final LinearLayout root;
    private final EditText input;

    protected Dialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(builder.title);
        setColor(title, builder.titleColor);
        TextView content = new TextView(context);
        content.setText(builder.content);
        setColor(content, builder.contentColor);
        input = new EditText(context);
        input.setHint(builder.hint);
        input.setText(builder.prefill);
        input.setInputType(builder.inputType);

        // Both buttons are always shown, with fixed Cancel and OK labels. MaterialDialog shows
        // only the buttons whose text the builder was given.
        Button negative = new Button(context);
        negative.setText(android.R.string.cancel);
        setColor(negative, builder.negativeColor);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button positive = new Button(context);
        positive.setText(android.R.string.ok);
        setColor(positive, builder.positiveColor);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.callback != null) {
                    builder.callback.onInput(Dialog.this, input.getText());
                }
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(negative);
        buttons.addView(positive);

        root.addView(title);
        root.addView(content);
        root.addView(input);
        root.addView(buttons);
        setContentView(root);
    }

    private static void setColor(TextView view, Integer color) {
        if (color != null) view.setTextColor(color);
    }

    @Override
    public void show() {
        super.show();
        ThemeUtils.showKeyboard(this, builder);
    }

    @Override
    public View getInputView() {
        return input;
    }

    @Override
    public View getFallbackView() {
        return root;
    }

    public interface InputCallback {
        void onInput(Dialog dialog, CharSequence input);
    }

    public static class Builder implements DialogHost.ContextProvider {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence hint;
        private CharSequence prefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private Integer titleColor;
        private Integer contentColor;
        private Integer positiveColor;
        private Integer negativeColor;
        private boolean cancelable = true;
        private InputCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            // Here getText(0) throws Resources.NotFoundException, so both resources must exist.
            // MaterialDialog takes a 0 hint or prefill to mean none.
            this.hint = context.getText(hintRes);
            this.prefill = context.getText(prefillRes);
            this.callback = callback;
            return this;
        }

        public Dialog build() {
            return new Dialog(this);
        }
    }
}
