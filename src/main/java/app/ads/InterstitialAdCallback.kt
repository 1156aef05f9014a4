package app.ads

import android.util.Log
import androidx.fragment.app.u_2
import com.zentazo.imei_toolbox.Activities.MainActivity
import n3.a_2

class InterstitialAdCallback(val mainActivity: MainActivity) : u_2() {
    override fun g() {
        Log.d(mainActivity.logTag, "Ad dismissed fullscreen content.")
        // The reference is dropped after dismissal, so this ad object is not shown a second time.
        mainActivity.mInterstitialAd = null
    }

    override fun i(adError: a_2) {
        Log.e(mainActivity.logTag, "Ad failed to show fullscreen content.")
        // A show failure also drops the reference, the same as a dismissal.
        mainActivity.mInterstitialAd = null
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
