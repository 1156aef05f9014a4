/*
 * End-to-end tests of the main screen's subscription, interstitial and rating paths. They run
 * against the billing service that freshProcess installs before each test. startConnected waits
 * until the start's purchases query has logged, yearly offers have arrived and no
 * PlayBillingLibrary thread is running. tab4 selects the fourth tab and returns its fragment's
 * view. The tests drive buttons, menu items and PurchaseQueryCallback directly, then read outcomes
 * from the activity's fields, from AppSettings and from counts of log lines under the activity's
 * tag.
 */
package com.zentazo.imei_toolbox.Activities

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.widget.Button
import app.ads.PurchaseQueryCallback
import app.billing2.Tab4Fragment
import app.settings.AppSettings
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.zentazo.imei_toolbox.Activities.MainTestSupport.idle
import com.zentazo.imei_toolbox.Activities.MainTestSupport.startMain
import com.zentazo.imei_toolbox.Activities.MainTestSupport.waitFor
import com.zentazo.imei_toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import ratedialog.RatingDialog
import start.PlayStore

@RunWith(RobolectricTestRunner::class)
class SubscriptionAndAdsTest {
    @Before
    fun setUp() = MainTestSupport.freshProcess()

    /**
     * Response code 0 is the billing library's OK; it is fed straight into the purchase callback.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(0).build()

    /**
     * The lines are counted rather than merely found, so tests can assert how many times a step
     * ran.
     */
    private fun logs(activity: MainActivity, start: String) = ShadowLog.getLogsForTag(activity.logTag).count { it.msg.startsWith(start) }

    /**
     * Starts the main screen, connected to the billing service: waits until the start's purchases query
     * and product offers have been answered and the billing library's threads are idle again.
     */
    private fun startConnected(): MainActivity {
        val activity = startMain().get()
        waitFor {
            logs(activity, "queryPurchases: ") > 0 && activity.yearlyProductList.isNotEmpty() &&
                Thread.getAllStackTraces().keys.none { it.name.startsWith("PlayBillingLibrary") && it.state == Thread.State.RUNNABLE }
        }
        return activity
    }

    private fun tab4(activity: MainActivity): View {
        activity.mTabLayout.getTabAt(3)!!.select()
        idle()
        // registeredFragments holds weak references, so the tab is selected and the looper idled
        // before get() reads it.
        return (activity.mPagerAdapter.registeredFragments[3].get() as Tab4Fragment).requireView()
    }

    /**
     * Each onRequestAd counts one action, and idle runs whatever it posted before the next one.
     */
    private fun countedActions(activity: MainActivity, count: Int) = repeat(count) { activity.onRequestAd(); idle() }

