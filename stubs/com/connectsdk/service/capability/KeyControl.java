// Stand-in for Connect SDK's com.connectsdk.service.capability.KeyControl (not served): the remote's
// arrow, OK, back and home keys; results reach the listener on the main thread.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface KeyControl {

    enum KeyCode {
        ENTER
    }

    void up(WebAppSession.MessageListener listener);

    void down(WebAppSession.MessageListener listener);

    void left(WebAppSession.MessageListener listener);

    void right(WebAppSession.MessageListener listener);

    void ok(WebAppSession.MessageListener listener);

    void back(WebAppSession.MessageListener listener);

    void home(WebAppSession.MessageListener listener);
}
