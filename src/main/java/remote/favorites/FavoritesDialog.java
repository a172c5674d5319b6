/*
 * Asks the user for a name for a favorite remote through a text-input dialog and passes the typed
 * text to a FavoriteNameListener. Each call to showAddToFavorites builds a fresh dialog bound to
 * the given activity and listener, logs the click, then shows the dialog. The input callback logs
 * the name before handing it on.
 */
package remote.favorites;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;

import dialogs.Dialog;

import app.remote7.AppStrings;

import analytics.Analytics;

public class FavoritesDialog {

    private Dialog dialog;

    private void buildDialog(Activity activity, final FavoriteNameListener listener) {
        dialog = new Dialog.Builder(activity)
                .title(activity.getResources().getString(AppStrings.favoritesTitle))
                .content(AppStrings.favoritesContent)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .titleColor(Color.BLACK)
                .contentColor(Color.BLACK)
                .positiveColor(Color.BLACK)
                .negativeColor(Color.BLACK)
                .cancelable(true)
                .input(AppStrings.hintText, AppStrings.prefillText, new Dialog.InputCallback() {
                    @Override
                    public void onInput(Dialog dialog, CharSequence input) {
                        Analytics.log(String.format("[%s] added to favorite remotes", input.toString()));
                        listener.onFavoriteNamed(input.toString());
                    }
                }).build();
    }

    /**
     * Building must come first, because the dialog field stays null until buildDialog runs.
     */
    public void showAddToFavorites(Activity activity, FavoriteNameListener listener) {
        buildDialog(activity, listener);
        Analytics.log("clicked on add to favs");
        dialog.show();
    }

    public interface FavoriteNameListener {
        void onFavoriteNamed(String name);
    }
}
