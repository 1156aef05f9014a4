package interfaces

/**
 * What the IMEI list tabs, their tasks and their list rows ask of the host activity.
 */
interface FragmentListener {
    fun onCopyRequested(str2Copy: String, copyMsgResId: Int)

    fun onImeiCopied(imeiCopied: String)

    fun onFileSaved(filepath: String, isSaved: Boolean)
}
