// Stand-in for material-dialogs' MaterialDialog (not served on Maven Central): the dialog whose input view the keyboard helpers show and hide, and (ContextProvider) its Builder's context.
package dialogcore;

import android.content.Context;
import android.view.View;

public interface DialogHost {
    View getInputView();

    View getCurrentFocus();

    View getFallbackView();

    interface ContextProvider {
        Context getContext();
    }
}
