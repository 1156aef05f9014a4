package com.zentazo.imei_toolbox.Activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.ConsentFormCallback
import app.ads.SplashErrorCallback
import app.ads.SplashFailureCallback
import consentform.ConsentInfo

/**
 * The app's start: updates the consent information, shows the consent form when it is required,
 * then opens the main screen. A consent error or failure still opens it.
 */
class SplashActivity : AppCompatActivity() {

    @JvmField val logTag = "SplashActivityRR"
    lateinit var consentInformation: ConsentInfo
    private var continued = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consentInformation = ConsentInfo(this)
        consentInformation.requestConsentInfoUpdate(
            this, ConsentFormCallback(this), SplashFailureCallback(this), SplashErrorCallback(this)
        )
    }

    fun onConsentFormDismissed() {
        continueToApp()
    }

    /** Opens MainActivity once and closes the splash. */
    fun continueToApp() {
        if (continued) return
        continued = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
