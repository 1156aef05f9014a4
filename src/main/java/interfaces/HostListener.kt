package interfaces

/**
 * Messages, vibration and navigation that the tabs ask of the host activity.
 */
interface HostListener {
    fun onImeiCheckerSelected()

    fun onFailureVibrate()

    fun onCancelVibrate()

    fun onShowSnackbar(str: String, bgColor: Int, tColor: Int)

    fun onShowMessage(str: String, bgColor: Int, txtColor: Int)
}
