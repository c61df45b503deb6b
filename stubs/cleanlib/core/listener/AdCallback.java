/*
 * Stand-in for the cleanlib ad SDK: the other callback of an interstitial (never called, no ad loads).
 */
package cleanlib.core.listener;

public interface AdCallback {
    void onAdLoaded();

    void onAdClosed();
}
