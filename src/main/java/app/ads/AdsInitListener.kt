package app.ads

import interfaces.HostListener

/**
 * The host of the IMEI analysis tab, as the tab and its detail rows call it.
 */
interface AdsInitListener : HostListener {
    fun dismissKeyboard()
}
