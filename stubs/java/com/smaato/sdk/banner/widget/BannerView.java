/* Stand-in for the Smaato SDK's BannerView: an empty ad slot. There is no ad service, so every
 * loadAd reports NO_AD_AVAILABLE to the listener, on the main looper after loadAd returns. */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {

    public interface EventListener {
        void onAdLoaded(@NonNull BannerView bannerView);

        void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError);

        void onAdImpression(@NonNull BannerView bannerView);

        void onAdClicked(@NonNull BannerView bannerView);

        void onAdTTLExpired(@NonNull BannerView bannerView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAdFailedToLoad(BannerView.this, BannerError.NO_AD_AVAILABLE);
                }
            }
        });
    }
}
