package interfaces

/**
 * Ads, purchases and rating that the tabs ask of the host activity.
 */
interface ActionListener {
    fun onRequestReward()

    fun onRequestAd()

    fun onRequestInterstitial()

    fun onPurchaseMonthly()

    fun onPurchaseYearly()

    fun onRequestRateApp()

    /**
     * A user action that counts toward the ad rule.
     */
    fun onActionRequested() = onRequestAd()
}
