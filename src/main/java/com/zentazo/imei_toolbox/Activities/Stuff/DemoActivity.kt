/*
 * Shows the demo layout, then asks the consent SDK to refresh consent status for one publisher ID,
 * passing a DemoConsentListener that holds this activity. loadAds builds ad requests and attaches
 * AdMob network extras only when personalization is off.
 */
package com.zentazo.imei_toolbox.Activities.Stuff

import android.os.Bundle

import com.google.android.gms.ads.AdRequest

import com.zentazo.imei_toolbox.R
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.ads.mediation.admob.AdMobAdapter

import androidx.appcompat.app.AppCompatActivity
import app.ads.consent.demo.listener.DemoConsentListener

@Suppress("OverridingDeprecatedMember", "DEPRECATION")
class DemoActivity : AppCompatActivity() {

    /**
     * Starts as null, so any reader must check for null before using it.
     */
    var consentForm: ConsentForm? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo2)

        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0123456789012345")
        // The result arrives later through the listener, which gets this activity so it can act on
        // the consent outcome.
        consentInformation.requestConsentInfoUpdate(publisherIds, DemoConsentListener(this))
    }

    companion object {

        /**
         * Lets Java code call it as a static method on DemoActivity.
         */
        @JvmStatic
        fun loadAds(activity: DemoActivity, isPersonalize: Boolean) {
            AdRequest.Builder().build()
            if (!isPersonalize) {
                // Request non-personalized ads
                val extras = Bundle()
                extras.putString("npa", "1")
                val builder = AdRequest.Builder()
                // The extras are keyed by the AdMobAdapter class, so they apply only to that
                // adapter's requests.
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                builder.build()
            }
        }
    }
}
