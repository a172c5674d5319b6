/*
 * Turns a catalogue entry into its typed remote object by switching on the asset id. Each branch
 * calls the matching constructor, which sets the object's type and category, and the name is then
 * set again through setRemoteName before the object is returned.
 */
package com.welvazo.generalremotelib.remotes;

import com.welvazo.generalremotelib.remotes.types.*;

/**
 * Creates the remote object for a remote of the catalogue from its asset id, which is its
 * category ("tv", "ac", ...); an unknown category gives a MiscRemoteObj. The position in the list
 * is the AC remote's index.
 */
public class RemotesFactory {

    public static RemoteObj createRemoteObj(String remoteName, String assetId, int position) {
        RemoteObj remote;
        // A String switch compares with equals, so ids are case-sensitive ("TV" falls to
        // MiscRemoteObj), and a null assetId throws NullPointerException.
        switch (assetId) {
            case "ac":
                // Only the AC remote takes position; every other branch ignores it.
                remote = new ACRemoteObj(remoteName, position);
                break;
            case "audio_receiver":
                remote = new AudioReceiverRemoteObj(remoteName);
                break;
            case "cable":
                remote = new CableRemoteObj(remoteName);
                break;
            case "camera":
                remote = new CameraRemoteObj(remoteName);
                break;
            case "car":
                remote = new CarRadioRemoteObj(remoteName);
                break;
            case "dvr":
                remote = new DvrRemoteObj(remoteName);
                break;
            case "game":
                remote = new GameRemoteObj(remoteName);
                break;
            case "led":
                remote = new LedRemoteObj(remoteName);
                break;
            case "media_center":
                remote = new MediaCenterRemoteObj(remoteName);
                break;
            case "projector":
                remote = new ProjectorRemoteObj(remoteName);
                break;
            case "sound_bar":
                remote = new SoundBarRemoteObj(remoteName);
                break;
            case "tv":
                remote = new TVRemoteObj(remoteName);
                break;
            case "tv_box":
                remote = new TvBoxRemoteObj(remoteName);
                break;
            default:
                remote = new MiscRemoteObj(remoteName);
                break;
        }
        // The name was already passed to the constructor as its id; this also stores it as the
        // remote name.
        remote.setRemoteName(remoteName);
        return remote;
    }
}
