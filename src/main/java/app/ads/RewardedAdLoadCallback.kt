package app.ads

import android.util.Log
import com.zentazo.imei_toolbox.Activities.MainActivity
import com.zentazo.imei_toolbox.R
import f4.a_2
import f4.b_2
import n3.e_2
import n3.i_2

class RewardedAdLoadCallback(val mainActivity: MainActivity) : b_2() {
    override fun h(adError: i_2) {
        Log.d(mainActivity.logTag, adError.toString())
        mainActivity.mRewardedAd = null
        // A failed load immediately requests the same rewarded ad unit again, with a new callback
        // and a fresh request.
        a_2.b(
            mainActivity,
            mainActivity.getString(R.string.mainactivity_rewarded_ad_unit_id),
            e_2(e_2.a_2()),
            RewardedAdLoadCallback(mainActivity)
        )
    }

    override fun k(ad: Any) {
        // This throws ClassCastException if the loaded object is not an a_2.
        ad as a_2
        Log.d(mainActivity.logTag, "Ad was loaded.")
        mainActivity.mRewardedAd = ad
    }
}
