package app.ads

import interfaces.ActionListener

/**
 * The host of the subscription tab, as its buttons call it.
 */
interface AdsSettingsListener : ActionListener {
    fun onSubscribeRequested() = onPurchaseMonthly()

    fun onSubscribeConfirmed() = onPurchaseYearly()

    fun onDismissRequested() = onRequestRateApp()
}
