// Stand-in for Connect SDK's com.connectsdk.service.capability.MediaControl (not served): playback
// keys; results reach the listener on the main thread.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface MediaControl {
    void play(WebAppSession.MessageListener listener);

    void pause(WebAppSession.MessageListener listener);

    void stop(WebAppSession.MessageListener listener);

    void rewind(WebAppSession.MessageListener listener);

    void fastForward(WebAppSession.MessageListener listener);
}
