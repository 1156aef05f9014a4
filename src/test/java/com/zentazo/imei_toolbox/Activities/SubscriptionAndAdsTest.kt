package com.zentazo.imei_toolbox.Activities

import android.app.Activity
import android.view.View
import android.widget.Button
import app.ads.PurchaseQueryCallback
import app.ads.TaskCallback
import app.billing2.Tab4Fragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.startMain
import com.zentazo.imei_toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ratedialog.RatingDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionAndAdsTest {
    @Before
    fun setUp() = MainTestSupport.freshProcess()

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun purchase(token: String, acknowledged: Boolean) = Purchase(
        """{"productId":"gold_tier","purchaseToken":"$token","purchaseState":1,"acknowledged":$acknowledged}""", "sig"
    )

    /** Answers as the Play billing service would, for the calls the activity makes. */
    class ServiceAnswers : BillingClient() {
        val acknowledged = mutableListOf<String>()
        val flows = mutableListOf<BillingFlowParams>()
        override fun getConnectionState() = 2
        override fun isReady() = true
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            flows += params
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build()
        }
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            acknowledged += params.purchaseToken
            listener.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(0).build())
        }
        override fun isFeatureSupported(feature: String): BillingResult = throw UnsupportedOperationException()
        override fun showInAppMessages(a: Activity, p: com.android.billingclient.api.InAppMessageParams, l: com.android.billingclient.api.InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
        override fun consumeAsync(p: com.android.billingclient.api.ConsumeParams, l: com.android.billingclient.api.ConsumeResponseListener) = Unit
        override fun endConnection() = Unit
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: com.android.billingclient.api.PriceChangeFlowParams, l: com.android.billingclient.api.PriceChangeConfirmationListener) = Unit
        override fun queryProductDetailsAsync(p: com.android.billingclient.api.QueryProductDetailsParams, l: com.android.billingclient.api.ProductDetailsResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(p: com.android.billingclient.api.QueryPurchaseHistoryParams, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(t: String, l: com.android.billingclient.api.PurchaseHistoryResponseListener) = Unit
        override fun queryPurchasesAsync(p: com.android.billingclient.api.QueryPurchasesParams, l: com.android.billingclient.api.PurchasesResponseListener) = Unit
        override fun queryPurchasesAsync(t: String, l: com.android.billingclient.api.PurchasesResponseListener) = Unit
        override fun querySkuDetailsAsync(p: com.android.billingclient.api.SkuDetailsParams, l: com.android.billingclient.api.SkuDetailsResponseListener) = Unit
        override fun startConnection(l: com.android.billingclient.api.BillingClientStateListener) = Unit
    }

    private fun countedActions(activity: MainActivity, count: Int) = repeat(count) { activity.onRequestAd(); idle() }

    @Test
    fun everyFourthActionShowsAnInterstitialUntilSubscribed() {
        val activity = startMain().get()
        val ad = activity.mInterstitialAd
        assertNotNull(ad)
        countedActions(activity, 3)
        assertSame(ad, activity.mInterstitialAd)
        countedActions(activity, 1)
        assertNull(activity.mInterstitialAd)

        PurchaseQueryCallback(activity).onQueryPurchasesResponse(result(0), listOf(purchase("t1", true)))
        assertEquals(View.INVISIBLE, activity.mAdView.visibility)
        activity.loadInterstitialAd(); idle()
        val next = activity.mInterstitialAd
        countedActions(activity, 8)
        assertSame(next, activity.mInterstitialAd)
        activity.onNavigationItemSelected(activity.navMenu.findItem(R.id.imei_checker))
        assertEquals(IMEICheckerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        PurchaseQueryCallback(activity).onQueryPurchasesResponse(result(0), emptyList<Purchase>())
        assertTrue(!app.settings.AppSettings.instance.isPremium)
    }

    @Test
    fun newPurchasesAreAcknowledgedOnce() {
        val activity = startMain().get()
        val service = ServiceAnswers()
        activity.billingClient = service
        activity.onPurchasesUpdated(result(0), mutableListOf(purchase("new", false), purchase("old", true)))
        assertEquals(listOf("new"), service.acknowledged)
        assertEquals(View.INVISIBLE, activity.mAdView.visibility)
        assertTrue(data.AdState.instance!!.isSubscriptionActive)
    }

    @Test
    fun subscriptionButtonsLaunchTheMatchingOfferAndRateShowsTheDialog() {
        val activity = startMain().get()
        val service = ServiceAnswers()
        activity.billingClient = service
        val json = """{"productId":"gold_tier","type":"subs","title":"Gold","name":"Gold","description":"",
            "subscriptionOfferDetails":[
            {"basePlanId":"p1m","offerIdToken":"tok-month","pricingPhases":[],"offerTags":[]},
            {"basePlanId":"p1y","offerIdToken":"tok-year","pricingPhases":[],"offerTags":[]}]}"""
        val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        constructor.isAccessible = true
        TaskCallback(activity).onProductDetailsResponse(result(0), listOf(constructor.newInstance(json)))

        activity.mTabLayout.getTabAt(3)!!.select()
        idle()
        val tab4 = activity.mPagerAdapter.registeredFragments[3].get() as Tab4Fragment
        tab4.requireView().findViewById<Button>(R.id.removeAdsOneMonth).performClick()
        tab4.requireView().findViewById<Button>(R.id.one_year_subscription).performClick()
        assertEquals(listOf("tok-month", "tok-year"), service.flows.map { it.zzf()[0].let { p -> (p as BillingFlowParams.ProductDetailsParams).zzb() } })

        tab4.requireView().findViewById<Button>(R.id.rateApp).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog && ShadowDialog.getLatestDialog().isShowing)
    }
}
