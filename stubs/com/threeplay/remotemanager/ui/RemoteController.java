// Stand-in for the ThreePlay remote engine's RemoteController (com.threeplay.remotemanager.ui, not
// served): puts a loaded remote package on the attached RemoteInteractiveView and turns touches on
// its buttons into button events carrying the button's name and Pronto code.
package com.threeplay.remotemanager.ui;

import java.util.HashMap;
import java.util.Map;

import remote.areas.RectButton;
import remote.keys.KeyLookup;
import remotedata.RemotePackage;

public class RemoteController {

    public static class ButtonInfo {
        public final String name;
        /**
         * The button's IR code as Pronto hex.
         */
        public final String text;

        public ButtonInfo(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }

    public interface ButtonEventListener {
        /**
         * down is true when a touch goes down on the button and false when it is released.
         */
        void onButtonEvent(boolean down, ButtonInfo info);
    }

    private RemoteInteractiveView view;
    private ButtonEventListener listener;
    private KeyLookup fallback = KeyLookup.EmptyKeyLookup.instance;
    private RemotePackage remote;
    private final Map<String, ButtonInfo> infos = new HashMap<>();

    /**
     * Shows the loaded remote, if any, on the view and takes the view's button touches.
     */
    public void attach(RemoteInteractiveView view) {
        if (this.view != null && this.view != view) {
            this.view.setController(null);
        }
        this.view = view;
        view.setController(this);
        show();
    }

    /**
     * Stops taking the view's touches; the view keeps showing the remote.
     */
    public void detach() {
        if (view != null) {
            view.setController(null);
            view = null;
        }
    }

    public void setListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    /**
     * Codes for buttons whose package leaves theirs out are looked up here by button name.
     */
    public void setFallbackStrings(KeyLookup strings) {
        fallback = strings != null ? strings : KeyLookup.EmptyKeyLookup.instance;
    }

    public void loadRemote(RemotePackage remote) {
        this.remote = remote;
        infos.clear();
        for (RectButton button : remote.getButtons()) {
            String code = remote.getCode(button.getName());
            infos.put(button.getName(), new ButtonInfo(button.getName(),
                    code != null ? code : fallback.lookup(button.getName())));
        }
        show();
    }

    private void show() {
        if (view != null && remote != null) {
            view.showRemote(remote.getImage(), remote.getWidth(), remote.getHeight(),
                    remote.getButtons(), remote.getDisplay());
        }
    }

    void onButtonTouched(RemoteInteractiveView.InteractiveButton button, boolean down) {
        ButtonInfo info = infos.get(button.getName());
        if (listener != null && info != null) {
            listener.onButtonEvent(down, info);
        }
    }
}
