// Stand-in for the Google Mobile Ads SDK (not served): what its full-screen ads share. A show runs
// the full-screen callbacks as if the user closed the ad at once, once per ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once (a second show fails); a reward, when given, comes before the dismissal. */
    protected void present(Runnable reward) {
        FullScreenContentCallback c = callback;
        if (shown) {
            if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        if (c != null) {
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
        }
        if (reward != null) reward.run();
        if (c != null) new Handler(Looper.getMainLooper()).post(c::onAdDismissedFullScreenContent);
    }
}
