/* Stand-in for the Smaato SDK's BannerAdSize: the size of a banner ad. */
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
