/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here): an empty request, as
 * there is no ad server behind these stand-ins.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
