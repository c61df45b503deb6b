/*
 * Stand-in for the cleanlib ad SDK, which is not served: no ad ever loads and show() shows nothing.
 */
package cleanlib.core.ad;

import android.content.Context;

public class InterstitialAds {

    public static InterstitialAds create(Context context, String placementId) {
        return new InterstitialAds();
    }

    public void load() {
    }

    public void show() {
    }

    public void setCallback(cleanlib.core.callback.AdCallback callback) {
    }

    public void setCallback(cleanlib.core.listener.AdCallback callback) {
    }
}
