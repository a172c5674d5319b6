// Stand-in for the Google Mobile Ads SDK (20.x API; not served at that version): the options of a
// native ad request, made by its Builder.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3;

    private final boolean requestMultipleImages;
    private final int mediaAspectRatio;

    private NativeAdOptions(Builder builder) {
        this.requestMultipleImages = builder.requestMultipleImages;
        this.mediaAspectRatio = builder.mediaAspectRatio;
    }

    public static final class Builder {
        private boolean requestMultipleImages;
        private int mediaAspectRatio;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
