// Stand-in for the Google Android TV remote library's DeviceInfo (not served): a TV's name and the
// URI of its remote service.
package com.google.android.tv.support.remote.discovery;

import android.net.Uri;

public class DeviceInfo {

    private final CharSequence name;
    private final Uri uri;

    public DeviceInfo(CharSequence name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    public CharSequence getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
