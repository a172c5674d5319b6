// Stand-in for Connect SDK's com.connectsdk.service.capability.VolumeControl (not served): volume
// steps and mute; results reach the listener on the main thread.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface VolumeControl {
    void volumeUp(WebAppSession.MessageListener listener);

    void volumeDown(WebAppSession.MessageListener listener);

    void setMute(boolean mute, WebAppSession.MessageListener listener);
}
