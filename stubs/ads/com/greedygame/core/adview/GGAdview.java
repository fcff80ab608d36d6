// Stand-in for the GreedyGame ad SDK's banner view (no ad network here): an empty frame whose
// loadAd always reports a loaded ad.
package com.greedygame.core.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.greedygame.core.adview.interfaces.AdLoadCallback;

public class GGAdview extends FrameLayout {
    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdLoadCallback callback) {
        callback.onAdLoaded();
    }
}
