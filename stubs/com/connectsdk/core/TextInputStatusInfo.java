// Stand-in for Connect SDK's com.connectsdk.core.TextInputStatusInfo (not served): the state of the
// TV's on-screen keyboard as a text input subscription reports it.
package com.connectsdk.core;

public class TextInputStatusInfo {
    private final boolean focused;
    private final String contentType;

    public TextInputStatusInfo(boolean focused, String contentType) {
        this.focused = focused;
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return "TextInputStatusInfo{focused=" + focused + ", contentType=" + contentType + "}";
    }
}
