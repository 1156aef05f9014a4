package app.imei.listener

/**
 * What the copy and share tasks report back to their IMEI list tab.
 */
interface ImeiTaskCallback {
    fun onMessage(message: String?, type: Int)

    fun shareText(string: String)

    fun setProgressVisible(visible: Boolean)
}
