/*
 * Runs the main screen of an IMEI tool: a tab pager whose first two tabs get a speed-dial of
 * export actions, a navigation drawer of tools and links, banner, interstitial and rewarded ads,
 * and a subscription bought through Play Billing. onCreate connects billing, and once setup
 * succeeds it queries purchases and product details through helper callbacks. Most user actions
 * pass through showAdIfDue, which counts actions in the shared AdState singleton and shows an
 * interstitial on every fourth one unless a subscription is active. Tab and drawer listeners are
 * attached in onResume and removed in onPause. onPause also saves the current tab, and onCreate
 * restores it.
 */
package com.zentazo.imei_toolbox.Activities

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import app.billing.BillingManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.zentazo.imei_toolbox.BuildConfig
import com.zentazo.imei_toolbox.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import app.ads.AdsInitListener
import app.ads.InterstitialAdCallback
import app.ads.RewardedAdCallback
import app.ads.OpenDrawerTask
import app.ads.PurchaseQueryCallback
import app.ads.ShareFileClickListener
import app.ads.TaskCallback
import app.billing2.Tab1Fragment
import app.billing2.Tab2Fragment
import app.imei.listener.ImeiActionListener
import app.imei.ui.ImeiTabPagerAdapter
import app.rootcheck.RootCheckDialog
import data.AdState
import databinding.ActivityMainBinding
import interfaces.ActionListener
import interfaces.FragmentListener
import interfaces.HostListener
import io.github.yavski.fabspeeddial.FabSpeedDial
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter
import java.util.Locale
import kotlin.jvm.internal.Ref
import listeners.PurchaseAcknowledgedListener
import listeners.RatingReviewListener
import mainactivity.RatingThresholdListener
import app.settings.AppPreferences
import ratedialog.RatingDialog
import transforms.ZoomOutPageTransformer

/**
 * Implements the fragment, host, billing, ads and drawer listener interfaces, so fragments and
 * helper callbacks report back into this one activity instead of holding their own state.
 */
