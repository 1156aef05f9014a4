package app.ads

import android.util.Log
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AltInterstitialAdCallback(val mainActivity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        Log.d(mainActivity.logTag, "Ad dismissed fullscreen content.")
        // This variant clears mRewardedAd rather than mInterstitialAd when the ad is dismissed.
        mainActivity.mRewardedAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e(mainActivity.logTag, "Ad failed to show fullscreen content.")
        // A show failure also clears mRewardedAd, so the failed ad is not shown again.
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
