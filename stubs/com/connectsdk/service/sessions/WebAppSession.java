// Stand-in for Connect SDK's com.connectsdk.service.sessions.WebAppSession (not served): only its
// MessageListener is used, as the listener of the service commands (results on the main thread).
package com.connectsdk.service.sessions;

import com.connectsdk.service.command.ServiceCommandError;

public class WebAppSession {

    private WebAppSession() {
    }

    public interface MessageListener {
        void onSuccess(Object result);

        void onError(ServiceCommandError error);

        void onMessage(Object message);
    }
}
