/*
 * Saves a remote as a favorite and confirms it with a toast. saveRemote keeps the activity and the
 * drawer controller, then has the controller's helper load the remote with this object as the
 * callback. onRemoteReady hands this object to the remote's type lookup, adds the remote to the
 * settings' favorites, and closes the drawer after a delay. The per-type callbacks show the toast,
 * and some first set the current TV name.
 */
package app.remote10;

import android.app.Activity;
import android.os.Handler;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.AudioReceiverRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CameraRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CarRadioRemoteObj;
import com.welvazo.generalremotelib.remotes.types.DvrRemoteObj;
import com.welvazo.generalremotelib.remotes.types.GameRemoteObj;
import com.welvazo.generalremotelib.remotes.types.LedRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MediaCenterRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MiscRemoteObj;
import com.welvazo.generalremotelib.remotes.types.ProjectorRemoteObj;
import com.welvazo.generalremotelib.remotes.types.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

import java.lang.ref.WeakReference;

import app.drawer.DrawerController;
import app.prefs.AppPrefs;
import app.remote7.AppStrings;
import loader.RemoteLoader;
import app.remote.ActivityUtils;

public class RemoteSaveCallback implements RemoteObjectCallback, RemoteLoader.Callback {
	private DrawerController appContainer;
	/**
	 * Held weakly so that a pending callback does not keep the activity alive.
	 */
	private WeakReference<Activity>activityRef;

    private void bindContext(Activity context, DrawerController appContainer) {
        this.activityRef =new WeakReference<Activity>(context);
        this.appContainer = appContainer;
    }


	/**
	 * Needs saveRemote to have run first, since appContainer is only assigned in bindContext.
	 */
	@Override
	public void onRemoteReady(RemoteObj remote) {
		// Passes this object as the type callback, so the matching on...Remote method below
		// receives the remote and shows the toast.
		remote.getRemoteType(this);
		appContainer.getRemoteSettings().addFavorite(remote);
	    closeDrawer();
	}

	public void saveRemote(Activity context, DrawerController drawerController, String remoteName, RemoteObj remote) {
		// Must come before the load so that the controller and the activity are set before any
		// callback uses them.
		bindContext(context, drawerController);
		appContainer.getHelper().loadRemote(remoteName,remote, this);
	}
	
	//***************************************************
	//************* Utilities **********************
	//***************************************************
	private void showSavedToast(RemoteObj remote) {
		// Formats the saved-toast string with the remote's name.
		ActivityUtils.showToast(activityRef.get(), activityRef.get().getString(
				AppStrings.remote_saved_toast, remote.getRemoteName()));
	}
	
	private void closeDrawer(){
		// A no-argument Handler posts to the calling thread's Looper, so the drawer closes 400 ms
		// later on that thread.
		new Handler().postDelayed(new Runnable() {

	        @Override
	        public void run() {
	        	appContainer.closeDrawer();
	        }
	    }, 400);
	}

    @Override
    public void onTvBoxRemote(TvBoxRemoteObj remote) {
        // TV box, cable and media center remotes are tagged with the current TV name from the
        // preferences before the toast; the other types only get the toast.
        remote.setTvName(AppPrefs.getInstance().getCurrentTV());
        System.out.println("saved remote with the tv name: " + AppPrefs.getInstance().getCurrentTV());
        showSavedToast(remote);

    }

    @Override
    public void onTvRemote(TVRemoteObj remote) {
        // TV remotes are saved as loaded, with no TV name set.
        System.out.println("drawer save remotes helper: doing nothing more then just a save! tv item not modified");
        showSavedToast(remote);
    }

    @Override
    public void onCableRemote(CableRemoteObj remote) {
        remote.setTvName(AppPrefs.getInstance().getCurrentTV());
        System.out.println("saved remote with the tv name: " + AppPrefs.getInstance().getCurrentTV());
        showSavedToast(remote);
    }

    @Override
    public void onMediaCenterRemote(MediaCenterRemoteObj remote) {
        remote.setTvName(AppPrefs.getInstance().getCurrentTV());
        System.out.println("saved remote with the tv name: " + AppPrefs.getInstance().getCurrentTV());
        showSavedToast(remote);
    }

    @Override
    public void onAcRemote(ACRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onAudioReceiverRemote(AudioReceiverRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onCameraRemote(CameraRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onCarRadioRemote(CarRadioRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onDvrRemote(DvrRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onGameRemote(GameRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onLedRemote(LedRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onMiscRemote(MiscRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onProjectorRemote(ProjectorRemoteObj remote) {
        showSavedToast(remote);
    }

    @Override
    public void onSoundBarRemote(SoundBarRemoteObj remote) {
        showSavedToast(remote);
    }

}
