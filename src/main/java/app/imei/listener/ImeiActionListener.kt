package app.imei.listener

import android.graphics.Color
import com.google.android.material.snackbar.Snackbar
import interfaces.FragmentListener
import interfaces.HostListener

/**
 * The host of an IMEI list tab, as the tab, its tasks and its rows call it.
 */
interface ImeiActionListener : FragmentListener, HostListener {
    fun onMessage(message: String) = onShowMessage(message, Color.BLACK, Snackbar.LENGTH_SHORT)

    fun onEmpty()
}
