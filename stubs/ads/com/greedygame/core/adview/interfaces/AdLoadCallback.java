// Stand-in for the GreedyGame ad SDK: the banner's load callbacks.
package com.greedygame.core.adview.interfaces;

import com.greedygame.core.adview.modals.AdRequestErrors;

public interface AdLoadCallback {
    void onAdLoaded();

    void onAdLoadFailed(AdRequestErrors errors);

    void onUiiOpened();

    void onUiiClosed();

    void onReadyForRefresh();
}
