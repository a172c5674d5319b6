package com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;

/**
 * Receives the replies to the control requests (play/pause, prompt entries), which carry nothing
 * the remote reads; an error reply, such as 403 once the session has expired, is logged.
 */
public class SessionState implements Response.Listener<ByteArrayInputStream>, Response.ErrorListener {

    /**
     * The reply body is never read; only that the request finished is logged.
     */
    @Override
    public void onResponse(ByteArrayInputStream response) {
        Log.d("remotedbg", "control request done");
    }

    /**
     * Both callbacks are registered with the request, so every control request ends in exactly one
     * of the two logs.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The message can be null, for example on a timeout, and concatenation then logs "null".
        Log.d("remotedbg", "control request failed: " + error.getMessage());
    }
}
