/*
 * Logs each full-screen event of a rewarded ad under the activity's log tag. When the ad is
 * dismissed or fails to show, it also sets the activity's mRewardedAd to null, so the activity
 * holds no ad that was already used.
 */
package app.ads

import android.util.Log
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedAdCallback(val mainActivity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        Log.d(mainActivity.logTag, "Ad dismissed fullscreen content.")
        // After this, mRewardedAd stays null until a load callback stores a new ad.
        mainActivity.mRewardedAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e(mainActivity.logTag, "Ad failed to show fullscreen content.")
        // A failed show is handled like a dismissal, so a broken ad is not kept.
        mainActivity.mRewardedAd = null
    }

    override fun onAdShowedFullScreenContent() {
        Log.d(mainActivity.logTag, "Ad showed fullscreen content.")
    }

    override fun onAdClicked() {
        Log.d(mainActivity.logTag, "Ad was clicked.")
    }

    override fun onAdImpression() {
        Log.d(mainActivity.logTag, "Ad recorded an impression.")
    }
}
