// Stand-in for material-dialogs' MaterialDialog (its 0.9.6.0 aar on Maven Central is built on the pre-AndroidX support library, which this build does not have): the dialog whose input view the keyboard helpers show and hide, and (ContextProvider) its Builder's context.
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
