package app.ads

import android.util.Log
import androidx.fragment.app.u_2
import com.zentazo.imei_toolbox.Activities.MainActivity
import n3.a_2

class AltInterstitialAdCallback(val mainActivity: MainActivity) : u_2() {
    override fun g() {
        Log.d(mainActivity.logTag, "Ad dismissed fullscreen content.")
        // This variant clears mRewardedAd rather than mInterstitialAd when the ad is dismissed.
        mainActivity.mRewardedAd = null
    }

    override fun i(adError: a_2) {
        Log.e(mainActivity.logTag, "Ad failed to show fullscreen content.")
        // A show failure also clears mRewardedAd, so the failed ad is not shown again.
        mainActivity.mRewardedAd = null
    }

    override fun n() {
        Log.d(mainActivity.logTag, "Ad showed fullscreen content.")
    }

    override fun f() {
        Log.d(mainActivity.logTag, "Ad was clicked.")
    }

    override fun j() {
        Log.d(mainActivity.logTag, "Ad recorded an impression.")
    }
}
