// Stand-in for the GreedyGame ad SDK's interstitial (no ad network here): loadAd reports a loaded
// ad, and show() reports it opened and then closed, so the caller goes on from onAdClosed.
package com.greedygame.core.interstitial.general;

import android.content.Context;

public class GGInterstitialAd {
    private GGInterstitialEventsListener listener;
    private boolean loaded;

    public GGInterstitialAd(Context context, String unitId) {
    }

    public void setListener(GGInterstitialEventsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }

    public void destroy() {
        loaded = false;
    }
}
