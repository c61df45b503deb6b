/*
 * Stand-in for the cleanlib ad SDK: the callback of an interstitial (never called, no ad loads).
 */
package cleanlib.core.callback;

public interface AdCallback {
    void onLoaded();

    void onFailed();
}
