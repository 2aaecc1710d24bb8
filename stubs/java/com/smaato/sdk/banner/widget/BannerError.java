/* Stand-in for the Smaato SDK's BannerError: why a banner ad did not load. */
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