class MainActivity : AppCompatActivity(), FragmentListener, HostListener, BillingManager.BillingUpdatesListener,
    ActionListener, ImeiActionListener, AdsInitListener, NavigationView.OnNavigationItemSelectedListener,
    PurchasesUpdatedListener {

    @JvmField val logTag = "MainActivityRR"
    lateinit var mAdView: AdView
    /**
     * Null until a load succeeds, and reset to null when a load fails; showAdIfDue treats null as
     * "nothing to show" and starts a new load.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Assigned only by the rewarded load started in showAdIfDue, so it is null until the first due
     * action that finds no interstitial.
     */
    var mRewardedAd: RewardedAd? = null
    lateinit var toolbar: Toolbar
    lateinit var navigationView: NavigationView
    lateinit var crashlytics: FirebaseCrashlytics
    lateinit var navDrawer: DrawerLayout
    lateinit var navDrawerToggle: ActionBarDrawerToggle
    /**
     * A new instance is made in every onResume and removed in onPause, so it always exists by the
     * time onPause runs.
     */
    lateinit var tabLayoutPageChangeLister: TabLayout.TabLayoutOnPageChangeListener
    /**
     * registeredFragments is keyed by tab position and its entries are read through get(), which
     * can return null; every lookup below checks for that.
     */
    lateinit var mPagerAdapter: ImeiTabPagerAdapter
    lateinit var mTabLayout: TabLayout
    lateinit var fabSpeedDial: FabSpeedDial
    lateinit var mViewPager: ViewPager
    lateinit var mConstraintLayout: ConstraintLayout
    lateinit var navMenu: Menu
    lateinit var mBillingManager: BillingManager
    lateinit var binding: ActivityMainBinding

    /**
     * Built in onCreate with this activity as its purchase listener and closed in onDestroy; the
     * methods that use it first check isReady.
     */
    lateinit var billingClient: BillingClient
    /**
     * Read only by launchPurchaseFlow, and only after both offer lists pass its emptiness check.
     */
    lateinit var subscriptionProductDetail: ProductDetails


    /**
     * For an OK result with at least one purchase, every purchase not yet acknowledged is
     * acknowledged, and the outcome goes to a PurchaseAcknowledgedListener that holds that
     * purchase and this activity. An OK result with a null or empty list does nothing;
     * USER_CANCELED is logged and all other codes are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            for (purchase in list) {
                Log.d(logTag, "onPurchasesUpdated: $purchase")
                // The list comes from the Java billing library, so each element is checked for
                // null before use.
                if (purchase != null && !purchase.isAcknowledged) {
                    val ackPurchase = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(
                        ackPurchase,
                        PurchaseAcknowledgedListener(purchase, this)
                    )
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(logTag, "User has cancelled")
        }
    }

    /**
     * The max allowed tab idx. Tabs index is zero-based.
     */
    val maxTabIndex = 3

    /**
     * Keeps the pager in step with taps on the tabs. Each selection counts one ad action, and the
     * FAB is shown only on tabs 0 and 1. It is attached only between onResume and onPause.
     */
    val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Tab-to-pager direction; swipes reach the tabs through the
            // TabLayoutOnPageChangeListener added in onResume.
            mViewPager.currentItem = tab.position

            // Every tab change counts toward the fourth-action interstitial, so switching tabs
            // alone can bring up an ad.
            showAdIfDue()

            // Only tabs 0 and 1 have fragments that fabMenuListener can act on, so the FAB is
            // hidden on the others and the keyboard is closed.
            if (tab.position != 0 && tab.position != 1) {
                fabSpeedDial.hide()
                dismissKeyboard()
            } else {
                fabSpeedDial.show()
            }
        }
    }

    /**
     * Used only by the FAB's save action. When storage permission is granted, the current tab's
     * fragment is asked to share its IMEIs.
     */
    val permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            // selectedTabPosition is also what currentTabIndex reads, so the lookup index and the
            // when branch always agree.
            val tabIdx = mTabLayout.selectedTabPosition
            val fragment = mPagerAdapter.registeredFragments[tabIdx]?.get()
            // A tab with no live fragment yet gets no action, and tabs other than 0 and 1 fall
            // through the when without doing anything.
            if (fragment != null) {
                when (currentTabIndex) {
                    // The casts assume the adapter puts Tab1Fragment at index 0 and
                    // Tab2Fragment at index 1.
                    0 -> (fragment as Tab1Fragment).shareImeis()
                    1 -> (fragment as Tab2Fragment).shareImeis()
                }
            }
        }


        // On denial the user sees a centred long toast and also a short snackbar.
        override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
            Toast.makeText(this@MainActivity, getString(R.string.app_requires_storage_perm), Toast.LENGTH_LONG).run {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
            showMessageSnackbar(getString(R.string.cross), Color.BLACK, Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Sends share, copy, save and clear from the speed dial to the fragment of the current tab,
     * then logs a "fab_action" event. Returning false for an unknown item or a missing fragment
     * skips the analytics event.
     */
    val fabMenuListener = object : SimpleMenuListenerAdapter() {
        override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
            val actionName: String?
            val itemId = menuItem?.itemId
            // The ad counter is bumped before the fragment lookup, so a press that returns false
            // still counts as an action.
            showAdIfDue()
            val fragment = mPagerAdapter.registeredFragments[currentTabIndex]?.get() ?: return false
            val tabIdx = currentTabIndex

            when (itemId) {
                // false selects sharing; the copy branch below passes true for clipboard mode.
                R.id.action_share -> {
                    when (tabIdx) {
                        0 -> (fragment as Tab1Fragment).exportImeis(false)
                        1 -> (fragment as Tab2Fragment).exportImeis(false)
                    }

                    actionName = "Share"
                }
                R.id.action_copy -> {
                    when (tabIdx) {
                        0 -> (fragment as Tab1Fragment).exportImeis(true)//copy and paste mode
                        1 -> (fragment as Tab2Fragment).exportImeis(true)
                    }
                    actionName = "Copy"
                }
                // Save does not call the fragment directly: TedPermission checks storage
                // permission first, and permissionListener calls shareImeis once it is granted.
                R.id.action_save -> {
                    TedPermission.create()
                            .setPermissionListener(permissionListener)
                            .setDeniedMessage(getString(R.string.reject_permission_msg))
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check()
                    actionName = "Save"
                }
                // On a tab without an export fragment, clear hides the FAB instead of clearing
                // anything.
                R.id.action_clear -> {
                    when (tabIdx) {
                        0 -> (fragment as Tab1Fragment).clearImeis()
                        1 -> (fragment as Tab2Fragment).clearImeis()
                        else -> fabSpeedDial.hide()
                    }
                    actionName = "Clear"
                }
                else -> return false
            }

            val params = Bundle()
            params.putString("action_name", actionName)
            // Reported tabs count from 1: tabIdx 0 becomes "tab1" and 1 becomes "tab2".
            params.putString("view_src", "tab" + (tabIdx + 1))
            FirebaseAnalytics.getInstance(applicationContext).run {
                logEvent("fab_action", params)
            }
            return true
        }

    }

    /**
     * launchPurchaseFlow uses only the first offer in each list. The monthly list must be
     * non-empty even for a yearly purchase, because its guard checks the monthly list in both
     * cases.
     */
    @JvmField val monthlyProductList = ArrayList<ProductDetails.SubscriptionOfferDetails>()
    @JvmField val yearlyProductList = ArrayList<ProductDetails.SubscriptionOfferDetails>()


    /**
     * Returns true only if getPackageInfo finds the package; NameNotFoundException is logged and
     * gives false. onCreate uses it to decide which drawer items are visible.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        val pm = packageManager
        try {
            val info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            Log.d(logTag, info.toString())
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(logTag, "{$e.message}")
            return false
        }

        return true
    }

    /**
     * Builds a billing flow for subscriptionProductDetail with one offer token and launches it
     * only if the client is ready. The purchase outcome then arrives in onPurchasesUpdated.
     */
    fun launchPurchaseFlow(isForOneMonth: Boolean) {
        // Without the offers (not answered yet, or the store has none) the request is only logged.
        // subscriptionProductDetail is set before any offer is added.
        if (monthlyProductList.isEmpty() || (!isForOneMonth && yearlyProductList.isEmpty())) {
            Log.e(logTag, "launchPurchaseFlow: no offers")
            return
        }
        // The monthly token is taken first and replaced for yearly; for example, isForOneMonth =
        // false with both lists filled uses yearlyProductList[0].offerToken.
        var offerToken = monthlyProductList[0].offerToken
        if (!isForOneMonth) {
            offerToken = yearlyProductList[0].offerToken
        }
        val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(subscriptionProductDetail)
                        .setOfferToken(offerToken)
                        .build()
        )

        val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .build()
        // If the client is not ready, the request is dropped after logging, and nothing queues it
        // for later.
        if (billingClient.isReady) {
            // Launch the billing flow
            val responseCode = billingClient.launchBillingFlow(this@MainActivity, flowParams)
            Log.d(logTag, "launchBillingFlow: $responseCode")
        } else {
            Log.e(logTag, "launchBillingFlow: BillingClient is not ready")
        }

    }

    /**
     * Connects the billing client. A disconnect immediately calls this method again with a fresh
     * state listener, with no delay and no retry limit. A setup that finishes with any code other
     * than OK only logs the debug message and does not retry.
     */
    fun startBillingConnection() {
        billingClient.startConnection(
                object : BillingClientStateListener {

                    override fun onBillingServiceDisconnected() {
                        Log.i(logTag, "Billing connection disconnected")
                        startBillingConnection()
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        val responseCode = billingResult.responseCode
                        val debugMsg = billingResult.debugMessage
                        when (responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                Log.d(logTag, "Billing response OK")
                                //------------fetching user purchases-----------------------------------------
                                if (!billingClient.isReady) {
                                    Log.e(logTag, "queryPurchases: BillingClient is not ready")
                                }
                                // Both queries are async, so the purchases result and the product
                                // details may arrive in either order.
                                billingClient.queryPurchasesAsync(
                                        BillingClient.ProductType.SUBS,
                                        PurchaseQueryCallback(this@MainActivity)
                                )
                                //-----------------------------------------------------
                                queryProducts()
                            }
                            else -> Log.e(logTag, debugMsg)
                        }
                    }
                })


    }

    /**
     * Asks for details of the single subscription product "gold_tier"; TaskCallback receives the
     * async result with this activity.
     */
    fun queryProducts() {
        val params = QueryProductDetailsParams.newBuilder().run {
            val goldProduct =
                QueryProductDetailsParams.Product.newBuilder().setProductId("gold_tier").setProductType(BillingClient.ProductType.SUBS).build()
            setProductList(listOf(goldProduct)).build()
        }

        billingClient.queryProductDetailsAsync(params, TaskCallback(this))
        // Logged as soon as the request is issued, not when the details arrive.
        Log.d(logTag, "inAppQuery: ")
    }

    //------------ad code segment---------------------------
    fun showRateDialog(isShownOnLaunch: Boolean) {
        // One mutable box is handed to both threshold listeners, so whichever of them runs sees
        // the same shared object reference.
        val manager = Ref.ObjectRef<Any?>()
        val builder = RatingDialog.Builder(this)
        // The dialog chooses the cleared or the failed listener by comparing the user's rating
        // with this 4.0 threshold.
        builder.threshold = 4.0f
        builder.thresholdClearedListener = RatingThresholdListener(manager, this)
        builder.thresholdFailedListener = RatingReviewListener(this@MainActivity, manager)
        // Only the launch-time call sets session to 4; calls from the menu keep the builder's
        // default.
        if (isShownOnLaunch) {
            builder.session = 4
        }
        RatingDialog(this, builder).show()

    }

    /**
     * Loads one interstitial. On success InterstitialAdCallback is attached before the ad is
     * stored, so a shown ad reports back to this activity. On failure the field is cleared and a
     * new load starts at once, so repeated failures keep retrying with no delay.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
                this,
                getString(R.string.mainactivity_interstitial_ad_unit_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.d(logTag, "Ad was loaded.")
                        interstitialAd.fullScreenContentCallback = InterstitialAdCallback(this@MainActivity)
                        mInterstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Handle the error
                        Log.d(logTag, loadAdError.toString())
                        mInterstitialAd = null
                        loadInterstitialAd()
                    }
                })
    }

    /**
     * Counts one user action in the process-wide AdState. On every fourth count with no active
     * subscription it shows the loaded interstitial. Failing that, it starts an interstitial
     * reload and shows a loaded rewarded ad, or, if there is none, starts loading one for a later
     * due action. Example: calls 1 to 3 show nothing, call 4 shows an ad, calls 5 to 7 show
     * nothing, call 8 shows one.
     */
    fun showAdIfDue() {
        if (AdState.instance == null) {
            AdState.instance = AdState()
        }
        val adState = AdState.instance!!

        // An ad is due on every fourth call unless the subscription is active
        if (++adState.actionCount % 4 == 0 && !adState.isSubscriptionActive) {
            val interstitialAd = this@MainActivity.mInterstitialAd
            if (interstitialAd != null) {
                // This method does not clear mInterstitialAd after showing; any reset has to come
                // from the ad's content callback.
                interstitialAd.show(this)
            } else {
                // The interstitial reload starts before the rewarded fallback, so the next due
                // action may have an interstitial again.
                loadInterstitialAd()
                val rewardedAd = this@MainActivity.mRewardedAd
                if (rewardedAd != null) {
                    // The reward callback is empty, so any reward earned is not used.
                    rewardedAd.show(this) { }
                } else {
                    val adRequest = AdRequest.Builder().build()
                    // A rewarded ad loaded here is not shown now; it is kept in mRewardedAd for
                    // the next due action that has no interstitial.
                    RewardedAd.load(this@MainActivity, getString(R.string.mainactivity_rewarded_ad_unit_id), adRequest, object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            ad.fullScreenContentCallback = RewardedAdCallback(this@MainActivity)
                            this@MainActivity.mRewardedAd = ad
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.d(logTag, loadAdError.toString())
                        }
                    })
                }
            }
        }
    }

    /**
     * Marks the subscription active in the shared AdState, which stops showAdIfDue and unlocks
     * openImeiChecker, and hides the banner. INVISIBLE keeps its layout space. Needs mAdView, so
     * it must not run before onCreate binds the views.
     */
    fun disableAds() {
        if (AdState.instance == null) {
            AdState.instance = AdState()
        }
        val adState = AdState.instance!!
        adState.isSubscriptionActive = true
        mAdView.visibility = View.INVISIBLE
    }
    //----------------------------------------------------------------------

    val currentTabIndex: Int get() = mTabLayout.selectedTabPosition

    /**
     * Opens the checker screen only when the shared AdState reports an active subscription;
     * otherwise it shows a long toast. AdState is created lazily if no other path has made it yet.
     */
    fun openImeiChecker() {
        if (AdState.instance == null) {
            AdState.instance = AdState()
        }
        val isPremiumMember = AdState.instance!!.isSubscriptionActive
        if (isPremiumMember) {
            startActivity(Intent(this, IMEICheckerActivity::class.java))
        } else {
            Toast.makeText(this, getString(R.string.its_premium_feature), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Starts the view intent only when some activity can handle the URI; otherwise the call does
     * nothing and shows no message.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Creates the shared AppPreferences on first use, built from the application context rather
     * than the activity, and returns a new Settings object on every call.
     */
    fun getPreferences(): AppPreferences.Settings {
        if (AppPreferences.instance == null) {
            AppPreferences.instance = AppPreferences(applicationContext)
        }
        val appPreferences = AppPreferences.instance!!
        return appPreferences.Settings()
    }

    /**
     * Shows a snackbar anchored to the root constraint layout, with an OK action that dismisses
     * it. The action text colour is set by casting the snackbar view's first child to
     * SnackbarContentLayout, so this depends on Material's internal snackbar view hierarchy.
     */
    fun showMessageSnackbar(msg: String, bgColor: Int, duration: Int) {
        val snackbar = Snackbar.make(mConstraintLayout, msg, duration)
        snackbar.setAction(getString(android.R.string.ok)) { snackbar.dismiss() }
        snackbar.view.setBackgroundColor(bgColor)
        val textView = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        val color = Color.parseColor("#F7F551")
        textView.actionView.setTextColor(color)
        snackbar.show()
    }

    /**
     * Logs the checker request as coming from "tab3", then applies the same subscription gate as
     * the drawer item.
     */
    override fun onImeiCheckerSelected() {
        val params = Bundle()
        params.putString("action_name", "IMEI Checker")
        params.putString("view_src", "tab3")
        FirebaseAnalytics.getInstance(this).run {
            logEvent("nav_menu_main_act", params)
        }
        openImeiChecker()


    }

    /**
     * Puts the text on the clipboard as plain text. A count of 0 shows only the copied message;
     * any other count is prefixed, so 3 shows "3 " followed by the message.
     */
    fun copyToClipboard(str: String, count: Int) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", str)
        clipboard.setPrimaryClip(clip)

        if (count == 0) showMessageSnackbar(getString(R.string.imei_copied), Color.BLACK, Snackbar.LENGTH_SHORT) else showMessageSnackbar(count.toString() + " " + getString(R.string.imei_copied), Color.BLACK, Snackbar.LENGTH_SHORT)
    }

    /**
     * The second argument goes into copyToClipboard's count, so any value other than 0 appears as
     * a number in front of the message.
     */
    override fun onCopyRequested(str2Copy: String, copyMsgResId: Int) {
        copyToClipboard(str2Copy, copyMsgResId)
    }

    /**
     * Logs only the first 8 characters, so imeiCopied must be at least 8 characters long or
     * substring throws StringIndexOutOfBoundsException. The copy also counts as one ad action.
     */
    override fun onImeiCopied(imeiCopied: String) {
        val params = Bundle()
        params.putString("imei_copied", imeiCopied.substring(0, 8))
        params.putString("view_src", "Tab ${currentTabIndex + 1}")
        FirebaseAnalytics.getInstance(applicationContext).run {
            logEvent("rc_imei_copy", params)
        }
        copyToClipboard(imeiCopied, 0)

        showAdIfDue()
    }


    /**
     * On API 26 and above it uses a 100 ms one-shot effect at amplitude 10 (of the 1 to 255
     * range); older devices use the plain duration overload.
     */
    fun vibrate() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Vibrate for 100 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, 10))
        } else v.vibrate(100)
    }

    /**
     * On success it shows an indefinite snackbar with only the file name, such as "/a/b/imeis.txt"
     * giving "imeis.txt", and an open action handled by ShareFileClickListener with the path, the
     * snackbar and this activity. On failure it vibrates and shows the empty-list message.
     */
    override fun onFileSaved(filepath: String, isSaved: Boolean) {
        if (isSaved) {
            // Replaces the VM policy with an empty one
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val split = filepath.split("/")
            val snackbar = Snackbar.make(mConstraintLayout, split[split.size - 1] + " " + getString(R.string.saved_in_sd_card), Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(getString(R.string.open), ShareFileClickListener(filepath, snackbar, this))
            snackbar.view.setBackgroundColor(Color.BLACK)
            val color = Color.parseColor("#F7F551")
            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
            snackbar.show()
        } else {
            vibrate()
            showMessageSnackbar(getString(R.string.empty), Color.BLACK, Snackbar.LENGTH_SHORT)
        }
    }

    override fun onFailureVibrate() {
        vibrate()
    }

    override fun onCancelVibrate() {
        vibrate()
    }

    /**
     * Same feedback as a failed save: a vibration plus the empty-list snackbar.
     */
    override fun onEmpty() {
        vibrate()
        showMessageSnackbar(getString(R.string.empty), Color.BLACK, Snackbar.LENGTH_SHORT)
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    override fun dismissKeyboard() {
        // Hide the soft keyboard
        val focusedView = currentFocus
        if (focusedView != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    override fun onShowSnackbar(str: String, bgColor: Int, tColor: Int) {
        showMessageSnackbar(str, bgColor, tColor)

    }

    /**
     * This request, the two below and onRequestInterstitial only count one action, so they bring
     * up an ad only when the counter reaches a multiple of 4.
     */
    override fun onRequestReward() {
        showAdIfDue()
    }

    override fun onRequestAd() {
        showAdIfDue()
    }

    override fun onShowMessage(str: String, bgColor: Int, txtColor: Int) {
        showMessageSnackbar(str, bgColor, txtColor)
    }

    /**
     * Both purchase callbacks go through launchPurchaseFlow, which logs and returns if the needed
     * offers have not arrived.
     */
    override fun onPurchaseMonthly() {
        launchPurchaseFlow(true)
    }

    override fun onPurchaseYearly() {
        launchPurchaseFlow(false)
    }

    override fun onRequestInterstitial() {
        showAdIfDue()
    }

    override fun onRequestRateApp() {
        showRateDialog(false)
    }

    /**
     * Handles the language picker started with request code 30 in onOptionsItemSelected. A null
     * result such as backing out does nothing. Both extras must be present, because
     * java.util.Locale throws NullPointerException for null arguments. The new locale becomes the
     * default and the resource configuration, and then the activity restarts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 30) {
            if (data == null) return
            val countryCode = data.getStringExtra("lang.shortcode.key")
            val countryCity = data.getStringExtra("lang.country.code.key")

            val locale = Locale(countryCode, countryCity)
            Locale.setDefault(locale)
            val config = Configuration()
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)

            // The launch intent is read before finish, and the activity is started again so every
            // view is inflated with the new locale.
            val refresh = intent
            finish()
            startActivity(refresh)
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (navDrawer.isDrawerOpen(GravityCompat.START)) {
            navDrawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Order matters here. The billing client is built and connected first, and the binding assigns
     * every view field before any ad, drawer or pager call uses it. The last tab is restored
     * before onResume attaches tabSelectedListener, so that restore neither counts as an ad action
     * nor runs the listener's FAB logic.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This activity is the purchase listener, so every purchase result reaches
        // onPurchasesUpdated.
        billingClient =
            BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        startBillingConnection()

        binding.run {
            fabSpeedDial = myFab
            mConstraintLayout = constraintLayout
            mTabLayout = tabLayout
            mViewPager = viewPager
            navDrawer = drawerLayout
            mAdView = adViewMain
            mAdView.visibility = View.VISIBLE
            toolbar = toolBar
            navigationView = navView
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) { }

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The first interstitial is loaded up front, so the first due action has one to show.
        loadInterstitialAd()


        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                if (BuildConfig.DEBUG) Log.d(logTag, "The ad was dismissed.")
                showAdIfDue()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                Log.d(logTag, "The ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null
                Log.d(logTag, "The ad was shown.")
            }
        }

        mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mRewardedAd = null
            }
        }

        // The toolbar becomes the action bar before the drawer toggle is built with it below.
        setSupportActionBar(toolbar)
        crashlytics = FirebaseCrashlytics.getInstance()

        // A null tint list keeps the drawer icons in their own colours.
        navigationView.itemIconTintList = null
        navigationView.setNavigationItemSelectedListener(this)

        // The drawer header shows the app name and version, then the device manufacturer and
        // model.
        val navLayout = navigationView.getHeaderView(0)
        (navLayout.findViewById<TextView>(R.id.app_name)).text = getString(R.string.app_name) + " " + getString(R.string.app_version)
        (navLayout.findViewById<TextView>(R.id.version)).text = Build.MANUFACTURER + " " + Build.MODEL

        mBillingManager = BillingManager(this, this)

        navDrawerToggle = ActionBarDrawerToggle(this, navDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        // The adapter gets its page count from the tabs declared in the layout, so pages and tabs
        // line up by index.
        mPagerAdapter = ImeiTabPagerAdapter(supportFragmentManager, mTabLayout.tabCount)
        mViewPager.adapter = mPagerAdapter
        mViewPager.setPageTransformer(true, ZoomOutPageTransformer())


        // Stored values above 3 are clamped, so 5 becomes 3. The tab is selected and the pager
        // moved to match, and getTabAt returns null for an index it does not have, so select is
        // skipped in that case.
        var lastTabVisitedInMainActivity = getPreferences().getLastTabVisitedInMainActivity()
        if (lastTabVisitedInMainActivity > maxTabIndex) lastTabVisitedInMainActivity = maxTabIndex

        val tab = mTabLayout.getTabAt(lastTabVisitedInMainActivity)
        tab?.select()

        mViewPager.currentItem = lastTabVisitedInMainActivity

        // Matches what tabSelectedListener would do for tabs 2 and up, because that listener is
        // not attached yet.
        if (lastTabVisitedInMainActivity > 1) fabSpeedDial.visibility = View.INVISIBLE

        // Until preferences record that the drawer was shown, OpenDrawerTask is posted to open it
        // 1.2 seconds after creation.
        val isFirstTimeShown = getPreferences().checkIfNavDrawerWasShown()
        if (!isFirstTimeShown) {
            Handler(Looper.getMainLooper()).postDelayed(OpenDrawerTask(this), 1200)
        }

        // Runs on every creation, including the restart after a language change.
        showRateDialog(true)

        navMenu = navigationView.menu
        // Each device-specific drawer item is visible only when its target package is installed;
        // the first item needs either of two packages.
        val samsungSettingsItem = navMenu.findItem(R.id.samsung_settings)
        val hasRilServiceModeApp = isPackageInstalled("com.sec.android.RilServiceModeApp")
        val hasServiceModeApp = isPackageInstalled("com.sec.android.app.servicemodeapp")
        samsungSettingsItem.isVisible = hasRilServiceModeApp || hasServiceModeApp
        navMenu.findItem(R.id.android_settings).isVisible = isPackageInstalled("com.android.settings")
        navMenu.findItem(R.id.mtk_engineering).isVisible = isPackageInstalled("com.mediatek.engineermode")

        // Counts one app open for every onCreate, including recreations.
        logAppEvent()


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate options menu
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Closes the billing connection and releases the banner when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i(logTag, "Terminating connection")
        billingClient.endConnection()
        mAdView.destroy()
    }

    /**
     * The language item launches the picker with request code 30, which onActivityResult matches,
     * and logs a toolbar event; all other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.change_lang -> {
                val intent = Intent(this, LangaugeActivity::class.java)
                startActivityForResult(intent, 30)
                val params = Bundle()
                params.putString("action_name", "Change Language")
                params.putString("view_src", "MainActivity")
                FirebaseAnalytics.getInstance(applicationContext).run {
                    logEvent("toolbar_menu_event", params)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each branch does its action and gives an analytics label, and unknown ids give an empty
     * label. The event is always logged, the drawer is always closed, and true is always returned,
     * so the selection counts as handled in every case.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val actionName = when (item.itemId) {
            R.id.imei_checker -> {
                openImeiChecker()
                "IMEI Checker"
            }
            R.id.remove_ads_one_month -> {
                this.launchPurchaseFlow(true)
                "Remove Ads One Month"
            }
            R.id.remove_ads_one_year -> {
                this.launchPurchaseFlow(false)
                "Remove Ads 1 Year"
            }
            R.id.rate_app -> {
                showRateDialog(false)
                "Rate App"
            }
            // Shares plain text of the app name and its link through the system chooser.
            R.id.share_app -> {
                val sendIntent = ShareCompat.IntentBuilder(this)
                    .setType("text/plain")
                    .setSubject(getString(R.string.app_name))
                    .setText(getString(R.string.app_name) + " - " + getString(R.string.app_link))
                    .intent
                startActivity(Intent.createChooser(sendIntent, null))
                "Share App"
            }
            R.id.how_to_use -> {
                openUrl("https://app-site.example/blog")
                "How To Use"
            }
            // Tries a service-mode activity in the first package; on any exception it tries the
            // same activity name in the second package. Both attempts pass the same keyString
            // extra. If both fail, a toast says the device is not supported.
            R.id.samsung_settings -> {
                try {
                    val settingsCode = "197328640"
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.setClassName("com.sec.android.RilServiceModeApp", "com.sec.android.RilServiceModeApp." + "ServiceModeApp")
                    intent.putExtra("keyString", settingsCode)
                    startActivity(intent)
                } catch (e: Exception) {
                    try {
                        val settingsCode = "197328640"
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.setClassName("com.sec.android.app.servicemodeapp", "com.sec.android.app.servicemodeapp." + "ServiceModeApp")
                        intent.putExtra("keyString", settingsCode)
                        startActivity(intent)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        Toast.makeText(this, getString(R.string.device_not_supported), Toast.LENGTH_LONG).show()
                    }
                }
                "Samsung Settings"
            }
            R.id.privacy_policy -> {
                openUrl("https://app-site.example/privacy-policy")
                "Privacy and Policy"
            }
            R.id.contact_us -> {
                openUrl("fb-messenger://user/1234567890")
                "Contact Us"
            }
            // Tries a specific settings activity first. If that throws, the message goes to
            // Crashlytics and the settings package is launched by package name instead.
            R.id.android_settings -> {
                try {
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        setClassName("com.android.settings", "com.android.settings.TestingSettings")
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    crashlytics.log(e.message!!)
                    try {
                        // Only this fallback path counts an ad action.
                        showAdIfDue()
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.setPackage("com.android.settings")
                        startActivity(intent)
                    } catch (e2: Exception) {
                        crashlytics.log(e2.message!!)
                    }
                }
                "Android Settings"
            }
            R.id.mtk_engineering -> {
                try {
                    // Open MTK engineering mode
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        setClassName("com.mediatek.engineermode", "com.mediatek.engineermode.EngineerMode")
                        // FLAG_ACTIVITY_NEW_TASK starts the engineering screen in its own task;
                        // the package fallback below uses the same flag.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    crashlytics.log(e.message!!)
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.setPackage("com.mediatek.engineermode")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (e2: Exception) {
                        crashlytics.log(e2.message!!)
                    }
                }
                "MTK Engineering"
            }
            // Both ids show the same placeholder snackbar and log the same "IMEI Services" label.
            R.id.imei_services, R.id.imei_db -> {
                showMessageSnackbar("Coming Soon!", Color.BLACK, Snackbar.LENGTH_SHORT)
                "IMEI Services"
            }
            // Counts an ad action, then shows the root check as a dialog fragment under a fixed
            // tag.
            R.id.root_checker -> {
                showAdIfDue()
                val dialog = RootCheckDialog()
                dialog.show(supportFragmentManager, "DIALOG_FRAGMENT_TAG")
                "Root Checker"
            }
            else -> ""
        }
        val params = Bundle()
        params.putString("action_name", actionName)
        params.putString("view_src", "main_act_nav_menu")
        FirebaseAnalytics.getInstance(applicationContext).run {
            logEvent("nav_menu_main_act", params)
        }

        navDrawer.closeDrawers()
        return true
    }

    /**
     * Everything added here is removed in onPause, so repeated pause and resume cycles never stack
     * duplicate listeners.
     */
    override fun onResume() {
        super.onResume()
        mAdView.resume()

        fabSpeedDial.setMenuListener(fabMenuListener)

        //------------------------------------------------------------
        mTabLayout.addOnTabSelectedListener(tabSelectedListener)
        // Created anew on each resume so onPause can remove exactly the instance it added.
        tabLayoutPageChangeLister = TabLayout.TabLayoutOnPageChangeListener(mTabLayout)
        mViewPager.addOnPageChangeListener(tabLayoutPageChangeLister)

        // syncState runs after the toggle is attached so the toolbar icon matches the drawer's
        // current open or closed state.
        navDrawer.addDrawerListener(navDrawerToggle)
        navDrawerToggle.syncState()
    }

    /**
     * Undoes the onResume registrations, pauses the banner, and saves the current tab for the next
     * onCreate.
     */
    override fun onPause() {
        super.onPause()
        mTabLayout.removeOnTabSelectedListener(tabSelectedListener)

        //clear the page change listener
        mViewPager.removeOnPageChangeListener(tabLayoutPageChangeLister)

        navDrawer.removeDrawerListener(navDrawerToggle)
        mAdView.pause()
        handleLastOpenedActivityLifeCycle()
    }


    /**
     * Increments the stored open count; called once from onCreate.
     */
    fun logAppEvent() {
        getPreferences().increaseNoOfTimesAppHasBeenOpened()
    }


    /**
     * Stores selectedTabPosition as the last visited tab; onCreate clamps it to maxTabIndex when
     * reading it back.
     */
    fun handleLastOpenedActivityLifeCycle() {
        val settings = getPreferences()
        val lastActivity = currentTabIndex
        settings.setLastTabVisitedInMainActivity(lastActivity)
    }
}
