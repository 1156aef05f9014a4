/*
 * Handles the result of a rewarded ad load. On success it stores the ad on the activity. On
 * failure it sets the ad to null and starts another load with a new instance of this callback.
 */
package app.ads

import android.util.Log
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.zentazo.imei_toolbox.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdLoadCallback(val mainActivity: MainActivity) : com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d(mainActivity.logTag, adError.toString())
        mainActivity.mRewardedAd = null
        // Each retry gets a new instance of this callback, so its result goes through this same
        // handling.
        RewardedAd.load(
            mainActivity,
            mainActivity.getString(R.string.mainactivity_rewarded_ad_unit_id),
            AdRequest.Builder().build(),
            RewardedAdLoadCallback(mainActivity)
        )
    }

    override fun onAdLoaded(ad: RewardedAd) {
        Log.d(mainActivity.logTag, "Ad was loaded.")
        mainActivity.mRewardedAd = ad
    }
}
