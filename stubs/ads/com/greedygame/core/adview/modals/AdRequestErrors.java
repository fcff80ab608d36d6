// Stand-in for the GreedyGame ad SDK: why an ad failed to load (never, with the stand-in).
package com.greedygame.core.adview.modals;

public class AdRequestErrors {
}