    @Test
    fun everyFourthActionShowsAnInterstitialUntilSubscribed() {
        val activity = startConnected()
        val ad = activity.mInterstitialAd
        assertNotNull(ad)
        // Three actions leave the same interstitial loaded, and the fourth shows it and clears the
        // field.
        countedActions(activity, 3)
        assertSame(ad, activity.mInterstitialAd)
        countedActions(activity, 1)
        assertNull(activity.mInterstitialAd)

        // An acknowledged gold_tier purchase fed directly to the callback turns premium on and
        // hides the banner, with no billing round trip.
        val purchase = Purchase("""{"productId":"gold_tier","purchaseToken":"t1","acknowledged":true}""", "")
        PurchaseQueryCallback(activity).onQueryPurchasesResponse(ok, listOf(purchase))
        assertEquals(View.INVISIBLE, activity.mAdView.visibility)
        activity.loadInterstitialAd(); idle()
        val next = activity.mInterstitialAd
        // Once premium, eight more actions leave the newly loaded interstitial unshown, and the
        // IMEI checker opens directly.
        countedActions(activity, 8)
        assertSame(next, activity.mInterstitialAd)
        activity.onNavigationItemSelected(activity.navMenu.findItem(R.id.imei_checker))
        assertEquals(IMEICheckerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // An empty purchase list turns premium off again.
        PurchaseQueryCallback(activity).onQueryPurchasesResponse(ok, emptyList<Purchase>())
        assertFalse(AppSettings.instance.isPremium)
    }

    @Test
    fun startSortsTheOffersAndStaysUnpaidWhenABuyIsCancelledAndRateShowsTheDialog() {
        val activity = startConnected()
        assertEquals(listOf("gold_tier:p1m"), activity.monthlyProductList.map { it.offerToken })
        assertEquals(listOf("gold_tier:p1y"), activity.yearlyProductList.map { it.offerToken })

        val tab = tab4(activity)
        tab.findViewById<Button>(R.id.removeAdsOneMonth).performClick()
        activity.onNavigationItemSelected(activity.navMenu.findItem(R.id.remove_ads_one_year))
        idle()
        // Both buy paths, the tab's button and the menu item, are answered as cancelled while buys
        // are not allowed. Each logs once and starts nothing.
        assertEquals(2, logs(activity, "User has cancelled"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(View.VISIBLE, activity.mAdView.visibility)
        assertFalse(AppSettings.instance.isPremium)

        tab.findViewById<Button>(R.id.rateApp).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog && ShadowDialog.getLatestDialog().isShowing)

        // Offers asked for while disconnected come back as an error with no product: the offers stay.
        activity.billingClient.endConnection()
        activity.queryProducts()
        assertEquals(listOf("gold_tier:p1y"), activity.yearlyProductList.map { it.offerToken })
    }

    @Test
    fun withoutThePlayStoreThereAreNoOffersAndABuyIsOnlyLogged() {
        // Without a match for the bind intent the library has no service to bind, so offers never
        // arrive. startConnected would time out, which is why startMain is used.
        shadowOf(MainTestSupport.context.packageManager).removeResolveInfosForIntent(PlayStore.bindIntent(), "com.android.vending")
        val activity = startMain().get()
        tab4(activity).findViewById<Button>(R.id.removeAdsOneMonth).performClick()
        activity.onNavigationItemSelected(activity.navMenu.findItem(R.id.remove_ads_one_year))
        assertEquals(2, logs(activity, "launchPurchaseFlow: no offers"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPaidPurchaseIsAcknowledgedOnceAndTurnsAdsOffAndPremiumOn() {
        val activity = startConnected()
        // This must come before the click, because the service decides between cancelled and
        // bought when the buy intent is requested.
        MainTestSupport.billingService.answerBuysAsBought()
        tab4(activity).findViewById<Button>(R.id.one_year_subscription).performClick()

        // The library's proxy screen starts the purchase screen, which answers with what the user paid for.
        val proxy = Robolectric.buildActivity(ProxyBillingActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The PendingIntent wraps the purchase screen's answer; its saved intent's extras become
        // the result handed back to the proxy.
        val screen = shadowOf(proxy.intent.getParcelableExtra<PendingIntent>("BUY_INTENT")).savedIntent
        // The result is replayed under the request code the proxy used, as though the purchase
        // screen had returned paid.
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, Intent().putExtras(screen))
        waitFor { logs(activity, "onAcknowledgePurchaseResponse: 0") == 1 && activity.mAdView.visibility == View.INVISIBLE }
        assertTrue(AppSettings.instance.isPremium)

        var owned: List<Purchase>? = null
        // Asks the service directly which subscriptions are owned, to confirm that the
        // acknowledgement was recorded there.
        activity.billingClient.queryPurchasesAsync("subs") { _, purchases -> owned = purchases }
        waitFor { owned != null }
        assertEquals(listOf(true), owned!!.map { it.isAcknowledged })
        // A single log line in all shows the purchase was acknowledged once, not again on a later
        // purchases query.
        assertEquals(1, logs(activity, "onAcknowledgePurchaseResponse"))
    }
}
