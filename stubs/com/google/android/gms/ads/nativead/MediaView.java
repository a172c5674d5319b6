// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the view for a
// native ad's main image or video, a plain FrameLayout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
