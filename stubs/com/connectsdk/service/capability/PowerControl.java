// Stand-in for Connect SDK's com.connectsdk.service.capability.PowerControl (not served): power off
// and on; results reach the listener on the main thread.
package com.connectsdk.service.capability;

import com.connectsdk.service.sessions.WebAppSession;

public interface PowerControl {
    void powerOff(WebAppSession.MessageListener listener);

    void powerOn(WebAppSession.MessageListener listener);
}
