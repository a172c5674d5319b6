// Stand-in for Connect SDK's com.connectsdk.service.capability.TextInputControl (not served): typing
// into the TV's focused text field, and following its on-screen keyboard.
package com.connectsdk.service.capability;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.command.ServiceCommandError;

public interface TextInputControl {

    interface TextInputStatusListener {
        void onSuccess(TextInputStatusInfo info);

        void onError(ServiceCommandError error);
    }

    void sendText(String input);

    void sendDelete();

    void sendEnter();

    void subscribeTextInputStatus(TextInputStatusListener listener);
}
