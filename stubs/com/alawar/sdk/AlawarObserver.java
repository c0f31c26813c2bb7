// Stand-in for the Alawar SDK's observer (the SDK is not served): the interstitial events that
// the stand-in framework sends.
package com.alawar.sdk;

public interface AlawarObserver {
    void onInterstitialShown(String anchorId);

    void onInterstitialClosed(String anchorId);
}
