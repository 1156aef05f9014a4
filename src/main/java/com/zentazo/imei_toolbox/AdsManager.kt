package com.zentazo.imei_toolbox

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.settings.AppSettings

/**
 * Ads of a screen: unless the user is subscribed, an interstitial is loaded and shown once it
 * arrives.
 */
class AdsManager(activity: Activity) {
    init {
        if (AppSettings.instance?.isPremium != true) {
            InterstitialAd.load(activity, activity.getString(R.string.mainactivity_interstitial_ad_unit_id),
                AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        interstitialAd.show(activity)
                    }
                })
        }
    }
}
