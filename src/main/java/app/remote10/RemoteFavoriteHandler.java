package app.remote10;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;
import app.remote7.AppStrings;

public class RemoteFavoriteHandler {
	
	/**
	 * A method that performs the heavy lifting when favorite toggle toggles.
	 * @param favCode The fav code.
	 * @param currentRemote The remote it is set on: the remote on screen, or the saved row renamed.
	 */
	public void toggleFavorite(final Activity context, DrawerController appContainer, final String favCode, RemoteObj currentRemote){
		// favCode must not be null, because equals is called on it.
		String tvName=context.getResources().getString(AppStrings.tv_name);
		//the TV favorite gets an extra notification
		if (favCode.equals(tvName)) {
			appContainer.getListener().onTvFavoriteSelected();
		}

		//store the favorite code for the current remote if it is a favorite
		String remName = null;
		// Only favorite remotes store the code, but the listener below is notified either way.
		if (currentRemote.isFav()) {
			remName = currentRemote.getRemoteName();
			appContainer.getRemoteSettings().renameTvRemote(remName,favCode);
		}

		//notify the listener of the favorite change
        appContainer.getListener().onRemoteRenamed(favCode);
	}
}
