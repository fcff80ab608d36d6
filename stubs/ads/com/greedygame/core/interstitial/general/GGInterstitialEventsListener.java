// Stand-in for the GreedyGame ad SDK: the interstitial's events.
package com.greedygame.core.interstitial.general;

import com.greedygame.core.adview.modals.AdRequestErrors;

public interface GGInterstitialEventsListener {
    void onAdLoaded();

    void onAdLoadFailed(AdRequestErrors errors);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
