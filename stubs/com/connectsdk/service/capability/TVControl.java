// Stand-in for Connect SDK's com.connectsdk.service.capability.TVControl (not served): channel
// steps; results reach the listener on the main thread.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface TVControl {
    void channelUp(WebAppSession.MessageListener listener);

    void channelDown(WebAppSession.MessageListener listener);
}
